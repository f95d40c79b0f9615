/*
 * Shows a drawable through an image matrix. placeImage sets it to fit the view, or, when the frame
 * is shown, to cover the square from getClipRect. In frame mode onTouchEvent feeds a
 * ScaleGestureDetector for pinch zoom and pans by the average pointer position, and after each
 * change checkBounds shifts the matrix so the frame stays covered. onDraw darkens the area outside
 * the frame, and clip() maps the frame back through the inverted matrix to cut the square from the
 * source bitmap.
 */
package cc.ralnedor.gcw.library.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that can be zoomed with two fingers and moved with one. With a clip frame (see
 * setShowClipBorder) it shows a centred square and the image always covers it; clip() returns the
 * part of the image inside the square.
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

	/**
	 * Zoom ceiling relative to minScale: with minScale 0.5 the image can grow to 2.0 times its
	 * pixel size.
	 */
	private static final float MAX_SCALE_FACTOR = 4.0f;

	private final Matrix matrix = new Matrix();
	/**
	 * Reused buffer for reading the matrix in getScale, so no array is allocated per gesture step.
	 */
	private final float[] matrixValues = new float[9];
	private ScaleGestureDetector scaleGestureDetector;
	private Paint borderPaint;
	private Paint maskPaint;
	private boolean showClipBorder = false;
	private int horizontalPadding;
	/**
	 * Set by placeImage to the fit or cover scale; it is also the lower bound for pinch zoom.
	 */
	private float minScale = 1.0f;
	/**
	 * True once the matrix holds the initial placement; clearing it makes the next placeImage
	 * compute the placement again.
	 */
	private boolean placed = false;
	/**
	 * Average pointer position and pointer count from the previous touch event, used to turn moves
	 * into pan offsets.
	 */
	private float lastX;
	private float lastY;
	private int lastPointerCount;

	public ClipZoomImageView(Context context) {
		this(context, null);
	}

	public ClipZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX scale type makes the view draw with the matrix given to setImageMatrix instead of
		// its own scaling.
		super.setScaleType(ScaleType.MATRIX);
		scaleGestureDetector = new ScaleGestureDetector(context, this);
		// 20 dp side margin for the frame, for example 40 px at density 2.
		horizontalPadding = (int) (20 * context.getResources().getDisplayMetrics().density);
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		maskPaint = new Paint();
		maskPaint.setColor(0xAA000000);
	}

	/**
	 * Shows the square clip frame and keeps the image covering it.
	 */
	public void setShowClipBorder(boolean showClipBorder) {
		this.showClipBorder = showClipBorder;
		// Clearing placed makes the next layout redo the placement, because the scale rule differs
		// between the two modes.
		placed = false;
		requestLayout();
		invalidate();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Places the new bitmap at once if the view already has a size; otherwise placeImage
		// returns early and onLayout places it.
		placed = false;
		placeImage();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A size change places the image from scratch, dropping the user's zoom and pan.
		if (changed) {
			placed = false;
		}
		placeImage();
	}

	/**
	 * The square frame in view coordinates (the whole view without a clip frame).
	 */
	public RectF getClipRect() {
		if (!showClipBorder) {
			return new RectF(0, 0, getWidth(), getHeight());
		}
		// Side is the smaller of the width minus both margins and the height. Example: 1080×1920
		// at density 3 (60 px margins) gives side 960, left 60, top 480.
		float side = Math.min(getWidth() - 2 * horizontalPadding, getHeight());
		float left = (getWidth() - side) / 2;
		float top = (getHeight() - side) / 2;
		return new RectF(left, top, left + side, top + side);
	}

	/**
	 * Scales the image to fit (or, with a clip frame, to cover the frame) and centres it.
	 */
	private void placeImage() {
		Drawable d = getDrawable();
		// Returns without setting placed, so a later call from onLayout retries once a drawable
		// and a size exist.
		if (placed || d == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0) {
			return;
		}
		RectF frame = getClipRect();
		if (showClipBorder) {
			// Cover takes the larger ratio so both sides reach the frame. Example: a 4000×3000
			// image and a 960 frame give max(0.24, 0.32) = 0.32, so the image shows at 1280×960.
			// Fit mode takes the smaller ratio to the view instead.
			minScale = Math.max(frame.width() / dw, frame.height() / dh);
		} else {
			minScale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
		}
		matrix.reset();
		matrix.postScale(minScale, minScale);
		// Centres the scaled image in the view; the frame is centred as well, so in frame mode the
		// image covers it on both axes.
		matrix.postTranslate((getWidth() - dw * minScale) / 2, (getHeight() - dh * minScale) / 2);
		setImageMatrix(matrix);
		placed = true;
	}

	private float getScale() {
		matrix.getValues(matrixValues);
		// Every scaling here uses equal x and y factors, so MSCALE_X is the zoom.
		return matrixValues[Matrix.MSCALE_X];
	}

	private RectF getImageRect() {
		RectF rect = new RectF();
		Drawable d = getDrawable();
		if (d != null) {
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			// Maps the drawable's intrinsic rectangle through the current matrix to get its bounds
			// on screen; the rectangle is empty when there is no drawable.
			matrix.mapRect(rect);
		}
		return rect;
	}

	/**
	 * Moves the image back so that it covers the frame (or stays centred when smaller than it).
	 */
	private void checkBounds() {
		RectF rect = getImageRect();
		RectF frame = getClipRect();
		float dx = 0;
		float dy = 0;
		// On each axis, an image at least as large as the frame has its gap on one side closed,
		// and a smaller one is centred on the frame. Example: frame left 60 and image left 100
		// give dx -40.
		if (rect.width() >= frame.width()) {
			if (rect.left > frame.left) {
				dx = frame.left - rect.left;
			} else if (rect.right < frame.right) {
				dx = frame.right - rect.right;
			}
		} else {
			dx = frame.centerX() - rect.centerX();
		}
		if (rect.height() >= frame.height()) {
			if (rect.top > frame.top) {
				dy = frame.top - rect.top;
			} else if (rect.bottom < frame.bottom) {
				dy = frame.bottom - rect.bottom;
			}
		} else {
			dy = frame.centerY() - rect.centerY();
		}
		// Only changes the matrix; callers still call setImageMatrix to show the result.
		matrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		if (getDrawable() == null) {
			return true;
		}
		float scale = getScale();
		float factor = detector.getScaleFactor();
		// Clamps the factor so the new scale stays between minScale and MAX_SCALE_FACTOR times
		// minScale. Example: scale 0.32 with factor 0.5 would give 0.16, so the factor becomes
		// 1.0.
		if (scale * factor < minScale) {
			factor = minScale / scale;
		} else if (scale * factor > minScale * MAX_SCALE_FACTOR) {
			factor = minScale * MAX_SCALE_FACTOR / scale;
		}
		// Scaling about the pinch focus keeps the point under the fingers in place; checkBounds
		// then corrects the edges.
		matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		checkBounds();
		setImageMatrix(matrix);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without the frame, touches go to ImageView's default handling and the image is never
		// zoomed or panned.
		if (!showClipBorder) {
			return super.onTouchEvent(event);
		}
		scaleGestureDetector.onTouchEvent(event);
		float x = 0;
		float y = 0;
		int pointerCount = event.getPointerCount();
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= pointerCount;
		y /= pointerCount;
		// Adding or lifting a finger moves the average point, so the last position is reset to it,
		// which stops the image from jumping.
		if (pointerCount != lastPointerCount) {
			lastX = x;
			lastY = y;
		}
		lastPointerCount = pointerCount;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// Pans by how far the average point moved since the last event.
				matrix.postTranslate(x - lastX, y - lastY);
				checkBounds();
				setImageMatrix(matrix);
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Zero makes the next gesture's first event set a fresh starting point.
				lastPointerCount = 0;
				break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showClipBorder) {
			RectF frame = getClipRect();
			// Four rectangles above, below, left and right of the frame darken the view outside it
			// without overlapping; the white border is stroked last.
			canvas.drawRect(0, 0, getWidth(), frame.top, maskPaint);
			canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), maskPaint);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
			canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, maskPaint);
			canvas.drawRect(frame, borderPaint);
		}
	}

	/**
	 * The part of the image inside the frame, as a square bitmap in the image's own pixels.
	 */
	public Bitmap clip() {
		Drawable d = getDrawable();
		if (!(d instanceof BitmapDrawable)) {
			return null;
		}
		Bitmap source = ((BitmapDrawable) d).getBitmap();
		RectF region = new RectF();
		Matrix inverse = new Matrix();
		// The inverted matrix maps the frame from view coordinates to bitmap pixels. Before
		// placement, or when the matrix cannot be inverted, the whole bitmap is used instead.
		if (placed && matrix.invert(inverse)) {
			inverse.mapRect(region, getClipRect());
		} else {
			region.set(0, 0, source.getWidth(), source.getHeight());
		}
		// Clamps to the bitmap: negative edges become 0, and the side shrinks to fit right of left
		// and below top. Example: region left 12.4 and width 1200 on a 1210 px wide bitmap give
		// left 12 and side min(1200, 1198) = 1198.
		int left = Math.max(0, Math.round(region.left));
		int top = Math.max(0, Math.round(region.top));
		int side = Math.round(Math.min(region.width(), region.height()));
		side = Math.min(side, Math.min(source.getWidth() - left, source.getHeight() - top));
		// If clamping leaves nothing, falls back to the largest centred square of the bitmap.
		if (side <= 0) {
			side = Math.min(source.getWidth(), source.getHeight());
			left = (source.getWidth() - side) / 2;
			top = (source.getHeight() - side) / 2;
		}
		return Bitmap.createBitmap(source, left, top, side, side);
	}
}
