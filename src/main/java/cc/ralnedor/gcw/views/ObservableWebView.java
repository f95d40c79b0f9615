/*
 * A WebView that passes each scroll-position change to one optional callback as a pixel delta,
 * after the WebView's own handling.
 */
package cc.ralnedor.gcw.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可监听页面滚动的WebView
 */
public class ObservableWebView extends WebView {

    private OnScrollChangedCallback scrollChangedCallback;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Calling super first lets the WebView finish its own scroll handling before the callback
        // runs.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedCallback != null) {
            // Reports the change of the scroll position, e.g. (0, 30) after scrolling 30 px down.
            scrollChangedCallback.onScroll(l - oldl, t - oldt);
        }
    }

    /**
     * Holds one callback at a time; passing null stops the reports.
     */
    public void setOnScrollChangedCallback(OnScrollChangedCallback scrollChangedCallback) {
        this.scrollChangedCallback = scrollChangedCallback;
    }

    public interface OnScrollChangedCallback {
        /**
         * dx and dy are the change since the previous position, not the position itself.
         */
        void onScroll(int dx, int dy);
    }
}
