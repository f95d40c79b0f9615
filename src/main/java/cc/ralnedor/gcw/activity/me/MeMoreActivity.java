package cc.ralnedor.gcw.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.account.UserSession;

/**
 * 我的-更多: 自动播放设置, 帮助/反馈/关于等网页, 检查更新, 退出登录
 */
public class MeMoreActivity extends BaseActivity {

	private CheckBox autoPlayCheck;
	private View logoutButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_more);
		findViewById(R.id.more_back).setOnClickListener(this);
		findViewById(R.id.more_problem).setOnClickListener(this);
		findViewById(R.id.more_advise).setOnClickListener(this);
		findViewById(R.id.more_agreement).setOnClickListener(this);
		findViewById(R.id.more_about).setOnClickListener(this);
		findViewById(R.id.more_update).setOnClickListener(this);
		logoutButton = findViewById(R.id.more_logout);
		logoutButton.setOnClickListener(this);
		// Visibility is decided once at creation, so the logout row can only be tapped if a
		// session existed then.
		logoutButton.setVisibility(UserSession.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
		autoPlayCheck = (CheckBox) findViewById(R.id.more_autoplay);
		// The stored value is restored before the listener is attached, so restoring it does not
		// write it back.
		autoPlayCheck.setChecked(AppPreferences.getInstance().isAutoPlay());
		autoPlayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppPreferences.getInstance().setAutoPlay(isChecked);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_back:
			finish();
			break;
		case R.id.more_problem:
			UrlUtils.openUrl(this, AppPreferences.getInstance().getCommonProblemUrl(), 0);
			break;
		case R.id.more_advise:
			UrlUtils.openUrl(this, AppPreferences.getInstance().getAdviseUrl(), 0);
			break;
		case R.id.more_agreement:
			UrlUtils.openUrl(this, AppPreferences.getInstance().getUserAgreementUrl(), 0);
			break;
		case R.id.more_about:
			UrlUtils.openUrl(this, AppPreferences.getInstance().getAboutUsUrl(), 0);
			break;
		case R.id.more_update:
			// Not a web address; how this internal link is handled is up to UrlUtils.
			UrlUtils.openUrl(this, "lwt://common/checkUpdate", 0);
			break;
		case R.id.more_logout:
			UserSession.getInstance().clear();
			UserSession.getInstance().logout();
			// The toast is shown before finish, so the message is still displayed as the screen
			// closes.
			showToast("已退出登录");
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onTaskResult(NetRequest request) {
	}
}
