/*
 * Wraps Picasso loads into ImageViews using the application context from RalnedorApp; a null view,
 * null file or empty URL is skipped without error. loadWithPlaceholder and loadRes go through
 * loadScaled with keepAspectRatio set, resizing each image to the view's current width.
 */
package cc.ralnedor.gcw.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import cc.ralnedor.gcw.RalnedorApp;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;

public class ImageLoader {
	public static void loadFile(File file, ImageView iv) {
		if (file == null || iv == null) {
			return;
		}
		
		Picasso.with(RalnedorApp.getContext()).load(file).into(iv);
	}
	public static void load2(String url, ImageView iv) {
		if (!TextUtils.isEmpty(url) && iv != null) {
			Picasso.with(RalnedorApp.getContext()).load(url).into(iv);
		}
	}
	
	/**
	 * Loads the image without reading from or writing to the memory cache
	 * @param url
	 * @param iv
	 */
	public static void loadNoCache(String url, ImageView iv) {
		if (!TextUtils.isEmpty(url) && iv != null) {
			Picasso.with(RalnedorApp.getContext()).load(url).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(iv);
		}
	}
	
	public static void loadWithPlaceholder(String url, ImageView iv, Drawable placeHolder) {
		loadScaled(url, iv, placeHolder, true);
	}

	public static void loadResScaled(final String url, final ImageView iv, int placeHolder, final boolean keepAspectRatio) {
		Context ctx = RalnedorApp.getContext();
		loadScaled(url, iv, ctx.getResources().getDrawable(placeHolder), keepAspectRatio);
	}
	
	public static void loadScaled(final String url, final ImageView iv, Drawable placeHolder, final boolean keepAspectRatio) {
		if (!TextUtils.isEmpty(url) && iv != null) {
			Picasso.with(RalnedorApp.getContext())
			.load(url)
			.placeholder(placeHolder)
			.transform(new Transformation() {
				public String key() {
					return "transformation " + "desiredWidth";
				}
				@Override public Bitmap transform(Bitmap source) {
					if (source == null) return null;
					// The view's size is read when the transform runs; a view not yet laid out
					// reports 0, and the source is then returned unscaled.
					int w = iv.getWidth();
					int h = iv.getHeight();
					if (w <= 0 || h <= 0)
						return source;
					// Example: an 800x600 source into a 400-wide view gives 600/800*400 = 300, so
					// 400x300; without keepAspectRatio the view's height is used.
					int desiredHeight = keepAspectRatio ? (int) ((double) source.getHeight() / source.getWidth() * w) : h;
					Bitmap result = Bitmap.createScaledBitmap(source, w, desiredHeight, false);
					if (result != source) {
						// Same bitmap is returned if sizes are the same
						source.recycle();
					}
					return result;
				}
				}).into(iv);
		}
	}
	
	public static void loadRes(String url, ImageView imageView, int placeHolder) {
		loadWithPlaceholder(url, imageView, RalnedorApp.getContext().getResources().getDrawable(placeHolder));
	}
}
