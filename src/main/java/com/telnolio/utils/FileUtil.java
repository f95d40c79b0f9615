/*
 * A static helper that hands one file path to the system media scanner.
 */
package com.telnolio.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * 文件相关
 */
public class FileUtil {

    /**
     * 通知媒体库扫描新录制的视频，使其出现在相册中
     */
    public static void scanVideoFile(String path, Context context) {
        // Always declared as video/mp4, with no completion callback.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[] {path}, new String[] {"video/mp4"}, null);
    }
}
