/*
 * Keeps one process-wide MediaPlayer in a static field so that views can share it. getOrCreate
 * builds the player lazily, and release frees it and clears the field. The alias methods forward
 * to getOrCreate, peek, resume, pause or release. The peek-based getters return null when no
 * player exists instead of creating one. pageCompletionListener is a public static slot that other
 * code reads and writes.
 */
package cc.ralnedor.gcw.library.videoListPlayer;

import android.media.MediaPlayer;
import android.util.Log;

public class VideoPlayerManager {

    /**
     * The single shared player. It is null until the first getOrCreate and null again after
     * release.
     */
    private static MediaPlayer sharedPlayer;
    /** 页面播放器(VideoSuperPlayer)设的播完监听, 全屏页关闭时交还给共享播放器 */
    public static MediaPlayer.OnCompletionListener pageCompletionListener;


    public static MediaPlayer getOrCreate() {
        // 全局初始化MediaPlayer
        if (sharedPlayer == null) {
            sharedPlayer = new MediaPlayer();
        }
        return sharedPlayer;
    }


    public static MediaPlayer getInstance() {
        return getOrCreate();
    }

    public static MediaPlayer getPlayer() {
        return getOrCreate();
    }

    public static MediaPlayer getMediaPlayer() {
        return getOrCreate();
    }

    /**
     * Unlike getPlayer and getInstance, this returns null rather than creating a player when none
     * exists.
     */
    public static MediaPlayer getCurrentPlayer() {
        return peek();
    }

    public static MediaPlayer getPlayingItem() {
        return peek();
    }

    public static void resumePlay() {
        resume();
    }

    public static void resumePlayer() {
        resume();
    }

    public static void resumePlayback() {
        resume();
    }

    public static void pausePlay() {
        pause();
    }

    public static void pausePlayer() {
        pause();
    }

    public static void pausePlayback() {
        pause();
    }

    /**
     * Stops and frees the shared player; the next getOrCreate builds a fresh one.
     */
    public static void stop() {
        release();
    }

    public static MediaPlayer peek() {
        return sharedPlayer;
    }

    /**
     * Starts the existing player only and never creates one, so it does nothing before getOrCreate
     * or after release.
     */
    public static void resume() {
        if (sharedPlayer != null) {
            Log.d("test","mPlayer.resume()");
            sharedPlayer.start();
        }
    }

    public static void pause() {
        // The isPlaying check makes pausing an idle or already paused player a no-op.
        if (sharedPlayer != null && sharedPlayer.isPlaying()) {
            Log.d("test","mPlayer.pause()");
            sharedPlayer.pause();
        }
    }


    public static void release() {
        if (sharedPlayer != null) {
            Log.d("test","mPlayer.release()");
            sharedPlayer.release();
            // Clearing the field is what makes the next getOrCreate build a new player instead of
            // returning the released one.
            sharedPlayer = null;

        }
    }
}
