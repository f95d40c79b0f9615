/*
 * Registers a new account from a phone number, a password and an SMS verification code. initViews
 * wires the screen: the send-code button checks the phone and enqueues a type 53 request through
 * sendRequest, while submit checks all three fields, calls the inherited startRequest with type
 * 160 and shows a full-screen progress overlay. Replies arrive in onTaskResult, which hides the
 * overlay and dispatches by resultType to handleSendVcodeResult or handleLoginResult. The
 * send-code click, its result handler, the one-second countdown timer and onTaskError all share
 * sendingVcode and countdownSeconds. signToken, taken from the send-code reply, goes out with the
 * later registration.
 */
package cc.ralnedor.gcw.activity.me;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.PushCidTokenParam;
import cc.ralnedor.gcw.param.SendVcodeParam;
import cc.ralnedor.gcw.param.UserFindPasswdParam;
import cc.ralnedor.gcw.result.LoginResult;
import cc.ralnedor.gcw.result.SendVcodeResult;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.RequestHelper;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.utils.media.PhoneValidator;

import com.igexin.sdk.PushManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 类说明：注册页面
 */
public class UserRegisterActivity extends BaseActivity
{
    private ImageButton backButton;
    private Button submitButton;
    private Button sendVcodeButton; // 发送验证码按钮
    private TextView agreementText;
    private EditText mobileText;
    private EditText passwordText; //密码
    private RelativeLayout progressLayout;
    private EditText vcodeText; // 验证码

    /**
     * Seconds left before another code may be requested; each timer tick lowers it by one, and it
     * is set back to 60 when it reaches zero.
     */
    long countdownSeconds = 60;
    /**
     * True from the send-code click until the request fails, the server rejects it, or the
     * countdown ends; while it is true, the send-code click handler returns at once.
     */
    boolean sendingVcode = false; //是否已经发送验证码,已经发送就等待重置
    /**
     * Starts as the stored preference value (empty string by default) when the instance is built;
     * it is replaced from every non-null send-code reply and sent with the registration.
     */
    private String signToken = AppPreferences.getInstance().getString("VCODE_SING_TOKEN", "");


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The window feature has to be requested before setContentView adds content; the platform
        // throws if it is requested afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_register);

        ImagePickHelper.setup(this);

        // On a new instance the field is still null here, so the overlay is inflated once, with no
        // parent, and starts hidden.
        if (progressLayout == null)
        {
            progressLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
            progressLayout.setVisibility(View.GONE);
        }

        // A clickable overlay consumes touches, so while it is visible the form underneath cannot
        // be tapped.
        progressLayout.setClickable(true);
        // This lays the overlay over the layout set above as an extra full-size child, so it must
        // come after setContentView.
        addContentView(progressLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // initViews looks views up in the inflated layout, so it has to run after setContentView.
        initViews();
    }

    /**
     * 初始化界面
     */
    private void initViews()
    {
        backButton = (ImageButton) this.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        agreementText = (TextView) this.findViewById(R.id.register_agreement_text);
        agreementText.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UrlUtils.openUrl(UserRegisterActivity.this, AppPreferences.getInstance().getUserAgreementUrl(), -1);
            }
        });
        submitButton = (Button) this.findViewById(R.id.btn_reg_submit);
        sendVcodeButton = (Button) this.findViewById(R.id.btn_send_vcode);
        mobileText = (EditText) this.findViewById(R.id.reg_mobile_text);
        passwordText = (EditText) this.findViewById(R.id.reg_passwd_text);
        vcodeText = (EditText) this.findViewById(R.id.reg_vcode_text);
        submitButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The phone and code are trimmed, but the password is used exactly as typed, so
                // spaces count toward its length.
                String phone = mobileText.getText().toString().trim();
                String password = passwordText.getText().toString();
                String vcode = vcodeText.getText().toString().trim();
                // The checks run in the order phone, password, code; only the first one that fails
                // shows its toast before returning.
                if (!PhoneValidator.isValidPhone(phone))
                {
                    Toast.makeText(UserRegisterActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                else if (password.length() < 6)
                {
                    Toast.makeText(UserRegisterActivity.this, "密码不少于6位", Toast.LENGTH_SHORT).show();
                    return;
                }
                else if (vcode.length() == 0)
                {
                    Toast.makeText(UserRegisterActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The registration payload carries op type 1 and the token from the last send-code
                // reply. It goes through startRequest with result type 160, which onTaskResult
                // routes to handleLoginResult.
                UserFindPasswdParam regParam = new UserFindPasswdParam();
                regParam.setPhone(phone);
                regParam.setVcode(vcode);
                regParam.setPassword(password);
                regParam.setOpType(1);
                regParam.setSignToken(signToken);
                startRequest(regParam.toJson().toString(), 160, "uc/mobilelogin.json");
                // The overlay is shown once the request is issued and is hidden again in
                // onTaskResult or showErrorDialog.
                progressLayout.setVisibility(View.VISIBLE);

                // The phone field's window token names the window whose soft keyboard is closed.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mobileText.getWindowToken(), 0);

            }
        });
        sendVcodeButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This ignores repeat taps while a send is pending or the countdown is running.
                if (sendingVcode)
                {
                    return;
                }
                String phoneText1 = mobileText.getText().toString().trim();
                // The trimmed number is written back, so the field shows exactly what is sent.
                mobileText.setText(phoneText1);
                if(!PhoneValidator.isValidPhone(phoneText1))
                {
                    Toast.makeText(UserRegisterActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                SendVcodeParam param = new SendVcodeParam();
                param.setPhone(phoneText1);
                // Code type 1 is used here; the server distinguishes code purposes by this value.
                param.setVcodeType(1);
                // Result type 53 picks the send-code path in sendRequest and the send-code branch
                // in onTaskResult.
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
    public void initDeleteButtons()
    {
        // The two arrays are paired by index: the field at index i gets the delete button at index
        // i, so both arrays must have the same length. The verification-code field has no delete
        // button.
        final int[] editTextIDs = new int[]{ R.id.reg_mobile_text, R.id.reg_passwd_text };
        final int[] deleteButtonIDs = new int[]{ R.id.user_mobile_edit_del, R.id.user_passwd_edit_del };
        for (int i = 0; i < editTextIDs.length; i++)
        {
            final EditText editText = (EditText) findViewById(editTextIDs[i]);
            final ImageButton deleteButton = (ImageButton) findViewById(deleteButtonIDs[i]);
            // Each view is tagged with its partner, so the click listener reads the field from the
            // button's tag.
            deleteButton.setTag(editText);
            editText.setTag(deleteButton);

            deleteButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    EditText editView = ((EditText) v.getTag());
                    editView.setText("");
                    editView.requestFocus();
                }
            });
            editText.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s)
                {
                    String str = s.toString();
                    // The button hides when the text is empty or only whitespace, so "   " hides
                    // it and " 1" shows it.
                    if (str == null || str.trim().length() == 0)
                    {
                        deleteButton.setVisibility(View.GONE);
                    }
                    else
                    {
                        deleteButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    protected void onTaskResult(NetRequest task)
    {
        // A null result returns straight away, before the overlay is touched.
        if (task.result == null)
        {
            return;
        }
        if(progressLayout.getVisibility() == View.VISIBLE)
        {
            progressLayout.setVisibility(View.GONE);
        }

        // Other result types, such as 136 from the device-token upload, only hide the overlay.
        switch (task.resultType)
        {
            //发送验证码
            case 53:
                handleSendVcodeResult((SendVcodeResult) task.result);
                break;
            case 160:
                handleLoginResult((LoginResult) task.result);
                break;
        }
    }

    /**
     * Success needs a non-null result, status code 0 and a non-null user. Any other case shows a
     * toast and leaves the screen open for another try.
     */
    private void handleLoginResult(LoginResult result)
    {
        if (result == null)
        {
            Toast.makeText(this, "注册失败", Toast.LENGTH_SHORT).show();
        }
        else
        {
            if (result.bStatus.code != 0)
            {
                Toast.makeText(this, result.bStatus.message, Toast.LENGTH_SHORT).show();
            }
            else
            {
                if (result.user == null)
                {
                    Toast.makeText(this, "注册失败", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    User user = result.user;
                    Toast.makeText(this, result.bStatus.message, Toast.LENGTH_SHORT).show();
                    // The session is saved before the push parameter is built, because the
                    // parameter reads the user id back from UserSession.
                    UserSession.getInstance().saveUser(result.user);
                    UserSession.getInstance().saveDetailUserId(result.user);
                    PushCidTokenParam param = new PushCidTokenParam();//上传pushid
                    param.setUserId(UserSession.getInstance().getUserId());
                    // The device token is the push SDK's client id for this app.
                    param.setDeviceToken(PushManager.getInstance().getClientid(this));
                    Log.d("test", param.toJson().toString());
                    startRequest(param.toJson().toString(), 136, "common/putdevicetoken.json");
                    // The identity screen opens only if the server flag isShowIdentity is 1 and
                    // the stored "showIdentity" value (default 0) differs from this user's id.
                    // Example: stored 0, user id 42 and flag 1 open it; stored 42 for user 42 does
                    // not.
                    if (AppPreferences.getInstance().getInt("showIdentity", 0) != user.getUserId() && 1 == result.isShowIdentity) {
                        openActivityWithBundle(MyIdentityActivity.class, new Bundle());
                    }

                    // RESULT_OK tells the caller that registration succeeded; this screen closes
                    // even when the identity screen was opened just before.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }

    /**
     * 发送验证码结果处理
     * @param result
     */
    private void handleSendVcodeResult(SendVcodeResult result)
    {
        // A null reply unlocks the button and restores its label; its colours are left as they
        // are.
        if (result == null)
        {
            Toast.makeText(this, "发送验证码失败", Toast.LENGTH_SHORT).show();
            sendingVcode = false;
            sendVcodeButton.setText("获取验证码");
        }
        else
        {
            Toast.makeText(this, result.bStatus.message, Toast.LENGTH_SHORT).show();
            // The token is taken from every non-null reply, including rejected ones.
            signToken = result.signToken;
            if (result.bStatus.code == 0)
            {
                // The Timer runs on its own thread, and each tick posts its work to the UI thread,
                // where the counter and the button are changed. The first tick is immediate and
                // later ones come every 1000 ms. Starting from 60, the button shows 59 at once and
                // 0 on the 60th tick, and the 61st tick, about 60 s in, cancels the timer and
                // restores the button.
                final Timer timer = new Timer();
                timer.scheduleAtFixedRate(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        UserRegisterActivity.this.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (countdownSeconds <= 0)
                                {
                                    // Cancelling stops further ticks, and the counter goes back to
                                    // 60 so the next countdown starts full.
                                    timer.cancel();
                                    sendVcodeButton.setText("获取验证码");
                                    sendingVcode = false;
                                    countdownSeconds = 60;
                                    sendVcodeButton.setTextColor(UserRegisterActivity.this.getResources().getColor(R.color.color_common_white));
                                    sendVcodeButton.setBackgroundDrawable(UserRegisterActivity.this.getResources().getDrawable(R.drawable.btn_red_gray_selector));
                                }
                                else
                                {
                                    countdownSeconds--;
                                    sendVcodeButton.setText("重新获取(" + countdownSeconds + ")");
                                    sendVcodeButton.setTextColor(UserRegisterActivity.this.getResources().getColor(R.color.color_common_gray));
                                    sendVcodeButton.setBackgroundDrawable(UserRegisterActivity.this.getResources().getDrawable(R.drawable.btn_border_gray_selector));
                                }
                            }
                        });
                    }
                }, 0, 1000);
                // Focus moves to the code field once the server accepts the send.
                vcodeText.requestFocus();
            }
            else
            {
                // A rejected send unlocks the button and restores its look straight away, so the
                // user can retry.
                sendingVcode = false;
                sendVcodeButton.setText("获取验证码");
                sendVcodeButton.setTextColor(UserRegisterActivity.this.getResources().getColor(R.color.color_common_white));
                sendVcodeButton.setBackgroundDrawable(UserRegisterActivity.this.getResources().getDrawable(R.drawable.btn_red_gray_selector));
            }
        }
    }

    @Override
    public void onClick(View v)
    {
    }

    /**
     * This maps a result type to its endpoint. Each case builds a non-silent control request
     * inserted at the head of the queue, and only types 53, 54 and 121 build one; this class calls
     * it with 53 only.
     */
    private void sendRequest(String params, int requestResultType)
    {
        NetRequest request = null;
        switch (requestResultType)
        {
            // 发送验证码
            case 53:
                request = new NetRequest(messageHandler);
                request.path = "common/sendvcode.json";
                request.type = MainConstants.NET_TASK_TYPE.CONTROL;
                request.silent = false;
                request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
            // 用户注册
            case 54:
                request = new NetRequest(messageHandler);
                request.path = "uc/register.json";
                request.type = MainConstants.NET_TASK_TYPE.CONTROL;
                request.silent = false;
                request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;

            case 121:
                request = new NetRequest(messageHandler);

                request.path = "topic/list.json";
                request.type = MainConstants.NET_TASK_TYPE.CONTROL;
                request.silent = false;
                request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
        }
        request.resultType = requestResultType;
        // The JSON body travels in key, and RequestHelper.prepare runs before the request is
        // queued.
        request.key = params;
        RequestHelper.prepare(request);
        NetManager.getInstance().enqueue(request);
    }

    @Override
    protected void onTaskError(int what, int resultCode)
    {
        // A failed send-code request (type 53) unlocks the button and resets its label before the
        // base class reports the error.
        if (resultCode == 53)
        {
            sendingVcode = false;
            sendVcodeButton.setText("获取验证码");
        }
        super.onTaskError(what, resultCode);
    }

    @Override
    protected void showErrorDialog(int resultType)
    {
        // The overlay is hidden after the base class shows its dialog, so the form can be used
        // again.
        super.showErrorDialog(resultType);
        if(progressLayout.getVisibility() == View.VISIBLE)
        {
            progressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The page name is the class's simple name; onPause ends the same page, so the start and
        // end calls stay paired.
        AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(this);
    }
}
