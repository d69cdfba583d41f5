package com.gency.commons.misc;

import android.content.Intent;

import jp.co.mynet.android.lib.MynetDebugLog;

/**
 * Plain stand-in for the outside library's referrer tracking (com.gency.commons.misc): a debug
 * log line, nothing sent.
 */
public class GencyPackageUtil {
    public static void trackIfFromCYReferer(Intent intent) {
        MynetDebugLog.d("GencyPackageUtil", "trackIfFromCYReferer() " + intent);
    }
}
