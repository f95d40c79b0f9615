/*
 * A subclass whose raw id is 0; the image comes from a file path and is decoded again on each
 * getDrawable call.
 */
package com.telnolio.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 录制背景动画项：取自本地图片文件
 */
public class AvatorAnimItem extends AnimItem {

    private String path;

    public AvatorAnimItem(String path) {
        super(0);
        this.path = path;
    }

    /**
     * 按 width x height 解码图片，filter 为缩放时是否平滑
     */
    public Drawable getDrawable(Context context, int width, int height, boolean filter) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while halving again still covers both target sides; 4000x3000 toward
        // 500x400 stops at 4, since 3000/8 = 375 is under 400.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Stretched to exactly width x height, so the image's aspect ratio is not kept.
        return new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, width, height, filter));
    }
}
