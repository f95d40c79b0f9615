// Stand-in for the Meicam streaming SDK (com.meicam.sdk), which no registry serves. The real
// SDK is a video engine (camera capture, rendering, export) licensed per app. This plain
// stand-in keeps the timelines built on it, tells the time of a playback by the clock, takes the
// cameras that android.hardware.Camera reports as capture devices (a recording writes an empty
// file, as nothing is captured), and exports a timeline by copying its first clip's file. Its
// callbacks arrive on the main thread, as the SDK's do. It checks no licence and passes none.
package com.meicam.sdk;

import android.content.Context;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class NvsStreamingContext {
    public static final int STREAMING_ENGINE_STATE_STOPPED = 0;
    public static final int STREAMING_ENGINE_STATE_CAPTUREPREVIEW = 1;
    public static final int STREAMING_ENGINE_STATE_CAPTURERECORDING = 2;
    public static final int STREAMING_ENGINE_STATE_PLAYBACK = 3;
    public static final int STREAMING_ENGINE_STATE_SEEKING = 4;
    public static final int STREAMING_ENGINE_STATE_COMPILE = 5;

    public interface PlaybackCallback {
        void onPlaybackPreloadingCompletion(NvsTimeline timeline);

        void onPlaybackStopped(NvsTimeline timeline);

        void onPlaybackEOF(NvsTimeline timeline);
    }

    public interface StreamingEngineCallback {
        void onStreamingEngineStateChanged(int state);

        void onFirstVideoFramePresented(NvsTimeline timeline);
    }

    public interface CompileCallback {
        void onCompileProgress(NvsTimeline timeline, int progress);

        void onCompileFinished(NvsTimeline timeline);

        void onCompileFailed(NvsTimeline timeline);
    }

    public interface CaptureDeviceCallback {
        void onCaptureDeviceCapsReady(int captureDeviceIndex);

        void onCaptureDevicePreviewResolutionReady(int captureDeviceIndex);

        void onCaptureDevicePreviewStarted(int captureDeviceIndex);

        void onCaptureDeviceError(int captureDeviceIndex, int errorCode);

        void onCaptureDeviceStopped(int captureDeviceIndex);

        void onCaptureDeviceAutoFocusComplete(int captureDeviceIndex, boolean succeeded);

        void onCaptureRecordingFinished(int captureDeviceIndex);

        void onCaptureRecordingError(int captureDeviceIndex);
    }

    public static class CaptureDeviceCapability {
        public boolean supportFlash;
        public boolean supportAutoFocus;
    }

    private static NvsStreamingContext instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final NvsAssetPackageManager assetPackageManager = new NvsAssetPackageManager();
    private final List<NvsCaptureVideoFx> captureVideoFxs = new ArrayList<>();
    private PlaybackCallback playbackCallback;
    private StreamingEngineCallback streamingEngineCallback;
    private CompileCallback compileCallback;
    private CaptureDeviceCallback captureDeviceCallback;
    private int state = STREAMING_ENGINE_STATE_STOPPED;
    private NvsTimeline currentTimeline;
    private long position;
    private long playStart;
    private long playEnd;
    private long playStartClock;
    private Runnable eofRunnable;
    private int captureDeviceIndex = -1;
    private String recordingPath;
    private boolean flashOn;
    private float compileVideoBitrateMultiplier = 1.0f;
    private float recordVideoBitrateMultiplier = 1.0f;

    private NvsStreamingContext() {
    }

    public static NvsStreamingContext init(Context context, String licenseFilePath) {
        if (instance == null)
            instance = new NvsStreamingContext();
        return instance;
    }

    public static NvsStreamingContext getInstance() {
        return instance;
    }

    public static void close() {
        if (instance != null) {
            instance.stop();
            instance.handler.removeCallbacksAndMessages(null);
            instance = null;
        }
    }

    public void setPlaybackCallback(PlaybackCallback callback) {
        playbackCallback = callback;
    }

    public void setStreamingEngineCallback(StreamingEngineCallback callback) {
        streamingEngineCallback = callback;
    }

    public void setCompileCallback(CompileCallback callback) {
        compileCallback = callback;
    }

    public void setCaptureDeviceCallback(CaptureDeviceCallback callback) {
        captureDeviceCallback = callback;
    }

    public int getStreamingEngineState() {
        return state;
    }

    private void setState(final int newState) {
        if (state == newState)
            return;
        state = newState;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (streamingEngineCallback != null)
                    streamingEngineCallback.onStreamingEngineStateChanged(newState);
            }
        });
    }

    // ---- timelines ----

    public NvsTimeline createTimeline(NvsVideoResolution videoEditRes, NvsRational videoFps, NvsAudioResolution audioEditRes) {
        // Only null arguments are checked: the resolutions and frame rate given are not kept, so
        // the timeline has no video or audio format, unlike the SDK, which builds the timeline to
        // them.
        if (videoEditRes == null || videoFps == null || audioEditRes == null)
            return null;
        return new NvsTimeline();
    }

    public boolean connectTimelineWithLiveWindow(NvsTimeline timeline, NvsLiveWindow liveWindow) {
        // Nothing is connected: true only means both arguments are non-null, whereas the SDK
        // renders the timeline into that window.
        return timeline != null && liveWindow != null;
    }

    public boolean seekTimeline(final NvsTimeline timeline, long timestamp, int videoSizeMode, int flags) {
        if (timeline == null)
            return false;
        stopEngine(false);
        currentTimeline = timeline;
        // Only the position is recorded, and onFirstVideoFramePresented is posted although no
        // frame is drawn, unlike the SDK, which renders the frame at that time.
        position = Math.max(0, Math.min(timestamp, timeline.getDuration()));
        setState(STREAMING_ENGINE_STATE_STOPPED);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (streamingEngineCallback != null)
                    streamingEngineCallback.onFirstVideoFramePresented(timeline);
            }
        });
        return true;
    }

    /** Plays from startTime to endTime (-1: to the end); false when there is nothing to play. */
    public boolean playbackTimeline(final NvsTimeline timeline, long startTime, long endTime, int videoSizeMode,
                                    boolean preload, int flags) {
        if (timeline == null)
            return false;
        long duration = timeline.getDuration();
        if (endTime < 0 || endTime > duration)
            endTime = duration;
        startTime = Math.max(0, startTime);
        if (endTime <= startTime)
            return false;
        stopEngine(false);
        currentTimeline = timeline;
        playStart = startTime;
        playEnd = endTime;
        position = startTime;
        playStartClock = SystemClock.uptimeMillis();
        setState(STREAMING_ENGINE_STATE_PLAYBACK);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playbackCallback != null)
                    playbackCallback.onPlaybackPreloadingCompletion(timeline);
                if (streamingEngineCallback != null)
                    streamingEngineCallback.onFirstVideoFramePresented(timeline);
            }
        });
        eofRunnable = new Runnable() {
            @Override
            public void run() {
                eofRunnable = null;
                position = playEnd;
                setState(STREAMING_ENGINE_STATE_STOPPED);
                if (playbackCallback != null)
                    playbackCallback.onPlaybackEOF(timeline);
            }
        };
        handler.postDelayed(eofRunnable, (endTime - startTime) / 1000);
        return true;
    }

    public long getTimelineCurrentPosition(NvsTimeline timeline) {
        if (timeline == null || timeline != currentTimeline)
            return 0;
        if (state == STREAMING_ENGINE_STATE_PLAYBACK)
            return Math.min(playEnd, playStart + (SystemClock.uptimeMillis() - playStartClock) * 1000);
        return position;
    }

    /** Stops playback, recording and preview. */
    public void stop() {
        stopEngine(true);
        setState(STREAMING_ENGINE_STATE_STOPPED);
    }

    private void stopEngine(boolean notify) {
        if (state == STREAMING_ENGINE_STATE_PLAYBACK) {
            position = getTimelineCurrentPosition(currentTimeline);
            if (eofRunnable != null) {
                handler.removeCallbacks(eofRunnable);
                eofRunnable = null;
            }
            final NvsTimeline timeline = currentTimeline;
            if (notify) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playbackCallback != null)
                            playbackCallback.onPlaybackStopped(timeline);
                    }
                });
            }
        } else if (state == STREAMING_ENGINE_STATE_CAPTURERECORDING) {
            stopRecording();
        }
        if (state == STREAMING_ENGINE_STATE_CAPTUREPREVIEW && notify) {
            final int device = captureDeviceIndex;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (captureDeviceCallback != null)
                        captureDeviceCallback.onCaptureDeviceStopped(device);
                }
            });
        }
    }

    public float getCompileVideoBitrateMultiplier() {
        return compileVideoBitrateMultiplier;
    }

    /** Exports the timeline to outputFilePath: the file of its first clip is copied there. */
    public boolean compileTimeline(final NvsTimeline timeline, long startTime, long endTime, final String outputFilePath,
                                   int videoResolutionGrade, int videoBitrateGrade, int flags) {
        // startTime, endTime, the grades and flags are ignored: the first clip's file is copied
        // whole and unchanged, where the SDK cuts and re-encodes the timeline.
        if (timeline == null || outputFilePath == null)
            return false;
        stopEngine(false);
        currentTimeline = timeline;
        setState(STREAMING_ENGINE_STATE_COMPILE);
        handler.post(new Runnable() {
            @Override
            public void run() {
                NvsVideoTrack track = timeline.getVideoTrackByIndex(0);
                NvsVideoClip clip = track == null ? null : track.getClipByIndex(0);
                boolean ok = clip != null && copyFile(clip.getFilePath(), outputFilePath);
                setState(STREAMING_ENGINE_STATE_STOPPED);
                if (compileCallback == null)
                    return;
                if (ok) {
                    // Progress is reported once, as 100, after the copy is done, whereas the SDK
                    // reports it step by step as the export advances.
                    compileCallback.onCompileProgress(timeline, 100);
                    compileCallback.onCompileFinished(timeline);
                } else {
                    compileCallback.onCompileFailed(timeline);
                }
            }
        });
        return true;
    }

    private static boolean copyFile(String from, String to) {
        File out = new File(to);
        if (out.getParentFile() != null)
            out.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
                os.write(buffer, 0, n);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public NvsVideoFrameRetriever createVideoFrameRetriever(String videoFilePath) {
        return videoFilePath == null ? null : new NvsVideoFrameRetriever(videoFilePath);
    }

    public NvsAssetPackageManager getAssetPackageManager() {
        return assetPackageManager;
    }

    public NvsFxDescription getVideoFxDescription(String fxName) {
        // Only "Beauty" gets a description in this stub; any other effect name gives null.
        if ("Beauty".equals(fxName))
            return new NvsFxDescription("Strength", "Whitening", "Reddening");
        return null;
    }

    // ---- capture ----

    public int getCaptureDeviceCount() {
        return Camera.getNumberOfCameras();
    }

    public boolean isCaptureDeviceBackFacing(int captureDeviceIndex) {
        if (captureDeviceIndex < 0 || captureDeviceIndex >= getCaptureDeviceCount())
            return false;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(captureDeviceIndex, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    public CaptureDeviceCapability getCaptureDeviceCapability(int captureDeviceIndex) {
        if (captureDeviceIndex < 0 || captureDeviceIndex >= getCaptureDeviceCount())
            return null;
        CaptureDeviceCapability capability = new CaptureDeviceCapability();
        // Flash support is inferred from the camera facing back, and autofocus is always reported
        // as supported, unlike the SDK, which reports what the device offers.
        capability.supportFlash = isCaptureDeviceBackFacing(captureDeviceIndex);
        capability.supportAutoFocus = true;
        return capability;
    }

    public boolean connectCapturePreviewWithLiveWindow(NvsLiveWindow liveWindow) {
        return liveWindow != null;
    }

    public boolean startCapturePreview(final int captureDeviceIndex, int videoResGrade, int flags, NvsRational aspectRatio) {
        // videoResGrade, flags and aspectRatio are ignored and no camera is opened; the caps,
        // resolution and preview-started callbacks are all posted at once, unlike the SDK, which
        // sends them as the camera actually starts.
        if (captureDeviceIndex < 0 || captureDeviceIndex >= getCaptureDeviceCount())
            return false;
        stopEngine(false);
        this.captureDeviceIndex = captureDeviceIndex;
        flashOn = false;
        setState(STREAMING_ENGINE_STATE_CAPTUREPREVIEW);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (captureDeviceCallback != null) {
                    captureDeviceCallback.onCaptureDeviceCapsReady(captureDeviceIndex);
                    captureDeviceCallback.onCaptureDevicePreviewResolutionReady(captureDeviceIndex);
                    captureDeviceCallback.onCaptureDevicePreviewStarted(captureDeviceIndex);
                }
            }
        });
        return true;
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    public void toggleFlash(boolean on) {
        CaptureDeviceCapability capability = getCaptureDeviceCapability(captureDeviceIndex);
        flashOn = on && capability != null && capability.supportFlash;
    }

    public void startAutoFocus(RectF focusRect) {
        if (state != STREAMING_ENGINE_STATE_CAPTUREPREVIEW && state != STREAMING_ENGINE_STATE_CAPTURERECORDING)
            return;
        final int device = captureDeviceIndex;
        // Focus always reports success and focusRect is ignored, as no camera focuses anything
        // here.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (captureDeviceCallback != null)
                    captureDeviceCallback.onCaptureDeviceAutoFocusComplete(device, true);
            }
        });
    }

    public void setRecordVideoBitrateMultiplier(float multiplier) {
        // The multiplier is only stored; since a recording writes no frames, it changes nothing in
        // the output file.
        recordVideoBitrateMultiplier = multiplier;
    }

    /** Starts recording the preview into outputFilePath; only while the preview runs. */
    public boolean startRecording(String outputFilePath) {
        if (state != STREAMING_ENGINE_STATE_CAPTUREPREVIEW || outputFilePath == null)
            return false;
        recordingPath = outputFilePath;
        setState(STREAMING_ENGINE_STATE_CAPTURERECORDING);
        return true;
    }

    /** Ends the recording. Nothing was captured, so the file written is empty. */
    public void stopRecording() {
        if (state != STREAMING_ENGINE_STATE_CAPTURERECORDING)
            return;
        File file = new File(recordingPath);
        boolean ok;
        try {
            if (file.getParentFile() != null)
                file.getParentFile().mkdirs();
            ok = file.exists() || file.createNewFile();
        } catch (IOException e) {
            ok = false;
        }
        recordingPath = null;
        setState(STREAMING_ENGINE_STATE_CAPTUREPREVIEW);
        final boolean written = ok;
        final int device = captureDeviceIndex;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (captureDeviceCallback == null)
                    return;
                if (written)
                    captureDeviceCallback.onCaptureRecordingFinished(device);
                else
                    captureDeviceCallback.onCaptureRecordingError(device);
            }
        });
    }

    public NvsCaptureVideoFx appendBeautyCaptureVideoFx() {
        NvsCaptureVideoFx fx = new NvsCaptureVideoFx("Beauty");
        captureVideoFxs.add(fx);
        return fx;
    }

    public NvsCaptureVideoFx appendPackagedCaptureVideoFx(String packageId) {
        NvsCaptureVideoFx fx = new NvsCaptureVideoFx(packageId);
        captureVideoFxs.add(fx);
        return fx;
    }

    public NvsCaptureVideoFx getCaptureVideoFxByIndex(int index) {
        return index >= 0 && index < captureVideoFxs.size() ? captureVideoFxs.get(index) : null;
    }

    public boolean removeAllCaptureVideoFx() {
        captureVideoFxs.clear();
        return true;
    }
}
