/*
 * Reports whether external storage is mounted for reading and writing by comparing the platform's
 * current storage state.
 */
package cc.ralnedor.gcw.utils;

import android.os.Environment;

/**
 * 存储卡相关
 */
public class StorageUtils {

    /**
     * 外部存储卡是否已挂载可读写
     */
    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
