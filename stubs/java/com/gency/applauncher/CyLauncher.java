package com.gency.applauncher;

import android.app.Activity;

import jp.co.mynet.android.lib.MynetDebugLog;

/**
 * Plain stand-in for the outside cross-promotion launcher (com.gency.applauncher): a debug log
 * line, nothing shown.
 */
public class CyLauncher {
    public CyLauncher(Activity activity) {
    }

    public void showLauncher() {
        MynetDebugLog.d("CyLauncher", "showLauncher()");
    }
}
