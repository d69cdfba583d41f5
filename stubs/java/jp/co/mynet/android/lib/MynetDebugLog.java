package jp.co.mynet.android.lib;

import android.util.Log;

/**
 * Stand-in for the outside library's debug log (jp.co.mynet.android.lib), written from its
 * callers: debug lines are written to android.util.Log only while debuggable, error lines always.
 */
public class MynetDebugLog {
    private static boolean sDebuggable = false;

    public static void setDebuggable(boolean debuggable) {
        sDebuggable = debuggable;
    }

    public static void d(String tag, String msg) {
        if (sDebuggable) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
