/*
 * Shows the splash screen while it sends a login request and a home-data request, stores their
 * results in static fields and preferences, then opens the main screen or the first-run guide. The
 * move happens only when both dataReady and delayPassed are set. Whichever of the 2-second timer,
 * the home-data reply, a null result or an error dialog comes last calls openMainActivity, and an
 * 8-second timer forces the move if the activity is not yet finishing. Replies come back through
 * onTaskResult, which dispatches on the type 30 or 137 that sendRequest stamps on each request.
 */
package cc.ralnedor.gcw.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.compat.ShortcutHelper;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.fragments.home.HomeNativeFragment;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.AppLoginParam;
import cc.ralnedor.gcw.param.HomeParam;
import cc.ralnedor.gcw.result.AppLoginResult;
import cc.ralnedor.gcw.result.HomeResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.FileUtils;
import cc.ralnedor.gcw.utils.IntentUtils;
import cc.ralnedor.gcw.utils.SchemeRouter;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.account.MediaCacheManager;
import cc.ralnedor.gcw.utils.account.UserSession;

import java.io.File;

/**
 * app启动页面
 */
public class WelcomeActivity extends BaseActivity{
	
	// 服务器返回的数据版本
	private String dataVersion;

	/** 网络请求返回的数据是否已就绪 */
	private boolean dataReady = false;
	/** 2秒延迟是否已到 */
	private boolean delayPassed = false;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);

		// 读取权限判断
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Only one permission is asked per launch, in a chain: read storage, then write
			// storage, then fine location. The requests use code 1 and are not awaited, so startup
			// continues below whatever the user answers.
			if (ContextCompat.checkSelfPermission(WelcomeActivity.this,
					Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
			} else {
				if (ContextCompat.checkSelfPermission(WelcomeActivity.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				} else {
                    // The share directory is cleared only on this branch, where both storage
                    // permissions are already held.
                    final File shareDir = new File(MainConstants.shareDir);
                    if (shareDir.exists()) {
                        FileUtils.deleteDirectory(shareDir);
                    }
					if (ContextCompat.checkSelfPermission(WelcomeActivity.this,
							Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
						requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
					}
				}
			}
		}

	   	// 请求登录
	    requestLogin();
		// 请求home数据
		requestHomeData();

		/* 创建快捷方式*/
	    if (!AppPreferences.getInstance().getBoolean("if_create_desktop_shortcut",false)) {
			// The flag is saved straight after the broadcast, so the shortcut intent is sent only
			// on the first launch that reaches this line.
			sendBroadcast(ShortcutHelper.createDesktopShortcutIntent(this));
			AppPreferences.getInstance().putBoolean("if_create_desktop_shortcut", true);
	    }

        // 处理scheme路由，目标页面intent交给MainActivity.schemeIntent
        Intent schemeIntent = resolveDeepLinkIntent();

        // A deep-link target replaces normal startup only when the app is in the foreground and a
        // MainActivity instance exists. Returning here skips both timers, so delayPassed stays
        // false and the pending network replies cannot open the main screen.
        if (schemeIntent != null) {
            if (IntentUtils.isAppInForeground(WelcomeActivity.this)
                    && MainActivity.instance != null) {
                // 直接启动到目标页面，关闭启动页
                startActivity(schemeIntent);
                finish();
                return;
            } else {
                // 保存intent供MainActivity处理
                MainActivity.schemeIntent = schemeIntent;
            }
        }

        // The Handler is created in onCreate and so binds to the main looper; both runnables run
        // on the UI thread.
        final Handler handler = new Handler();
		
		// 2秒延迟后标记delayPassed，若数据也ready则跳转
		handler.postDelayed(new Runnable() {
			public void run() {
				// If data is already ready, the main screen opens now; otherwise the data callback
				// opens it. Example: a reply at 0.5 s opens at 2 s, while a reply at 3 s opens at
				// 3 s.
				delayPassed = true;
				if (dataReady) {
					openMainActivity();
				}
			}
		}, 2000);
		
		// 8秒超时保护机制，确保用户不会被永久阻塞在欢迎页面
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// This fallback covers a home reply that never arrives. It does nothing once the
				// activity is finishing, for example after an earlier open or a deep-link launch.
				if(!WelcomeActivity.this.isFinishing()){
					openMainActivity();
				}
			}
		}, 8000);
	}
	  
	/* 发送登录（版本更新）请求 */
	private void requestLogin() {
		// The login request carries the stored user id and the last saved DATA_VERSION, which is
		// an empty string when none was saved; handleLoginResult stores the version the server
		// returns.
		AppLoginParam loginParam = new AppLoginParam();
		loginParam.setUserId(UserSession.getInstance().getUserId());
		
		String dataVersion = AppPreferences.getInstance().getString("DATA_VERSION", "");
		loginParam.setDataVersion(dataVersion);
		sendRequest(loginParam.toJson().toString(), 30);
	}
	
	/** 打开主页面(首次启动时先打开引导页)，保留启动intent的extras */
	private void openMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		// On first launch, when if_show_navigation is not yet true, the guide screen is opened
		// instead. The flag is set at once, so later launches go straight to MainActivity.
		if (!AppPreferences.getInstance().getBoolean("if_show_navigation", false)) {
			intent.setClass(this, WelcomeNavigationActivity.class);
			AppPreferences.getInstance().putBoolean("if_show_navigation", true);
		}
		// putExtras(Intent) copies the launch intent's extras onto the next screen's intent.
		intent.putExtras(getIntent());
		startActivity(intent);
		overridePendingTransition(R.anim.home_fade_in, R.anim.home_fade_out);
		// Finishing removes the splash screen from the back stack.
		finish();
	}

	@Override
	public void onClick(View v) {
		// 此Activity无需处理点击事件
	}
	
	/** 从intent中解析scheme路由，返回构造好的目标Intent */
	private Intent resolveDeepLinkIntent() {
		String scheme = getIntent().getScheme();
		// Only the data URI is passed to SchemeRouter; a null result keeps the normal startup path
		// in onCreate.
		Uri uri = getIntent().getData();
		// 委托给统一的SchemeRouter处理
		return SchemeRouter.buildIntentFromUri(this, uri);
	}

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("test","welcomeactivity_onresume");
        // 页面统计
        AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each onPageStart in onResume is paired here with onPageEnd under the same simple class
        // name.
        AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(this);
    }
    
    /**
     * 处理登录接口返回结果
     * 从 {@link #onTaskResult} 中调用
     */
    private void handleLoginResult(AppLoginResult r) {
        // 保存升级信息
        if (r.upg != null && r.upg.upgradeFlag > 0) {
            // A positive upgradeFlag hands the upgrade data to HomeNativeFragment. Any other reply
            // clears the three stored upgrade strings and calls clearStaleFiles.
            HomeNativeFragment.upgrade = r.upg;
        } else {
            AppPreferences.getInstance().putString("upgrade_msg", "");
            AppPreferences.getInstance().putString("url_for_upgrade", "");
            AppPreferences.getInstance().putString("new_version", "");
            AppPreferences.getInstance().clearStaleFiles(this);
        }

        // token过期处理：清空用户信息
        if (!(UserSession.getInstance().getUtoken() == null || UserSession.getInstance().getUtoken().length() <= 0)) {
            // The expired-login flag is acted on only when a non-empty token is held; the session
            // is then cleared and logged out.
            if (r.ifLoginExpire == 1) {
                UserSession.getInstance().clear();
                UserSession.getInstance().logout();
            }
        }

        // 缓存我的/首页管理列表
        if (r.userManagers != null && r.userManagers.size() > 0) {
            // Icons from both manager lists are downloaded into meDir, but only the home list is
            // also handed to HomeNativeFragment.
            MediaCacheManager.getInstance().downloadUserIcons(WelcomeActivity.this, MainConstants.meDir, r.userManagers, true);
        }

        if (r.homeManagers != null && r.homeManagers.size() > 0) {
            MediaCacheManager.getInstance().downloadUserIcons(WelcomeActivity.this, MainConstants.meDir, r.homeManagers, true);
            HomeNativeFragment.userManagers = r.homeManagers;
        }

        // DATA_VERSION is rewritten only when the reply is non-blank and different. Example:
        // stored "5" and reply "6" saves "6", while a blank reply keeps "5".
        dataVersion = r.dataVersion;
        if (!StringUtils.isBlank(dataVersion)
                && !dataVersion.equals(AppPreferences.getInstance().getString("DATA_VERSION", ""))) {
            AppPreferences.getInstance().putString("DATA_VERSION", dataVersion);
        }
    }
	
	/**
	 * 重写基类方法，确保网络异常时仍能正常启动App
	 */
	@Override
	protected void showErrorDialog(int type) {
		// After the base dialog is shown, the failure counts as ready data, so startup continues
		// without home data instead of waiting for the 8-second fallback.
		super.showErrorDialog(type);
		dataReady = true;
		if (delayPassed) {
			openMainActivity();
		}
	}
	
	@Override
	protected void onTaskResult(NetRequest request) {
		Object result = request.result;
		
		// 结果为null时，直接标记数据ready并跳转
		if (result == null) {
			// A null result counts as ready for either request type, so an empty login reply alone
			// can unblock startup.
			dataReady = true;
			if (delayPassed) {
				openMainActivity();
			}
			return;
		}
		
	    switch (request.resultType) {
		case 30: {
			AppLoginResult loginResult = (AppLoginResult) result;
			// The login reply is used only when its status code is 0, and it never sets dataReady;
			// only the home reply, a null result or an error does.
			if (loginResult.bStatus.code == 0) {
				handleLoginResult(loginResult);
			}
			break;
		}
		case 137: {
			HomeResult homeResult = (HomeResult) result;
			// Home data is published only on status code 0 while the activity is not finishing,
			// but dataReady is set whatever the status.
			if (!isFinishing() && homeResult != null && homeResult.bStatus.code == 0) {
				HomeNativeFragment.homeResult = homeResult;
			}
			dataReady = true;
			if (delayPassed) {
				openMainActivity();
			}
			break;
		}
		default:
			break;
		}
	}

	
	/** 30: 登录请求；137: home数据请求 */
	private void sendRequest(String jsonString, int requestType) {
		NetRequest request = null;
		// The two request types differ only in path: 30 uses "common/applogin.json" and 137 uses
		// "home/allinfo.json". Both are non-silent control tasks inserted at the head of the
		// queue.
		switch (requestType) {
		case 30: {
			request = new NetRequest(messageHandler);
			request.path = "common/applogin.json";
			request.type = MainConstants.NET_TASK_TYPE.CONTROL;
			request.silent = false;
			request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		}
		case 137: {
			request = new NetRequest(messageHandler);
			request.path = "home/allinfo.json";
			request.type = MainConstants.NET_TASK_TYPE.CONTROL;
			request.silent = false;
			request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
		}
		default:
			break;
		}

		// resultType echoes the requestType so that onTaskResult knows which result class to cast
		// to; key carries the JSON body.
		request.resultType = requestType;
		request.key = jsonString;
		submitTask(request);
	}
	
	/**
	 * 请求home页数据
	 */
	private void requestHomeData() {
		// With no network, the home request is skipped and dataReady is set at once, so the
		// 2-second timer opens the next screen; the login request has still been sent.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			// 无网络时不发请求，直接标记数据就绪
			dataReady = true;
			return;
		}
		HomeParam param = new HomeParam();
		param.setUserId(UserSession.getInstance().getUserId());
		sendRequest(param.toJson().toString(), 137);
	}
}
