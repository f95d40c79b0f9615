/*
 * Keeps the given Bitmap reference as is, unchecked and uncopied, for one frame.
 */
package com.telnolio.model;

import android.graphics.Bitmap;

/**
 * 片头帧动画中的一帧
 */
public class AnimDrawableItem {

    private Bitmap bitmap;

    public AnimDrawableItem(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
