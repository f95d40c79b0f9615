/*
 * Loads a bitmap on a background thread from the path passed to execute, then on the UI thread
 * saves it to the cache directory under filePath's file name. If a file type is detected and there
 * is no extension, it adds one before copying the file to filePath. Only on a successful save does
 * it notify the listener with 0 and, in watermark mode 1, redraw filePath with a corner watermark.
 * A media-scan broadcast for filePath always follows, and a toast appears for paths outside the
 * app's own folders when no listener is set.
 */
package cc.ralnedor.gcw.net;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.constants.FileType;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.utils.BitmapUtils;
import cc.ralnedor.gcw.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class SaveImageTask extends AsyncTask<String, Object, Bitmap> {
	private String filePath;
	// 用于缓存图片地址
	private String cachePath;
	// 水印模式
	private int watermarkMode = 0;
	/**
	 * onResult is called only with 0, after a successful save; failure produces no callback.
	 */
	public interface SaveListener {
		public void onResult(int code);
	}

	private SaveListener listener;

	private Context context;

	/**
	 * None of the three constructors sets both a listener and a watermark mode, so a task gets at
	 * most one of those features.
	 */
	public SaveImageTask(Context context, String filePath) {
		super();
		this.context = context;
		this.filePath = filePath;
	}

	public SaveImageTask(Context context, String filePath, int watermarkMode) {
		super();
		this.context = context;
		this.filePath = filePath;
		this.watermarkMode = watermarkMode;
	}

	public SaveImageTask(Context context, String filePath, SaveListener listener) {
		super();
		this.context = context;
		this.filePath = filePath;
		this.listener = listener;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// params[0] is the source path. A null bitmap is passed on to saveAndNotify as it is.
		Bitmap bitmap = BitmapUtils.loadBitmap(params[0]);
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// Because onPostExecute runs on the UI thread, the file work, the broadcast and the toast
		// all happen on that thread.
		saveAndNotify(result);
	}

	protected void saveAndNotify(Bitmap result) {
		// 构造cache目录
		String fileCache = MainConstants.cacheDir;
		// 创建这个目录
		File directory = new File(fileCache);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		// For example, a filePath of "/x/photo" gives cacheDir + "photo".
		this.cachePath = fileCache + new File(filePath).getName();
		Log.d("test", "fileCachePath=" + this.cachePath);
		// The result of saveBitmap decides whether the copy, the listener call and the watermark
		// happen; otherwise prompt keeps its failure text.
		boolean save = BitmapUtils.saveBitmap(result, this.cachePath);
		String prompt = "下载失败";
		// 检测文件类型，决定是否需要加上后缀名
		FileType fileType = FileUtils.detectFileType(this.cachePath);
		String finalFilePath = this.cachePath;
		// A detected type with no extension renames the cache file, and the copy below reads it
		// from finalFilePath.
		if (fileType != null) {
			String fileExt = FileUtils.getFileExtension(this.cachePath);
			if (fileExt == null || fileExt.trim().length() <= 0) {
				// For example, if the detected type's extension is "PNG", ".../photo" becomes
				// ".../photo.png".
				finalFilePath = this.cachePath + "." + fileType.getExtension().toLowerCase();
				// 图片rename到新的文件路径
				FileUtils.renameFile(this.cachePath, finalFilePath);
			}
		}
		if (save) {
			// 将缓存文件复制到目标路径
			FileUtils.copyToMovies(finalFilePath, filePath);
			prompt = "图片已保存至" + finalFilePath;
			if (listener != null) {
				listener.onResult(0);
			}
			// 如果模式是加上水印
			if (watermarkMode == 1) {
				Bitmap bitmapFile;
				try {
					Log.d("test", "图片path=" + filePath);
					// The watermark is drawn over the copy at filePath, not over the cache file.
					bitmapFile = BitmapFactory.decodeStream(new FileInputStream(filePath));
					// drawWatermark writes the combined image back to filePath itself.
					Bitmap drawWatermark = drawWatermark(bitmapFile, BitmapFactory.decodeResource(context.getResources(), R.drawable.watermark));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		// The scan request is sent whether or not the save succeeded.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		// 传入文件路径，供媒体库识别
		Uri uri = Uri.fromFile(new File(filePath));
		intent.setData(uri);
		context.sendBroadcast(intent);
		// 应用内部目录的图片或有回调时不提示
		if(!filePath.contains("Ralnedor/Ad")&&!filePath.contains("Ralnedor/Me")&&!filePath.contains("Ralnedor/Home")
				&&!filePath.contains("Ralnedor/Recordshade")&&listener == null){
			Toast.makeText(context, prompt, Toast.LENGTH_SHORT).show();
	    }
	}

	// 图片合成操作
	private Bitmap drawWatermark(Bitmap src, Bitmap watermark) {
		Bitmap newBitmap = null;
		Log.d("test", "开始了，画图");
		if (src != null) {
			// 创建一个和原图一样大小的位图
			int w = src.getWidth();
			int h = src.getHeight();
			int logoWidth = watermark.getWidth();
			int logoHeight = watermark.getHeight();
			if (logoWidth <= w && logoHeight <= h) {
				newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				Canvas cv = new Canvas(newBitmap);
				// 在0，0坐标开始画入原图片
				cv.drawBitmap(src, 0, 0, null);
				// 在原图片画入水印图片
				// src 是原图片，watermark水印图片，w原始图片宽度，h 原始图片高度
				// 图片右下角
				int x = w - logoWidth - 10;
				int y = h - logoHeight - 5;
				cv.drawBitmap(watermark, x, y, null);
				// 保存
				cv.save(Canvas.ALL_SAVE_FLAG);
				// 恢复画布状态
				cv.restore();
				try {
					File file = new File(filePath);
					FileOutputStream outStream = new FileOutputStream(file);
					// PNG is lossless, so compress ignores the quality value of 90.
					newBitmap.compress(Bitmap.CompressFormat.PNG, 90, outStream);
					outStream.flush();
					outStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return newBitmap;
	}
}
