// Stand-in for the Tencent QQ open SDK (com.tencent.tauth), which no registry serves. The real
// SDK hands a file to the QQ app to send to the user's computer. Here the send completes at
// once: the listener is told onComplete on the main thread, with a JSON object {"ret":0}, or
// onError when the bundle names no file. The last bundle sent is kept for a test.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Tencent {
    private static Bundle lastSent;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void sendToMyComputer(Activity activity, final Bundle params, final IUiListener listener) {
        lastSent = params;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null)
                    return;
                ArrayList<String> files = params == null ? null : params.getStringArrayList("file_data");
                if (files == null || files.isEmpty()) {
                    listener.onError(new UiError(-1, "no file", null));
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("ret", 0);
                } catch (JSONException ignored) {
                }
                listener.onComplete(response);
            }
        });
    }

    /** The last bundle sent to the computer, or null (a stand-in's own reading aid). */
    public static Bundle getLastSent() {
        return lastSent;
    }
}
