/*
 * Exposes methods to JavaScript running in a WebView and turns each call into an Android action:
 * starting an activity, posting a numbered message to the hosting WebActivity's handler, storing
 * share data in static maps, or queuing a download. A download runs in stages. First it checks the
 * database for a duplicate and inserts a row. Then a network request fetches the download address,
 * and its reply arrives on `handler`. The row is updated and a DownloadTask is started, whose
 * callbacks post to `rdHandler` for completion cleanup and toasts. When the host is not a
 * WebActivity, `webActivity` stays null and calls that use it either skip their work or fall back
 * to `context`.
 */
package cc.ralnedor.gcw.compat.js;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.home.LabelDetailActivity;
import cc.ralnedor.gcw.activity.home.MallCheckstandActivity;
import cc.ralnedor.gcw.activity.home.MediaPlayerActivity;
import cc.ralnedor.gcw.activity.home.WebActivity;
import cc.ralnedor.gcw.activity.me.DownloadVideoActivity;
import cc.ralnedor.gcw.activity.me.MyPhoneSetActivity;
import cc.ralnedor.gcw.activity.me.PictureSeeActivity;
import cc.ralnedor.gcw.activity.me.PrivateLetterActivity;
import cc.ralnedor.gcw.activity.me.PrivateLetterDetailActivity;
import cc.ralnedor.gcw.activity.me.UserLoginActivity;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.activity.show.ShowTopicDetailActivity;
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.compat.db.MediaResourceDao;
import cc.ralnedor.gcw.compat.download.DownloadCallbacks.DownloadCallback;
import cc.ralnedor.gcw.compat.download.DownloadManager;
import cc.ralnedor.gcw.compat.download.DownloadResource;
import cc.ralnedor.gcw.compat.download.DownloadTask;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.library.appimagepick.util.ImagePickHelper;
import cc.ralnedor.gcw.net.NetManager;
import cc.ralnedor.gcw.net.NetRequest;
import cc.ralnedor.gcw.param.DownloadAudioInfoParam;
import cc.ralnedor.gcw.param.DownloadVideoInfoParam;
import cc.ralnedor.gcw.param.LocationParam;
import cc.ralnedor.gcw.result.DownloadAudioInfoResult;
import cc.ralnedor.gcw.result.DownloadVideoInfoResult;
import cc.ralnedor.gcw.utils.AppPreferences;
import cc.ralnedor.gcw.utils.IntentUtils;
import cc.ralnedor.gcw.utils.RequestHelper;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.views.FWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * WebView界面js交互类
 */
public class LwtJSBridge {
    /**
     * Must be an Activity: the constructor casts it, and several methods cast it again or start
     * activities from it.
     */
    private Context context;
    /**
     * Set only when the host is a WebActivity; it is the receiver for handler messages, the
     * share-button toggles and the login-for-result path.
     */
    private WebActivity webActivity;
    private FWebView   fWebView;

    /**
     * Reassigned from the singleton at the start of each download step rather than cached once.
     */
    private MediaResourceDao downloadStore;

    private File              file;

    public LwtJSBridge(Context context, FWebView fWebView) {
        this.context = context;
        this.fWebView = fWebView;
        // The cast throws ClassCastException if a non-Activity context is passed in.
        Activity activity = (Activity) context;
        if (activity instanceof WebActivity) {
            this.webActivity = (WebActivity) activity;
        }
    }

    /**
     * WebView的JS函数，获得状态栏高度
     */
    @JavascriptInterface
    public int getStatusBarHeight() {

        // The helper must know the current activity before it can measure the status bar, so the
        // activity is registered first on every call. The WebActivity is preferred; otherwise the
        // plain context is used.
        if (webActivity != null) {
            // 需要设置当前的activity到helper中
            ImagePickHelper.setActivity(webActivity);
        } else {
            if (context != null) {
                ImagePickHelper.setActivity((Activity) context);
            }
        }

        return ImagePickHelper.getStatusBarHeight();
    }

    /**
     * WebView的JS函数
     */
    @JavascriptInterface
    public void commitJSBridge(String jsonParam) {
        // The raw JSON string is handed to the shared JsBridgeManager unchanged, together with
        // `webActivity`, which may be null for a non-WebActivity host.
        JsBridgeManager.getInstance().handle(webActivity, jsonParam);
    }

    /**
     * JS函数
     */
    @JavascriptInterface
    public void downloadVideo(final String videoId, final String title, final String imgUrl) {
        Log.d("test", "downloadVideo");
        // A null or empty id ends in the failure toast. Otherwise, off Wi-Fi the user must confirm
        // in a dialog before the download starts. The positive button continues through
        // goDownloadVideo and the negative one only dismisses. On Wi-Fi the download starts
        // directly.
        if (videoId != null && videoId.length() > 0) {
            if (!NetworkUtils.isWifi()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(R.string.notice_title).setMessage(R.string.not_wifi_download_tip);
                builder.setPositiveButton(context.getString(R.string.not_wifi_download_goon), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        goDownloadVideo(videoId, title, imgUrl);
                    }
                });
                builder.setNegativeButton(context.getString(R.string.not_wifi_download_cancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            } else {
                goDownloadVideo(videoId, title, imgUrl);
            }
        } else {
            // Only null or empty ids reach this toast. A non-numeric id is rejected later, inside
            // goDownloadVideo.
            Toast.makeText(context, "获取视频信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * JS函数
     */
    @JavascriptInterface
    public void reload() {
        // The request is expressed only as the `what` value 4. reload, webBack and webClose differ
        // only in this number (4, 5, 6), so the value must match the case the WebActivity's
        // handler expects.
        if (webActivity != null) {
            Message message = new Message();
            message.what = 4;
            webActivity.getMessageHandler().sendMessage(message);
        }
    }

    /**
     * JS函数
     */
    @JavascriptInterface
    public void webBack() {
        if (webActivity != null) {
            Message message = new Message();
            message.what = 5;
            webActivity.getMessageHandler().sendMessage(message);
        }
    }

    /**
     * JS函数
     */
    @JavascriptInterface
    public void webClose() {
        if (webActivity != null) {
            Message message = new Message();
            message.what = 6;
            webActivity.getMessageHandler().sendMessage(message);
        }
    }

    /**
     * JS函数
     */
    @JavascriptInterface
    public void copyToClipboard(String text) {
        // Blank text is ignored with no feedback. The success toast is shown before the clipboard
        // write happens.
        if (!StringUtils.isBlank(text)) {
            Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
            ClipboardManager cbm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cbm.setText(text); // 设置粘贴板内容
        }
    }

    /**
     * JS函数
     */
    @JavascriptInterface
    public void downloadAudio(final String videoId, final String audioId, final String title, final String imgUrl) {
        // Only `audioId` is checked here. `videoId` is validated when goDownloadAudio parses both
        // ids to integers.
        if (audioId != null && audioId.length() > 0) {
            if (!NetworkUtils.isWifi()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(R.string.notice_title).setMessage(R.string.not_wifi_download_tip);
                builder.setPositiveButton(context.getString(R.string.not_wifi_download_goon), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        goDownloadAudio(videoId, audioId, title, imgUrl);
                    }
                });
                builder.setNegativeButton(context.getString(R.string.not_wifi_download_cancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            } else {
                goDownloadAudio(videoId, audioId, title, imgUrl);
            }
        } else {
            // Reached only when `audioId` is null or empty.
            Toast.makeText(context, "获取舞曲信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * JS函数
     */
    @JavascriptInterface
    public void goToLogin() {
        // The `isWeb` extra tells the login screen it was opened from a web page.
        Log.d("test", "goToLogin");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isWeb", true);
        intent.putExtras(bundle);
        intent.setClass(context, UserLoginActivity.class);
        if (webActivity != null) {
            // With a WebActivity host, the login screen is started for a result with request code
            // 2, so the host can react when login returns. Other hosts get a plain start with no
            // result.
            webActivity.startActivityForResult(intent, 2);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * JS 函数
     */
    @JavascriptInterface
    public void setShareImg(String key, String imgUrl) {
        Log.d("test", "setShareImg");
        // The map is bounded by wiping it rather than evicting single entries. It grows to 11
        // entries; the next call sees size 11 > 10, clears everything, and stores only its own
        // key. Putting an existing key overwrites it and does not grow the map.
        if (MainConstants.shareImgMap.size() > 10) {
            MainConstants.shareImgMap.clear();
        }
        MainConstants.shareImgMap.put(key, imgUrl);
    }

    /**
     * JS 函数
     * 
     * @param title
     * @param imgUrl
     * @param content
     * @param targetUrl
     */
    @JavascriptInterface
    public void setShareData(String key, String title, String imgUrl, String content, String targetUrl) {
        // Same wipe-when-over-10 bound as setShareImg, applied to the shared `shareDataMap`. Each
        // key maps to a fresh four-entry map, and null arguments are stored as null values.
        Log.d("test", "setShareImg");
        if (MainConstants.shareDataMap.size() > 10) {
            MainConstants.shareDataMap.clear();
        }
        Map<String, String> entity = new HashMap<String, String>();
        entity.put("title", title);
        entity.put("imgUrl", imgUrl);
        entity.put("content", content);
        entity.put("targetUrl", targetUrl);
        MainConstants.shareDataMap.put(key, entity);
    }

    /**
     * JS函数
     * 
     * @param title
     * @param imgUrl
     * @param content
     * @param targetUrl
     */
    @JavascriptInterface
    public void goToShare(String title, String imgUrl, String content, String targetUrl) {
        Log.d("test", "goToShare");
        // The short form delegates to the full one with no image list and an empty `imgsContent`.
        goToShare(title, imgUrl, content, targetUrl, null, "");
    }

    /**
     * JS函数
     * 
     * @param title
     * @param imgUrl
     * @param content
     * @param targetUrl
     * @param imgUrls
     * @param imgsContent
     */
    @JavascriptInterface
    public void goToShare(String title, String imgUrl, String content, String targetUrl, String[] imgUrls, String imgsContent) {
        Log.d("test", "goToShareMore");
        // Without a WebActivity host the share request is dropped.
        if (webActivity != null) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("imgUrl", imgUrl);
            bundle.putString("content", content);
            bundle.putString("targetUrl", targetUrl);
            bundle.putString("imgsContent", imgsContent);
            // `imgUrls` is added only when it is non-empty, so the receiver sees the key missing
            // for both a null and an empty array.
            if (imgUrls != null && imgUrls.length > 0) {
                bundle.putStringArray("imgUrls", imgUrls);
            }
            // `what` = 3 marks a share request, and the bundle carries its parameters.
            message.what = 3;
            message.setData(bundle);
            webActivity.getMessageHandler().sendMessage(message);
        }
    }

    /**
     * JS函数
     */
    @JavascriptInterface
    public void goToVerification() {
        Log.d("test", "goToVerification");
        // Posts `what` = 7 and carries no data.
        if (webActivity != null) {
            Message message = new Message();
            message.what = 7;
            webActivity.getMessageHandler().sendMessage(message);
        }
    }

    /**
     * JS函数
     */
    @JavascriptInterface
    public void showShareBtn() {
        if (webActivity != null) {
            // The argument 1 is passed to show the button and 2 to hide it, as in hideShareBtn
            // below.
            webActivity.setShareButtonVisibility(1);
        }
    }

    /**
     * JS函数
     */
    @JavascriptInterface
    public void hideShareBtn() {
        if (webActivity != null) {
            webActivity.setShareButtonVisibility(2);
        }
    }

    /**
     * JS函数 打开视频详情
     */
    @JavascriptInterface
    public void openVideoDetail(int videoId) {
        // The player is opened only when some network is available; without one the user gets a
        // retry toast and nothing starts.
        if (NetworkUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent();
            intent.putExtra("videoId", videoId);
            intent.setClass(context, MediaPlayerActivity.class);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "请联网重试……", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * JS函数 打开手机绑定界面
     */
    @JavascriptInterface
    public void goBindPhone() {
        Intent intent = new Intent();
        intent.setClass(context, MyPhoneSetActivity.class);
        context.startActivity(intent);
    }

    /**
     * JS函数 打开我的下载页面
     */
    @JavascriptInterface
    public void myDownloadVideo() {
        Intent intent = new Intent();
        intent.setClass(context, DownloadVideoActivity.class);
        context.startActivity(intent);
    }

    /**
     * js调用函序 打开舞迷秀详情界面
     */
    @JavascriptInterface
    public void openShowDetail(int showId) {
        // Builds a Show object holding only the id and passes it serialized inside a nested bundle
        // under the key "bundle". The detail screen is expected to read it back from there.
        Log.d("test", "openShowDetail" + showId);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        Show show = new Show();
        show.setShowId(showId);
        bundle.putSerializable("show", show);
        intent.putExtra("bundle", bundle);
        intent.setClass(context, ShowDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Js调用函数 打开舞迷秀话题详情界面
     */
    @JavascriptInterface
    public void openShowTopic(int topicId) {
        // Same nested-bundle pattern as openShowDetail, with a ShowTopic holding only the topic
        // id.
        Log.d("test", "openShowTopic");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(context, ShowTopicDetailActivity.class);
        ShowTopic showTopic = new ShowTopic();
        showTopic.setTopicId(topicId);
        bundle.putSerializable("showTopic", showTopic);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * 获取用户地理位置（双精度）、城市
     */
    @JavascriptInterface
    public String getLocation() {
        // Builds the JSON from stored preferences rather than querying location services, so the
        // answer is whatever was last saved. A missing coordinate leaves that field at
        // LocationParam's own default. A stored value that is not numeric makes Double.valueOf
        // throw NumberFormatException.
        LocationParam locationPram = new LocationParam();
        String lon = AppPreferences.getInstance().getString("longitude", "");
        String lat = AppPreferences.getInstance().getString("latitude", "");
        if (lon != null && !lon.equals("")) {
            locationPram.setLongitude(Double.valueOf(lon));
        }
        if (lat != null && !lat.equals("")) {
            locationPram.setLatitude(Double.valueOf(lat));
        }
        locationPram.setCity(AppPreferences.getInstance().getString("locCity", ""));
        Log.d("test", locationPram.toJson().toString());
        return locationPram.toJson().toString();
    }

    /**
     * 获取网络状态
     */
    @JavascriptInterface
    public int getNetworkStatus() {
        // Returns 0 when online on Wi-Fi, 1 when online otherwise, and 2 when offline. For
        // example, connected over mobile data: the first test fails on isWifi, the second test
        // passes, and the result is 1.
        return NetworkUtils.isNetworkAvailable(context) && NetworkUtils.isWifi() ? 0 : (NetworkUtils.isNetworkAvailable(context) ? 1 : 2);
    }

    /**
     * 新建一个私信Session
     */
    @JavascriptInterface
    public void newSession(int otherUserId) {
        // Opens a private-letter conversation with the given user id as an int extra. No login or
        // network check is made here.
        Intent intent = new Intent(context, PrivateLetterDetailActivity.class);
        intent.putExtra("otherUserId", otherUserId);
        context.startActivity(intent);
    }

    /**
     * 好友私信列表
     */
    @JavascriptInterface
    public void sessionList() {
        Intent intent = new Intent();
        intent.setClass(context, PrivateLetterActivity.class);
        context.startActivity(intent);
    }

    /**
     * 前往收银台
     * 
     * @param token
     * @param merchantCode
     * @param ext
     * @param fkey
     */
    @JavascriptInterface
    public void goCashier(String token, String merchantCode, String ext, String fkey) {
        // The four checkout values are forwarded to the checkout activity unchanged, and nothing
        // is validated here.
        Intent intent = new Intent();
        intent.setClass(context, MallCheckstandActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("merchantCode", merchantCode);
        intent.putExtra("ext", ext);
        intent.putExtra("fkey", fkey);
        context.startActivity(intent);
    }

    /**
     * 霸气分享
     * 
     * @param shareJson
     */
    @JavascriptInterface
    public void setDomineeringShare(String shareJson) {
        // Only logs the JSON it receives. Nothing is stored or shown.
        Log.d("test", "shareJson=" + shareJson);
    }

    /**
     * 打开标签详情
     * 
     * @param labelName
     * @param referType
     */
    @JavascriptInterface
    public void goLabelDetail(String labelName, int referType) {
        Intent intent = new Intent();
        intent.setClass(context, LabelDetailActivity.class);
        intent.putExtra("referType", referType);// 类型
        intent.putExtra("labelName", labelName);// 标签名
        context.startActivity(intent);
    }

    /**
     * Js调用函数 打开QQ对话框
     */
    @JavascriptInterface
    public void openQQDialog(String qq) {
        // The number is appended to the URI as given, without encoding.
        String uri = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Resolvability is checked first, so a missing handler app gives a toast instead of
        // ActivityNotFoundException.
        boolean result = IntentUtils.isIntentResolvable(context, intent);
        if (result) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "您未安装QQ客户端或版本过低", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 图片预览
     * 
     * @param position
     * @param photoUrls
     */
    @JavascriptInterface
    public void imagePreview(int position, String[] photoUrls) {
        // A null or empty array does nothing.
        if (photoUrls != null && photoUrls.length > 0) {
            // The array is copied into an ArrayList because Bundle.putStringArrayList accepts only
            // an ArrayList.
            ArrayList<String> tmpPhotoStrings = new ArrayList<String>();
            for (int i = 0; i < photoUrls.length; i++) {
                tmpPhotoStrings.add(photoUrls[i]);
            }
            Intent intent = new Intent(context, PictureSeeActivity.class);
            Bundle args = new Bundle();
            args.putStringArrayList("photoStrings", tmpPhotoStrings);
            args.putInt("position", position);
            // `photoType` 1 is passed to the viewer together with the list and the starting
            // position.
            args.putInt("photoType", 1);
            intent.putExtras(args);
            context.startActivity(intent);
        }
    }

    /**
     * Starts a video download; fileType is 0. An id already in the database gives a toast and does
     * nothing else. The id is parsed to an int before anything is written, so a non-numeric id
     * leaves no row behind.
     */
    public void goDownloadVideo(String videoId, String title, String imgUrl) {
        downloadStore = MediaResourceDao.getInstance();
        DownloadResource findResource = downloadStore.findByResourceId(videoId);
        if (findResource != null) {
            Toast.makeText(context, "您已经下载过此视频，请在[我的下载]查看", Toast.LENGTH_SHORT).show();
        } else {
            DownloadVideoInfoParam downloadVideoInfoParam = new DownloadVideoInfoParam();
            try {
                downloadVideoInfoParam.setVideoId(Integer.valueOf(videoId));
            } catch (NumberFormatException e) {
                Toast.makeText(context, "获取视频信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
                return;
            }
            // The row is inserted before the info request is enqueued. This ordering matters
            // because handleDownloadVideoInfoResult later updates and re-reads that row by the
            // same id string.
            Toast.makeText(context, "视频已经添加到下载列表，请在[我的下载]查看", Toast.LENGTH_SHORT).show();
            DownloadResource mResource = new DownloadResource(videoId);
            mResource.setFileType(0);
            if (title != null) {
                mResource.setTitle(title);
            }
            if (imgUrl != null) {
                mResource.setImgUrl(imgUrl);
                // When a cover URL is given, a separate image request is queued for it alongside
                // the info request.
                startRequest(imgUrl);
            }
            downloadStore.insert(mResource);
            // The param's JSON becomes the request key, and 60 selects the video info path in
            // startRequest and the matching case in onMsgRequestComplete.
            startRequest(downloadVideoInfoParam.toJson().toString(), 60);
        }
    }

    /**
     * Audio counterpart of goDownloadVideo. Duplicates are detected by `audioId`, both ids must
     * parse as integers, the row gets fileType 1, and request type 61 is used.
     */
    private void goDownloadAudio(String videoId, String audioId, String title, String imgUrl) {
        downloadStore = MediaResourceDao.getInstance();
        DownloadResource findResource = downloadStore.findByResourceId(audioId);
        if (findResource != null) {
            Toast.makeText(context, "您已经下载过此舞曲，请在[我的下载]查看", Toast.LENGTH_SHORT).show();
        } else {
            DownloadAudioInfoParam downloadAudioInfoParam = new DownloadAudioInfoParam();
            try {
                downloadAudioInfoParam.setVideoId(Integer.valueOf(videoId));
                downloadAudioInfoParam.setAudioId(Integer.valueOf(audioId));
            } catch (NumberFormatException e) {
                Toast.makeText(context, "获取舞曲信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(context, "舞曲已经添加到下载列表，请在[我的下载]查看", Toast.LENGTH_SHORT).show();
            DownloadResource mResource = new DownloadResource(audioId);
            mResource.setFileType(1);
            if (title != null) {
                mResource.setTitle(title);
            }
            if (imgUrl != null) {
                mResource.setImgUrl(imgUrl);
                startRequest(imgUrl);
            }
            downloadStore.insert(mResource);
            startRequest(downloadAudioInfoParam.toJson().toString(), 61);
        }
    }

    /**
     * Receives replies for every request built in this class. `what` 1001 means a finished request
     * and is dispatched by result type. Any other `what` value shows the address-failure toast.
     */
    protected Handler handler = new Handler() {
                                  @Override
                                  public void handleMessage(Message msg) {
                                      switch (msg.what) {
                                      case 1001:
                                          onMsgRequestComplete((NetRequest) msg.obj);
                                          break;
                                      default:
                                          Toast.makeText(context, "获取视频或舞曲下载地址失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                          break;
                                      }
                                  }
                              };

    protected void onMsgRequestComplete(NetRequest request) {
        // A null result is ignored silently. Only types 60 and 61 are handled, so the cover-image
        // requests (type 10010) end here without effect.
        if (request.result != null) {
            switch (request.resultType) {
            case 60:
                DownloadVideoInfoResult downloadVideoInfoResult = (DownloadVideoInfoResult) request.result;
                // The address is processed only when the server status code is 0. Any other code
                // drops the reply without a message to the user.
                if (downloadVideoInfoResult.bStatus.code == 0) {
                    handleDownloadVideoInfoResult(downloadVideoInfoResult);
                }
                break;
            case 61:
                DownloadAudioInfoResult downloadAudioInfoResult = (DownloadAudioInfoResult) request.result;
                if (downloadAudioInfoResult.bStatus.code == 0) {
                    handleDownloadAudioInfoResult(downloadAudioInfoResult);
                }
                break;
            }
        }
    }

    /**
     * Requires a positive video id and a non-blank URL. The row is keyed by the id converted to a
     * string: videoId 42 updates and then finds the row stored under "42".
     */
    private void handleDownloadVideoInfoResult(DownloadVideoInfoResult result) {
        if (result.dvi != null && result.dvi.videoId > 0 && result.dvi.url != null && result.dvi.url.trim().length() > 0) {
            downloadStore = MediaResourceDao.getInstance();
            downloadStore.updateInfo("" + result.dvi.videoId, result.dvi.url, result.dvi.userAgent, result.dvi.extension);
            // The row is re-read after the update so the task is built from a resource that
            // already carries the new URL, user agent and extension.
            DownloadResource findResource = downloadStore.findByResourceId("" + result.dvi.videoId);
            if (findResource != null) {
                addNoUIUpdateDownloadResource(findResource);
            }
        }
    }

    private void handleDownloadAudioInfoResult(DownloadAudioInfoResult result) {
        // Audio rows are keyed by `audioId` as sent by the server. A positive `videoId` is also
        // required even though it is not used in the update.
        if (result.dai != null && result.dai.videoId > 0 && result.dai.audioId != null && result.dai.url != null && result.dai.url.trim().length() > 0) {
            downloadStore = MediaResourceDao.getInstance();
            downloadStore.updateInfo(result.dai.audioId, result.dai.url, result.dai.userAgent, result.dai.extension);
            DownloadResource findResource = downloadStore.findByResourceId(result.dai.audioId);
            if (findResource != null) {
                addNoUIUpdateDownloadResource(findResource);
            }
        }
    }

    private void addNoUIUpdateDownloadResource(DownloadResource downloadResource) {
        // The task is created with this class's progress listener, so its events reach
        // `rdHandler`.
        DownloadTask mDownloadTask = new DownloadTask(downloadResource, context, progressChangeListener, false);
        // If the target file already exists, nothing is queued.
        if (!mDownloadTask.fileExists()) {
            if (mDownloadTask.getResource().getUrl() != null && mDownloadTask.getResource().getUrl().trim().length() > 0) {
                DownloadManager.getInstance().addTask(mDownloadTask);
                // The task is added to the shared DownloadManager and then started by its resource
                // id, so adding must come first.
                DownloadManager.getInstance().startTask(mDownloadTask.getResource().getResourceId());
            } else {
                // Only reachable when the re-read row still has a blank URL.
                Toast.makeText(context, "视频或舞曲下载地址获取中，请稍后尝试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * `requestType` must be 60 or 61. Any other value leaves `request` null, and the field
     * assignments after the switch then throw.
     */
    private void startRequest(String param, int requestType) {
        NetRequest request = null;
        switch (requestType) {
        case 60:
            request = new NetRequest(handler);
            request.path = "video/downloadvideoinfo.json";
            request.type = MainConstants.NET_TASK_TYPE.CONTROL;
            request.silent = false;
            // Info requests are inserted at the head of the network queue; the cover-image
            // requests use ADD_ONORDER instead.
            request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
            break;
        case 61:
            request = new NetRequest(handler);
            request.path = "audio/downloadaudioinfo.json";
            request.type = MainConstants.NET_TASK_TYPE.CONTROL;
            request.silent = false;
            request.addMode = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
            break;
        }
        request.resultType = requestType;
        // The JSON parameters travel as the request key.
        request.key = param;
        // RequestHelper prepares the request before it is enqueued.
        RequestHelper.prepareRequest(request);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Both callbacks post to `rdHandler`, so bookkeeping and toasts run on that handler's thread
     * rather than in the caller. Progress is posted only when the task has a resource, while
     * errors are posted unconditionally.
     */
    private DownloadCallback progressChangeListener = new DownloadCallback() {

                                                        @Override
                                                        public void onProgress(DownloadTask task) {
                                                            if (task != null && task.getResource() != null) {
                                                                Message msg = rdHandler.obtainMessage(1001, task);
                                                                rdHandler.sendMessage(msg);
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(DownloadTask task) {
                                                            Message msg = rdHandler.obtainMessage(1002, task);
                                                            rdHandler.sendMessage(msg);
                                                        }
                                                    };

    /**
     * Uses its own 1001/1002 codes, separate from the 1001 used by `handler`. A progress event
     * counts as completion only when the completed size equals the file size; earlier progress
     * events do nothing.
     */
    private Handler rdHandler            = new Handler() {
                                             @Override
                                             public void handleMessage(Message msg) {
                                                 switch (msg.what) {
                                                 case 1001:
                                                     DownloadTask downloadTask = (DownloadTask) msg.obj;
                                                     if (downloadTask.getResource().getCompleteSize() == downloadTask.getResource().getFileSize()) {
                                                         // On completion the task leaves the manager and its
                                                         // database row is deleted, in that order. After
                                                         // this, the same id no longer counts as a duplicate
                                                         // in goDownloadVideo or goDownloadAudio.
                                                         DownloadManager.getInstance().removeTask(downloadTask.getResource().getResourceId());
                                                         MediaResourceDao.getInstance().deleteByResourceId(downloadTask.getResource().getResourceId());
                                                         // fileType 0 gets the video wording, 1 the
                                                         // dance-music wording, and any other value a generic
                                                         // file wording.
                                                         if (downloadTask.getResource().getFileType() == 0) {
                                                             Toast.makeText(context, "视频[" + downloadTask.getResource().getTitle() + "]下载成功", Toast.LENGTH_SHORT).show();
                                                         } else if (downloadTask.getResource().getFileType() == 1) {
                                                             Toast.makeText(context, "舞曲[" + downloadTask.getResource().getTitle() + "]下载成功", Toast.LENGTH_SHORT).show();
                                                         } else {
                                                             Toast.makeText(context, "文件[" + downloadTask.getResource().getTitle() + "]下载成功", Toast.LENGTH_SHORT).show();
                                                         }
                                                     }
                                                     break;
                                                 case 1002:
                                                     DownloadTask failedTask = (DownloadTask) msg.obj;
                                                     // The failure toast uses the same fileType wording
                                                     // choice and points the user to the downloads
                                                     // screen. Neither the task nor its row is removed
                                                     // here.
                                                     if (failedTask.getResource().getFileType() == 0) {
                                                         Toast.makeText(context, "视频[" + failedTask.getResource().getTitle() + "]" + "下载失败，请到[我的下载]重新尝试", Toast.LENGTH_SHORT).show();
                                                     } else if (failedTask.getResource().getFileType() == 1) {
                                                         Toast.makeText(context, "舞曲[" + failedTask.getResource().getTitle() + "]" + "下载失败，请到[我的下载]重新尝试", Toast.LENGTH_SHORT).show();
                                                     } else {
                                                         Toast.makeText(context, "文件[" + failedTask.getResource().getTitle() + "]" + "下载失败，请到[我的下载]重新尝试", Toast.LENGTH_SHORT).show();
                                                     }
                                                     break;
                                                 default:
                                                     break;
                                                 }
                                             }
                                         };

    /**
     * Cover-image request. It is built with `handler` and result type 10010, which
     * onMsgRequestComplete does not handle, and it is queued in order rather than at the head.
     */
    private void startRequest(String url) {
        NetRequest request = new NetRequest(handler);
        request.url = url;
        request.resultType = 10010;
        request.silent = false;
        request.type = MainConstants.NET_TASK_TYPE.IMAGE;
        request.addMode = MainConstants.NET_ADD_TYPE.ADD_ONORDER;
        NetManager.getInstance().enqueue(request);
    }

}
