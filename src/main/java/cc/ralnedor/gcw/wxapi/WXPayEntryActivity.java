/*
 * Runs in one of two modes, chosen by the payInfo extra. With payInfo, it builds a PayReq and
 * sends it to WeChat; without it, the activity was opened by WeChat's callback and only hands the
 * intent to the SDK. The SDK's onResp ends the activity with the response code. finishWithCode
 * always sets RESULT_OK, so callers must read payRespCode rather than the result code.
 */
package cc.ralnedor.gcw.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.entity.mall.PayInfo;
import cc.ralnedor.gcw.net.NetRequest;

/**
 * 微信支付: 用 payInfo 发起支付, 微信的回应码作为 payRespCode 返回 (0 成功, -1 错误, -2 取消)
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private IWXAPI api;
	private boolean requestSent = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wxpay_entry);
		PayInfo payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");
		if (payInfo == null) {
			// 微信回调进来时没有 payInfo, 只处理回应
			api = WXAPIFactory.createWXAPI(this, null);
			api.handleIntent(getIntent(), this);
			return;
		}
		api = WXAPIFactory.createWXAPI(this, payInfo.getAppId());
		api.registerApp(payInfo.getAppId());
		PayReq req = new PayReq();
		req.appId = payInfo.getAppId();
		req.partnerId = payInfo.getPartnerid();
		req.prepayId = payInfo.getPrepayid();
		req.packageValue = payInfo.getPackAge();
		req.nonceStr = payInfo.getNoncestr();
		req.timeStamp = payInfo.getTimestamp();
		req.sign = payInfo.getPaySign();
		// A false return means the request was not handed to WeChat, so the activity finishes at
		// once with ERR_COMM.
		requestSent = api.sendReq(req);
		if (!requestSent) {
			finishWithCode(BaseResp.ErrCode.ERR_COMM);
			return;
		}
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Replies delivered to the running instance arrive here; api was already created in
		// onCreate.
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		finishWithCode(resp.errCode);
	}

	private void finishWithCode(int code) {
		Intent data = new Intent();
		data.putExtra("payRespCode", code);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back counts as a user cancel, so the caller still gets a code.
		finishWithCode(BaseResp.ErrCode.ERR_USER_CANCEL);
	}

	@Override
	protected void onTaskResult(NetRequest request) {
	}
}
