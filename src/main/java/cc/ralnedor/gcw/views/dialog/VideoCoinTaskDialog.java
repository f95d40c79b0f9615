/*
 * Shows a top-aligned, full-width banner announcing coins earned while logged out. Its text is
 * chosen by the stored gain type, and the coin count is read from AppPreferences. The close button
 * dismisses the banner directly, while the login text hands code 0 to CoinTaskListener.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.utils.AppPreferences;

/**
 * 视频播放—金币奖励对话框
 */
public class VideoCoinTaskDialog extends Dialog
{

	private android.content.Context context;
	private CoinTaskListener listener;
	private TextView titleText;
	private TextView contentText;
	private TextView content1Text;
	private TextView content2Text;
	private TextView loginText;
	private ImageButton closeButton;

	public VideoCoinTaskDialog(Context context, CoinTaskListener listener)
	{
		// The theme is fixed here, unlike the other dialogs, which take it from the caller.
		super(context, R.style.FlowerWindowDialog);
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Clearing the dim flag leaves the screen behind the banner at full brightness.
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setContentView(R.layout.dialog_video_coin_task);

		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.getWindow().setGravity(Gravity.TOP);

		this.initViews();
	}

	private void initViews()
	{
		closeButton = (ImageButton) findViewById(R.id.iv_cancle);
		loginText = (TextView) findViewById(R.id.login_text);
		closeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});

		titleText = (TextView) findViewById(R.id.text);
		contentText = (TextView) findViewById(R.id.content);
		content1Text = (TextView) findViewById(R.id.content1);
		content2Text = (TextView) findViewById(R.id.content2);

		final int coinCount = AppPreferences.getInstance().getUnloginCoinCount();

		// Type 1 shows the three-video reward and type 2 the lucky-draw reward. Any other type
		// leaves the layout's default texts, yet the login text still gets its listener.
		if (AppPreferences.getInstance().getUnloginGainType() == 1)
		{
			titleText.setText("成功观看3个完整视频");
			contentText.setText("恭喜您，获得");
			// Appending "" turns the count into a string; TextView.setText given a bare int would
			// look it up as a string resource id.
			content1Text.setText(coinCount + "");
			content2Text.setText("金币");
			loginText.setText("登录领金币赢大奖");
		}
		else if (AppPreferences.getInstance().getUnloginGainType() == 2)
		{
			titleText.setText("哇，你竟是万中选一的幸运儿");
			contentText.setText(coinCount + "金币大奖已到账");
			contentText.setText("");
			content1Text.setText(coinCount + "");
			content2Text.setText("金币大奖已到账");
			loginText.setText("领取新舞友专属福利");
		}
		loginText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.onCoinTaskAction(0);
			}
		});
	}

	public interface CoinTaskListener
	{
		public void onCoinTaskAction(int type);
	}
}
