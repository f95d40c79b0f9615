/*
 * Draws up to 25 bitmaps in a 5 by 5 grid, filling rows left to right and top to bottom. Each
 * added bitmap is scaled to one cell of the width and height passed in, and undo drops the most
 * recent one; both redraw the view.
 */
package cc.ralnedor.gcw.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.ArrayList;

/**
 * 手写板的背景视图
 */
public class WritePadBackgroundView extends View {
	private Path path;  //路径
	private Paint paint;  //画笔

	public WritePadBackgroundView(Context context, int width, int height) {
		super(context);
		this.width = width;
		this.height = height;
		init();
	}

	private void init(){
		/*
 		每个格子的宽，高，columnX代表每个格子开始的横坐标，rowY代表每个格子开始的纵坐标，
 		这两个分别用来摆放位图
 		 */
		cellWidth = width/(float)columns;
		// Example: width 500 gives cellWidth 100 and column starts 0, 100, 200, 300 and 400.
		for(int i=0;i<columns;i++)
			columnX.add(cellWidth*i);

		cellHeight = height/(float)rows;
		for(int i=0;i<rows;i++)
			rowY.add(cellHeight*i);

		paint = new Paint();	//画笔
		paint.setAntiAlias(true);	//抗锯齿
		// Integer division, so width 500 gives a 10 pixel stroke.
		paint.setStrokeWidth(width / 50);	//线段粗细
		paint.setStyle(Paint.Style.STROKE);	//边框
		paint.setColor(Color.GREEN);	//颜色

		//实例化路径
		path = new Path();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// Ceiling of count / rows: 7 bitmaps give 6 / 5 + 1 = 2 rows, the first with 5 and the
		// last with 7 - 5 = 2. With no bitmaps, Java's truncating division gives 1 row of length
		// 0, so nothing is drawn.
		int rowCount = (bitmaps.size()-1)/rows + 1;
		for(int i=0;i<rowCount;i++){
			int rowLength = (rowCount - i == 1)? (bitmaps.size() - (rows*i)) : rows;
			for(int j=0;j<rowLength;j++) {
				// Bitmap index rows * i + j is drawn at column j of row i.
				cachedBitmap = Bitmap.createBitmap(bitmaps.get(rows*i+j), 0, 0,
						bitmaps.get(rows*i+j).getWidth(), bitmaps.get(rows*i+j).getHeight());
				canvas.drawBitmap(cachedBitmap ,columnX.get(j), rowY.get(i), paint);
			}
		}
		super.onDraw(canvas);
	}

	//按格子大小缩放位图
	public Bitmap scaleToCell(Bitmap original) {
		return scaleBitmap(original, cellWidth, cellHeight);
	}

	public static Bitmap scaleBitmap(Bitmap original, float width, float height) {
		Matrix matrix = new Matrix();
		// Each scale factor is the target size over the source size, so a 200 pixel wide bitmap in
		// a 100 pixel cell is scaled by 0.5.
		matrix.postScale(width / original.getWidth(), height / original.getHeight());
		return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
	}

	public void addBitmap(Bitmap bitmap){
		// Bitmaps beyond the 25th are ignored.
		if(bitmaps.size()<columns*rows) {
			bitmaps.add(scaleToCell(bitmap));
			invalidate();
		}
	}

	public void undo(){
		if(bitmaps.size()>0){
			bitmaps.remove(bitmaps.size() - 1);
			invalidate();
		}
	}

	private Bitmap cachedBitmap;
	private ArrayList<Bitmap> bitmaps = new ArrayList<>();
	//每行、每列各5格，最多放25个位图
	private int columns = 5, rows = 5;

	/**
	 * Field initializers run before the constructor body, so these lists exist when init fills
	 * them.
	 */
	private ArrayList<Float> columnX = new ArrayList<>();	//记录每个格子左上角的x坐标
	private ArrayList<Float> rowY = new ArrayList<>();		//记录每个格子左上角的Y坐标

	//每个格子的高和宽
	private Float cellWidth,cellHeight;
	/*视图宽高*/
	private int width;
	private int height;
}
