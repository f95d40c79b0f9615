// Stand-in for Umeng U-Share (com.umeng.socialize), which no registry serves. The real share
// hands the content to the WeChat or QQ app. Here a share with a platform completes at once:
// its listener is told onResult on the main thread. The last share made is kept for a test.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {
    private static ShareAction lastShared;

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private String title;
    private String text;
    private String targetUrl;
    private Object media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(com.umeng.socialize.media.UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction withMedia(com.umeng.socialize.media.UMVideo video) {
        this.media = video;
        return this;
    }

    public void share() {
        lastShared = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null)
                    return;
                if (platform == null)
                    listener.onError(null, new IllegalStateException("no platform"));
                else
                    listener.onResult(platform);
            }
        });
    }

    /** The last share made, or null (a stand-in's own reading aid). */
    public static ShareAction getLastShared() {
        return lastShared;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
