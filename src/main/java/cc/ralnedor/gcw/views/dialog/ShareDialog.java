/*
 * Share panel that sends a title, text, link and thumbnail or video to WeChat friends, WeChat
 * Moments, QQ or Qzone through the Umeng ShareAction API, or, in layout mode 1, saves a list of
 * image URLs one by one into a local share folder and hands them all to WeChat's Moments screen. A
 * successful Umeng share queues a share record request through NetManager; the reply comes back on
 * the handler, which may open a coin popup and shows the server message. Success, failure, cancel,
 * the cancel button and back all call finishAndRefresh, which may close the host activity and
 * broadcast a refresh.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.home.CoinShowActivity;
import cc.ralnedor.gcw.activity.show.CaptureCompleteActivity;
import cc.ralnedor.gcw.activity.show.NewShowActivity;
import cc.ralnedor.gcw.activity.show.PhotographCompleteActivity;
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.show.ShowShare;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.net.SaveImageTask;
import cc.ralnedor.gcw.param.ShareRecordParam;
import cc.ralnedor.gcw.result.GainCoinResult;
import cc.ralnedor.gcw.result.PopInfo;
import cc.ralnedor.gcw.utils.FileUtils;
import cc.ralnedor.gcw.utils.RequestHelper;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.account.UserSession;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

import java.io.File;
import java.util.ArrayList;

/**
 * 分享对话框
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    /**
     * 布局方式
     * 0为普通分享布局，
     * 1为带多图朋友圈分享的布局
     */
    private int layoutMode = 0;
    /**
     * 耗时进度框
     */
    private LoadingDialog progressDialog;

    /**
     * 分享文件保存标志
     */
    private boolean saveActive = true;
    /**
     * Filled by whichever constructor is used: shareDesc and imagePaths come only from the image
     * constructor, contentType and videoMedia only from the ShowShare one, so the image
     * constructor leaves contentType at 0 and always shares as non-video.
     */
    private String shareTitle;
    private String imageUrl;
    private String shareText;
    private String shareDesc;
    private String shareUrl;
    private UMImage thumbImage;
    private UMVideo videoMedia;
    private int contentType;

    private String bottomText;

    private TextView descText;
    /**
     * 多图分享到朋友圈时的图片地址
     */
    private String[] imagePaths;

    /**
     * 根据分享实体创建，媒体类型为4时分享视频
     */
    public ShareDialog(int layoutMode, ShowShare showShare, Activity activity) {
        // Media type 4 builds a UMVideo whose media and target URL are both the share URL, with
        // the image URL as its thumbnail; any other type only needs a thumbnail, falling back to a
        // fixed app logo URL when no image URL is given.
        super(activity, R.style.FlowerWindowDialog);
        this.activity = activity;
        shareTitle = showShare.getTitle();
        imageUrl = showShare.getImg();
        shareText = showShare.getContent();
        shareUrl = showShare.getUrl();
        this.layoutMode = layoutMode;
        bottomText = showShare.getGuideMsg();
        contentType = showShare.getMediaType();
        if (contentType == 4) {
            thumbImage = new UMImage(activity, imageUrl);
            videoMedia = new UMVideo(shareUrl);
            videoMedia.setTitle(shareTitle);
            videoMedia.setMediaUrl(shareUrl);
            videoMedia.setThumb(thumbImage);
            videoMedia.setTargetUrl(shareUrl);
        } else {
            if (!TextUtils.isEmpty(imageUrl)) {
                thumbImage = new UMImage(activity, imageUrl);
            } else {
                thumbImage = new UMImage(activity, "http://cdn.example/static/scj/images/app_logo.png");
            }
        }
    }

    /**
     * 图片分享时使用
     */
    public ShareDialog(int layoutMode, String shareTitle, String imageUrl, String shareText, String shareUrl, Activity activity, String[] imagePaths, String shareDesc, String bottomText) {
        // Used for multi-image sharing: imagePaths drives the Moments download chain and shareDesc
        // takes priority as the WeChat caption there.
        super(activity, R.style.FlowerWindowDialog);
        this.activity = activity;
        this.shareTitle = shareTitle;
        this.imageUrl = imageUrl;
        this.shareText = shareText;
        this.shareUrl = shareUrl;
        this.layoutMode = layoutMode;
        this.imagePaths = imagePaths;
        this.shareDesc = shareDesc;
        this.bottomText = bottomText;
        if (!TextUtils.isEmpty(imageUrl)) {
            thumbImage = new UMImage(activity, imageUrl);
        } else {
            thumbImage = new UMImage(activity, "http://cdn.example/static/scj/images/app_logo.png");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Mode 0 uses the plain share board and mode 1 the board with the extra multi-image
        // Moments button; both fill the whole screen.
        if (layoutMode == 0) {
            setContentView(R.layout.umeng_custom_board);
        } else if (layoutMode == 1) {
            setContentView(R.layout.umeng_custom_board_more);
        }
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.CENTER);
        initViews();
    }

    private void initViews() {
        if (layoutMode == 0) {
            // descText is looked up in both layouts, as the bottomText block below uses it in
            // every mode.
            descText = (TextView) findViewById(R.id.text_desc);
        } else if (layoutMode == 1) {
            descText = (TextView) findViewById(R.id.text_desc);
            // Only the mode 1 layout wires the multi-image Moments button.
            findViewById(R.id.share_wechat_circle_more).setOnClickListener(this);
        }
        findViewById(R.id.share_wechat).setOnClickListener(this);
        findViewById(R.id.share_wechat_circle).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_qzone).setOnClickListener(this);
        findViewById(R.id.share_cancel_btn).setOnClickListener(this);
        // The guide text is shown only when not blank; otherwise the description view keeps the
        // visibility set in the layout.
        if (StringUtils.isNotBlank(bottomText)) {
            descText.setText("" + bottomText);
            descText.setVisibility(View.VISIBLE);
        }
        setOnKeyListener(keyListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_wechat:
                shareTo(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_wechat_circle:
                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_qq:
                shareTo(SHARE_MEDIA.QQ);
                break;
            case R.id.share_qzone:
                shareTo(SHARE_MEDIA.QZONE);
                break;
            case R.id.share_wechat_circle_more:
                // The share folder is created when FileUtils does not report it as a non-empty
                // file, then a loading dialog tracks the downloads, which start from index 0.
                String imgDirUrl = MainConstants.shareDir;
                final String dirUrl = imgDirUrl;
                if (!FileUtils.isNonEmptyFile(imgDirUrl)) {
                    File imgFileDir = new File(imgDirUrl);
                    imgFileDir.mkdirs();
                }
                progressDialog = new LoadingDialog(activity, "正在保存图片", false, new LoadingDialog.LoadingResultListener() {
                    @Override
                    public void onDismissed() {
                        Toast.makeText(activity, "取消分享", Toast.LENGTH_SHORT).show();
                        // Dismissing the loading dialog clears saveActive, which stops the chain
                        // at its next saveImage call; a download already started is not cancelled
                        // here.
                        saveActive = false;
                    }

                    @Override
                    public boolean onCloseRequested(boolean active) {
                        return true;
                    }
                });
                progressDialog.show();
                // Reset before starting, since an earlier cancelled run may have left it false.
                saveActive = true;
                saveImage(0, dirUrl);
                break;
            case R.id.share_cancel_btn:
                // The cancel button dismisses and runs the same host-closing step as a finished
                // share.
                dismiss();
                finishAndRefresh();
                break;
        }
    }

    /**
     * 依次保存图片，全部保存后打开微信分享
     */
    private void saveImage(final int position, final String imgDirUrl) {
        // The network check repeats for every image, so losing the connection midway dismisses the
        // progress and stops without sharing.
        if (!(NetworkUtils.isNetworkAvailable(activity))) {
            Toast.makeText(activity, "无网络连接，请连网后重试...", Toast.LENGTH_SHORT).show();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return;
        }
        if (!saveActive) {
            return;
        }
        // Progress is 1-based: position 0 of 3 images shows (1/3).
        progressDialog.setTip("正在保存图片(" + (position + 1) + "/" + imagePaths.length + ")");
        // The local name is the folder plus the URL with /, ., ?, :, - and _ removed and .png
        // added, so a/b-c.jpg becomes abcjpg.png; shareImagesToWeChat rebuilds the same name, so
        // both expressions must stay identical.
        String fileUrl = imgDirUrl + imagePaths[position].replace("/", "").replace(".", "").replace("?", "").replace(":", "").replace("-", "").replace("_", "") + ".png";
        Log.d("test", "position=" + position);
        // An image saved by an earlier run is reused without downloading; position + 1 > length -
        // 1 holds only for the last index, which then opens WeChat.
        if (FileUtils.isNonEmptyFile(fileUrl)) {
            //最后一张图片保存完成
            if (position + 1 > imagePaths.length - 1) {
                progressDialog.setTip("正在打开微信...");
                //调用微信分享
                shareImagesToWeChat(imgDirUrl);
            } else {
                //继续下载下一张图片
                saveImage(position + 1, imgDirUrl);
            }
        } else {
            //下载并保存图片
            new SaveImageTask(activity, fileUrl, new SaveImageTask.SaveListener() {
                @Override
                public void onResult(int result) {
                    // The chain continues only from this callback, so images are fetched strictly
                    // one after another.
                    final int nextPos = position + 1;
                    //保存成功
                    if (result == 0) {
                        Log.d("test", "下载图片成功回调" + position);
                        if (nextPos > imagePaths.length - 1) {
                            progressDialog.setTip("正在打开微信...");
                            //调用微信分享
                            shareImagesToWeChat(imgDirUrl);
                        } else {
                            //继续下载下一张图片
                            saveImage(nextPos, imgDirUrl);
                        }
                    }
                    //保存失败
                    else if (result == 1) {
                        // On failure the chain stops and nothing is shared; files saved so far
                        // stay in the folder and are skipped on the next try.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(activity, "图片保存失败，请重试...", Toast.LENGTH_SHORT).show();
                    }
                }
            }).execute(imagePaths[position]);
        }
    }

    /**
     * 分享多张图片到微信朋友圈
     */
    private void shareImagesToWeChat(String imgDirUrl) {
        // The progress dialog stays up for two seconds while WeChat opens, then is closed if still
        // showing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }, 2000);
        // The explicit component opens WeChat's timeline screen directly; when that activity is
        // absent a message is shown instead.
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        Intent intent = new Intent();
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");

        String content;
        // shareDesc wins when not blank; otherwise the share text is used, with the link appended
        // when there is one.
        if (!StringUtils.isBlank(shareDesc)) {
            content = shareDesc;
        } else {
            content = shareText;
            if (!StringUtils.isBlank(shareUrl)) {
                content += " 链接:" + shareUrl;
            }
        }
        intent.putExtra("Kdescription", content);
        ArrayList<Uri> imageList = new ArrayList<Uri>();
        // Only files that exist are attached, so an image that was never saved is simply left out
        // of the list.
        for (int i = 0; i < imagePaths.length; i++) {
            String fileUrl = imgDirUrl + imagePaths[i].replace("/", "").replace(".", "").replace("?", "").replace(":", "").replace("-", "").replace("_", "") + ".png";
            Log.d("test", "fileUrl=" + fileUrl);
            File file = new File(fileUrl);
            if (file.exists()) {
                imageList.add(Uri.fromFile(file));
            }
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageList);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "无法打开微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享到指定平台
     */
    private void shareTo(SHARE_MEDIA platform) {
        // Video content shares videoMedia with the share text; other content shares the thumbnail,
        // and Moments gets the title as its text as well as its title.
        if (contentType == 4) {
            //分享视频
            new ShareAction(activity)
                    .setPlatform(platform)
                    .setCallback(shareListener)
                    .withTitle(shareTitle)
                    .withText(shareText)
                    .withTargetUrl(shareUrl)
                    .withMedia(videoMedia)
                    .share();
        } else {
            //朋友圈使用标题作为分享文本
            if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                //分享到微信朋友圈
                new ShareAction(activity)
                        .setPlatform(platform)
                        .setCallback(shareListener)
                        .withTitle(shareTitle)
                        .withText(shareTitle)
                        .withTargetUrl(shareUrl)
                        .withMedia(thumbImage)
                        .share();
            } else {
                //分享到其它平台
                new ShareAction(activity)
                        .setPlatform(platform)
                        .setCallback(shareListener)
                        .withTitle(shareTitle)
                        .withText(shareText)
                        .withTargetUrl(shareUrl)
                        .withMedia(thumbImage)
                        .share();
            }
        }

    }

    private void finishAndRefresh() {
        // Only the capture-complete, photograph-complete and new-show screens are finished with
        // RESULT_OK and followed by the newshow broadcast; from any other activity this does
        // nothing.
        if (activity instanceof CaptureCompleteActivity
                || activity instanceof PhotographCompleteActivity
                || activity instanceof NewShowActivity) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            Intent intent = new Intent("cc.ralnedor.gcw.action.newshow");
            activity.sendBroadcast(intent);
        }
    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            String sharePlat = "";
            if (SHARE_MEDIA.WEIXIN == platform) {
                sharePlat = "微信好友";
            } else if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
                sharePlat = "微信朋友圈";
            } else if (SHARE_MEDIA.QQ == platform) {
                sharePlat = "QQ好友";
            } else if (SHARE_MEDIA.QZONE == platform) {
                sharePlat = "QQ空间";
            }
            Toast.makeText(activity, sharePlat + "分享成功", Toast.LENGTH_SHORT).show();

            ShareRecordParam param = new ShareRecordParam();
            if (SHARE_MEDIA.WEIXIN == platform) {
                param.setShareType(1);
            } else if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
                param.setShareType(2);
            } else if (SHARE_MEDIA.QQ == platform) {
                param.setShareType(3);
            } else if (SHARE_MEDIA.QZONE == platform) {
                param.setShareType(4);
            }

            param.setShareContent(shareText);
            param.setUserId(UserSession.getInstance().getUserId());

            param.setShareUrl(shareUrl);
            Log.d("test", param.toJson().toString());
            // 33 is the result type that postShareRecord and handleResponse both key on for the
            // share record request.
            postShareRecord(param.toJson().toString(), 33);
            // The host is closed and the dialog dismissed right after queuing, so the reply
            // reaches this dialog's handler after the dialog is gone.
            finishAndRefresh();
            dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            String sharePlat = "";
            if (SHARE_MEDIA.WEIXIN == platform) {
                sharePlat = "微信好友";
            } else if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
                sharePlat = "微信朋友圈";
            } else if (SHARE_MEDIA.QQ == platform) {
                sharePlat = "QQ好友";
            } else if (SHARE_MEDIA.QZONE == platform) {
                sharePlat = "QQ空间";
            }
            Toast.makeText(activity, sharePlat + " 分享失败", Toast.LENGTH_SHORT).show();
            // Failure and cancel only toast and close; no share record is sent for them.
            dismiss();
            finishAndRefresh();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            String sharePlat = "";
            if (SHARE_MEDIA.WEIXIN == platform) {
                sharePlat = "微信好友";
            } else if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
                sharePlat = "微信朋友圈";
            } else if (SHARE_MEDIA.QQ == platform) {
                sharePlat = "QQ好友";
            } else if (SHARE_MEDIA.QZONE == platform) {
                sharePlat = "QQ空间";

            }
            Toast.makeText(activity, sharePlat + " 分享取消", Toast.LENGTH_SHORT).show();
            dismiss();
            finishAndRefresh();
        }
    };

    /**
     * 请求数据处理句柄
     */
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A 1001 message carries the finished NetRequest; when its result has a popup with
                // items, CoinShowActivity is opened with it before the result is handled.
                case 1001:
                    NetRequest request = (NetRequest) msg.obj;
                    PopInfo info = request.result != null ? request.result.popInfo : null;
                    if (info != null && info.popItemInfos != null) {
                        Intent intent = new Intent(activity, CoinShowActivity.class);
                        intent.putExtra("popInfo", info);
                        activity.startActivity(intent);
                    }
                    handleResponse((NetRequest) msg.obj);
                    break;
            }
        }

        ;
    };

    /**
     * 发送分享记录请求
     */
    private void postShareRecord(String param, int shareResultType) {
        NetRequest request = null;
        switch (shareResultType) {
            case 33:
                // The request reports back to this dialog's handler and is inserted at the head of
                // the network queue rather than the tail.
                request = new NetRequest(this.handler);
                request.path = "common/sharerecord.json";
                request.type = MainConstants.NET_TASK_TYPE.CONTROL;
                request.silent = false;
                //加入请求队列的头部
                request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
            default:
                break;
        }
        // The JSON parameter string goes in key, and the result type tells handleResponse how to
        // read the reply.
        request.resultType = shareResultType;
        request.key = param;
        dispatchRequest(request);
    }

    /**
     * 分发请求
     */
    protected void dispatchRequest(NetRequest request) {
        // RequestHelper prepares the request before NetManager queues it.
        RequestHelper.prepareRequest(request);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * 处理返回结果
     */
    protected void handleResponse(NetRequest response) {
        // A null result is ignored; type 33 results are read as GainCoinResult.
        if (response.result != null) {
            switch (response.resultType) {
                case 33:
                    showGainToast((GainCoinResult) response.result);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 分享获得金币
     */
    private void showGainToast(GainCoinResult result) {
        // The server's message is shown only when its status code is non-zero and the host
        // activity is not finishing.
        if (!activity.isFinishing() && result.bStatus.code != 0) {
            Toast.makeText(activity, result.bStatus.message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 按返回键监听器
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // The first back press runs finishAndRefresh and returns false so the Dialog still
            // handles back as usual; every other key event, repeated back presses included,
            // returns true and is consumed here.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                finishAndRefresh();
                return false;
            } else {
                return true;
            }
        }
    };
}
