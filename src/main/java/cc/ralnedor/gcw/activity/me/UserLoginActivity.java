/*
 * Runs a login screen that signs a user in by phone and password, by phone and an SMS code, or
 * through WeChat or QQ authorization via the Umeng share SDK. Every server call is built in
 * sendRequest and queued on NetManager. Its reply comes back through onTaskResult, which picks a
 * handler by the request's resultType code. A successful login saves the user into UserSession,
 * uploads the push client id, and ends the activity with a result for the caller. The loginType
 * field decides which form the submit button reads, while vcodeSending, countdown and signToken
 * carry the state of the SMS-code flow between the send button, its response handler and the SMS
 * login request.
 */
package cc.ralnedor.gcw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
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
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.LoginParam;
import cc.ralnedor.gcw.param.PushCidTokenParam;
import cc.ralnedor.gcw.param.SendVcodeParam;
import cc.ralnedor.gcw.param.UserFindPasswdParam;
import cc.ralnedor.gcw.result.LoginResult;
import cc.ralnedor.gcw.result.SendVcodeResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.RequestHelper;
import cc.ralnedor.gcw.utils.ShareManager;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.utils.media.PhoneValidator;

import com.igexin.sdk.PushManager;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.OauthHelper;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class UserLoginActivity extends BaseActivity {
    private TextView vcodeText;
    private TextView quickLoginText;
    private LinearLayout quickLoginLayout;
    private TextView nubLoginText;
    private LinearLayout nubLoginLayout;
    private TextView passwordText;
    private LinearLayout vcodeLayout;
    private LinearLayout passwordLayout;
    private EditText vcodeEdit;
    private Button sendVcodeButton;
    private EditText mobileEdit;
    private EditText passwordEdit;
    private Button loginSubmitButton;
    private RelativeLayout agreementOkLayout;
    private ImageView agreementCheckImage;
    private LinearLayout agreementLayout;
    private TextView userAgreementText;
    private ImageButton backButton;
    private TextView registerSubmitText;
    private TextView otherLoginShowText;

    private TextView typeText, forgetPasswordText;


    private UMShareAPI shareApi = null;

    private RelativeLayout otherLoginLayout;

    /**
     * When true, finishWithResult returns plain RESULT_OK with no user extra.
     */
    private boolean fromWeb = false;
    /**
     * 2 selects the password form and 1 the SMS-code form. It comes from the launching intent and
     * is switched by the two tab handlers in onClick. These values are separate from
     * LoginParam.loginType, which uses 0 for password, 1 for QQ and 2 for WeChat.
     */
    private int loginType = 2;
    private RelativeLayout progressLayout;

    /**
     * Set only by a successful login, and then placed in the result bundle by finishWithResult.
     */
    private User user;
    /**
     * Seconds left before the send-code button works again. The timer ticks lower it by one, and
     * the tick that finds it at zero resets it to 60.
     */
    private long countdown = 60;

    /**
     * True from the moment a code is requested until the countdown ends or the request fails.
     * While it is true, clicks on the send button are ignored.
     */
    boolean vcodeSending = false;

    /**
     * Starts from the stored preference and is replaced by the signToken of every send-code
     * response, whatever its status code. The SMS login request carries it.
     */
    private String signToken = AppPreferences.getInstance().getString("VCODE_SING_TOKEN", "");

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_login);
        ImagePickHelper.init(this);
        // The progress overlay is inflated hidden. It is made clickable so that, while shown, it
        // takes the taps meant for the form beneath it.
        if (progressLayout == null) {
            progressLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
            progressLayout.setVisibility(View.GONE);
        }
        progressLayout.setClickable(true);
        // Added after setContentView so the full-screen overlay sits above the login layout.
        addContentView(progressLayout, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Missing extras keep the defaults: not from web, password form.
        if (getIntent() != null) {
            fromWeb = getIntent().getBooleanExtra("isWeb", false);
            loginType = getIntent().getIntExtra("loginType", 2);
        }
        // shareApi has to exist before wxLogin, qqLogin or onActivityResult touch it.
        shareApi = ShareManager.getInstance().initShare(this);
        initViews();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        registerSubmitText = (TextView) findViewById(R.id.btn_register_submit);
        quickLoginText = (TextView) findViewById(R.id.login_quickLoginText);
        quickLoginLayout = (LinearLayout) findViewById(R.id.login_quickLoginLayout);
        nubLoginText = (TextView) findViewById(R.id.login_nubLoginText);
        nubLoginLayout = (LinearLayout) findViewById(R.id.login_nubLoginLayout);
        passwordText = (TextView) findViewById(R.id.login_passwordText);
        passwordLayout = (LinearLayout) findViewById(R.id.login_password_layout);
        vcodeLayout = (LinearLayout) findViewById(R.id.login_vcode_layout);
        vcodeEdit = (EditText) findViewById(R.id.login_vcode_textview);


        quickLoginText.setOnClickListener(this);

        sendVcodeButton = (Button) findViewById(R.id.btn_send_vcode);
        sendVcodeButton.setOnClickListener(this);

        nubLoginText.setOnClickListener(this);

        otherLoginLayout = (RelativeLayout) findViewById(R.id.other_login_layout);
        otherLoginShowText = (TextView) findViewById(R.id.other_login_showLayout);
        otherLoginShowText.setOnClickListener(this);
        registerSubmitText.setOnClickListener(this);

        forgetPasswordText = (TextView) findViewById(R.id.textview_forget_password);
        forgetPasswordText.setOnClickListener(this);

        typeText = (TextView) findViewById(R.id.textview_type);
        typeText.setOnClickListener(this);

        vcodeText = (TextView) findViewById(R.id.textview_vcode);
        vcodeText.setOnClickListener(this);

        mobileEdit = (EditText) findViewById(R.id.login_mobile_textview);
        passwordEdit = (EditText) findViewById(R.id.login_passwd_textview);
        loginSubmitButton = (Button) findViewById(R.id.btn_login_submit);
        loginSubmitButton.setOnClickListener(this);

        agreementLayout = (LinearLayout) findViewById(R.id.agreement_layout);
        userAgreementText = (TextView) findViewById(R.id.phone_user_agreement);
        agreementOkLayout = (RelativeLayout) findViewById(R.id.agreement_okLayout);
        agreementCheckImage = (ImageView) findViewById(R.id.toast_yesImg);
        userAgreementText.setOnClickListener(this);
        agreementOkLayout.setOnClickListener(this);

        AppPreferences.getInstance().getUserAgreementUrl();

        // A simulated tab click runs the same onClick branch a user tap would, so the screen opens
        // on the SMS-code form.
        if (loginType == 1)
            quickLoginText.performClick();
        mobileEdit.setFocusable(true);

        setupClearButtons();


    }


    /**
     * 设置删除按钮
     */
    public void setupClearButtons() {
        // The two arrays are parallel, so index i pairs an edit field with its clear button, and
        // both arrays must stay the same length.
        int[] editIds = {R.id.login_mobile_textview};
        int[] buttonIds = {R.id.user_mobile_edit_del};

        for (int i = 0; i < editIds.length; i++) {
            final EditText editText = (EditText) findViewById(editIds[i]);
            final ImageButton clearButton = (ImageButton) findViewById(buttonIds[i]);
            // Cross-tagging lets the click listener reach its field from the button alone.
            clearButton.setTag(editText);
            editText.setTag(clearButton);
            clearButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    EditText editText = (EditText) v.getTag();
                    editText.setText("");
                    editText.requestFocus();
                }
            });
            editText.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence text, int start, int count,
                                              int after) {
                }

                public void onTextChanged(CharSequence text, int start, int before,
                                          int count) {
                }

                public void afterTextChanged(Editable e) {
                    String value = e.toString();
                    // A field that is empty or holds only whitespace hides its clear button, and
                    // any other text shows it.
                    if (value == null || value.trim().length() == 0) {
                        clearButton.setVisibility(View.GONE);

                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

    }


    /**
     * A task whose result is null is ignored entirely, so the overlay is left as it was. Results
     * for codes other than the three below, such as the device-token upload (136) and the head
     * image (10010), only hide the overlay.
     */
    @Override
    protected void onTaskResult(NetRequest task) {
        if (task.result != null) {
            if (progressLayout.getVisibility() == View.VISIBLE)
                progressLayout.setVisibility(View.GONE);

            // Password login, OAuth login (both 50) and SMS login (160) all return a LoginResult,
            // so they share one handler.
            switch (task.resultType) {
                case 50:
                    handleLoginResult((LoginResult) task.result);
                    break;
                case 53:
                    handleSendVcodeResult((SendVcodeResult) task.result);
                    break;
                case 160:
                    handleLoginResult((LoginResult) task.result);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * There are three outcomes. A missing result or a missing user shows the generic failure
     * toast. A nonzero status shows the server's message. Only status 0 with a user completes the
     * login.
     */
    private void handleLoginResult(LoginResult info) {
        if (info == null) {
            Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
        } else {
            if (info.bStatus.code != 0) {
                Toast.makeText(this, info.bStatus.message, Toast.LENGTH_SHORT).show();
            } else {
                if (info.user == null) {
                    Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
                } else {
                    this.user = info.user;
                    Toast.makeText(this, info.bStatus.message, Toast.LENGTH_SHORT).show();
                    // The session is saved first because the push parameter below reads the user
                    // id back from UserSession.
                    UserSession.getInstance().saveUser(info.user);
                    UserSession.getInstance().saveDetailUserId(info.user);

                    PushCidTokenParam param = new PushCidTokenParam();
                    param.setUserId(UserSession.getInstance().getUserId());
                    param.setDeviceToken(PushManager.getInstance().getClientid(UserLoginActivity.this));
                    Log.d("test", param.toJson().toString());
                    // The push client id upload is queued under code 136. onTaskResult does
                    // nothing with its reply, so the login never waits on it.
                    sendRequest(param.toJson().toString(), 136);


                    // The result is set and finish is requested before any follow-up screen opens,
                    // and at most one follow-up opens. The phone prompt takes priority when the
                    // server asks for it and the session has no phone.
                    finishWithResult();
                    if (info.isShowPhone == 1 && StringUtils.isBlank(UserSession.getInstance().getPhone())) {
                        openActivityWithBundle(MyPhoneSetActivity.class, new Bundle());
                    } else if (AppPreferences.getInstance().getInt("showIdentity", 0) != user.getUserId()) {
                        if (info.isShowIdentity == 1) {
                            openActivityWithBundle(MyIdentityActivity.class, new Bundle());
                        }
                    }

                }
            }
        }
    }

    /**
     * A web caller gets RESULT_OK alone. Any other caller also gets the user, serialized under the
     * "user" key.
     */
    private void finishWithResult() {
        if (fromWeb) {
            setResult(RESULT_OK);
        } else {
            Intent data = new Intent();
            Bundle b = new Bundle();
            b.putSerializable("user", user);
            data.putExtras(b);
            setResult(RESULT_OK, data);
        }

        finish();
    }

    /**
     * A null reply resets the send button at once. A non-null reply always shows its message and
     * stores its signToken, and only status 0 starts the countdown.
     */
    private void handleSendVcodeResult(SendVcodeResult info) {
        if (info == null) {
            vcodeSending = false;
            sendVcodeButton.setTextColor(getResources().getColor(R.color.color_common_white));
            sendVcodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_gray_selector));
            sendVcodeButton.setText("获取验证码");
        } else {
            Toast.makeText(this, info.bStatus.message, Toast.LENGTH_SHORT).show();
            signToken = info.signToken;
            if (info.bStatus.code == 0) {
                final Timer timer = new Timer();
                // The ticks run on a Timer thread, so the button is updated through runOnUiThread.
                // With delay 0 and period 1000, the first tick fires at once and shows "59秒". The
                // sixtieth tick reaches 0, and the sixty-first cancels the timer, restores the
                // button and clears vcodeSending.
                timer.scheduleAtFixedRate(new TimerTask() {
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (countdown <= 0) {
                                    timer.cancel();
                                    sendVcodeButton.setText("获取验证码");
                                    sendVcodeButton.setTextColor(getResources().getColor(R.color.color_common_white));
                                    sendVcodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_gray_selector));
                                    vcodeSending = false;
                                    countdown = 60;
                                } else {
                                    countdown--;
                                    sendVcodeButton.setText(countdown + "秒");
                                    sendVcodeButton.setTextColor(getResources().getColor(R.color.color_common_gray));
                                    sendVcodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_border_gray_selector));
                                }
                            }
                        });

                    }
                }, 0, 1000);
                // After a successful send, focus moves to the password field.
                passwordEdit.requestFocus();
            } else {
                // A nonzero status re-enables the button with no countdown, so the user can retry
                // at once.
                vcodeSending = false;
                sendVcodeButton.setText("获取验证码");
                sendVcodeButton.setTextColor(getResources().getColor(R.color.color_common_white));
                sendVcodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_gray_selector));
            }

        }
    }

    /**
     * Starts WeChat authorization, and authListener receives every callback that follows.
     */
    public void wxLogin(View btn) {
        shareApi.doOauthVerify(this, SHARE_MEDIA.WEIXIN, authListener);
    }

    /**
     * Same as wxLogin, for QQ.
     */
    public void qqLogin(View btn) {
        shareApi.doOauthVerify(this, SHARE_MEDIA.QQ, authListener);
    }

    /**
     * 授权监听
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // action 0: authorized, action 2: profile received
            if (action == 0) {
                Toast.makeText(UserLoginActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
                //获取用户信息
                shareApi.getPlatformInfo(UserLoginActivity.this, platform, authListener);
            } else if (action == 2) {
                // WeChat profile keys are matched case-insensitively into the login parameter.
                // Keys that are not recognized are only logged.
                if (platform == SHARE_MEDIA.WEIXIN) {
                    StringBuilder sb = new StringBuilder();
                    try {
                        LoginParam param = new LoginParam();
                        Set<String> keySet = data.keySet();
                        Iterator<String> iterator = keySet.iterator();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            if ("sex".equalsIgnoreCase(key)) {
                                // A non-numeric sex value throws here. The catch below then drops
                                // the whole login request without showing a toast.
                                param.sex = Integer.parseInt(data.get(key));
                            } else if ("nickname".equalsIgnoreCase(key)) {
                                param.nickname = data.get(key);
                            } else if ("province".equalsIgnoreCase(key)) {
                                param.province = data.get(key);
                            } else if ("headimgurl".equalsIgnoreCase(key)) {
                                param.headImgUrl = data.get(key);
                                // The avatar download is queued as a separate image task, and its
                                // 10010 result is not dispatched by onTaskResult.
                                if (param.headImgUrl != null)
                                    loadHeadImage(param.headImgUrl);
                            } else if ("country".equalsIgnoreCase(key)) {
                                param.country = data.get(key);
                            } else if ("city".equalsIgnoreCase(key)) {
                                param.city = data.get(key);
                            } else if ("unionid".equalsIgnoreCase(key)) {
                                param.unionid = data.get(key);
                            } else if ("openid".equalsIgnoreCase(key)) {
                                param.openid = data.get(key);
                            }
                            // Every pair, recognized or not, is gathered for the debug log below.
                            sb.append(key + "=" + data.get(key) + "\r\n");
                        }
                        Log.d("TestData", sb.toString());
                        // 2 marks a WeChat login in the request, as opposed to 1 for QQ and 0 for
                        // password.
                        param.loginType = 2;
                        // The first non-empty element of the stored token array becomes the access
                        // token. If none is non-empty, accessToken stays unset.
                        String[] tokens = OauthHelper.getAccessToken(UserLoginActivity.this, SHARE_MEDIA.WEIXIN);
                        for (String token : tokens) {
                            if (token != null && token.length() > 0) {
                                param.accessToken = token;
                                break;
                            }
                        }
                        param.refreshToken = OauthHelper.getRefreshToken(UserLoginActivity.this, SHARE_MEDIA.WEIXIN);
                        param.tokenExpiresIn = OauthHelper.getTokenExpiresIn(UserLoginActivity.this, SHARE_MEDIA.WEIXIN);

                        // When the profile has no city, the stored "locCity" preference fills it,
                        // but only if that is non-empty too.
                        if(TextUtils.isEmpty(param.city)){
                            String city = AppPreferences.getInstance().getString("locCity", "");
                            if(!TextUtils.isEmpty(city)) {
                                param.city = city;
                            }
                        }

                        // The request is sent as code 50, the same as password login, so
                        // handleLoginResult handles the reply.
                        sendRequest(param.toJson().toString(), 50);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (platform == SHARE_MEDIA.QQ) {
                    StringBuilder sb = new StringBuilder();
                    try {
                        LoginParam param = new LoginParam();
                        Set<String> keySet = data.keySet();
                        Iterator<String> iterator = keySet.iterator();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            if ("province".equalsIgnoreCase(key)) {
                                param.province = data.get(key);
                            } else if ("city".equalsIgnoreCase(key)) {
                                param.city = data.get(key);
                            } else if ("gender".equalsIgnoreCase(key)) {
                                param.gender = data.get(key);
                            } else if ("screen_name".equalsIgnoreCase(key)) {
                                param.nickname = data.get(key);
                            } else if ("msg".equalsIgnoreCase(key)) {
                                param.msg = data.get(key);
                            } else if ("profile_image_url".equalsIgnoreCase(key)) {
                                param.headImgUrl = data.get(key);
                                if (param.headImgUrl != null)
                                    loadHeadImage(param.headImgUrl);
                            } else if ("openid".equalsIgnoreCase(key)) {
                                param.openid = data.get(key);
                            }
                            sb.append(key + "=" + data.get(key) + "\r\n");
                        }
                        Log.d("TestData", sb.toString());
                        // 1 marks a QQ login in the request.
                        param.loginType = 1;
                        String[] tokens = OauthHelper.getAccessToken(UserLoginActivity.this, SHARE_MEDIA.QQ);
                        for (String token : tokens) {
                            if (token != null && token.length() > 0) {
                                param.accessToken = token;
                                break;
                            }
                        }
                        param.refreshToken = OauthHelper.getRefreshToken(UserLoginActivity.this, SHARE_MEDIA.QQ);
                        param.tokenExpiresIn = OauthHelper.getTokenExpiresIn(UserLoginActivity.this, SHARE_MEDIA.QQ);

                        if(TextUtils.isEmpty(param.city)){
                            String city = AppPreferences.getInstance().getString("locCity", "");
                            if(!TextUtils.isEmpty(city)) {
                                param.city = city;
                            }
                        }

                        sendRequest(param.toJson().toString(), 50);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        // Only a toast is shown, and no field or view state changes.
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(UserLoginActivity.this, "授权错误", Toast.LENGTH_SHORT).show();
        }

        // Cancelling only shows a toast.
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast toast = Toast.makeText(UserLoginActivity.this, "授权取消", Toast.LENGTH_SHORT);
            toast.show();
        }
    };

    /**
     * The key argument is the JSON request body. The type picks the server path and queue settings
     * and is copied into resultType so onTaskResult can route the reply. Callers here pass only
     * 50, 160, 53 or 136, and all four are inserted at the head of the queue.
     */
    private void sendRequest(String key, int type) {
        NetRequest task = null;
        switch (type) {
            case 50:
                // Only the login call uses the titled constructor and runs silent.
                task = new NetRequest("用户登录", "正在登录...", messageHandler);
                task.path = "uc/login.json";
                task.type = MainConstants.NET_TASK_TYPE.CONTROL;
                task.silent = true;
                task.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;

            case 160:
                task = new NetRequest(messageHandler);
                task.path = "uc/mobilelogin.json";
                task.type = MainConstants.NET_TASK_TYPE.CONTROL;
                task.silent = false;
                task.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;

            case 53:
                task = new NetRequest(messageHandler);
                task.path = "common/sendvcode.json";
                task.type = MainConstants.NET_TASK_TYPE.CONTROL;
                task.silent = false;
                task.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;

            case 136:
                task = new NetRequest(messageHandler);
                task.path = "common/putdevicetoken.json";
                task.type = MainConstants.NET_TASK_TYPE.CONTROL;
                task.silent = false;
                task.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
                break;
        }

        task.resultType = type;
        task.key = key;
        // The task is prepared by RequestHelper before it is queued.
        RequestHelper.prepare(task);
        NetManager.getInstance().enqueue(task);

    }

    /**
     * For any error reported through this hook, the overlay is hidden and the send-code button is
     * restored, along with a send-code failure toast, so vcodeSending cannot stay stuck at true.
     */
    @Override
    protected void showErrorDialog(int resDes) {
        super.showErrorDialog(resDes);

        if (progressLayout.getVisibility() == View.VISIBLE)
            progressLayout.setVisibility(View.GONE);

        Toast.makeText(this, "发送验证码失败", Toast.LENGTH_SHORT).show();
        vcodeSending = false;
        sendVcodeButton.setTextColor(getResources().getColor(R.color.color_common_white));
        sendVcodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_gray_selector));
        sendVcodeButton.setText("获取验证码");
    }

    /**
     * Image tasks are queued in order, not at the head, so they do not jump ahead of the control
     * requests.
     */
    private void loadHeadImage(String url) {
        NetRequest task = new NetRequest(messageHandler);
        task.url = url;
        task.resultType = 10010;
        task.silent = false;
        task.type = MainConstants.NET_TASK_TYPE.IMAGE;
        task.addMode = MainConstants.NET_ADD_TYPE.ADD_ONORDER;
        NetManager.getInstance().enqueue(task);

    }

    /**
     * Umeng gets every result first, so OAuth returns reach authListener. Then code 2 (forgot
     * password) fills in the returned phone, codes 1 and 4 finish with a result on RESULT_OK, and
     * code 3 (SMS-code login screen) finishes with no result whenever it returns data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        shareApi.onActivityResult(requestCode, resultCode, data);
        if (data != null && requestCode == 2 && resultCode == RESULT_OK) {
            String phone = data.getStringExtra("phone");
            if (phone != null && phone.trim().length() > 0) {
                mobileEdit.setText(phone.trim());
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            finishWithResult();
        } else if (data != null && requestCode == 3) {
            finish();
        } else if (resultCode == RESULT_OK && requestCode == 4) {
            finishWithResult();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_send_vcode:
                // While a code is being sent or the countdown is running, the click does nothing.
                if (!vcodeSending) {
                    String phone = mobileEdit.getText().toString().trim();
                    // The trimmed number is written back so the field shows exactly what will be
                    // sent.
                    mobileEdit.setText(phone);
                    if (!PhoneValidator.isValid(phone)) {
                        Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (!NetworkUtils.isNetworkAvailable(UserLoginActivity.this)) {
                        Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    SendVcodeParam param = new SendVcodeParam();
                    param.setPhone(phone);
                    param.setVcodeType(4);
                    sendRequest(param.toJson().toString(), 53);
                    // The button shows a sending label before any reply arrives. vcodeSending
                    // blocks repeat taps until the response handler or showErrorDialog resets it.
                    sendVcodeButton.setText("发送中…");

                    vcodeSending = true;
                }
                break;
            case R.id.agreement_okLayout:
                // The visibility of the check image is the only record of whether the agreement is
                // ticked.
                if (agreementCheckImage.getVisibility() == View.VISIBLE)
                    agreementCheckImage.setVisibility(View.GONE);
                else
                    agreementCheckImage.setVisibility(View.VISIBLE);
                break;
            case R.id.phone_user_agreement:
                String url = AppPreferences.getInstance().getUserAgreementUrl();
                UrlUtils.openUrl(this, url, -1);
                break;
            // Registration uses request code 1, so a successful registration ends this screen
            // through onActivityResult.
            case R.id.btn_reg:
                // 用户注册
                openActivityForResult(UserRegisterActivity.class, new Bundle(), 1);

                break;
            case R.id.login_quickLoginText:
                // This switches to the SMS-code form. The tab styles change at once, while the
                // form animations start now.
                loginType = 1;
                quickLoginText.setTextColor(0xFFF83E3F);
                quickLoginLayout.setVisibility(View.VISIBLE);
                nubLoginText.setTextColor(0xFF333333);
                nubLoginLayout.setVisibility(View.GONE);
                passwordLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.out_from_left));
                vcodeLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.in_from_right));

                // The layout swap and field clearing wait 300 ms so the outgoing animation plays
                // on a layout that is still visible. Emptying the forgot-password text hides that
                // link in this form.
                passwordLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        passwordLayout.setVisibility(View.GONE);
                        vcodeLayout.setVisibility(View.VISIBLE);
                        passwordEdit.setText("");
                        vcodeEdit.setText("");
                        forgetPasswordText.setText("");
                    }
                }, 300);
                break;
            case R.id.login_nubLoginText:
                loginType = 2;
                quickLoginText.setTextColor(0xFF333333);
                quickLoginLayout.setVisibility(View.GONE);
                nubLoginText.setTextColor(0xFFF83E3F);
                nubLoginLayout.setVisibility(View.VISIBLE);
                vcodeLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.out_from_left));
                passwordLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.in_from_right));
                // Mirror of the SMS switch. After the delay it restores the password layout and
                // the forgot-password label.
                vcodeLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        passwordLayout.setVisibility(View.VISIBLE);
                        vcodeLayout.setVisibility(View.GONE);
                        passwordEdit.setText("");
                        vcodeEdit.setText("");
                        forgetPasswordText.setText("忘记密码？");
                    }
                }, 300);


                break;
            case R.id.textview_vcode:
                // Opens the separate SMS-code login screen with type 1 under request code 3, which
                // onActivityResult handles.
                Intent intent = new Intent(this, UserVcodeLoginActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 3);
                break;
            case R.id.textview_type:
                // The label always names the other mode, and the simulated tab click does the
                // actual switch.
                if (loginType == 1) {
                    typeText.setText("用短信验证码登录");
                    nubLoginText.performClick();
                } else {
                    typeText.setText("用密码登录");
                    quickLoginText.performClick();
                }
                break;
            case R.id.textview_forget_password:
                openActivityForResult(UserFindPasswordActivity.class, new Bundle(), 2);

                break;
            case R.id.btn_login_submit:
                // Only the phone number is trimmed. A password made of spaces passes the empty
                // check below.
                String mobile = mobileEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString();
                String vcode = vcodeEdit.getText().toString();
                if (!PhoneValidator.isValid(mobile)) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both empty checks break out of the switch, which, like the return above, also
                // skips hiding the keyboard.
                if (loginType == 2) {
                    if (password.length() == 0) {
                        Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    LoginParam param = new LoginParam();
                    param.phone = mobile;
                    param.password = password;
                    param.loginType = 0;
                    // The overlay is shown only if building and queuing the request did not throw.
                    try {
                        sendRequest(param.toJson().toString(), 50);
                        progressLayout.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (vcode.length() == 0) {
                        Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // SMS login reuses the find-password parameter with opType 0. It sends the
                    // phone, the typed code and the signToken from the last send-code response
                    // under code 160.
                    UserFindPasswdParam fpParam = new UserFindPasswdParam();
                    fpParam.setPhone(mobile);
                    fpParam.setVcode(vcode);
                    fpParam.setOpType(0);
                    fpParam.setSignToken(signToken);
                    sendRequest(fpParam.toJson().toString(), 160);
                    progressLayout.setVisibility(View.VISIBLE);
                }

                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mobileEdit.getWindowToken(), 0);
                break;
            case R.id.btn_register_submit:
                openActivityForResult(UserRegisterActivity.class, new Bundle(), 1);

                break;
            case R.id.other_login_showLayout:
                // The reveal happens once: the text that triggers it is hidden, so it cannot be
                // tapped again.
                otherLoginShowText.setVisibility(View.GONE);
                otherLoginLayout.setVisibility(View.VISIBLE);
                otherLoginLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom));
                break;

        }
    }

    /**
     * Page start and end are reported under the class's simple name, paired with onPause below.
     */
    @Override
    protected void onResume() {
        super.onResume();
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
