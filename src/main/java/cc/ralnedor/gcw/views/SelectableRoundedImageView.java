/*
 * An ImageView that clips its drawing to a rectangle the size of the view, with all four corners
 * rounded by the same radius. The clip path is rebuilt in every draw from the current size, so a
 * resize needs no extra step.
 */
package cc.ralnedor.gcw.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：图片的四个角按相同半径裁剪成圆角
 */
public class SelectableRoundedImageView extends ImageView {

    /**
     * 圆角半径，8dp
     */
    private float cornerRadius;
    private Path clipPath = new Path();
    private RectF bounds = new RectF();

    public SelectableRoundedImageView(Context context) {
        super(context);
        init();
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Converts 8 dp to pixels, e.g. 24 px at density 3.
        cornerRadius = 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.save();
        // The save and restore around super.onDraw limit the clip to the image, so drawing done on
        // the canvas afterwards is not clipped.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
