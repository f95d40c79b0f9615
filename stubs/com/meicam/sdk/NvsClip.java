// Stand-in for the Meicam streaming SDK (com.meicam.sdk), which no registry serves: a file
// placed on a track. Times are in microseconds; the file's length is read with
// MediaMetadataRetriever (0 when it cannot be read).
package com.meicam.sdk;

import android.media.MediaMetadataRetriever;

public class NvsClip {
    final String filePath;
    final long fileDuration;
    long inPoint;
    long trimIn;
    long trimOut;
    float leftVolumeGain = 1;
    float rightVolumeGain = 1;
    double speed = 1;

    NvsClip(String filePath, long inPoint, long trimIn, long trimOut) {
        this.filePath = filePath;
        this.fileDuration = readDuration(filePath);
        this.inPoint = inPoint;
        this.trimIn = trimIn;
        this.trimOut = trimOut < 0 ? fileDuration : trimOut;
    }

    static long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms) * 1000;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    String getFilePath() {
        return filePath;
    }

    public long getInPoint() {
        return inPoint;
    }

    public long getOutPoint() {
        return inPoint + (long) (Math.max(0, trimOut - trimIn) / speed);
    }

    public void setVolumeGain(float leftVolumeGain, float rightVolumeGain) {
        this.leftVolumeGain = leftVolumeGain;
        this.rightVolumeGain = rightVolumeGain;
    }
}
