/*
 * Base activity whose messageHandler turns network callbacks into calls on the activity. A request
 * built here carries the JSON parameter, the path and an int key, and is queued on NetManager. The
 * handler takes message 1001 to onTaskResult, 1002 to onTaskError and 1007/1008 to a counted
 * loading dialog. It opens CoinShowActivity first when a result carries pop items. Subclasses
 * override onTaskResult and onTaskError, and tell requests apart by resultType.
 */
package cc.ralnedor.gcw.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.home.CoinShowActivity;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.result.BaseResult;
import cc.ralnedor.gcw.result.PopInfo;
import cc.ralnedor.gcw.utils.RequestHelper;
import cc.ralnedor.gcw.views.dialog.LoadingDialog;

/**
 * Base for activities, the twin of BaseFragment: network callbacks come through messageHandler
 * (1001 result, 1002 error, 1007/1008 loading shown/hidden), plus the helpers to open activities.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Last popInfo taken from a result, kept so the handler can hand it to CoinShowActivity.
	 */
	private PopInfo popInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
	}

	public void startIntent(Intent intent) {
		startActivity(intent);
	}

	public void startIntentForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	public void openActivity(Class<? extends Activity> txactivity) {
		openActivityWithBundle(txactivity, null);
	}

	/**
	 * The bundle goes in nested under the "bundle" extra, so the target reads
	 * getBundleExtra("bundle"). openActivityForResult instead merges the bundle into the top-level
	 * extras.
	 */
	public void openActivityWithBundle(Class<? extends Activity> txactivity, Bundle bundle) {
		Intent intent = new Intent();
		if (bundle != null)
			intent.putExtra("bundle", bundle);
		intent.setClass(this, txactivity);
		startActivity(intent);
	}

	public void openActivityForResult(Class<? extends Activity> txactivity, Bundle bundle, int requestCode) {
		Intent intent = new Intent();
		if (bundle != null)
			intent.putExtras(bundle);
		intent.setClass(this, txactivity);
		startActivityForResult(intent, requestCode);
	}

	/** 回到主页面 */
	public void backToMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** 下发控制, 插到队首 */
	protected void sendControlTask(String jsonParameter, int key, String path) {
		NetRequest hs = controlRequest(jsonParameter, key, path);
		hs.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
		submitTask(hs);
	}

	/** 普通请求, 排在队尾 */
	protected void startRequest(String jsonParameter, int key, String path) {
		submitTask(controlRequest(jsonParameter, key, path));
	}

	/**
	 * The JSON parameter travels in the key field, and the caller's int key goes in resultType so
	 * the result and error callbacks can tell which request answered.
	 */
	private NetRequest controlRequest(String jsonParameter, int key, String path) {
		NetRequest hs = new NetRequest(messageHandler);
		hs.path = path;
		hs.type = MainConstants.NET_TASK_TYPE.CONTROL;
		hs.resultType = key;
		hs.key = jsonParameter;
		return hs;
	}

	protected void submitTask(NetRequest hs) {
		// prepare runs on the request before it is queued.
		RequestHelper.prepare(hs);
		NetManager.getInstance().enqueue(hs);
	}

	protected void cancelTask(NetRequest httpTask) {
		if (httpTask == null)
			return;
		NetManager.getInstance().cancelRequest(httpTask);
	}

	/** 请求结果, 子类重写 */
	protected void onTaskResult(NetRequest request) {
	}

	/** 请求错误: what 为错误码, resultCode 为请求的 resultType */
	protected void onTaskError(int what, int resultCode) {
		showErrorDialog(what);
	}

	protected void showErrorDialog(int errorStatus) {
		int msgId;
		// Codes 0 to 6 each pick a message string; any other code returns without showing a
		// dialog.
		switch (errorStatus) {
		case 0:
			msgId = R.string.net_network_error;
			break;
		case 1:
			msgId = R.string.net_service_error;
			break;
		case 2:
			msgId = R.string.data_package_error;
			break;
		case 3:
			msgId = R.string.parse_error;
			break;
		case 4:
			msgId = R.string.parse_class_not_found_error;
			break;
		case 5:
			msgId = R.string.parse_utf8_error;
			break;
		case 6:
			msgId = R.string.parse_input_type_error;
			break;
		default:
			return;
		}
		showAlert(getString(R.string.notice_title), getString(msgId));
	}

	public void showAlert(String title, String msg) {
		// Skipped once the activity is finishing, since a dialog cannot be shown on a window that
		// is going away.
		if (isFinishing())
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setNegativeButton(getResources().getText(R.string.sure),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	protected LoadingDialog loadingDialog = null;
	/**
	 * Number of requests still holding the loading dialog open.
	 */
	private int requestCount = 0;

	/** 只有第一个请求打开等待框, 之后的只计数 */
	protected void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, "", false, new LoadingDialog.LoadingResultListener() {
				@Override
				public boolean onCloseRequested(boolean oldState) {
					return oldState;
				}

				@Override
				public void onDismissed() {
				}
			});
			loadingDialog.show();
		}
		requestCount++;
	}

	/** 计数归零时关闭等待框 */
	protected void hideLoading() {
		// Two overlapping requests take the count 0→1→2 with one dialog; the first hide leaves 1,
		// and the second dismisses. Resetting to 0 keeps an extra hide from driving the count
		// negative.
		requestCount--;
		if (requestCount > 0)
			return;
		requestCount = 0;
		if (loadingDialog != null)
			loadingDialog.dismiss();
		loadingDialog = null;
	}

	/**
	 * Built without a Looper, so it binds to the thread that constructs the activity, which is the
	 * main thread, and its cases run there.
	 */
	protected Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after finish() are dropped, so no callback touches a dying
			// activity.
			if (isFinishing())
				return;
			switch (msg.what) {
			/** 任务处理完成 */
			case 1001: {
				BaseResult r = ((NetRequest) msg.obj).result;
				if (r != null) {
					popInfo = r.popInfo;
					if (popInfo != null && popInfo.popItemInfos != null) {
						Intent intent = new Intent(BaseActivity.this, CoinShowActivity.class);
						intent.putExtra("popInfo", popInfo);
						startActivity(intent);
					}
				}
				onTaskResult((NetRequest) msg.obj);
				break;
			}
			/** 任务错误 */
			case 1002:
				onTaskError(msg.arg1, msg.arg2);
				break;
			/** 等待框出现 */
			case 1007:
				showLoading();
				break;
			/** 等待框消失 */
			case 1008:
				hideLoading();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog does not outlive the activity window.
		if (loadingDialog != null)
			loadingDialog.dismiss();
		loadingDialog = null;
		super.onDestroy();
	}
}
