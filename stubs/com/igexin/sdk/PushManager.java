// Stand-in for the Getui push SDK (com.igexin.sdk), which no registry serves. The real SDK
// registers the device with Getui's push service, which then gives it a client id. The app
// starts no such registration and the service cannot be had, so this plain stand-in has no
// client id to give: getClientid answers null, as the SDK does before registration.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static PushManager instance;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null)
            instance = new PushManager();
        return instance;
    }

    public String getClientid(Context context) {
        return null;
    }
}
