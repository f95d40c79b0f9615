// Stand-in for the Meicam streaming SDK (com.meicam.sdk), which no registry serves: reads a
// frame of a video file with MediaMetadataRetriever and, when that gives none, returns a plain
// blank bitmap of the asked height grade (0: 360 px, 1: 480 px high).
package com.meicam.sdk;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class NvsVideoFrameRetriever {
    public static final int VIDEO_FRAME_HEIGHT_GRADE_360 = 0;
    public static final int VIDEO_FRAME_HEIGHT_GRADE_480 = 1;

    private final String videoFilePath;

    NvsVideoFrameRetriever(String videoFilePath) {
        this.videoFilePath = videoFilePath;
    }

    public Bitmap getFrameAtTime(long timestamp, int videoFrameHeightGrade) {
        int height = videoFrameHeightGrade == VIDEO_FRAME_HEIGHT_GRADE_480 ? 480 : 360;
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoFilePath);
            frame = retriever.getFrameAtTime(timestamp);
        } catch (RuntimeException ignored) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (frame == null)
            return Bitmap.createBitmap(height * 9 / 16, height, Bitmap.Config.ARGB_8888);
        if (frame.getHeight() == height)
            return frame;
        int width = Math.max(1, frame.getWidth() * height / Math.max(1, frame.getHeight()));
        return Bitmap.createScaledBitmap(frame, width, height, true);
    }
}
