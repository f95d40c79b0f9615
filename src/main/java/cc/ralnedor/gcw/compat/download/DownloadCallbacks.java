/*
 * Downloads one DownloadTask's resource into its target file and resumes from the stored completed
 * size. run detects a system proxy, asks the server for the content length with retries and
 * reconciles that length with the stored size. It then issues a single ranged GET that writes
 * chunks at the resume offset while updating the task and notifying the listener. updateProxy must
 * run before fetchContentLength, because the URL and host rewriting depends on proxyAddress. Those
 * rewritten fields are then reused by the download request. The cancelled flag is set through
 * cancel and checked before each chunk is written.
 */
package cc.ralnedor.gcw.compat.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cc.ralnedor.gcw.RalnedorApp;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadCallbacks implements Runnable {
    private DownloadCallback listener;
    private DownloadTask info;
    private String url;
    private File targetFile;
    /**
     * Both values start from the task's stored record; run replaces totalBytes with the server's
     * length.
     */
    private long downloadedBytes, totalBytes;
    private boolean cancelled = false;
    private boolean running = false;
    private String proxyAddress = null;
    private String resourceId, host = "";
    /**
     * Timeouts are in milliseconds; maxRetries bounds only the attempts in fetchContentLength.
     */
    private int connectTimeout = 30000, readTimeout = 30000, maxRetries = 3;

    public DownloadCallbacks(DownloadTask info) {
        this.info = info;
        this.listener = info.getListener();
        this.downloadedBytes = info.getResource().getCompleteSize();
        this.totalBytes = info.getResource().getFileSize();
        this.targetFile = info.getFile();
        this.url = info.getResource().getUrl();
        this.resourceId = info.getResource().getResourceId();
    }

    public NetworkInfo getNetworkInfo() {
        return ((ConnectivityManager) RalnedorApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    /**
     * false asks for the context-specific proxy host, true for the default host; getProxyPort
     * mirrors this.
     */
    public String getProxyHost(boolean isWifiOn) {
        return !isWifiOn ? android.net.Proxy.getHost(RalnedorApp.getContext()) : android.net.Proxy.getDefaultHost();
    }

    public int getProxyPort(boolean isWifiOn) {
        return !isWifiOn ? android.net.Proxy.getPort(RalnedorApp.getContext()) : android.net.Proxy.getDefaultPort();
    }

    /**
     * With no active network, proxyAddress stays null. On Wi-Fi the context proxy is used unless
     * it equals the default host. Otherwise the default proxy is used, so host h with port 80
     * becomes "h:80".
     */
    public void updateProxy() {
        NetworkInfo networkInfo = getNetworkInfo();
        String hostUsing = null;
        int portUsing = -1;
        if (networkInfo == null)
            return;
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            hostUsing = getProxyHost(false);
            portUsing = getProxyPort(false);
            if (hostUsing != null && hostUsing.length() > 0 && hostUsing.equalsIgnoreCase(android.net.Proxy.getDefaultHost()))
                hostUsing = null;
        } else {
            hostUsing = getProxyHost(true);
            portUsing = getProxyPort(true);
        }
        if (hostUsing != null)
            proxyAddress = hostUsing + ":" + portUsing;
    }

    private int fetchContentLength(String toUrl) {
        int retry = 0;
        HttpURLConnection httpConnection = null;
        int contentLength = 0;
        if (null != proxyAddress && this.url.startsWith("http://")) {
            proxyAddress = "http://" + proxyAddress;
            String urlLast = null;
            if (this.url.startsWith("http://") && this.url.length() > "http://".length())
                urlLast = this.url.substring("http://".length(), this.url.length());
            else
                urlLast = this.url;

            this.host = urlLast.indexOf("/") > -1 ? urlLast.substring(0, urlLast.indexOf("/")) : urlLast;
            this.url = proxyAddress
                    + urlLast.substring(urlLast.indexOf("/") > -1 ? urlLast.indexOf("/") : urlLast.length(),
                    urlLast.length());
        }
        // Returns the first positive length. After maxRetries failures it returns the last value
        // seen: -1 when the length header is absent, 0 if every attempt threw.
        while (retry < maxRetries) {
            try {
                httpConnection = (HttpURLConnection) new URL(this.url).openConnection();
                if (httpConnection != null) {
                    httpConnection.setConnectTimeout(connectTimeout);
                    httpConnection.setReadTimeout(readTimeout);
                    httpConnection.setRequestMethod("GET");
                    httpConnection.setDoInput(true);
                    httpConnection.setUseCaches(false);
                    if (proxyAddress != null && host != null && host.length() > 0)
                        httpConnection.setRequestProperty("X-Online-Host", host);
                    if (info.getResource().getUserAgent() != null
                            && info.getResource().getUserAgent().trim().length() > 0)
                        httpConnection.setRequestProperty("User-Agent", info.getResource().getUserAgent());
                    httpConnection.connect();
                    contentLength = httpConnection.getContentLength();
                    if (contentLength > 0)
                        return contentLength;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                retry++;
            }
            if (httpConnection != null)
                httpConnection.disconnect();
        }
        return contentLength;
    }

    @Override
    public void run() {
        setRunning(true);
        updateProxy();
        // A non-positive length stops the task without any listener callback.
        this.totalBytes = fetchContentLength(this.url);
        if (this.totalBytes <= 0) {
            setRunning(false);
            cancel(true);
        } else {
            // A changed server size restarts from byte 0 and persists the new size; an offset past
            // the end is reset as well.
            if (this.totalBytes != info.getResource().getFileSize()) {
                downloadedBytes = 0;
                info.updateFileSize(this.totalBytes);
            }
            if (downloadedBytes > totalBytes)
                downloadedBytes = 0;
            HttpURLConnection httpConnection = null;
            try {
                httpConnection = (HttpURLConnection) new URL(url).openConnection();
                if (httpConnection != null) {
                    httpConnection.setConnectTimeout(connectTimeout);
                    httpConnection.setReadTimeout(readTimeout);
                    httpConnection.setRequestMethod("GET");
                    httpConnection.setDoInput(true);
                    httpConnection.setUseCaches(false);
                    httpConnection.setRequestProperty("connection", "keep-alive");
                    httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Requests only the bytes after what is already on disk.
                    httpConnection.setRequestProperty("Range", "bytes=" + downloadedBytes + "-");
                    if (proxyAddress != null && host != null && host.length() > 0)
                        httpConnection.setRequestProperty("X-Online-Host", host);
                    if (info.getResource().getUserAgent() != null
                            && info.getResource().getUserAgent().trim().length() > 0)
                        httpConnection.setRequestProperty("User-Agent", info.getResource().getUserAgent());
                    httpConnection.connect();
                    final InputStream input = httpConnection.getInputStream();
                    // A server that ignores the range and sends the full body (not 206) must be
                    // written from offset 0.
                    if (downloadedBytes > 0 && httpConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
                        downloadedBytes = 0;
                    // An already complete file skips writing but still gets the final progress
                    // call.
                    if (downloadedBytes < totalBytes) {
                        final RandomAccessFile output = new RandomAccessFile(this.targetFile, "rw");
                        output.seek(downloadedBytes);
                        // Reads in 256 KiB chunks.
                        final byte buffer[] = new byte[262144];
                        int readCount = 0;
                        int count = 0;
                        while ((count = input.read(buffer)) != -1) {
                            // Cancelling keeps the written bytes and the stored offset, so a later
                            // run resumes from there.
                            if (cancelled)
                                break;
                            output.write(buffer, 0, count);
                            downloadedBytes += count;
                            // The offset is stored after every chunk, but the listener hears only
                            // on every 10th read, since readCount counts reads from 0.
                            info.updateCompleteSize(downloadedBytes);
                            if (listener != null && readCount % 10 == 0)
                                listener.onProgress(info);
                            readCount++;
                        }
                        output.close();
                    }
                    // No separate completion callback exists; this last onProgress is sent only
                    // when not cancelled.
                    if (listener != null && !cancelled)
                        listener.onProgress(info);
                    setRunning(false);
                    cancel(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Stores offset and size before reporting the error so a retry can resume; onError
                // is suppressed after cancellation.
                info.updateCompleteSize(downloadedBytes);
                info.updateFileSize(this.totalBytes);
                if (listener != null && !cancelled)
                    listener.onError(info);
                setRunning(false);
                cancel(true);
            } finally {
                if (httpConnection != null)
                    httpConnection.disconnect();
            }
        }
    }

    /**
     * Passing true also clears running; false only clears the flag.
     */
    public void cancel(boolean cancel) {
        this.cancelled = cancel;
        if (cancel)
            this.setRunning(false);
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Both methods are invoked on the thread executing run.
     */
    public static interface DownloadCallback {
        public void onProgress(DownloadTask info);

        public void onError(DownloadTask info);
    }
}
