package cc.ralnedor.gcw.compat;

import android.os.AsyncTask;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载升级安装包，支持暂停（setStopped）后断点续传
 */
public class DownloadTask extends AsyncTask<Void, Integer, Boolean> {

    public interface DownloadListener {
        void onProgress(DownloadInfo info);

        void onFailure();
    }

    private DownloadInfo downloadInfo;
    private DownloadListener listener;
    private volatile boolean stopped = false;

    public DownloadTask(DownloadInfo downloadInfo, DownloadListener listener) {
        this.downloadInfo = downloadInfo;
        this.listener = listener;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        DownloadInfo info = downloadInfo;
        HttpURLConnection conn = null;
        RandomAccessFile out = null;
        InputStream in = null;
        try {
            if (!info.file.exists() || info.file.length() != info.downloadedSize) {
                info.downloadedSize = 0;
            }
            conn = (HttpURLConnection) new URL(info.url).openConnection();
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(30 * 1000);
            if (info.downloadedSize > 0) {
                conn.setRequestProperty("Range", "bytes=" + info.downloadedSize + "-");
                if (info.etag != null && info.etag.length() > 0) {
                    conn.setRequestProperty("If-Range", info.etag);
                }
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // 服务器未续传，从头下载
                info.downloadedSize = 0;
                info.totalSize = conn.getContentLength();
            } else if (code == HttpURLConnection.HTTP_PARTIAL) {
                info.totalSize = info.downloadedSize + conn.getContentLength();
            } else {
                return false;
            }
            String etag = conn.getHeaderField("ETag");
            info.etag = etag == null ? "" : etag;
            if (info.file.getParentFile() != null) {
                info.file.getParentFile().mkdirs();
            }
            out = new RandomAccessFile(info.file, "rw");
            out.setLength(info.downloadedSize);
            out.seek(info.downloadedSize);
            in = conn.getInputStream();
            byte[] buffer = new byte[8192];
            int lastPercent = -1;
            int n;
            while (!stopped && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                info.downloadedSize += n;
                int percent = info.totalSize > 0 ? (int) ((info.downloadedSize * 100L) / info.totalSize) : 0;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    info.save();
                    publishProgress(percent);
                }
            }
            info.save();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // 下载已完成时不再报告进度，完成由onPostExecute报告
        if (listener != null && downloadInfo.downloadedSize < downloadInfo.totalSize) {
            listener.onProgress(downloadInfo);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (stopped || listener == null) {
            return;
        }
        if (result) {
            listener.onProgress(downloadInfo);
        } else {
            listener.onFailure();
        }
    }
}
