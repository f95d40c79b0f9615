// Stand-in for Umeng U-Share (com.umeng.socialize), which no registry serves: the platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only four platforms; the real enum has more, such as SINA and SMS.
     */
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
