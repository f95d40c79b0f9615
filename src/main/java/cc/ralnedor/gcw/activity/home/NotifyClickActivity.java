/*
 * Handles a tap on a notification by reading a JSON string from the launching intent's "data"
 * extra. It reports the click as a statistic request, then routes on the JSON "path" field to open
 * either a scheme URL or a web URL through UrlUtils. The activity finishes at the end of onCreate,
 * so it serves only as a dispatcher. Page start and end are reported to AnalyticsManager on resume
 * and pause.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.constants.StatistEnum;
import cc.ralnedor.gcw.param.NotifyClickParam;
import cc.ralnedor.gcw.utils.RequestHelper;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.AnalyticsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyClickActivity extends BaseActivity {

	private JSONObject params = null;
	private String path = "";
	private String data = "";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view0);
		Intent i = getIntent();
		// Without a "data" extra nothing is sent or opened, but the activity still finishes.
		if (i != null && i.getStringExtra("data") != null) {
			data = i.getStringExtra("data");
			try {
				JSONObject obj = new JSONObject(data);
				if (obj != null) {
					// The click is reported for any parseable JSON, whether or not its path
					// matches a known route.
					sendClickStatistic();
					path = obj.optString("path");
					params = obj.optJSONObject("params");
					// An empty object lets the later optString and optInt calls return defaults
					// instead of failing.
					if (params == null) {
						params = new JSONObject();
					}
					// For example, {"path":"/web","params":{"ifShare":1}} opens the "url" value
					// with share flag 1, while an unknown path opens nothing.
					if ("/scheme".equals(path)) {
						String schemeUrl = params.optString("schemeUrl");
						Log.d("test", "schemeUrl=" + schemeUrl);
						UrlUtils.openUrl(this, schemeUrl, 0);
					} else if ("/web".equals(path)) {
						UrlUtils.openUrl(this, params.optString("url"), params.optInt("ifShare", 0));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// This runs on every outcome, including a JSON parse failure.
		finish();
	}

	private void sendClickStatistic() {
		NotifyClickParam pm = new NotifyClickParam();
		pm.setUserId(UserSession.getInstance().getUserId());
		pm.setStatisticKey(StatistEnum.S0000002.getKey());
		pm.setExt(data);
		Log.d("test", pm.toJson().toString());
		// The code 189 selects the statistic request setup in sendRequest and comes back as
		// resultType in onTaskResult.
		sendRequest(pm.toJson().toString(), 189);
	}

	private void sendRequest(String key, int method) {
		NetRequest request = null;
		switch (method) {
		case 189:
			request = new NetRequest(messageHandler);
			request.path = "common/statistic.json";
			request.type = MainConstants.NET_TASK_TYPE.CONTROL;
			request.silent = false;
			request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		default:
			break;
		}
		request.resultType = method;
		request.key = key;

		RequestHelper.prepare(request);
		NetManager.getInstance().enqueue(request);
	}

	@Override
	protected void onTaskResult(NetRequest netRequest) {
		// Responses without a result are dropped, and a 189 result needs no further handling.
		if (netRequest.result == null) {
			return;
		}

		switch (netRequest.resultType) {
		case 189:
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}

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
