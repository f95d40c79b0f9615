/*
 * Shows a bottom sheet of actions for a personal zone page and passes the chosen one to
 * ZoneMoreListener as a code: 1 share, 2 background, 3 identity, 4 delete, 5 report, 0 cancel.
 * zoneType decides which rows show, and the report row is also hidden when no report URL is
 * stored. The sheet does not dismiss itself; the listener acts on the code.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.StringUtils;

/**
 * 个人空间—更多对话框
 */
public class ZoneMoreDialog extends Dialog
{

	private android.content.Context context;
	private ZoneMoreListener listener;
	private int zoneType;
	private TextView shareText;
	private TextView backgroundText;
	private TextView identityText;
	private TextView deleteText;
	private TextView reportText;
	private TextView cancelText;

	public ZoneMoreDialog(Context context, int theme, int zoneType, ZoneMoreListener listener)
	{
		super(context, theme);
		this.context = context;
		this.listener = listener;
		this.zoneType = zoneType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_zone_more);

		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.getWindow().setWindowAnimations(R.style.dialogWindowAnimBottom);
		this.getWindow().setGravity(Gravity.BOTTOM);

		this.initViews();
	}

	private void initViews()
	{
		shareText = (TextView) findViewById(R.id.share_text);
		backgroundText = (TextView) findViewById(R.id.update_background_text);
		identityText = (TextView) findViewById(R.id.update_identity_text);
		deleteText = (TextView) findViewById(R.id.delete_text);
		reportText = (TextView) findViewById(R.id.update_report_text);
		cancelText = (TextView) findViewById(R.id.cancel_text);

		// zoneType 0 keeps share, background and identity; 1 keeps only share, with text about
		// another person's zone; 2 keeps delete and report; 3 keeps report only. Other values hide
		// nothing, and cancel is shown in every case.
		if (zoneType == 0)
		{
			deleteText.setVisibility(View.GONE);
			reportText.setVisibility(View.GONE);
		}
		else if (zoneType == 1)
		{
			shareText.setText("分享Ta的空间给好友");
			backgroundText.setVisibility(View.GONE);
			identityText.setVisibility(View.GONE);
			reportText.setVisibility(View.GONE);
			deleteText.setVisibility(View.GONE);
		}
		else if (zoneType == 2)
		{
			shareText.setVisibility(View.GONE);
			backgroundText.setVisibility(View.GONE);
			identityText.setVisibility(View.GONE);
		}
		else if (zoneType == 3)
		{
			shareText.setVisibility(View.GONE);
			backgroundText.setVisibility(View.GONE);
			identityText.setVisibility(View.GONE);
			deleteText.setVisibility(View.GONE);
		}
		// Listeners are set on every row even when it is hidden, so each row's code stays the same
		// whatever zoneType is.
		shareText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.onZoneMoreAction(1);
			}
		});
		backgroundText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.onZoneMoreAction(2);
			}
		});
		identityText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.onZoneMoreAction(3);
			}
		});
		deleteText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.onZoneMoreAction(4);
			}
		});
		reportText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.onZoneMoreAction(5);
			}
		});
		cancelText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.onZoneMoreAction(0);
			}
		});
		// 没有举报地址时隐藏举报入口
		if (StringUtils.isBlank(AppPreferences.getInstance().getMineReportUrl()))
		{
			// This runs after the zoneType branch and overrides it: with zoneType 3 and a blank
			// URL, only cancel remains.
			reportText.setVisibility(View.GONE);
		}
	}

	public interface ZoneMoreListener
	{
		public void onZoneMoreAction(int type);
	}
}
