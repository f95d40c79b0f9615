/*
 * Shows a small centered prompt asking the user to write a comment, and reports the user's choice
 * back through ToastListener as an action code. The caller supplies a type. Only type 1 sets the
 * message and wires the buttons to codes: 1 for the go button and 2 for the quit button. A
 * tappable "no remind" text toggles a tick image, and on the go path a visible tick is saved to
 * preferences before the listener runs. The dialog never dismisses itself, so the listener has to
 * close it.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.utils.AppPreferences;

/**
 * 提示框
 */
public class CommentGuideDialog extends Dialog
{

	private android.content.Context context;
	private int type;
	private ToastListener listener;
	private TextView contentText;
	private Button quitButton;
	private Button gotoButton;
	private TextView noRemindText;
	private ImageView yesImage;

	public CommentGuideDialog(Context context, int theme, int type, ToastListener listener)
	{
		super(context, theme);
		this.context = context;
		this.type = type;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, because Android rejects
		// feature requests once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_toast);

		this.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.getWindow().setGravity(Gravity.CENTER);

		this.initViews();
	}

	private void initViews()
	{
		contentText = (TextView) findViewById(R.id.content);
		quitButton = (Button) findViewById(R.id.quit_btn);
		gotoButton = (Button) findViewById(R.id.goto_btn);
		noRemindText = (TextView) findViewById(R.id.toast_noRemindText);
		yesImage = (ImageView) findViewById(R.id.toast_yesImg);
		noRemindText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The tick image's visibility is the only record of the "no remind" choice, and
				// tapping the text flips it.
				if (yesImage.isShown())
				{
					yesImage.setVisibility(View.GONE);
				}
				else
				{
					yesImage.setVisibility(View.VISIBLE);
				}
			}
		});

		if (type == 1) // 播放页面
		{
			contentText.setText("你觉得视频怎么样？写个评论鼓励一下吧~");
		}
		else if (type == 2)
		{
		}
		quitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (type == 1) // 播放页面
				{
					listener.onToastAction(2);
				}
				else if (type == 2)
				{
				}
			}
		});
		gotoButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (type == 1) // 播放页面
				{
					// Only the go path saves the tick; quitting while the tick is shown stores
					// nothing.
					if (yesImage.isShown())
					{
						AppPreferences.getInstance().putBoolean("isShowMediaPlayerCommentGuide", true);
					}
					listener.onToastAction(1);
				}
				else if (type == 2)
				{
				}
			}
		});
	}

	public interface ToastListener
	{
		public void onToastAction(int type);
	}
}
