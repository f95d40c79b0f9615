// Stand-in for Umeng analytics (com.umeng.analytics). The registry serves
// com.umeng.umsdk:common:9.3.8, but its classes carry no stack maps and fail to load on the JVM
// that runs the app under Robolectric (VerifyError), so this plain stand-in takes its place.
// It sends nothing; it keeps what it was told, in order, for a test to read.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    private static final List<String> records = new ArrayList<>();

    private static synchronized void record(String what) {
        if (records.size() >= 1000)
            records.remove(0);
        records.add(what);
    }

    public static void onEvent(Context context, String eventId) {
        record("event:" + eventId);
    }

    public static void onPageStart(String page) {
        record("pageStart:" + page);
    }

    public static void onPageEnd(String page) {
        record("pageEnd:" + page);
    }

    public static void onResume(Context context) {
        record("resume:" + (context == null ? null : context.getClass().getSimpleName()));
    }

    public static void onPause(Context context) {
        record("pause:" + (context == null ? null : context.getClass().getSimpleName()));
    }

    /** What it was told so far, e.g. "event:ID", "pageStart:NAME" (a stand-in's own reading aid). */
    public static synchronized List<String> getRecords() {
        return new ArrayList<>(records);
    }
}
