/*
 * Plays a full-screen sign-in reward animation and then reports completion. At 150 ms after
 * onCreate, 30 coin or flower images fall toward the screen centre while a purse slides up from
 * the bottom and a coin sound plays. At 2000 ms it reveals each of the flower, coin and experience
 * counters that is above zero. Another 2000 ms later it calls the callback with 1. All steps are
 * posted on one Handler, so they run in this order on the thread that created the dialog.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SignGifDialog extends Dialog{

	private Context context;
	private SignResultListener callback;
	private int flowerCount;
	private int coinCount;
	private int experienceCount;
	private int screenWidth;
	private int screenHeight;
	private RelativeLayout root;
	private LinearLayout coinLayout;
	private LinearLayout flowerLayout;
	private LinearLayout experenceLayout;
	private TextView flowerText;
	private TextView coinText;
	private TextView experienceText;
	private Handler handler = new Handler();
	public SignGifDialog(Context context, int theme, int coinCount, int flowerCount,  int experienceCount, SignResultListener callback){
		super(context, theme);
		this.context = context;
		this.callback = callback;
		this.flowerCount = flowerCount;
		this.coinCount = coinCount;
		this.experienceCount = experienceCount;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_sign_gif);
		root = (RelativeLayout) findViewById(R.id.root);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		Window win = getWindow();
		win.setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		startAnimations();
	}
	
	private void startAnimations(){
		flowerText = (TextView) findViewById(R.id.flowerText);
		coinText = (TextView) findViewById(R.id.coinText);
		experienceText = (TextView) findViewById(R.id.experenceText);
		coinLayout = (LinearLayout) findViewById(R.id.coinLayout);
		flowerLayout = (LinearLayout) findViewById(R.id.flowerLayout);
		experenceLayout = (LinearLayout) findViewById(R.id.experenceLayout);
		//下雨
		handler.postDelayed(new Runnable(){

			@Override
			public void run() {
				List<ImageView> list = new ArrayList<ImageView>();
				//雨点
				for(int i=0; i<30; ++i){
					// Each of the 30 drops is 100 by 100 pixels and starts invisible.
					ImageView img = new ImageView(context);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
					img.setLayoutParams(params);
					img.setVisibility(View.INVISIBLE);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// On average about 70% of the drops show a coin and the rest a flower.
					double ran = new Random().nextDouble();
					if(ran<0.7){
						img.setImageResource(R.drawable.coin);
					}else{
						img.setImageResource(R.drawable.flower);
					}
					root.addView(img);
					list.add(img);
				}
				//钱包
				final ImageView purseImage = new ImageView(context);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(300, 300);
				purseImage.setLayoutParams(params);
				purseImage.setImageResource(R.drawable.purse);
				root.addView(purseImage);
				AnimationSet purseAniSet = new AnimationSet(true);
				// Offsets are measured from the purse's top-left position in root. x stays at
				// screenWidth/2-150 to centre the 300-pixel purse, which is 390 on a
				// 1080-pixel-wide screen, while y rises from the bottom edge to 100 pixels below
				// the middle.
				TranslateAnimation purseAni = new TranslateAnimation(screenWidth/2-150, screenWidth/2-150, screenHeight, screenHeight/2+100);
				purseAni.setDuration(700);
				purseAni.setInterpolator(new DecelerateInterpolator());
				purseAniSet.setAnimationListener(new Animation.AnimationListener(){

					@Override
					public void onAnimationStart(Animation arg0) {}
					

					// A translate animation does not move the view's layout, so when it ends the
					// same offsets are applied as margins to keep the purse where the animation
					// left it.
					@Override
					public void onAnimationEnd(Animation arg0) {
						RelativeLayout.LayoutParams purseParams = (RelativeLayout.LayoutParams) purseImage.getLayoutParams();
						purseParams.setMargins(screenWidth/2-150, screenHeight/2+100, 0, 0);
						purseImage.setLayoutParams(purseParams);
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {}
					
				});
				purseAniSet.addAnimation(purseAni);
				purseImage.startAnimation(purseAniSet);
				for(int i=0; i<list.size(); ++i){
					ImageView img = list.get(i);
					AnimationSet aniSet = new AnimationSet(true);
					// Each drop starts at a random x across the screen and a random y in the top
					// 400 pixels. It ends at x screenWidth/2-50, centred for its 100-pixel width,
					// and at 250 pixels below the middle.
					TranslateAnimation ani = new TranslateAnimation(
							new Random().nextInt(screenWidth), 
							screenWidth/2-50, 
							new Random().nextInt(400), 
							screenHeight/2+250);
					// Later drops vary more: 1500 ms plus a random amount within plus or minus
					// i*15 ms, so drop 10 lasts between 1350 and 1650 ms and drop 0 always lasts
					// 1500 ms.
					ani.setDuration((long) (1500+(new Random().nextDouble()-0.5)*2*i*15));
					// Starts are staggered by 0 to 199 ms, and the 300 ms fade-in runs alongside
					// the fall.
					ani.setStartOffset(new Random().nextInt(200));
					ani.setInterpolator(new AccelerateInterpolator());
					AlphaAnimation ani2 = new AlphaAnimation(0f, 1f);
					ani2.setDuration(300);
					aniSet.addAnimation(ani);
					aniSet.addAnimation(ani2);
					img.startAnimation(aniSet);
				}
				// MediaPlayer.create returns null when the sound cannot be prepared, in which case
				// the animation runs silently.
				MediaPlayer mp = MediaPlayer.create(context, R.raw.coin);
				if(mp != null){
					mp.start();
				}
			
			}
			
		}, 150);
		//飞行字
		handler.postDelayed(new Runnable(){

			@Override
			public void run() {
				// A count of zero or less leaves its row with whatever visibility the layout gives
				// it.
				if(flowerCount > 0){
					flowerLayout.setVisibility(View.VISIBLE);
					flowerText.setText(flowerCount + "");
				}
				if(coinCount > 0){
					coinLayout.setVisibility(View.VISIBLE);
					coinText.setText(coinCount + "");
				}
				if(experienceCount > 0){
					experenceLayout.setVisibility(View.VISIBLE);
					experienceText.setText(experienceCount + "");
				}

				notifyFinished();
			}
		}, 2000);
	}
	
	/**
	 * Called from the 2000 ms step, so the callback fires about 4000 ms after onCreate; callback
	 * must be non-null.
	 */
	private void notifyFinished(){
		handler.postDelayed(new Runnable(){

			@Override
			public void run() {
				callback.onResult(1);
			}
		}, 2000);
	}
	
	public static interface SignResultListener{
		public void onResult(int state);
	}
	
}
