/*
 * Binds a phone number to the logged-in account using a password and an SMS verification code. The
 * send-code button validates the number and sends request 53. Its reply stores a sign token and,
 * on success, starts a 60-second countdown while sendingVcode keeps the button locked. The bind
 * button checks the number, the password length and the code, then sends request 58 with the
 * session token and the sign token. onTaskResult routes both replies by resultType, and a bind
 * that returns a user saves it and finishes with RESULT_OK.
 */
package cc.ralnedor.gcw.activity.me;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.param.SendVcodeParam;
import cc.ralnedor.gcw.param.UserBindPhoneParam;
import cc.ralnedor.gcw.result.SendVcodeResult;
import cc.ralnedor.gcw.result.UserBindPhoneResult;
import cc.ralnedor.gcw.utils.RequestHelper;
import cc.ralnedor.gcw.utils.media.PhoneValidator;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.account.UserSession;

import java.util.Timer;
import java.util.TimerTask;

public class MyPhoneSetActivity extends BaseActivity {

	private ImageButton backButton;
	private RelativeLayout progressLayout;
	private TextView agreementText;
	private EditText mobileEdit;
	private EditText vcodeEdit;
	private EditText passwordEdit;
	private Button setPasswordButton;
	private Button sendVcodeButton;

	/**
	 * Holds the seconds left before another code may be requested. It is decremented before being
	 * shown, so the first tick displays 59 and the sixtieth displays 0. The next tick stops the
	 * timer and restores 60, so the button stays locked for about 60 seconds.
	 */
	long countdownSeconds = 60;
	/**
	 * Set to true when a code request is sent. It is cleared by a failed or null vcode reply, by
	 * onTaskError for 53, or when the countdown ends. While it is true, taps on the send-code
	 * button are ignored.
	 */
	boolean sendingVcode = false;
	
	/**
	 * Read from preferences when the activity object is created. Every vcode reply overwrites it,
	 * and the bind request sends whichever value it holds at that moment. This class only reads
	 * the preference key and never writes it.
	 */
	private String signToken = AppPreferences.getInstance().getString("VCODE_SING_TOKEN", "");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_user_set_phone);
		ImagePickHelper.attach(this);

		if (progressLayout == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			progressLayout = (RelativeLayout) inflater.inflate(R.layout.web_brower_progress_bar, null);
			progressLayout.setVisibility(View.GONE);
		}

		progressLayout.setClickable(true);
		addContentView(progressLayout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		initViews();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		agreementText = (TextView) findViewById(R.id.register_agreement_text);
		agreementText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UrlUtils.openUrl(MyPhoneSetActivity.this, AppPreferences.getInstance().getUserAgreementUrl(), -1);
			}
		});

		mobileEdit = (EditText) findViewById(R.id.set_mobile_text);

		vcodeEdit = (EditText) findViewById(R.id.set_vcode_text);

		passwordEdit = (EditText) findViewById(R.id.set_passwd_text);

		setPasswordButton = (Button) findViewById(R.id.btn_set_passwd);

		sendVcodeButton = (Button) findViewById(R.id.btn_send_vcode);
		sendVcodeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sendingVcode) {
					return;
				}

				String phone = mobileEdit.getText().toString().trim();
				// Writes the trimmed number back, so the field shows exactly what is validated and
				// sent.
				mobileEdit.setText(phone);
				if (!PhoneValidator.isValid(phone)) {
					Toast.makeText(MyPhoneSetActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					return;
				}

				SendVcodeParam param = new SendVcodeParam();
				param.setPhone(phone);
				param.setVcodeType(3);
				sendRequest(param.toJson().toString(), 53);
				sendVcodeButton.setText("发送中…");
				// The lock is set after the request is queued. Later taps return at the top of
				// this handler until one of the unlock paths runs.
				sendingVcode = true;
			}
		});

		setPasswordButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = mobileEdit.getText().toString().trim();
				// The password is not trimmed, so spaces count toward the six-character minimum:
				// "12345 " passes. The code is trimmed, so a blank code is rejected.
				String password = passwordEdit.getText().toString();
				String vcode = vcodeEdit.getText().toString().trim();

				// The checks run in order, and only the first failing one shows its toast.
				if (!PhoneValidator.isValid(phone)) {
					Toast.makeText(MyPhoneSetActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					return;
				} else if (password.length() < 6) {
					Toast.makeText(MyPhoneSetActivity.this, "密码不少于6位", Toast.LENGTH_SHORT).show();
					return;
				} else if (vcode.length() == 0) {
					Toast.makeText(MyPhoneSetActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}

				UserBindPhoneParam param = new UserBindPhoneParam();
				param.setUToken(UserSession.getInstance().getUtoken());
				param.setPhone(phone);
				param.setPassword(password);
				param.setVcode(vcode);
				// If no code was requested on this screen, this is the value read from
				// preferences, or "" when none was stored.
				param.setSignToken(signToken);
				sendRequest(param.toJson().toString(), 58);
				progressLayout.setVisibility(View.VISIBLE);
				

				// The mobile field's window token serves for the whole form, because all the
				// inputs share one window.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mobileEdit.getWindowToken(), 0);

			}
		});

		setupClearButtons();
	}

	public void setupClearButtons() {
		// Only the mobile and password inputs get clear buttons; the code field has none.
		int[] texts = new int[] { R.id.set_mobile_text, 
				R.id.set_passwd_text };
		int[] buttons = new int[] { R.id.user_mobile_edit_del, 
				R.id.user_passwd_edit_del };

		for (int i = 0; i < texts.length; i++) {
			final EditText editText = (EditText) findViewById(texts[i]);
			final ImageButton clearButton = (ImageButton) findViewById(buttons[i]);
			clearButton.setTag(editText);
			editText.setTag(clearButton);

			clearButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EditText editText = (EditText) v.getTag();
					editText.setText("");
					editText.requestFocus();
				}
			});

			editText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String text = s.toString();
					if (text == null || text.trim().length() == 0) {
						clearButton.setVisibility(View.GONE);
					} else {
						clearButton.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onTaskResult(NetRequest task) {
		// A null result returns before the overlay or the send-code lock is touched.
		if (task.result == null) {
			return;
		}
		if (progressLayout.getVisibility() == View.VISIBLE) {
			progressLayout.setVisibility(View.GONE);
		}
		switch (task.resultType) {
			case 58:
				handleBindResult((UserBindPhoneResult) task.result);
				break;
			case 53:
				handleVcodeResult((SendVcodeResult) task.result);
				break;
		}
	}

	/**
	 * With a result, the server message is always shown first. If that result carries no user, a
	 * second failure toast follows and the screen stays open. A null result shows only the failure
	 * text.
	 */
	private void handleBindResult(UserBindPhoneResult result) {
		if (result == null) {
			Toast.makeText(MyPhoneSetActivity.this, "绑定手机号失败！", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(MyPhoneSetActivity.this, result.bStatus.message, Toast.LENGTH_SHORT).show();
			User user = result.user;
			if (user == null) {
				Toast.makeText(MyPhoneSetActivity.this, "绑定手机号失败！", Toast.LENGTH_SHORT).show();
			} else {
				UserSession.getInstance().saveUser(user);
				MyPhoneSetActivity.this.setResult(Activity.RESULT_OK);
				MyPhoneSetActivity.this.finish();
			}
		}
	}

	private void handleVcodeResult(SendVcodeResult result) {
		if (result == null) {
			Toast.makeText(MyPhoneSetActivity.this, "发送验证码失败", Toast.LENGTH_SHORT).show();
			sendingVcode = false;
			sendVcodeButton.setText("获取验证码");
		} else {
			// The token is replaced even when the status code reports failure.
			signToken = result.signToken;
			Toast.makeText(MyPhoneSetActivity.this, result.bStatus.message, Toast.LENGTH_SHORT).show();
			if (result.bStatus.code == 0) {
				// Counts down once per second until the code may be requested again
				final Timer timer = new Timer();
				timer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (countdownSeconds <= 0) {
									timer.cancel();
									sendVcodeButton.setText("获取验证码");
									sendVcodeButton.setTextColor(getResources().getColor(R.color.color_common_white));
									sendVcodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_gray_selector));
									sendingVcode = false;
									countdownSeconds = 60;
								} else {
									countdownSeconds--;
									sendVcodeButton.setText("重新获取(" + countdownSeconds + ")");
									sendVcodeButton.setTextColor(getResources().getColor(R.color.color_common_gray));
									sendVcodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_border_gray_selector));
								}
							}
						});
					}
				}, 0, 1000);
				// Moves focus to the code field so the user can type the received code.
				vcodeEdit.requestFocus();
			} else {
				// A non-zero status unlocks the button at once and restores its normal look, with
				// no countdown.
				sendingVcode = false;
				sendVcodeButton.setText("获取验证码");
				sendVcodeButton.setTextColor(getResources().getColor(R.color.color_common_white));
				sendVcodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_gray_selector));
			}
		}
	}

	/**
	 * Maps task id 53 to the send-code endpoint and 58 to the bind endpoint. The id is stored in
	 * resultType for routing in onTaskResult.
	 */
	private void sendRequest(String key, int taskId) {
		NetRequest task = null;
		switch (taskId) {
			case 53:
				task = new NetRequest(messageHandler);
				task.path = "common/sendvcode.json";
				task.type = MainConstants.NET_TASK_TYPE.CONTROL;
				task.silent = false;
				task.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;
			case 58:
				task = new NetRequest(messageHandler);
				task.path = "uc/bindphone.json";
				task.type = MainConstants.NET_TASK_TYPE.CONTROL;
				task.silent = false;
				task.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;
		}
		task.resultType = taskId;
		task.key = key;
		RequestHelper.prepareRequest(task);
		NetManager.getInstance().enqueue(task);
	}
	
	@Override
	protected void showErrorDialog(int resultType) {
		super.showErrorDialog(resultType);
		if (progressLayout.getVisibility() == View.VISIBLE) {
			progressLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onTaskError(int what, int resultCode) {
		// Only a failed code request unlocks the send-code button here; a failed bind goes
		// straight to the base handling.
		if (resultCode == 53) {
			sendingVcode = false;
			sendVcodeButton.setText("获取验证码");
		}
		super.onTaskError(what, resultCode);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name is the simple class name; onPause ends the same page.
		AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}
}
