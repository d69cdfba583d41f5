package com.gency.commons.log;

import jp.co.mynet.android.lib.MynetDebugLog;

/**
 * Stand-in for the outside library's debug log (com.gency.commons.log): the same rules as
 * MynetDebugLog, whose debuggable setting it follows.
 */
public class GencyDLog {
    public static void d(String tag, String msg) {
        MynetDebugLog.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        MynetDebugLog.e(tag, msg);
    }
}
