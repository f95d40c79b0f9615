/*
 * Shows the outcome of a payment from the "orderStatus" and "amount" intent extras. Status 1 uses
 * the success layout and starts a countdown. Statuses 2 and 3 use the failure layout with
 * different text. Any other value, including the -1 used when the extra is missing, shows a
 * pending state in the success layout with a wait image. At the end of the countdown the back
 * button is clicked, which returns RESULT_OK and closes the page.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.StringUtils;

/**
 * 支付结果页
 */
public class PayResultActivity extends BaseActivity {

	private int orderStatus; // 支付结果
	private double amount; // 订单金额	
	private LinearLayout failLayout;
	private LinearLayout successLayout;
	private TextView failText;
	private TextView successText;
	private ImageView successImage;
	private TextView successDetailText; // 交易金额
	private TextView exitTimeText; // 跳转倒计时提示

	private ImageButton backButton;
	/**
	 * Each tick decrements before redrawing, so the text reads 4, then 3, 2, 1, and the fourth
	 * tick (about four seconds in) triggers the exit.
	 */
	private long countdown = 4;// 倒计时秒数，结束后自动返回

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mall_pay_result);
		Intent intent = getIntent();
		if (intent != null) {
			// Both extras default to -1; a missing status falls through to the pending branch.
			orderStatus = intent.getIntExtra("orderStatus", -1);
			amount = intent.getDoubleExtra("amount", -1);
		}
		initViews();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back);
		failLayout = (LinearLayout) findViewById(R.id.pay_fail_layout);
		successLayout = (LinearLayout) findViewById(R.id.pay_success_layout);
		failText = (TextView) findViewById(R.id.pay_fail_text);
		successText = (TextView) findViewById(R.id.pay_success_text);
		successImage = (ImageView) findViewById(R.id.pay_success_img);
		successDetailText = (TextView) findViewById(R.id.pay_success_detailTxt);
		exitTimeText = (TextView) findViewById(R.id.pay_success_exitTimeTxt);

		// The range 7 to 8 spans the one character after the seven-character prefix, which fits
		// only while the count is a single digit.
		exitTimeText.setText(StringUtils.colorRange("正在为您跳转 " + countdown
				+ " 秒..", -508353, 7, 8));

		backButton.setOnClickListener(this);
		if (orderStatus == 1) { // 成功
			successLayout.setVisibility(View.VISIBLE);
			successText.setText("恭喜，您已支付成功！");
			successDetailText.setText("交易金额为￥" + amount);
			exitTimeText.setVisibility(View.VISIBLE);
			startCountdown();
		} else if (orderStatus == 2) { // 失败
			failLayout.setVisibility(View.VISIBLE);
			failText.setText("抱歉，支付失败！");
		} else if (orderStatus == 3) { // 已退款
			failLayout.setVisibility(View.VISIBLE);
			failText.setText("已退款");
		} else { // 等待处理
			successLayout.setVisibility(View.VISIBLE);
			successText.setText("订单正在处理中");
			successImage.setImageResource(R.drawable.create_wait);
			successDetailText.setText("交易金额为￥" + amount);
		}
	}

	/** 交易完成后页面倒计时，结束时自动返回 */
	private void startCountdown() {
		// Each run posts the next run one second later, so only one tick is pending at a time and
		// the chain stops when the count reaches zero.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				countdown--;
				if (countdown <= 0) {
					// Going through performClick routes the automatic exit through onClick, so it
					// returns the same result as a manual back press.
					backButton.performClick();
				} else {
					exitTimeText.setText(StringUtils.colorRange("正在为您跳转 "
							+ countdown + " 秒..", -508353, 7, 8));
					startCountdown();
				}
			}
		}, 1000);
	}

	@Override
	protected void onTaskResult(NetRequest request) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}

}
