/*
 * Lets a user reset a forgotten password by phone. One button asks the server for a verification
 * code and then runs a per-second countdown; another checks the phone, new password and code and
 * submits them with the sign token. Both go through sendRequest, which tags a NetRequest with type
 * 53 or 55 and enqueues it, and onTaskResult routes each reply by that same type. The vcodeSending
 * flag and countdownSeconds are shared by the click handler, the reply handler, the timer task and
 * showErrorDialog, so every path that ends a send must clear the flag and restore the button. A
 * successful reset returns RESULT_OK with the phone number and finishes.
 */
package cc.ralnedor.gcw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.SendVcodeParam;
import cc.ralnedor.gcw.param.UserFindPasswdParam;
import cc.ralnedor.gcw.result.SendVcodeResult;
import cc.ralnedor.gcw.result.UserFindPasswdResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.RequestHelper;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.media.PhoneValidator;

import java.util.Timer;
import java.util.TimerTask;

public class UserFindPasswordActivity extends BaseActivity {
	
	private ImageButton backButton;
	private TextView agreementText;
	private ImageView agreementCheckImage;
	private EditText mobileText;
	private EditText vcodeText;
	private EditText passwordText;
	private Button findPasswordButton;
	private Button sendVcodeButton;
	private LinearLayout agreementLayout;
	private RelativeLayout progressLayout;
	private RelativeLayout agreementOkLayout;
	/**
	 * Seconds left in the resend countdown. The timer task decrements it and sets it back to 60
	 * once it reaches zero, so the next send starts from 60 again.
	 */
	long countdownSeconds = 60;
	/**
	 * Set when a code request is enqueued. It is cleared on a failed reply, in showErrorDialog, or
	 * when the countdown ends, and send taps are ignored while it is true.
	 */
	boolean vcodeSending = false;
	/**
	 * Sent with the reset request. It starts from the value stored in preferences under this key
	 * and is replaced by the token in every non-null send-code reply, including ones with a
	 * nonzero status code.
	 */
	private String signToken = AppPreferences.getInstance().getString("VCODE_SING_TOKEN", "");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_find_password);
		ImagePickHelper.init(this);
		// On a first create the field is still null, so the overlay is inflated here and starts
		// hidden. It is shown while the reset request is pending and hidden on any result or error
		// dialog.
		if (null == progressLayout) {
			LayoutInflater inflater = LayoutInflater.from(this);
			progressLayout = (RelativeLayout) inflater.inflate(R.layout.web_brower_progress_bar, null);
			progressLayout.setVisibility(View.GONE);
		}
		// A clickable full-screen overlay takes the touches, so the form cannot be used while it
		// is visible.
		progressLayout.setClickable(true);
		addContentView(progressLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		initViews();
	}

	private void initViews() {
		backButton = (ImageButton)findViewById(R.id.btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		agreementLayout = (LinearLayout)findViewById(R.id.agreement_layout);
		agreementText = (TextView)findViewById(R.id.phone_user_agreement);
		agreementOkLayout = (RelativeLayout)findViewById(R.id.agreement_okLayout);
		agreementCheckImage = (ImageView)findViewById(R.id.toast_yesImg);
		mobileText = (EditText)findViewById(R.id.find_mobile_text);
		vcodeText = (EditText)findViewById(R.id.find_vcode_text);
		passwordText = (EditText)findViewById(R.id.find_passwd_text);
		findPasswordButton = (Button)findViewById(R.id.btn_find_passwd);
		sendVcodeButton = (Button)findViewById(R.id.btn_send_vcode);
		AppPreferences.getInstance().getUserAgreementUrl();
		// The agreement section starts hidden, and the agreement check on submit only applies
		// while it is visible.
		agreementLayout.setVisibility(View.GONE);
		agreementText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UrlUtils.openUrl(UserFindPasswordActivity.this, AppPreferences.getInstance().getUserAgreementUrl(), -1);
			}
		});
		agreementOkLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The visibility of the check mark is the only record of whether the user agreed.
				// Each tap flips it.
				if(agreementCheckImage.getVisibility() == View.VISIBLE) {
					agreementCheckImage.setVisibility(View.GONE);
				}
				else {
					agreementCheckImage.setVisibility(View.VISIBLE);
				}
			}
		});
		sendVcodeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!vcodeSending)
				{
					String phone = mobileText.getText().toString().trim();
					// Writes the trimmed number back so the field shows exactly what was validated
					// and sent.
					mobileText.setText(phone);
					if (!PhoneValidator.isValidPhone(phone)) {
						Toast.makeText(UserFindPasswordActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					}
					else {
						SendVcodeParam sendVcodeParam = new SendVcodeParam();
						sendVcodeParam.setPhone(phone);
						sendVcodeParam.setVcodeType(2);
						sendRequest(sendVcodeParam.toJson().toString(), 53);
						// The button label is compared in showErrorDialog to tell that this
						// request has not been answered yet.
						sendVcodeButton.setText("发送中…");
						vcodeSending = true;
					}
				}
			}
		});
		findPasswordButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phone = mobileText.getText().toString().trim();
				String password = passwordText.getText().toString();
				String vcode = vcodeText.getText().toString().trim();
		    if (!PhoneValidator.isValidPhone(phone)) {
		      Toast.makeText(UserFindPasswordActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		      return;
		    }
		    
		    // The password is not trimmed, so spaces count toward the six-character minimum. For
		    // example, "12345 " passes.
		    if (password.length() < 6) {
		      Toast.makeText(UserFindPasswordActivity.this, "密码不少于6位", Toast.LENGTH_SHORT).show();
		      return;
		    }
		    
		    if (vcode.length() == 0) {
		      Toast.makeText(UserFindPasswordActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
		      return;
		    }
		    // Blocks submission only when the agreement section is shown and its check mark is
		    // hidden.
		    if(agreementLayout.getVisibility() == View.VISIBLE
		    		&& agreementCheckImage.getVisibility() == View.GONE){
		    	showToast("必须同意《用户协议》才能进行下一步操作");
		    	return;
		    }
		    UserFindPasswdParam userFindPasswdParam = new UserFindPasswdParam();
		    userFindPasswdParam.setPhone(phone);
		    userFindPasswdParam.setNewpwd(password);
		    userFindPasswdParam.setVcode(vcode);
		    userFindPasswdParam.setSignToken(signToken);
		    // No flag guards the reset button. The overlay shown next is what stops a second tap.
		    sendRequest(userFindPasswdParam.toJson().toString(), 55);
		    progressLayout.setVisibility(View.VISIBLE);
		    // Hides the keyboard so the overlay and any reply toast are not covered.
		    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(mobileText.getWindowToken(), 0);
			}
		});
		setupClearButtons();
	}
	
	
  public void setupClearButtons() {
		// The two arrays are parallel: the edit at index i is paired with the clear button at the
		// same index. The code field gets no clear button.
		int[] editResIds = {R.id.find_mobile_text, R.id.find_passwd_text};
		int[] buttonResIds = {R.id.user_mobile_edit_del, R.id.user_passwd_edit_del};
		for (int i = 0; i < editResIds.length; i++) {
			EditText editText = (EditText) findViewById(editResIds[i]);
			final ImageButton clearButton = (ImageButton) findViewById(buttonResIds[i]);
			// Each view is tagged with its partner, so the shared click listener can find its
			// field from the view it receives.
			clearButton.setTag(editText);
			editText.setTag(clearButton);
			clearButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					EditText editText = (EditText)v.getTag();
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
					// Text made only of whitespace counts as empty, so for "   " the clear button
					// stays hidden.
					if (null != text && text.trim().length() != 0) {
						clearButton.setVisibility(View.VISIBLE);
					}
					else {
						clearButton.setVisibility(View.GONE);
					}
				}
			});
		}
	}
	
	@Override
	protected void onTaskResult(NetRequest request) {
		// A request with no result is ignored entirely, which leaves the overlay in its current
		// state.
		if (request != null && request.result != null) {
			if (progressLayout.getVisibility() == View.VISIBLE) {
			  progressLayout.setVisibility(View.GONE);
			}
			
			// The types match the ones chosen in sendRequest, so each cast meets the result class
			// that request produces.
			switch (request.resultType) {
			  case 53:
			    SendVcodeResult sendVcodeResult = (SendVcodeResult)request.result;
			    handleSendVcodeResult(sendVcodeResult);
			    break;
			  case 55:
			    UserFindPasswdResult userFindPasswdResult = (UserFindPasswdResult)request.result;
			    handleFindPasswordResult(userFindPasswdResult);
			    break;
			  default:
			    break;
			}
		}
	}

	private void handleFindPasswordResult(UserFindPasswdResult userFindPasswdResult) {
		if (null == userFindPasswdResult) {
			Toast.makeText(this, "找回密码失败", Toast.LENGTH_SHORT).show();
		}
		else {
			Toast.makeText(this, userFindPasswdResult.bStatus.message, Toast.LENGTH_SHORT).show();
			// Only status code 0 counts as success. Any other code leaves the user on the form
			// after showing the server's message.
			if (userFindPasswdResult.bStatus.code == 0){//找回密码成功
        Intent intent = new Intent();
        intent.putExtra("phone", mobileText.getText().toString());
        setResult(RESULT_OK, intent);
        this.finish();
			}
		}
	}

	private void handleSendVcodeResult(SendVcodeResult sendVcodeResult) {
		if (null == sendVcodeResult) {
			Toast.makeText(this, "发送验证码失败", Toast.LENGTH_SHORT).show();
			vcodeSending = false;
			sendVcodeButton.setTextColor(getResources().getColor(R.color.color_common_white));
			sendVcodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_gray_selector));
			sendVcodeButton.setText("获取验证码");
		}
		else {
			// The token is stored before the status is checked, so a reply with an error code
			// still replaces it.
			signToken = sendVcodeResult.signToken;
			Toast.makeText(this, sendVcodeResult.bStatus.message, Toast.LENGTH_SHORT).show();
			if (sendVcodeResult.bStatus.code == 0){//发送验证码成功
			  // A new Timer is created for each successful send. It is cancelled only when the
			  // countdown reaches zero.
			  final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
          @Override
          public void run() {
            // Timer tasks run on the Timer's own thread, so the button changes are posted to the
            // UI thread.
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                 // For example, starting at 60, the first tick shows 59 and the sixtieth shows 0.
                 // The next tick restores the button, clears the flag and resets the count to 60.
                 if (countdownSeconds <= 0) {
                    timer.cancel();
                    sendVcodeButton.setText("获取验证码");
                    sendVcodeButton.setTextColor(getResources().getColor(R.color.color_common_white));
                    sendVcodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_gray_selector));
                    vcodeSending = false;
                    countdownSeconds = 60;
                 }
                 else {
                    countdownSeconds--;
                    sendVcodeButton.setText("重新获取(" + countdownSeconds + ")");
                    sendVcodeButton.setTextColor(getResources().getColor(R.color.color_common_gray));
                    sendVcodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_border_gray_selector));
                 }
                
              }

            });
          }
        };
        // A zero delay makes the first tick run right away, so the label changes from the sending
        // text to the countdown at once. Later ticks follow every 1000 ms.
        timer.scheduleAtFixedRate(task, 0, 1000);
        vcodeText.requestFocus();
			}
			else {
				// A nonzero status restores the button right away so the user can ask for a new
				// code.
				vcodeSending = false;
				sendVcodeButton.setText("获取验证码");
				sendVcodeButton.setTextColor(getResources().getColor(R.color.color_common_white));
				sendVcodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_gray_selector));
			}
		}
	}
	
	/**
	 * Both request types share the same task type, visibility and queue-head insertion and differ
	 * only in path. The type is saved on the request so that onTaskResult can route the reply.
	 */
	private void sendRequest(String key, int requesetType) {
		NetRequest request = null;
  	switch (requesetType) {
		  case 53:
		    request = new NetRequest(messageHandler);
		    request.path = "common/sendvcode.json";
		    request.type = MainConstants.NET_TASK_TYPE.CONTROL;
		    request.silent = false;
		    request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
		    break;
		  case 55:
		    request = new NetRequest(messageHandler);
		    request.path = "uc/findpsw.json";
		    request.type = MainConstants.NET_TASK_TYPE.CONTROL;
		    request.silent = false;
		    request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
		    break;
		  default:
		    break;
		  
		}
		request.resultType = requesetType;
    request.key = key;
    // The request is prepared before it is enqueued, so NetManager receives it fully set up.
    RequestHelper.prepareRequest(request);
    NetManager.getInstance().enqueue(request);
  }
	
	@Override
	protected void showErrorDialog(int titleId) {
		super.showErrorDialog(titleId);
		if (progressLayout.getVisibility() == View.VISIBLE) {
		  progressLayout.setVisibility(View.GONE);
		}
		// The label still shows the sending text only when the code request never got a reply.
		// During a countdown the flag stays set and the timer keeps running.
		if (vcodeSending && "发送中…".equals(sendVcodeButton.getText().toString())) {
		  vcodeSending = false;
		  sendVcodeButton.setText("获取验证码");
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// The page name comes from the simple class name, so onPageStart here and onPageEnd in
		// onPause report the same name.
		AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}
	
	@Override
	public void onClick(View v) {
		
	}
}
