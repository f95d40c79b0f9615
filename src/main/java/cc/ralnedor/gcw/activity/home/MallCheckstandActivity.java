/*
 * Runs a checkout: it loads order details and payment methods, sends a pay request for the chosen
 * method, passes the returned pay info to WXPayEntryActivity, then asks the server for the final
 * status and opens PayResultActivity. The three requests use types 187 (cashier info), 188 (pay)
 * and 190 (status query); sendRequest builds them and onTaskResult handles the replies. Request
 * codes 3 (payment screen) and 2 (result screen) link the returned activity results back to this
 * flow. The orderline from the pay reply is stored and sent with the later status query.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.PayWayAdapter;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.mall.OrderInfo;
import cc.ralnedor.gcw.entity.mall.PayInfo;
import cc.ralnedor.gcw.entity.mall.PayTypeInfo;
import cc.ralnedor.gcw.param.MallCheckstandParam;
import cc.ralnedor.gcw.result.LetterChatGroupNoticeResult;
import cc.ralnedor.gcw.result.MallCheckstandResult;
import cc.ralnedor.gcw.utils.RequestHelper;
import cc.ralnedor.gcw.utils.account.UserSession;
import cc.ralnedor.gcw.utils.MathUtils;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.views.NonScrollListView;
import cc.ralnedor.gcw.wxapi.WXPayEntryActivity;

import java.util.ArrayList;

public class MallCheckstandActivity extends BaseActivity{
	
	private ImageButton backButton;
	private TextView titleView;
	private TextView nameView;
	private TextView descView;
	private Button payButton;
	private NonScrollListView payWayList; 
	private PayWayAdapter payWayAdapter;
	
	private OrderInfo orderInfo;
	/**
	 * Set to the first method when cashier info arrives; it stays null until a reply has at least
	 * one method, and while it is null the pay button does nothing.
	 */
	private PayTypeInfo selectedPayType;
	private PayInfo payInfo;
	private String merchantCode = "lwt0001";
	private String ext = "";
	
	private String token = "YOUR_PAY_TOKEN";
	private String fkey = "";
	
	private ArrayList<PayTypeInfo> payTypes = new ArrayList<PayTypeInfo>(); 
	/**
	 * Taken from the pay reply and sent with the status query.
	 */
	private String orderline = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.mall_checkstand);
	Intent i = getIntent();
	if(i != null){
		// When an intent is present, each missing extra leaves its field null.
		token = i.getStringExtra("token");
		merchantCode = i.getStringExtra("merchantCode");
		ext = i.getStringExtra("ext");
		fkey = i.getStringExtra("fkey");
	}
	
	initViews();
	// Sent after initViews because the reply fills the views and the adapter created there.
	requestCashierInfo();
    }

    private void initViews() {
	backButton = (ImageButton) findViewById(R.id.back);
	titleView = (TextView) findViewById(R.id.mall_checkstand_title);
	nameView = (TextView) findViewById(R.id.mall_checkstand_name);
	descView = (TextView) findViewById(R.id.mall_checkstand_desc);
	payButton = (Button) findViewById(R.id.mall_checkstand_payBtn);
	payButton.setOnClickListener(this);
	payWayList = (NonScrollListView) findViewById(R.id.mall_checkstand_paywayList);
	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
		// Single-choice mode and the check on row 0 are set only on API 11 and above;
		// getCheckedItemPosition in onClick reads that checked row.
		payWayList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}
	payWayAdapter = new PayWayAdapter(this, payTypes);
	payWayList.setAdapter(payWayAdapter);
	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
		payWayList.setItemChecked(0, true);
	}
	backButton.setOnClickListener(this);

    }

    private void requestCashierInfo() {
	MallCheckstandParam pm = new MallCheckstandParam();
	pm.setUserId(UserSession.getInstance().getUserId());
	pm.setToken(token);
	pm.setMerchantCode(merchantCode);
	// ext and fkey are sent empty here; the intent's ext is sent only with the status query.
	pm.setExt("");
	pm.setFkey("");
	sendRequest(pm.toJson().toString(), 187);
	
    }
    
    private void requestPay() {
	MallCheckstandParam pm = new MallCheckstandParam();
	pm.setUserId(UserSession.getInstance().getUserId());
	pm.setToken(token);
	pm.setMerchantCode(merchantCode);
	// Uses the vendor id of the method picked in onClick just before this call.
	pm.setVenderId(selectedPayType.getVenderId());
	sendRequest(pm.toJson().toString(), 188);
	
    }
    
    private void queryPayStatus(int payRespCode){
	MallCheckstandParam pm = new MallCheckstandParam();
	pm.setUserId(UserSession.getInstance().getUserId());
	pm.setToken(token);
	pm.setOrderline(orderline);
	pm.setMerchantCode(merchantCode);
	pm.setExt(ext);
	// payRespCode has already been remapped in onActivityResult.
	pm.setPayStatus(payRespCode);
	sendRequest(pm.toJson().toString(), 190);
    }
    
    /**
     * Maps each type to its endpoint; all three are non-silent control tasks placed at the head of
     * the queue.
     */
    private void sendRequest(String key, int method){
		NetRequest request = null;
		switch (method) {
		case 187:
			request = new NetRequest(messageHandler);
			request.path = "pay/cashierinfo.json";
			request.type = MainConstants.NET_TASK_TYPE.CONTROL;
			request.silent = false;
			request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
			case 188:
				request = new NetRequest(messageHandler);
				request.path = "pay/topay.json";
				request.type = MainConstants.NET_TASK_TYPE.CONTROL;
				request.silent = false;
				request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;
				case 190:
					request = new NetRequest(messageHandler);
					request.path = "pay/querystatus.json";
					request.type = MainConstants.NET_TASK_TYPE.CONTROL;
					request.silent = false;
					request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
					break;
		default:
			break;
		}
		// resultType lets onTaskResult tell the three replies apart.
		request.resultType = method;
    	request.key = key;

    	RequestHelper.prepare(request);
    	NetManager.getInstance().enqueue(request);
    }

    @Override
    protected void onTaskResult(NetRequest netRequest) {
		if (netRequest.result == null) {
		    return;
		}
		
		switch (netRequest.resultType) {
		case 187:
		MallCheckstandResult result = (MallCheckstandResult) netRequest.result;
		if (result.bStatus.code == 0) {
			showCashierInfo(result);
		} else {
		    Toast.makeText(this, result.bStatus.msg, Toast.LENGTH_SHORT).show();
		}
		break;
		case 188:
		MallCheckstandResult payResult = (MallCheckstandResult) netRequest.result;
		if (payResult.bStatus.code == 0) {
			startWechatPay(payResult);
		} else {
			// A failed pay request re-enables the button that onClick disabled.
			payButton.setClickable(true);
		    Toast.makeText(this, payResult.bStatus.msg, Toast.LENGTH_SHORT).show();
		}
		break;
		case 190:
		// The status reply is read as LetterChatGroupNoticeResult for its orderStatus field.
		LetterChatGroupNoticeResult statusResult = (LetterChatGroupNoticeResult) netRequest.result;
		if (statusResult.bStatus.code == 0) {
			showPayStatus(statusResult);
		} else {
		    Toast.makeText(this, statusResult.bStatus.msg, Toast.LENGTH_SHORT).show();
		}
		break;
	default:
	    break;
	}
    }
    
    @Override
    protected void showErrorDialog(int netTaskType) {
    	// With no order loaded, the default error dialog is shown; once an order is known, a
    	// network error opens the result screen with status 4 instead.
    	if (orderInfo == null) {
    		super.showErrorDialog(netTaskType);
    		return;
    	}
    	Intent intent = new Intent(this, PayResultActivity.class);
		intent.putExtra("orderStatus", 4);
		// Amounts are in hundredths; 12345 is shown as 123.45.
		intent.putExtra("amount", MathUtils.roundDouble(orderInfo.getAmount()/100.0, 2));
		startActivityForResult(intent, 2);
    }

    private void showCashierInfo(MallCheckstandResult result) {
	if (result == null) {
	    return;
	}
	
	if (result.orderInfo != null){
	    	orderInfo = result.orderInfo;
	    	titleView.setText(Html.fromHtml(orderInfo.getTitle()));
	    	nameView.setText(Html.fromHtml(orderInfo.getDesc()));
		descView.setText(Html.fromHtml(orderInfo.getSubDesc()));
		payButton.setText("确认支付 "+MathUtils.roundDouble(orderInfo.getAmount()/100.0, 2)+"元");
	}
	// The method list is replaced only when the reply has at least one entry, and the first entry
	// becomes the default.
	if (result.payTypeInfos.size() > 0) {
	    payTypes.clear();
	    payTypes.addAll(result.payTypeInfos);
		payWayAdapter.notifyDataSetChanged();
		selectedPayType = payTypes.get(0);
	}
    }
    
    private void startWechatPay(MallCheckstandResult result){
    	if (result == null) {
    		return;
    	}
    	payButton.setClickable(true);
    	if (result.payInfo != null){
    		payInfo = result.payInfo;
    		orderline = result.orderline;
    		Intent intent = new Intent(this, WXPayEntryActivity.class);
    		intent.putExtra("payInfo", payInfo);
    		// Request code 3 sends the payment outcome to onActivityResult.
    		startActivityForResult(intent, 3);
    	}
    }
    
    private void showPayStatus(LetterChatGroupNoticeResult result){
    	if (result == null) {
    		return;
    	}
    	int orderStatus = result.orderStatus;
    	Log.d("test", "orderStatus="+orderStatus);
    	
    	// Status 0 shows nothing; any other status opens the result screen.
    	if (orderStatus != 0){
    		Intent intent = new Intent(this, PayResultActivity.class);
    		intent.putExtra("orderStatus", orderStatus);
    		intent.putExtra("amount", MathUtils.roundDouble(orderInfo.getAmount()/100.0, 2));
    		startActivityForResult(intent, 2);
    	}
    }

    @Override
    public void onClick(View v) {
	int id = v.getId();
	switch (id) {
	    case R.id.back:
		finish();
		break;
	    case R.id.mall_checkstand_payBtn:
	    	if (selectedPayType != null){
	    		// The checked row of the list decides which method is paid with.
	    		selectedPayType = payTypes.get(payWayList.getCheckedItemPosition());
	    		payButton.setClickable(false);
	    		requestPay();
        	}
	    	
	    default:
		break;
	}
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK && requestCode == 3){
			// Remaps the code: 0 becomes 1, -1 becomes 2, -2 becomes 0, and anything else,
			// including -100 for a missing extra, is sent unchanged.
			int payRespCode = data.getIntExtra("payRespCode", -100);
			if (payRespCode == 0 ) {
				payRespCode = 1;
			} else if (payRespCode == -1) {
				payRespCode = 2;
			} else if (payRespCode == -2) {
				payRespCode = 0;
			}
			queryPayStatus(payRespCode);
		} else if (resultCode == RESULT_OK && requestCode == 2) {
			// An OK result from the result screen also closes the checkout.
			finish();
		}
	}
    

    
    @Override
    protected void onResume() {
	super.onResume();
	// Re-enables the button when the screen returns, for example after the payment screen closes.
	payButton.setClickable(true);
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
