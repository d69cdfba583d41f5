package com.gency.commons.tracker;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import jp.co.mynet.android.lib.MynetDebugLog;

/**
 * Plain stand-in for the outside analytics tracker (com.gency.commons.tracker): a debug log line
 * each, nothing sent.
 */
public class GencyTrackerWrapper {
    private static final String TAG = "GencyTrackerWrapper";

    public static void init(Context context) {
        MynetDebugLog.d(TAG, "init()");
    }

    public static void setCampaign(Uri uri) {
        MynetDebugLog.d(TAG, "setCampaign() " + uri);
    }

    public static void autoActivityStart(Activity activity) {
        MynetDebugLog.d(TAG, "autoActivityStart() " + activity.getLocalClassName());
    }

    public static void autoActivityStop(Activity activity) {
        MynetDebugLog.d(TAG, "autoActivityStop() " + activity.getLocalClassName());
    }

    public static void sendEvent(String category, String action, String label, Long value) {
        MynetDebugLog.d(TAG, "sendEvent() " + category + " / " + action + " / " + label + " / " + value);
    }
}
