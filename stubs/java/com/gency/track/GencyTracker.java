package com.gency.track;

import java.util.Map;

import jp.co.mynet.android.lib.MynetDebugLog;

/**
 * Plain stand-in for the outside custom tracker (com.gency.track): a debug log line, nothing sent.
 */
public class GencyTracker {
    private static final GencyTracker INSTANCE = new GencyTracker();

    public static GencyTracker sharedInstance() {
        return INSTANCE;
    }

    public void sendCustomTrack(Map<String, String> track) {
        MynetDebugLog.d("GencyTracker", "sendCustomTrack() " + track);
    }
}
