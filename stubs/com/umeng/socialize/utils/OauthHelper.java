// Stand-in for Umeng U-Share (com.umeng.socialize), which no registry serves: the tokens of
// the account authorised on a platform through the stand-in UMShareAPI (none when no account
// signed in).
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class OauthHelper {
    public static String[] getAccessToken(Context context, SHARE_MEDIA platform) {
        String token = get(platform, "access_token");
        return token == null ? new String[0] : new String[]{token};
    }

    public static String getRefreshToken(Context context, SHARE_MEDIA platform) {
        return get(platform, "refresh_token");
    }

    public static long getTokenExpiresIn(Context context, SHARE_MEDIA platform) {
        String expiresIn = get(platform, "expires_in");
        try {
            return expiresIn == null ? 0 : Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String get(SHARE_MEDIA platform, String key) {
        Map<String, String> account = UMShareAPI.authorizedAccount(platform);
        return account == null ? null : account.get(key);
    }
}
