package com.gency.commons.misc;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the outside library's first-run check (com.gency.commons.misc): true the first
 * time after install, false afterwards.
 */
public class GencyRunCheck {
    public static boolean isFirstRun(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("gency_run_check", Context.MODE_PRIVATE);
        if (prefs.getBoolean("has_run", false)) {
            return false;
        }
        prefs.edit().putBoolean("has_run", true).commit();
        return true;
    }
}
