// Stand-in for Umeng U-Share (com.umeng.socialize), which no registry serves. The real API
// signs in through the WeChat or QQ app. Here no account is signed in: doOauthVerify and
// getPlatformInfo answer onError, unless a test has set an account for the platform with
// setSignedInAccount. With one, doOauthVerify answers onComplete with action 0 and the account
// map, getPlatformInfo with action 2 and the same map. Answers come on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;
    private static final Map<SHARE_MEDIA, Map<String, String>> accounts = new EnumMap<>(SHARE_MEDIA.class);
    private static final Map<SHARE_MEDIA, Map<String, String>> authorized = new EnumMap<>(SHARE_MEDIA.class);

    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null)
            instance = new UMShareAPI();
        return instance;
    }

    /**
     * A test's own call: the account (profile keys such as "openid", "nickname", and
     * "access_token", "refresh_token", "expires_in") that signs in on the platform; null signs
     * it out.
     */
    public static synchronized void setSignedInAccount(SHARE_MEDIA platform, Map<String, String> account) {
        if (account == null) {
            accounts.remove(platform);
            authorized.remove(platform);
        } else {
            accounts.put(platform, new HashMap<>(account));
        }
    }

    /** The account authorised on the platform by doOauthVerify, or null. */
    public static synchronized Map<String, String> authorizedAccount(SHARE_MEDIA platform) {
        return authorized.get(platform);
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> account;
        synchronized (UMShareAPI.class) {
            account = accounts.get(platform);
            if (account != null)
                authorized.put(platform, account);
        }
        answer(platform, ACTION_AUTHORIZE, account, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_GET_PROFILE, authorizedAccount(platform), listener);
    }

    private void answer(final SHARE_MEDIA platform, final int action, final Map<String, String> account,
                        final UMAuthListener listener) {
        if (listener == null)
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (account == null)
                    listener.onError(platform, action, new IllegalStateException("no account signed in"));
                else
                    listener.onComplete(platform, action, new HashMap<>(account));
            }
        });
    }

    /** The sign-in answers above come without a round trip through another app. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
