/*
 * Sends a local file through Tencent services in one of three ways: QQ's send-to-computer call, an
 * Android share intent aimed at the QQ app, or a WeChat file message. The constructor creates the
 * QQ and WeChat API handles and keeps the context, which all three methods use for toasts,
 * starting activities and sending. shareToComputer casts that context to Activity, so that path
 * needs the helper to be built with an Activity.
 */
package cc.ralnedor.gcw.compat.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cc.ralnedor.gcw.utils.FileUtils;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXFileObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

public class ShareHelper {
    private static final String TENCENT_API_ID = "YOUR_QQ_APP_ID";
    private static final String WECHAT_API_ID = "YOUR_WECHAT_APP_ID";

    private Tencent qqApi;
    private IWXAPI wxApi;
    private Context context;

    public ShareHelper(Context context) {
        this.context = context;
        qqApi = Tencent.createInstance(TENCENT_API_ID, context);
        wxApi = WXAPIFactory.createWXAPI(context, WECHAT_API_ID);
    }

    /**
     * 分享至电脑
     */
    public void shareToComputer(String fileUrl) {
        Log.d("test", "fileUrl=" + fileUrl);
        Bundle params = new Bundle();
        params.putString("app_name", "name");
        params.putString("title", "title");// 分享标题
        params.putInt("req_type", 5);// 分享类型
        // 分享描述
        params.putString("description", "description");

        ArrayList<String> arrys = new ArrayList<String>();
        arrys.add(fileUrl);
        params.putStringArrayList("file_data", arrys);
        // Each listener callback only shows a toast for its outcome and changes no state.
        qqApi.sendToMyComputer((Activity) context, params, new IUiListener() {

            @Override
            public void onComplete(Object arg0) {
                Toast.makeText(context, "发送到电脑成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(UiError arg0) {
                Toast.makeText(context, "发送到电脑失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(context, "已取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void shareToQq(String fileUrl) {
        Log.d("test", "fileUrl=" + fileUrl);
        // Returns early with a toast when FileUtils.isNonEmptyFile rejects the path, so no intent
        // is built for that file.
        if (!FileUtils.isNonEmptyFile(fileUrl)) {
            Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        intent.setComponent(comp);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fileUrl)));
        // The wildcard MIME type accepts any file kind. The chooser wrapper shows the system
        // picker titled 发送 instead of launching the target directly.
        intent.setType("*/*");
        context.startActivity(Intent.createChooser(intent, "发送"));

    }

    /**
     * 分享至微信
     */
    public void shareToWeChat(String fileUrl, String title, String fileType) {
        WXFileObject fileObject = new WXFileObject();
        // Caps the content at 10 * 1024 * 1024 = 10,485,760 bytes.
        fileObject.setContentLengthLimit(10 * 1024 * 1024);
        fileObject.setFilePath(fileUrl);
        final WXMediaMessage msg = new WXMediaMessage(fileObject);
        // Plain concatenation with no separator, so title "report" and fileType ".pdf" give
        // "report.pdf".
        msg.title = title + fileType;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds is the transaction id, so two requests made in the same
        // millisecond share an id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }
}
