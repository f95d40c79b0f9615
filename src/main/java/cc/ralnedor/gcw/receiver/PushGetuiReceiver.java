/*
 * Handles push broadcasts by branching on the integer "action" extra. For a message it turns the
 * payload into a notification whose tap opens NotifyClickActivity with the raw payload, and it
 * queues a statistic request first. For a client id it uploads that id with the current user id.
 * Both branches pass a param object's JSON string and a result type to sendRequest, which picks
 * the server path; dispatchRequest then prepares the request and queues it on the shared
 * NetManager, whose replies reach the handler field.
 */
package cc.ralnedor.gcw.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.home.NotifyClickActivity;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.constants.StatistEnum;
import cc.ralnedor.gcw.param.NotifyClickParam;
import cc.ralnedor.gcw.param.PushCidTokenParam;
import cc.ralnedor.gcw.utils.RequestHelper;
import cc.ralnedor.gcw.utils.account.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

public class PushGetuiReceiver extends BroadcastReceiver {

	/**
	 * Overwritten at the start of every onReceive, so it only holds the value for the broadcast
	 * being handled; the int cast keeps the low 32 bits of the millisecond clock, so the value can
	 * be negative.
	 */
	private int requestCode=0;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// A request code taken from the current time per broadcast lets separate notifications keep
		// separate PendingIntents, so FLAG_UPDATE_CURRENT does not replace an older notification's
		// extras.
		requestCode = (int) System.currentTimeMillis();
		switch(bundle.getInt("action")){
			case 10001: //收到消息数据
				String taskId = bundle.getString("taskid");
				String messageId = bundle.getString("messageid");
				byte[] payload = bundle.getByteArray("payload");
				String data=null;
				if(payload != null){
					// new String(byte[]) decodes with the platform default charset.
					data = new String(payload);//这里的payload就是发送的消息的正文内容
					String title = "";
					String content = "";
					try {
						// optString returns "" for a missing key, and a payload that is not a JSON
						// object lands in the catch. In both cases the notification is still
						// posted, with blank text.
						JSONObject json = new JSONObject(data);
						if(json != null){
							title = json.optString("title");
							content = json.optString("content");
						}
					} catch (JSONException e) {
						content="";
						e.printStackTrace();
					}
					//下面直接使用系统的通知样式发出通知
					 Intent intentNotify = new Intent(context, NotifyClickActivity.class);
					 // The whole payload, not only title and content, travels to
					 // NotifyClickActivity and is also sent as the statistic's ext value.
					 intentNotify.putExtra("data", data);//通知中携带消息正文
					 if(intentNotify != null){
						 NotifyClickParam param = new NotifyClickParam();
						 param.setUserId(UserSession.getInstance().getUserId());
						 param.setStatisticKey(StatistEnum.S0000001.getKey());
						 param.setExt(data);
						 Log.d("test", param.toJson().toString());
						 // Queued as soon as the message arrives, before the notification is
						 // built; result type 189 makes sendRequest use the statistic path.
						 sendRequest(param.toJson().toString(), 189);
						 
						 NotificationManager notificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
						 // A clock-based id, cast to int when posting, gives each message its own
						 // notification, so a new one does not replace the previous one.
						 long notifyId = System.currentTimeMillis();
						 Log.d("test", "requestCode="+requestCode);
						 // With FLAG_UPDATE_CURRENT, an existing PendingIntent with the same
						 // request code and matching intent gets its extras replaced by this data.
						 PendingIntent contentInent= PendingIntent.getActivity(context, requestCode, intentNotify, PendingIntent.FLAG_UPDATE_CURRENT);
						 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							 //Notification.Builder 需要 API 11 及以上
					            Notification.Builder builder = new Notification.Builder(context);  
					            builder.setSmallIcon(R.drawable.icon);  
					            builder.setTicker("就爱广场舞通知");  
					            builder.setContentTitle(title);  
					            builder.setContentText(content);  
					            // DEFAULT_ALL asks for the default sound, vibration and lights;
					            // auto-cancel removes the notification once it is tapped.
					            builder.setDefaults(Notification.DEFAULT_ALL);  
					            builder.setAutoCancel(true);  
					            builder.setContentIntent(contentInent);  
					            //API版本需要在16或大于16的才能调用build()  
					            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {  
					                notificationManager.notify((int)notifyId, builder.build());  
					            }  
					        } 
					}
					
				}
				
			break;
			case 10002: //收到客户端CID
				// The client id is sent as the device token together with the session's user id;
				// result type 136 selects the device-token path in sendRequest.
				String cidStr = bundle.getString("clientid");
				PushCidTokenParam param = new PushCidTokenParam();
				param.setUserId(UserSession.getInstance().getUserId());
				param.setDeviceToken(cidStr);
				Log.d("test", param.toJson().toString());
				Log.d("test", "cid="+cidStr);
				sendRequest(param.toJson().toString(), 136);
			break;
		default:
			break;
		}
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this receiver, and
	 * every request built by sendRequest reports to it; only what 1001 shows is a log line.
	 */
	protected Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
            switch(msg.what) {
            case 1001: //CID上报完成
            	Log.d("test", "cid_send_commplete");
            	break;
            case 1002:
                if (msg.arg2 == 0) {
                }
                break;
            }
		}
	};
	
	/**
	 * key is the JSON body string. resultType both selects the path and is copied onto the
	 * request, so replies delivered to the handler can be told apart; both shown cases use the
	 * CONTROL type, non-silent mode and insertion at the head of the queue.
	 */
	private void sendRequest(String key, int resultType){
		NetRequest request = null;
		switch(resultType){
			case 136: //推送CID
				request = new NetRequest(handler);
				request.path = "common/putdevicetoken.json";
				request.type = MainConstants.NET_TASK_TYPE.CONTROL;
				request.silent = false;
				request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;
			case 189: //通知点击统计
				request = new NetRequest(handler);
				request.path = "common/statistic.json";
				request.type = MainConstants.NET_TASK_TYPE.CONTROL;
				request.silent = false;
				request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;
		}
		request.resultType = resultType;
		request.key = key;
		dispatchRequest(request);
	}
	protected void dispatchRequest(NetRequest request){
		// prepare runs before enqueue, so the request is filled in before NetManager can take it.
		RequestHelper.prepare(request);
		NetManager.getInstance().enqueue(request);
	}
}
