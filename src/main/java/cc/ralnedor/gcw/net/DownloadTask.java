/*
 * Downloads one URL on a background thread into a cache file named after the target path's file
 * name, then copies that file to the target path. doInBackground first calls updateProxy, then
 * fetchContentLength, and then makes a ranged GET that writes from resumeOffset onward through a
 * RandomAccessFile while reporting percentages. The url, proxyAddress and onlineHost fields are
 * shared between these steps, so they must run in this order. onPostExecute hands the Boolean
 * result to finishDownload, which turns it into the listener's finish code.
 */
package cc.ralnedor.gcw.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.AsyncTask;

import cc.ralnedor.gcw.RalnedorApp;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.utils.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, Boolean> {

	/**
	 * totalLength holds the size reported by fetchContentLength. resumeOffset is the byte position
	 * where writing starts; it begins at 0 and grows by each chunk written.
	 */
	private long totalLength, resumeOffset;
	/**
	 * proxyAddress stays null unless updateProxy finds a proxy host. If it does,
	 * fetchContentLength rewrites url to go through the proxy and keeps the original host in
	 * onlineHost.
	 */
	private String targetPath, url, localPath, proxyAddress = null, onlineHost = "";
	/**
	 * Both timeouts are in milliseconds, as HttpURLConnection expects, and maxRetries caps the
	 * attempts in fetchContentLength.
	 */
	private int connectTimeout = 30000, readTimeout = 30000, maxRetries = 3, attempts = 0;
	private ProgressListener listener;
	private Context context;

	/**
	 * onProgress receives a whole percentage from 0 to 100, and onFinish receives 0 for success or
	 * 1 for failure.
	 */
	public interface ProgressListener {
		public void onProgress(int progress);

		public void onFinish(int resultCode);
	}

	public DownloadTask(Context context, String targetPath, ProgressListener listener) {
		super();
		this.context = context;
		this.targetPath = targetPath;
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(String... sParam) {
		File cacheFile = new File(MainConstants.captureDir + "cache/");
		if (!cacheFile.exists()) {
			cacheFile.mkdirs();
		}
		// 得到文件名
		File targetFile = new File(targetPath);
		// For example, a targetPath of "/a/b/clip.mp4" gives a localPath of captureDir +
		// "cache/clip.mp4".
		localPath = MainConstants.captureDir + "cache/" + targetFile.getName();
		url = sParam[0];

		// updateProxy must run before fetchContentLength, because that method reads proxyAddress
		// and may rewrite url, and the GET below uses the rewritten url.
		updateProxy();
		totalLength = fetchContentLength(url);
		// A length of zero or less means every probe failed or the server gave no length
		// (getContentLength returns -1), so the task reports failure.
		if (totalLength <= 0)
			return false;

		// An offset past the end is reset so that the Range header asks for the whole file again.
		if (resumeOffset > totalLength) {
			resumeOffset = 0;
		}

		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn != null) {
				conn.setConnectTimeout(connectTimeout);
				conn.setReadTimeout(readTimeout);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				conn.setUseCaches(false);
				conn.setRequestProperty("connection", "keep-alive");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// With an offset of 0 this sends "bytes=0-", which asks for everything from that
				// byte to the end.
				conn.setRequestProperty("Range", "bytes=" + resumeOffset + "-");
				if (this.proxyAddress != null && onlineHost != null && onlineHost.length() > 0) {
					conn.setRequestProperty("X-Online-Host", onlineHost);
				}
				conn.connect();
				InputStream is = conn.getInputStream();
				// If the offset already equals totalLength, nothing is written, but the task still
				// returns true.
				if (resumeOffset < totalLength) {
					RandomAccessFile raf = new RandomAccessFile(new File(localPath), "rw");
					raf.seek(resumeOffset);
					int len = -1, count = 0;
					byte[] data = new byte[256 * 1024];
					while ((len = is.read(data)) != -1) {
						raf.write(data, 0, len);
						resumeOffset += len;
						// Progress is reported on every tenth read. The value is multiplied before
						// dividing in long arithmetic, so 5,000,000 bytes of 20,000,000 gives
						// 100*5000000/20000000 = 25 rather than 0.
						if (this.listener != null && count % 10 == 0) {
							this.listener.onProgress((int) (100 * resumeOffset / totalLength));
						}
						count++;
					}
					raf.close();
				}
				// The copy to targetPath only happens when a listener is set; onFinish follows
				// once, from onPostExecute.
				if (this.listener != null) {
					this.listener.onProgress((int) (100 * resumeOffset / totalLength));
					// 把缓存文件交给FileUtils保存到目标路径
					FileUtils.copyToMovies(localPath, this.targetPath);
				}
				// Success here means the stream was read to its end without an exception.
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		// This is reached when an exception was caught or openConnection returned null.
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// AsyncTask calls this on the UI thread, so the listener's onFinish runs there.
		finishDownload(result);
	}

	// A failed download finishes with code 1, so the listener can leave its downloading state.
	protected void finishDownload(Boolean result) {
		if (this.listener != null) {
			this.listener.onFinish(result ? 0 : 1);
		}
	}

	/**
	 * Returns null when the device has no active network, and updateProxy then leaves proxyAddress
	 * unchanged.
	 */
	public NetworkInfo getNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) RalnedorApp.getContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	/**
	 * For non-WAP it asks for the proxy host set for the app context; for WAP it uses the system
	 * default host.
	 */
	public String getProxyHost(boolean isWAP) {
		return !isWAP ? android.net.Proxy.getHost(RalnedorApp.getContext()) : Proxy.getDefaultHost();
	}

	public int getProxyPort(boolean isWAP) {
		return !isWAP ? android.net.Proxy.getPort(RalnedorApp.getContext()) : Proxy.getDefaultPort();
	}

	/**
	 * On WiFi it reads the app-context proxy and ignores it if it matches the default host. On any
	 * other network type it uses the default proxy. A host of "proxy.example" on port 8080 stores
	 * "proxy.example:8080".
	 */
	public void updateProxy() {
		NetworkInfo networkInfo = getNetworkInfo();
		if (networkInfo != null) {
			String proxyHost = null;
			int proxyPort = -1;
			boolean isWAP = false;
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				proxyHost = getProxyHost(isWAP = false);
				proxyPort = getProxyPort(isWAP = false);
				// WiFi下与默认代理相同的主机不作为代理使用
				if (proxyHost != null && proxyHost.length() > 0 && proxyHost.equalsIgnoreCase(Proxy.getDefaultHost()))
					proxyHost = null;
			} else {
				proxyHost = getProxyHost(isWAP = true);
				proxyPort = getProxyPort(isWAP = true);
			}
			if (proxyHost != null)
				this.proxyAddress = proxyHost + ":" + proxyPort;
		}
	}

	private int fetchContentLength(String url) {
		HttpURLConnection conn = null;
		int contentLength = 0;
		// 走代理时请求发往代理地址，原主机放在X-Online-Host头中
		if (this.proxyAddress != null) {
			this.proxyAddress = "http://" + this.proxyAddress;
			// 开头可能是http://xxx/xxx
			String netUrl = url.startsWith("http://") && url.length() > "http://".length() ? url.substring("http://"
					.length(), url.length()) : url;
			this.onlineHost = netUrl.substring(0, netUrl.indexOf("/") > -1 ? netUrl.indexOf("/") : netUrl.length());
			this.url = proxyAddress
					+ netUrl.substring(netUrl.indexOf("/") > -1 ? netUrl.indexOf("/") : netUrl.length(),
							netUrl.length());
		}
		// It makes at most maxRetries tries and returns the first positive length. Each connection
		// that fails or has no length is disconnected before the next try, and the last value (0
		// or -1) is returned if none succeeds.
		for (int i = 0; i < maxRetries; i++) {
			try {
				conn = (HttpURLConnection) new URL(this.url).openConnection();
				if (conn != null) {
					conn.setConnectTimeout(this.connectTimeout);
					conn.setReadTimeout(readTimeout);
					conn.setRequestMethod("GET");
					conn.setDoInput(true);
					conn.setUseCaches(false);
					if (this.proxyAddress != null && onlineHost != null && onlineHost.length() > 0) {
						conn.setRequestProperty("X-Online-Host", onlineHost);
					}
					conn.connect();
					contentLength = conn.getContentLength();
					if (contentLength > 0)
						return contentLength;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (conn != null)
				conn.disconnect();
		}
		return contentLength;
	}
}
