package cc.ralnedor.gcw.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 不缓存绘制结果的图片控件：列表图片的位图可能被图片缓存回收，已回收的位图不再绘制
 */
public class NoCacheImageView extends ImageView {

    public NoCacheImageView(Context context) {
        super(context);
        // The drawing cache stays off so the view always draws from its current drawable and never
        // from a cached copy of a bitmap the image cache has since recycled.
        setDrawingCacheEnabled(false);
    }

    public NoCacheImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDrawingCacheEnabled(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing a recycled bitmap throws; such a frame is skipped and the next image set on the
        // view draws normally.
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // A null bitmap still goes to the default drawing; only a recycled one is skipped.
            if (bitmap != null && bitmap.isRecycled()) {
                return;
            }
        }
        super.onDraw(canvas);
    }
}
