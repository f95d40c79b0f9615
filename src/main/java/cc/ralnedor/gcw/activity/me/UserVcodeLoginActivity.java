/*
 * Checks a phone number with an SMS code and submits it to the change-phone endpoint; on success
 * it stores the returned number in UserSession and closes with RESULT_OK. The send-code button
 * checks the phone and sends a type 53 request with code type 6; an accepted reply starts a
 * 60-second countdown that keeps the button locked. Submit checks the phone and code, requires the
 * agreement tick when the agreement row is visible, then sends type 225 with the saved signToken
 * and shows a progress overlay. onTaskResult routes replies by resultType. The click handlers, the
 * timer and onTaskError share sendingVcode, countdownSeconds and signToken.
 */
package cc.ralnedor.gcw.activity.me;

import android.content.Context;
import android.content.Intent;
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
import cc.ralnedor.gcw.param.UserChangePhoneParam;
import cc.ralnedor.gcw.result.SendVcodeResult;
import cc.ralnedor.gcw.result.UserChangePhoneResult;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.RequestHelper;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.utils.media.PhoneValidator;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 类说明：验证码登录页面
 */
public class UserVcodeLoginActivity extends BaseActivity {

    private ImageButton backButton;
    private Button sendVcodeButton; // 发送验证码按钮
    private Button submitButton;
    private EditText phoneText;
    private EditText vcodeText;
    private TextView agreementText;
    private RelativeLayout progressLayout;

    private RelativeLayout agreementCheckLayout;
    private ImageView agreementCheckImage;
    private LinearLayout agreementLayout;

    private int loginType;

    /**
     * Seconds left in the resend countdown; each timer tick lowers it by one, and it goes back to
     * 60 when the countdown ends.
     */
    long countdownSeconds = 60;
    /**
     * While true, taps on the send-code button are ignored; it is cleared on failure, rejection or
     * the end of the countdown.
     */
    boolean sendingVcode = false; //是否已经发送验证码, 已经发送就等待重置
    /**
     * Starts from the stored preference (empty string by default) and is replaced from each
     * non-null send-code reply.
     */
    private String signToken = AppPreferences.getInstance().getString("VCODE_SING_TOKEN", "");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_vcode_login);

        Intent intent = getIntent();
        if (intent != null) {
            // The "type" extra defaults to 0 when it is absent.
            loginType = intent.getIntExtra("type", 0);
        }

        ImagePickHelper.setup(this);
        // The overlay is inflated once, hidden, and stacked above the layout; being clickable, it
        // blocks touches to the form while it is visible.
        if (progressLayout == null) {
            progressLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
            progressLayout.setVisibility(View.GONE);
        }
        progressLayout.setClickable(true);
        addContentView(progressLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        initViews();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        backButton = (ImageButton) this.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        agreementLayout = (LinearLayout) findViewById(R.id.agreement_layout);
        phoneText = (EditText) this.findViewById(R.id.vcode_phone_text);
        vcodeText = (EditText) this.findViewById(R.id.vcode_text); // 验证码
        submitButton = (Button) this.findViewById(R.id.btn_find_passwd);
        sendVcodeButton = (Button) this.findViewById(R.id.btn_send_vcode);

        // agreementCheckImage is assigned further down in initViews. That is fine here because
        // this listener only runs on a click, after initViews has returned.
        submitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                String phone = phoneText.getText().toString().trim();
                String vcode = vcodeText.getText().toString().trim();

                // The phone is checked before the code; only the first failure shows a toast.
                if (!PhoneValidator.isValidPhone(phone)) {
                    Toast.makeText(UserVcodeLoginActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                } else if (vcode.length() == 0) {
                    Toast.makeText(UserVcodeLoginActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The agreement is enforced only when its row is visible. The tick is simply the
                // check image's visibility: GONE means not agreed, so the submit stops with a
                // toast.
                if (agreementLayout.getVisibility() == View.VISIBLE) {
                    if (agreementCheckImage.getVisibility() == View.GONE) {
                        UserVcodeLoginActivity.this.showToast("必须同意《用户协议》才能进行下一步操作");
                        return;
                    }
                }

                // The payload holds the phone, the code and the token from the last send-code
                // reply; there is no password.
                UserChangePhoneParam param = new UserChangePhoneParam();
                param.setPhone(phone);
                param.setVcode(vcode);
                param.setSignToken(signToken);
                // Type 225 selects the change-phone path in sendRequest and the matching branch in
                // onTaskResult.
                sendRequest(param.toJson().toString(), 225);
                progressLayout.setVisibility(View.VISIBLE);

                // The keyboard is closed for the window that holds the phone field.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(phoneText.getWindowToken(), 0);
            }
        });

        agreementCheckLayout = (RelativeLayout) findViewById(R.id.agreement_okLayout);
        agreementCheckImage = (ImageView) findViewById(R.id.toast_yesImg);
        agreementText = (TextView) this.findViewById(R.id.phone_user_agreement);
        AppPreferences.getInstance().getUserAgreementUrl();
        // Each tap flips the check image between VISIBLE and GONE, and submit reads that state.
        agreementCheckLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreementCheckImage.getVisibility() == View.VISIBLE) {
                    agreementCheckImage.setVisibility(View.GONE);
                } else {
                    agreementCheckImage.setVisibility(View.VISIBLE);
                }
            }
        });

        agreementText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlUtils.openUrl(UserVcodeLoginActivity.this, AppPreferences.getInstance().getUserAgreementUrl(), -1);
            }
        });

        sendVcodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendingVcode) {
                    return;
                }
                String phoneText1 = phoneText.getText().toString().trim();
                // The trimmed number is written back so the field matches what is sent.
                phoneText.setText(phoneText1);
                if (!PhoneValidator.isValidPhone(phoneText1)) {
                    Toast.makeText(UserVcodeLoginActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                SendVcodeParam param = new SendVcodeParam();
                param.setPhone(phoneText1);
                // Code type 6 tells the server what this code is for.
                param.setVcodeType(6);
                sendRequest(param.toJson().toString(), 53);
                sendVcodeButton.setText("发送中…");
                sendingVcode = true;
            }
        });

        initDeleteButtons();

    }

    /**
     * 初始化删除按钮
     */
    public void initDeleteButtons() {
        // Only the code field gets a delete button; the two arrays are paired by index and must be
        // the same length.
        final int[] editTextIDs = new int[]{ R.id.vcode_text };
        final int[] deleteButtonIDs = new int[]{ R.id.user_passwd_edit_del };
        for (int i = 0; i < editTextIDs.length; i++) {
            final EditText editText = (EditText) findViewById(editTextIDs[i]);
            final ImageButton deleteButton = (ImageButton) findViewById(deleteButtonIDs[i]);
            // Each view is tagged with its partner, and the delete listener gets its field back
            // through the tag.
            deleteButton.setTag(editText);
            editText.setTag(deleteButton);

            deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText editView = ((EditText) v.getTag());
                    editView.setText("");
                    editView.requestFocus();
                }
            });
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String str = s.toString();
                    // The button is hidden for empty or whitespace-only text, so "  " hides it.
                    if (str == null || str.trim().length() == 0) {
                        deleteButton.setVisibility(View.GONE);
                    } else {
                        deleteButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    protected void onTaskResult(NetRequest task) {

        // The overlay is hidden only when both the task and its result are non-null.
        if (task != null && task.result != null) {
            if (progressLayout.getVisibility() == View.VISIBLE) {
                progressLayout.setVisibility(View.GONE);
            }
            switch (task.resultType) {
                // 发送验证码
                case 53:
                    handleSendVcodeResult((SendVcodeResult) task.result);
                    break;
                case 225:
                    UserChangePhoneResult userChangePhoneResult = (UserChangePhoneResult) task.result;
                    // On status 0 the session phone is updated from the reply and the screen
                    // closes. The server message is shown as a toast in both the success and
                    // failure cases.
                    if (userChangePhoneResult.bStatus.code == 0) {
                        UserSession.getInstance().setPhone(userChangePhoneResult.phone);
                        setResult(RESULT_OK);
                        finish();
                    }
                    showToast(userChangePhoneResult.bStatus.message);
                    break;
            }
        }
    }

    private void handleSendVcodeResult(SendVcodeResult result) {
        // A null reply unlocks the button and restores its label, text colour and background.
        if (result == null) {
            Toast.makeText(this, "发送验证码失败", Toast.LENGTH_SHORT).show();
            sendingVcode = false;
            sendVcodeButton.setTextColor(UserVcodeLoginActivity.this.getResources().getColor(R.color.color_common_white));
            sendVcodeButton.setBackgroundDrawable(UserVcodeLoginActivity.this.getResources().getDrawable(R.drawable.btn_red_gray_selector));
            sendVcodeButton.setText("获取验证码");
        } else {
            Toast.makeText(this, result.bStatus.message, Toast.LENGTH_SHORT).show();
            // The token is kept from every non-null reply, even a rejected one.
            signToken = result.signToken;
            if (result.bStatus.code == 0) {

                // Ticks run every 1000 ms, starting at once, and each posts to the UI thread. From
                // 60 the label goes 59, 58, … 0, and the next tick cancels the timer, restores the
                // button and resets the counter to 60.
                final Timer timer = new Timer();
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        UserVcodeLoginActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (countdownSeconds <= 0) {
                                    timer.cancel();
                                    sendVcodeButton.setText("获取验证码");
                                    sendVcodeButton.setTextColor(UserVcodeLoginActivity.this.getResources().getColor(R.color.color_common_white));
                                    sendVcodeButton.setBackgroundDrawable(UserVcodeLoginActivity.this.getResources().getDrawable(R.drawable.btn_red_gray_selector));
                                    sendingVcode = false;
                                    countdownSeconds = 60;
                                } else {
                                    countdownSeconds--;
                                    sendVcodeButton.setText("重新获取(" + countdownSeconds + ")");
                                    sendVcodeButton.setTextColor(UserVcodeLoginActivity.this.getResources().getColor(R.color.color_common_gray));
                                    sendVcodeButton.setBackgroundDrawable(UserVcodeLoginActivity.this.getResources().getDrawable(R.drawable.btn_border_gray_selector));
                                }
                            }
                        });
                    }
                }, 0, 1000);
                // Focus moves to the code field once the send is accepted.
                vcodeText.requestFocus();
            } else {
                // A rejected send restores the button at once so the user can try again.
                sendingVcode = false;
                sendVcodeButton.setText("获取验证码");
                sendVcodeButton.setTextColor(UserVcodeLoginActivity.this.getResources().getColor(R.color.color_common_white));
                sendVcodeButton.setBackgroundDrawable(UserVcodeLoginActivity.this.getResources().getDrawable(R.drawable.btn_red_gray_selector));
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * This maps a result type to its endpoint and queues a non-silent control request at the head
     * of the queue. Only 53, 225 and 136 build a request, and this class passes 53 and 225.
     */
    private void sendRequest(String params, int requestResultType) {
        NetRequest request = null;
        switch (requestResultType) {
            // 发送验证码
            case 53:
                request = new NetRequest(messageHandler);
                request.path = "common/sendvcode.json";
                request.type = MainConstants.NET_TASK_TYPE.CONTROL;
                request.silent = false;
                request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
            case 225:
                request = new NetRequest(messageHandler);
                request.path = "uc/changephone.json";
                request.type = MainConstants.NET_TASK_TYPE.CONTROL;
                request.silent = false;
                request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
            case 136:
                request = new NetRequest(messageHandler);

                request.path = "common/putdevicetoken.json";
                request.type = MainConstants.NET_TASK_TYPE.CONTROL;
                request.silent = false;
                request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
        }
        request.resultType = requestResultType;
        // The JSON body is carried in key and prepared by RequestHelper before it is queued.
        request.key = params;
        RequestHelper.prepare(request);
        NetManager.getInstance().enqueue(request);
    }

    @Override
    protected void onTaskError(int what, int resultCode) {
        // A failed send-code request unlocks the button and restores its label; the base class
        // then handles the error.
        if (resultCode == 53) {
            sendingVcode = false;
            sendVcodeButton.setText("获取验证码");
        }
        super.onTaskError(what, resultCode);
    }

    @Override
    protected void showErrorDialog(int resultType) {
        super.showErrorDialog(resultType);
        // The overlay is hidden after the error dialog so the form can be used again.
        if (progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking uses the simple class name and pairs with the end call in onPause.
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
