/*
 * Loads image files into ImageViews as downscaled bitmaps, decoding on a two-thread pool and
 * keeping the results in a memory cache keyed by file path. display asks loadBitmap for a cached
 * bitmap. On a miss, loadBitmap returns null at once and queues a decode, whose result is cached
 * and handed back through a Handler, so the callback runs on the thread that built the loader.
 * Each ImageView's tag must equal its path, so late results land only on views still showing that
 * path.
 */
package cc.ralnedor.gcw.library.appimagepick.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import cc.ralnedor.gcw.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    public interface LoadCallback {
        public void onLoaded(Bitmap bitmap);
    }

    private static final int THREAD_COUNT = 2;
    private LruCache<String, Bitmap> cache;
    private ExecutorService executor;
    private Handler handler;
    private int reqWidth;
    private int reqHeight;

    public ImageLoader(int reqWidth, int reqHeight) {
        this.executor = Executors.newFixedThreadPool(THREAD_COUNT);
        this.handler = new Handler();
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        // The budget is one eighth of the maximum heap in bytes, such as 32 MB on a 256 MB heap;
        // sizeOf charges each bitmap its row bytes times its height, so both use the same unit.
        int cacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
        this.cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String path, Bitmap bitmap) {
                return byteSize(path, bitmap);
            }

            protected int byteSize(String path, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    /**
     * Returns the cached bitmap, or null when path is null or not cached; only the uncached case
     * queues a decode and calls callback later.
     */
    private Bitmap loadBitmap(final int sampleSize, final String path, final LoadCallback callback) {
        Bitmap bitmap = null;
        if (path != null) {
            if (this.cache.get(path) != null) {
                bitmap = this.cache.get(path);
            } else {
                this.executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(path, opts);
                            int originalWidth = opts.outWidth;
                            int originalHeight = opts.outHeight;
                            // A file that cannot be read reports a zero size; then nothing is
                            // cached and the callback never runs.
                            if (originalWidth != 0 && originalHeight != 0) {
                                opts.inSampleSize = sampleSize;
                                int shrinkRatio;
                                // 按较长的一边相对目标尺寸放大采样率
                                if (originalWidth > originalHeight) {
                                    // The caller's sampleSize is multiplied by the integer ratio
                                    // of the longer side to its target: sampleSize 1, a 4000x3000
                                    // image and reqWidth 200 give 1 * 20 = 20. A square or
                                    // portrait image is judged by height against reqHeight, and a
                                    // side within its target keeps sampleSize.
                                    if (originalWidth > ImageLoader.this.reqWidth) {
                                        shrinkRatio = opts.inSampleSize;
                                        opts.inSampleSize = shrinkRatio * (originalWidth / ImageLoader.this.reqWidth);
                                    }
                                } else if (originalHeight > ImageLoader.this.reqHeight) {
                                    shrinkRatio = opts.inSampleSize;
                                    opts.inSampleSize = shrinkRatio * (originalHeight / ImageLoader.this.reqHeight);
                                }
                                opts.inJustDecodeBounds = false;
                                final Bitmap decodedBitmap = BitmapFactory.decodeFile(path, opts);
                                // If the decode returns null, LruCache.put throws; the catch below
                                // logs it and the callback is skipped.
                                ImageLoader.this.cache.put(path, decodedBitmap);
                                ImageLoader.this.handler.post(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                callback.onLoaded(decodedBitmap);
                                            }
                                        }
                                );
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        return bitmap;
    }

    public void display(int sampleSize, final String path, final ImageView imageView) {
        Bitmap bitmap = this.loadBitmap(sampleSize, path, new LoadCallback() {
            @Override
            public void onLoaded(Bitmap loadedBitmap) {
                // The tag check drops results for a view that has since been given another path; a
                // null tag makes getTag().equals throw.
                if (imageView.getTag().equals(path)) {
                    if (loadedBitmap != null) {
                        imageView.setImageBitmap(loadedBitmap);
                    } else {
                        imageView.setImageResource(R.drawable.empty_photo);
                    }
                }
            }
        });
        if (bitmap != null) {
            if (imageView.getTag().equals(path)) {
                imageView.setImageBitmap(bitmap);
            }
        } else {
            // On a miss the placeholder stays until the callback replaces it.
            imageView.setImageResource(R.drawable.empty_photo);
        }
    }
}
