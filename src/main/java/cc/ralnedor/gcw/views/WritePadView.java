/*
 * Records a handwritten stroke and hands it to WritePadActivity once the pen has been up for about
 * two seconds. Touch events build a Path, and onDraw paints it over an offscreen bitmap. Lifting
 * the pen schedules a one-second repeating TimerTask, and each tick reaches the Handler as message
 * 1. On the second idle tick the path is drawn into the bitmap, the bitmap goes to the activity
 * and the pad is cleared; a new pen-down in between cancels the task and restarts the count. The
 * context must be a WritePadActivity.
 */
package cc.ralnedor.gcw.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import cc.ralnedor.gcw.activity.home.WritePadActivity;

import java.util.Timer;
import java.util.TimerTask;

public class WritePadView extends View {
	//曲线轨迹
	private Path path;

	public WritePadView(Context context, int width, int height) {
		super(context);

		this.context = context;
		this.width = width;
		this.height = height;
		initCanvas();
		startTimer();
	}

	private void startTimer(){
		// A TimerTask can be scheduled only once, so each restart builds a new task and resets the
		// tick count.
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		};
		idleTicks = 0;
	}

	private void initCanvas(){
		//实例化画笔
		paint=new Paint();

		//打开画笔的抗锯齿效果
		paint.setAntiAlias(true);

		//设置线宽
		paint.setStrokeWidth(width / 50);

		//只画轮廓
		paint.setStyle(Paint.Style.STROKE);

		//红色
		paint.setColor(0xFFFF0000);

		//实例化路径
		path=new Path();

		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		//在位图上创建画布
		canvas=new Canvas(bitmap);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		//手动描绘一条路径
		canvas.drawPath(path, paint);

		//叠加位图
		canvas.drawBitmap(bitmap, 0, 0, paint);
	}



	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//当前触点坐标
		float x=event.getX();
		float y=event.getY();


		switch (event.getAction()) {
			//按下：重置计时并开始新的笔画
			case MotionEvent.ACTION_DOWN:
				// Cancelling the old task stops its ticks, so a stroke still in progress is not
				// submitted.
				timerTask.cancel();
				startTimer();
				lastX = x;
				lastY = y;
				path.moveTo(lastX, lastY);
				break;
			case MotionEvent.ACTION_MOVE:
				lastX = x;
				lastY = y;
				// lastX and lastY are set to the current point first, so each curve's control
				// point and end point are both the touch point.
				path.quadTo(lastX, lastY, x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				canvas = new Canvas(bitmap);

				// 抬笔后开始计时
				timer.schedule(timerTask,1000,1000);
				break;

			default:
				break;
		}
		return true;

	}

	public Path getPath(){
		return path;
	}

	/**
	 * Bound to the looper of the thread that builds the view, so the drawing and the activity call
	 * run there rather than on the timer thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:

					//抬笔后连续两次计时都没有新的笔画，则提交当前笔迹并清空
					idleTicks++;
					// Two ticks make roughly two seconds without a new pen-down.
					if(idleTicks>=2) {

						canvas.drawPath(path, paint);
						timerTask.cancel();
						startTimer();

						((WritePadActivity)context).setBackgroundImage(bitmap);

						// Runs after the bitmap is passed to the activity, then resets the path
						// and erases that same bitmap.
						clear();


					}
					break;

				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	public void clear() {
		if(canvas!=null){
			path.reset();
			// CLEAR mode makes every pixel of the bitmap transparent.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			invalidate();
		}
	}

	private int idleTicks = 0;
	private float lastX,lastY;  //X,Y的值，最后一个点
	private Paint paint;  //画笔
	private Bitmap bitmap;
	private Canvas canvas;  //画布

	private Context context;

	private Timer timer;
	private TimerTask timerTask;

	private int width;
	private int height;
}
