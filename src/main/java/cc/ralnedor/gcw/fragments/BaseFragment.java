/*
 * Gives fragments a shared base that separates the first resume from later resumes, passes hide
 * and show changes to hooks, and routes network requests through a Handler. Requests from
 * sendControlTask carry this fragment's handler. Messages on that handler show or hide a counted
 * loading dialog, report errors in an alert or through a silent-error hook, and pass finished
 * requests to the subclass's onResultReceived. The args bundle comes from saved state or fragment
 * arguments, is written back in onSaveInstanceState, and holds the first-resume flag. onDestroy
 * drops queued handler messages and the dialog.
 */
package cc.ralnedor.gcw.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.webkit.ValueCallback;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.home.CoinShowActivity;
import cc.ralnedor.gcw.views.dialog.LoadingDialog;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.result.BaseResult;
import cc.ralnedor.gcw.result.PopInfo;
import cc.ralnedor.gcw.utils.RequestHelper;
import cc.ralnedor.gcw.utils.account.UserSession;

public abstract class BaseFragment extends Fragment {
	private PopInfo popInfo;
	protected Bundle args;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state takes priority over the arguments because onSaveInstanceState copies args
		// into outState, so after recreation args is that saved copy, including the stored
		// first-resume flag.
		args = savedInstanceState==null?getArguments():savedInstanceState;
		if(args==null){
			args = new Bundle();
		}
		// isFirstResume is read here and set to false in args after the first resume, so
		// onFirstResume runs only once, even across recreation.
		isFirstResume = args.getBoolean("mIsFirstResume", true); 
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public final void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// lastHiddenTime is stamped only when hiding, so subclasses can measure on onShown how
		// long the fragment was hidden; the method is final, so subclasses react through onHidden
		// and onShown instead.
		if(hidden){
			lastHiddenTime = System.currentTimeMillis();
			onHidden();
		}else{
			onShown();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The first resume calls onFirstResume and each later resume calls onResumeRefresh;
		// putting false into args as well lets the flag survive a save and restore.
		if(isFirstResume){
			isFirstResume = false;
			args.putBoolean("mIsFirstResume", false);
			onFirstResume();
		}else{
			onResumeRefresh();
		}
	}
	
	protected void onResumeRefresh(){}
	protected void onFirstResume(){}
	
	protected void onHidden(){}
	protected void onShown(){}
	
	@Override
	public void onDestroy() {
		// Queued show, hide and result messages are removed so they do not run after destruction,
		// and the dialog is dismissed and the count zeroed so no state carries over.
		handler.removeCallbacksAndMessages(null);
		if (progressDialog != null)
			progressDialog.dismiss();
		progressDialog = null;
		requestCount = 0;
		super.onDestroy();
	}
	
	public void startIntent(Intent intent) {
		startActivity(intent);
	}
	
	
	
	public void openActivity(Class<? extends Activity> txactivity) {
		openActivityWithBundle(txactivity, null);
	}

	/**
	 * The bundle goes in as one extra under the key "bundle", while openActivityForResult merges
	 * the bundle's entries straight into the extras, so the target activity must read each form
	 * its own way.
	 */
	public void openActivityWithBundle(Class<? extends Activity> txactivity, Bundle bundle) {
		Intent intent = new Intent();
		if (bundle != null)
			intent.putExtra("bundle", bundle);
		intent.setClass(getContext(), txactivity);
		startActivity(intent);
	}

	public void openActivityForResult(Class<? extends Activity> txactivity, Bundle bundle, int requestCode) {
		Intent intent = new Intent();
		if (bundle != null)
			intent.putExtras(bundle);
		intent.setClass(getContext(), txactivity);
		startActivityForResult(intent, requestCode);
	}

	public void showToast(String msg) {
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public Context getContext(){
		// Returns the host activity, so it is null whenever the fragment is not attached.
		return getActivity();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		if(args!=null){
			// args is copied in before super so that the saved bundle carries both the caller's
			// arguments and the first-resume flag.
			outState.putAll(args);
		}
		super.onSaveInstanceState(outState);
	}
	
	
	
	/** 下发控制 */
	protected void sendControlTask(String jsonParameter, int key, String path) {
		// Builds a non-silent control request that reports to this fragment's handler and goes to
		// the head of the queue; resultType takes the caller's key so onResultReceived can tell
		// responses apart, and key carries the JSON parameters.
		NetRequest hs = new NetRequest(handler);
		hs.path = path;
		hs.type = MainConstants.NET_TASK_TYPE.CONTROL;
		hs.silent = false;
		hs.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
		hs.resultType = key;
		hs.key = jsonParameter;
		submitTask(hs);
	}

	protected void submitTask(NetRequest hs) {
		// RequestHelper.prepare runs before enqueue, so the request is set up before NetManager
		// sees it.
		RequestHelper.prepare(hs);
		NetManager.getInstance().enqueue(hs);
	}

	protected void showNetworkError(int errorStatus) {
		// Status codes 0 to 6 each map to their own alert text; any other code shows nothing.
		switch (errorStatus) {
		case 0:
			showAlertDialog(getString(R.string.notice_title),
					getString(R.string.net_network_error));
			break;
		case 1:
			showAlertDialog(getString(R.string.notice_title),
					getString(R.string.net_service_error));
			break;
		case 2:
			showAlertDialog(getString(R.string.notice_title),
					getString(R.string.data_package_error));
			break;
		case 3:
			showAlertDialog(getString(R.string.notice_title),
					getString(R.string.parse_error));
			break;
		case 4:
			showAlertDialog(getString(R.string.notice_title),
					getString(R.string.parse_class_not_found_error));
			break;
		case 5:
			showAlertDialog(getString(R.string.notice_title),
					getString(R.string.parse_utf8_error));
			break;
		case 6:
			showAlertDialog(getString(R.string.notice_title),
					getString(R.string.parse_input_type_error));
			break;
		default:
			break;
		}
	}

	protected void showAlertDialog(String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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
	

	/**
	 * Reached for failed requests whose message has a nonzero arg2; by default it only logs, so a
	 * subclass overrides it to react.
	 */
	protected void onSilentRequestError(int errorStatus, int key) {
		// 默认不做处理，子类需要处理时候重写该方法
		Log.d("test", "没有阻塞的请求错误回调");
	}

	/**
	 * One dialog is shared by overlapping requests, and requestCount counts shows not yet matched
	 * by hides.
	 */
	private LoadingDialog progressDialog = null;
	private int requestCount = 0;
	/**
	 * Only the first show creates the dialog, sets its message from fallbackUrl when that is
	 * non-empty, and makes it cancelable; later shows only add to the count. Cancelling zeroes the
	 * count and cancels the request that created the dialog. Example: two shows give count 2, the
	 * first hide leaves 1 with the dialog open, and the second hide reaches 0 and dismisses it.
	 */
	protected void showLoading(final NetRequest request) {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(getActivity());
			progressDialog.show();
			if (request.fallbackUrl != null && request.fallbackUrl.length() > 0)
				progressDialog.setMessage(request.fallbackUrl);
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					requestCount = 0;
					if (progressDialog != null)
						progressDialog.dismiss();
					progressDialog = null;
					cancelTask(request);
				}
			});
			requestCount++;
		} else {
			requestCount++;
		}
	}

	protected void cancelTask(NetRequest httpTask) {
		if (httpTask == null)
			return;
		NetManager.getInstance().cancelRequest(httpTask);
	}

	protected void hideLoading() {
		// With no dialog, for example after a cancel, a late hide only resets the count to 0, so
		// it never goes negative.
		if (progressDialog == null) {
			requestCount = 0;
			return;
		} else {
			requestCount--;
			if (requestCount > 0) {
				return;
			} else {
				requestCount = 0;
			}
			if (progressDialog != null)
				progressDialog.dismiss();
			progressDialog = null;
		}
	}


	protected abstract void onResultReceived(NetRequest request);

	/**
	 * Message codes: 1001 a finished request, 1002 an error, 1007 show loading, 1008 hide loading;
	 * msg.obj is the NetRequest for 1001 and 1007.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/** 任务处理完成 */
			case 1001: {
				BaseResult r = ((NetRequest) msg.obj).result;
				// When the result has a popInfo with items, CoinShowActivity is started with it
				// first; the subclass still gets the request in every case, even when result is
				// null.
				if (r != null) {
					popInfo = r.popInfo;
					if (popInfo != null && popInfo.popItemInfos != null) {
						Intent intent = new Intent(getActivity(), CoinShowActivity.class);
						intent.putExtra("popInfo", popInfo);
						startActivity(intent);
					}
				}
				onResultReceived((NetRequest) msg.obj);
				break;
			}
			/** 任务错误 */
			case 1002: {
				// arg2 zero shows a blocking alert for status arg1; any other arg2 goes to the
				// silent hook with both values.
				if (msg.arg2 == 0) {
					showNetworkError(msg.arg1);
				} else {
					onSilentRequestError(msg.arg1, msg.arg2);
				}
				break;
			}
			/** 等待框出现 */
			case 1007:
				showLoading((NetRequest) msg.obj);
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
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// For request code 1 the chosen Uri goes to uploadCallback, or null when cancelled or when
		// there is no intent; the callback is cleared so it fires once.
		if (requestCode == 1) {
			if (uploadCallback != null) {
				Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
				uploadCallback.onReceiveValue(result);
				uploadCallback = null;
			}
		}
	}
	
	private boolean isFirstResume = true;
	

	protected ValueCallback<Uri> uploadCallback;
	protected long lastHiddenTime = 0;
	/**
	 * Records whether a user id existed when this fragment was built, so subclasses can spot a
	 * login change by comparing it with the current session.
	 */
	protected boolean cachedSetting = UserSession.getInstance().hasUserId();
	/**
	 * 5 * 60 = 300 seconds, which is 300000 ms once multiplied by 1000 for comparison with elapsed
	 * time.
	 */
	protected int refreshIntervalSeconds = 5 * 60;
}
