/*
 * Loads the picture named by the path extra, downsampled by decodeScaled, into a ClipZoomImageView
 * with its square frame shown. Confirm asks the view for the framed part and writes it as a JPEG
 * through saveClip. It then returns that file's path under crop_image with RESULT_OK; cancel
 * returns RESULT_CANCELED. A missing or undecodable picture ends the screen with a toast.
 */
package cc.ralnedor.gcw.library.clipimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import cc.ralnedor.gcw.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture given in the extra "path" to a square chosen by the user and returns the
 * cropped file's path in the result extra "crop_image".
 */
public class ClipImageActivity extends Activity {

	private ClipZoomImageView clipImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.clip_image);
		clipImageView = (ClipZoomImageView) findViewById(R.id.clip_image_view);
		clipImageView.setShowClipBorder(true);

		String path = getIntent().getStringExtra("path");
		// Limit is twice the screen width in pixels; a 1080 px wide screen gives 2160.
		Bitmap bitmap = path == null ? null : decodeScaled(path, getResources().getDisplayMetrics().widthPixels * 2);
		if (bitmap == null) {
			Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		clipImageView.setImageBitmap(bitmap);

		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String cropPath = saveClip(clipImageView.clip());
				// A failed save keeps the screen open, so confirm can be pressed again.
				if (cropPath == null) {
					Toast.makeText(ClipImageActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent data = new Intent();
				data.putExtra("crop_image", cropPath);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/**
	 * Decodes the file with a sample size that keeps the longer side near maxSide.
	 */
	private Bitmap decodeScaled(String path, int maxSide) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// First pass fills only outWidth and outHeight, without decoding pixels.
		BitmapFactory.decodeFile(path, opts);
		int longer = Math.max(opts.outWidth, opts.outHeight);
		// Doubles the sample while halving once more would still leave the longer side at least
		// maxSide. Example: an 8000 px side with maxSide 2160: 8000/2 = 4000 ≥ 2160 gives 2, and
		// 8000/4 = 2000 < 2160 stops, so the result is about 4000 px.
		int sample = 1;
		while (maxSide > 0 && longer / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	private String saveClip(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		// Named by the current time in milliseconds, in the external cache or, when that is
		// unavailable, the internal cache.
		File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 90 JPEG. The path is returned once compress has run, and the finally block
			// closes the stream on every path.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
