/*
 * Forwards warnings unchanged to Log.w with the same tag and message.
 */
package com.telnolio.utils;

import android.util.Log;

/**
 * 日志
 */
public class L {

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
