/*
 * Builds a mini video thumbnail for a file path and caches it under that path, then sends code
 * 1001 with the path to the handler; a null path, a null handler or a failed thumbnail sends
 * nothing.
 */
package cc.ralnedor.gcw.compat.download.adapter;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;

import cc.ralnedor.gcw.utils.AppPreferences;

public class ThumbnailTask implements Runnable {
	private String path;
	private Handler handler;
	
	public ThumbnailTask(String path, Handler handler) {
		super();
		this.path = path;
		this.handler = handler;
	}

	@Override
	public void run() {
		if(null == path || null == handler) {
			return;
		}
		
		Bitmap b = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		if(null != b) {
			AppPreferences.getInstance().cacheBitmap(b, path);
			handler.sendMessage(handler.obtainMessage(1001, path));
		}
	}

}
