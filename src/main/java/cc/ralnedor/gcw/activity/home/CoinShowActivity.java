/*
 * Shows the pop items that BaseActivity passes in when a network result carries them. Each item is
 * a string array laid out as icon url, message, jump url. Each item is inflated into one row. Rows
 * with a jump url open it and close the page, and a close control also ends the page.
 */
package cc.ralnedor.gcw.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.result.PopInfo;
import cc.ralnedor.gcw.utils.ImageLoader;
import cc.ralnedor.gcw.utils.UrlUtils;

/**
 * 金币/奖励弹框：显示服务器返回的 popInfo，每一项为 {iconUrl, msg, jumpUrl}
 */
public class CoinShowActivity extends BaseActivity {

	private PopInfo popInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.coin_show);
		// Missing data finishes at once, and the return keeps the view setup below from running on
		// a null popInfo.
		popInfo = (PopInfo) getIntent().getSerializableExtra("popInfo");
		if (popInfo == null || popInfo.popItemInfos == null) {
			finish();
			return;
		}
		TextView titleText = (TextView) findViewById(R.id.coin_show_title);
		if (popInfo.title != null && popInfo.title.length() > 0) {
			titleText.setText(popInfo.title);
		} else {
			titleText.setVisibility(View.GONE);
		}
		LinearLayout itemLayout = (LinearLayout) findViewById(R.id.coin_show_layout);
		// Each array is read at indexes 0 to 2, so every item must hold at least three entries.
		for (final String[] info : popInfo.popItemInfos) {
			View item = LayoutInflater.from(this).inflate(R.layout.coin_show_item, itemLayout, false);
			ImageLoader.loadRes(info[0], (ImageView) item.findViewById(R.id.coin_show_item_icon), R.drawable.default_user_icon);
			((TextView) item.findViewById(R.id.coin_show_item_msg)).setText(info[1]);
			// 有跳转地址的项可点击
			if (info[2] != null && info[2].length() > 0) {
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UrlUtils.openUrl(CoinShowActivity.this, info[2], 0);
						finish();
					}
				});
			}
			itemLayout.addView(item);
		}
		findViewById(R.id.coin_show_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.coin_show_close) {
			finish();
		}
	}
}
