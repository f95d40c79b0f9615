/*
 * Returns the absolute path of the app's internal cache directory from the Context given at
 * construction.
 */
package cc.ralnedor.gcw.utils;

import android.content.Context;

/**
 * 应用内部缓存目录，用于没有存储卡时
 */
public class CacheDirUtils {

    private Context context;

    public CacheDirUtils(Context context) {
        this.context = context;
    }

    public String getDirPath() {
        return context.getCacheDir().getAbsolutePath();
    }
}
