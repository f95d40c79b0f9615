package cc.ralnedor.gcw.compat;

import android.content.Context;
import android.content.SharedPreferences;

import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.utils.StorageUtils;

import java.io.File;

/**
 * 升级安装包的下载状态；已下载大小、总大小和 etag 按下载地址保存，下次可断点续传
 */
public class DownloadInfo {

    private static final String PREFS_NAME = "upgrade_download";

    public String url;
    public File file;
    public int downloadedSize = 0;
    public int totalSize = 0;
    public String etag = "";
    /** "internal storage"（无存储卡时存放在应用目录）或 "external storage" */
    public String storageType;

    private SharedPreferences prefs;

    public DownloadInfo(String url, String version, Context context) {
        this.url = url;
        String fileName = "ralnedor_" + version + ".apk";
        if (StorageUtils.hasExternalStorage()) {
            storageType = "external storage";
            file = new File(MainConstants.rootDir, fileName);
        } else {
            storageType = "internal storage";
            file = new File(context.getFilesDir(), fileName);
        }
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (file.exists()) {
            downloadedSize = prefs.getInt(url + "_downloadedSize", 0);
            totalSize = prefs.getInt(url + "_totalSize", 0);
            etag = prefs.getString(url + "_etag", "");
        }
    }

    public void save() {
        prefs.edit()
                .putInt(url + "_downloadedSize", downloadedSize)
                .putInt(url + "_totalSize", totalSize)
                .putString(url + "_etag", etag)
                .commit();
    }
}
