// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: the link to the
// WeChat app (see WXAPIFactory for what this stand-in answers).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    /**
     * The real interface also has isWXAppInstalled and unregisterApp.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
