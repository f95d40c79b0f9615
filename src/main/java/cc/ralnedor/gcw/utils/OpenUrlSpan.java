/*
 * A clickable text span that, when tapped, opens its stored URL through UrlUtils.openUrl, using
 * the context and URL given at construction.
 */
package cc.ralnedor.gcw.utils;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * @description: 点击文本中的链接时打开对应的url
 */
public class OpenUrlSpan extends ClickableSpan {

    private Context context;
    private String url;

    public OpenUrlSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        //打开链接
        UrlUtils.openUrl(context, url, 1);
    }
}
