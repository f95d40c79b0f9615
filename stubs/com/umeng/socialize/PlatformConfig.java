// Stand-in for Umeng U-Share (com.umeng.socialize), which no registry serves: keeps the
// WeChat app id and secret given to it.
package com.umeng.socialize;

public class PlatformConfig {
    static String weixinAppId;
    static String weixinAppSecret;

    /**
     * Only WeChat here; the real class also has setQQZone and setSinaWeibo.
     */
    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
        weixinAppSecret = appSecret;
    }
}
