/*
 * Static helpers that load bitmaps from files or HTTP URLs, shrink them by sampling and by JPEG
 * quality, save them to disk, and read or apply EXIF rotation. decodeScaledFile reads the image
 * bounds first, picks a sample size, then passes the decoded bitmap to compressBitmap, which
 * re-encodes at falling quality until the size limit holds. loadBitmapWithCache checks the
 * AppPreferences bitmap cache first, then downloads through openUrlStream and closes whatever
 * stream and connection it got. The two timeout fields apply to every connection openUrlStream
 * opens.
 */
package cc.ralnedor.gcw.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import cc.ralnedor.gcw.net.ConnectionHolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {
	/**
	 * Connect and read timeouts in milliseconds, 10 seconds each, applied in openUrlStream.
	 */
	private static int connectTimeout = 1000 * 10;
	private static int readTimeout = 1000 * 10;
	
	/**
	 * 从文件中获取bitmap，并进行大小调整。该函数运行时间较长，需要放在后台线程运行，不可放在主线程
	 * @param desiredWidth
	 * @param desiredHeight
	 * @param file
	 * @return
	 */
	public static Bitmap decodeScaledFile(float desiredWidth, float desiredHeight, String file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, options);
		options.inJustDecodeBounds = false;
		final int height = options.outHeight;
		final int width = options.outWidth;
		int realSampleSize = 1;
		// The sample size is raised only when both sides reach the desired size and the image is
		// not square. Example: 4000x3000 with desired 1000x800 gives 4000/1000 = 4, while a
		// 1000x1000 image keeps 1.
		if (width>=desiredWidth) {
			if(height>=desiredHeight){
				if(width>height && width>desiredWidth){
					realSampleSize = (int) (options.outWidth / desiredWidth);
				}else if(width<height && height>desiredHeight){
					realSampleSize = (int) (options.outHeight / desiredHeight);
				}
			}
		}
		
		// Keeps the sample size at least 1 when the cast ratio comes out zero or negative.
		realSampleSize = realSampleSize>0 ? realSampleSize : 1;

		options.inSampleSize = realSampleSize;

		final Bitmap b = BitmapFactory.decodeFile(file, options);
		// A null from a failed decode passes through, because compressBitmapToKb returns null for
		// null.
		return compressBitmap(b);
	}
	public static byte[] toJpegBytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}
	/**
	 * 把 Bitmap 压缩到 300KB 以内
	 * @param bitmap
	 */
	public static Bitmap compressBitmap(Bitmap bitmap) {
		return compressBitmapToKb(bitmap, 300);
	}
	/**
	 * Lowers the JPEG quality in steps of 10 until the output is at most maxsize KB or the quality
	 * reaches 0. Example: if
	 * quality 100 gives 500KB and 90 gives 280KB, the loop stops at 90. The result is decoded
	 * again, so the returned bitmap carries the compression artifacts.
	 */
	public static Bitmap compressBitmapToKb(Bitmap bm, int maxsize) {
		if (bm == null)
			return null;
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Size is compared in whole kilobytes by integer division, so 307,999 bytes counts as
		// 300KB and passes a limit of 300.
		while( baos.toByteArray().length / 1024> maxsize && quality > 0) {	//循环判断如果压缩后图片是否大于 maxsize,大于继续压缩
			baos.reset();//重置baos即清空baos
			quality -= 10;	//每次都减少10
			bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中
		}
		
		int size = baos.toByteArray().length / 1024;
		Log.d("test", "压缩size=" + size + "KB");
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
		// The measured bytes are decoded again to build the returned bitmap; the input bitmap is
		// not recycled here.
		Bitmap newBitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
		
		// getByteCount exists only from API level 12, so the log is skipped on older devices.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
			Log.d("test", "上传bitmap.size=" + newBitmap.getByteCount());
		}
		return newBitmap;
	}
	
	/**
	 * 从缓存或网络读取bitmap
	 * @param url
	 * @return 读取失败时返回null
	 */
	public static Bitmap loadBitmap(String url) {
		return loadBitmapWithCache(url, false);
	}
	
	public static Bitmap loadBitmapWithCache(String url, boolean needCache) {
		Bitmap b = null;
		ConnectionHolder holder = null;
		// Any exception, including an IOException from openUrlStream, is swallowed, so the method
		// returns whatever b holds at that point, usually null.
		try {
			// A cached bitmap is returned at once, before any network access; the finally block
			// still runs with a null holder.
			b = AppPreferences.getInstance().getCachedBitmap(url);
			if (b != null)
				return b;
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			
			holder = openUrlStream(url);
			
			if (holder != null && holder.getStream() != null) {
				b = BitmapFactory.decodeStream(holder.getStream(), null, options);
			}
			
			// Only freshly downloaded bitmaps are cached, and only when needCache is true;
			// loadBitmap passes false.
			if (b != null && needCache) {
				AppPreferences.getInstance().cacheBitmap(b, url);
			}
		} catch (Exception e) {
			
		} finally {
			// The stream is closed and then the connection dropped, each in its own try so one
			// failure does not skip the other.
			if (holder != null && holder.getStream() != null) {
				try {
					holder.getStream().close();
				} catch (IOException e) {
					
				}
			}
			
			if (holder != null && holder.getConnection() != null) {
				try {
					holder.getConnection().disconnect();
				} catch (Exception e) {
					
				}
			}
		}
		
		return b;
	}
	
	public static boolean saveBitmap(Bitmap bitmap, String toPath) {
		boolean result = false;
		if (bitmap != null) {
			File file = new File(toPath);
			// An existing file is deleted first, and missing parent directories are created before
			// writing.
			if (file.exists()) {
				file.delete();
			}
			if (!file.getParentFile().exists())
				file.getParentFile().mkdirs();
			try {
				Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
				// Format follows the path ending, case-insensitively: "photo.png" gives PNG,
				// anything else JPEG.
				if(toPath.toUpperCase().endsWith("PNG"))
					format = Bitmap.CompressFormat.PNG;
				FileOutputStream stream = new FileOutputStream(file);
				bitmap.compress(format, 100, stream);
				stream.flush();
				stream.close();
				result = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Returns a holder that stays empty unless the server answered 200 with a stream. The caller
	 * owns the stream and connection and must close and disconnect them, as loadBitmapWithCache
	 * does. Failures are rethrown to the caller.
	 */
	public static ConnectionHolder openUrlStream(String url) throws IOException {
		ConnectionHolder holder = new ConnectionHolder();
		HttpURLConnection conn = null;
		
		try {
			conn = ((HttpURLConnection)new URL(url).openConnection());
			if (conn != null) {
				conn.setConnectTimeout(connectTimeout);
				conn.setReadTimeout(readTimeout);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				conn.setRequestProperty("connection", "keep-alive");
				conn.connect();

				if (conn.getResponseCode() == 200) {
					InputStream stream = conn.getInputStream();
					if (stream != null) {
						holder.setStream(stream);
						holder.setConnection(conn);
					}
				}
			}
		} catch (Throwable ex) {
			throw ex;
		}
		
		return holder;
	}
	
	public static Bitmap decodeFile(String file) {
		Bitmap result = null;
        try {
        	result = BitmapFactory.decodeStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        return result;
	}

	/**
	 * 读取图片属性：旋转的角度
	 * @param path---文件路径
	 * @return 旋转角度：0、90、180 或 270
	 */
	public static int readExifRotation(String path) {
		// Flipped or transposed orientations, a missing tag and read errors all give 0.
		int result = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int angle = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (angle) {
				case ExifInterface.ORIENTATION_ROTATE_90: result = 90; break;
				case ExifInterface.ORIENTATION_ROTATE_180: result = 180; break;
				case ExifInterface.ORIENTATION_ROTATE_270: result = 270; break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static Bitmap rotateBitmap(int degrees, Bitmap bm) {
		Matrix m = new Matrix();
		m.postRotate(degrees);
		// The result is a new bitmap whose width and height are swapped for 90 or 270 degrees; the
		// input is not recycled.
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, false) ;
	}
}
