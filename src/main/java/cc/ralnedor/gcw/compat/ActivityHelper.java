package cc.ralnedor.gcw.compat;

import android.content.Context;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView 与网页 Cookie 相关的设置
 */
public class ActivityHelper {

    /**
     * 准备 Cookie 同步（打开网页或在线视频之前调用）
     */
    public static void prepare(Context context) {
        CookieSyncManager.createInstance(context.getApplicationContext());
        CookieManager.getInstance().setAcceptCookie(true);
    }

    public static void init(Context context) {
        prepare(context);
    }

    public static void prepareForPlay(Context context) {
        prepare(context);
    }

    /**
     * 把内存中的 Cookie 写入存储，供随后加载的页面使用
     */
    public static void syncCookies(Context context) {
        prepare(context);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 手势缩放，但不显示缩放按钮
     */
    public static void applyViewportSettings(WebView webView) {
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
    }

    /**
     * 滚动条浮在内容之上，网页铺满整个 WebView
     */
    public static void setFullScreenEnabled(WebView webView, boolean enabled) {
        webView.setScrollBarStyle(enabled ? View.SCROLLBARS_INSIDE_OVERLAY : View.SCROLLBARS_INSIDE_INSET);
    }

    /**
     * 首页类网页：按默认规则使用缓存，允许数据库存储
     */
    public static void setupHomeWebView(WebView webView) {
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDatabaseEnabled(true);
    }
}
