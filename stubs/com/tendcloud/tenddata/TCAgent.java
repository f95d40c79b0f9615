// Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata), which no registry
// serves. It sends nothing; it keeps what it was told, in order, for a test to read.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TCAgent {
    private static final List<String> records = new ArrayList<>();

    private static synchronized void record(String what) {
        if (records.size() >= 1000)
            records.remove(0);
        records.add(what);
    }

    public static void onEvent(Context context, String eventId) {
        record("event:" + eventId);
    }

    public static void onPageStart(Context context, String page) {
        record("pageStart:" + page);
    }

    public static void onPageEnd(Context context, String page) {
        record("pageEnd:" + page);
    }

    /** What it was told so far, e.g. "event:ID", "pageStart:NAME" (a stand-in's own reading aid). */
    public static synchronized List<String> getRecords() {
        return new ArrayList<>(records);
    }
}
