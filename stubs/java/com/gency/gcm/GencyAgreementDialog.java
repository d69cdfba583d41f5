package com.gency.gcm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.webkit.WebView;

/**
 * Stand-in for the outside library's terms dialog (com.gency.gcm), written from its caller: shows
 * the terms page with agree and decline. Agreeing stores the version, closes the dialog and calls
 * the hooker; declining only closes it.
 */
public class GencyAgreementDialog {
    private static final String PREF_NAME = "gency_agreement";
    private static final String KEY_AGREED_VERSION = "agreed_version";

    private final Activity mActivity;
    private final int mVersion;
    private final String mUrl;
    private GencyDismissHooker mHooker;
    private AlertDialog mDialog;

    public GencyAgreementDialog(Activity activity, int version, String url) {
        mActivity = activity;
        mVersion = version;
        mUrl = url;
    }

    private SharedPreferences prefs() {
        return mActivity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean shouldShow() {
        return prefs().getInt(KEY_AGREED_VERSION, 0) < mVersion;
    }

    public void setDismissHooker(GencyDismissHooker hooker) {
        mHooker = hooker;
    }

    public void showAgreement() {
        WebView webView = new WebView(mActivity);
        webView.loadUrl(mUrl);
        mDialog = new AlertDialog.Builder(mActivity)
                .setTitle("利用規約")
                .setView(webView)
                .setCancelable(false)
                .setPositiveButton("同意する", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs().edit().putInt(KEY_AGREED_VERSION, mVersion).commit();
                        dialog.dismiss();
                        if (mHooker != null) {
                            mHooker.handleDismiss();
                        }
                    }
                })
                .setNegativeButton("同意しない", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void onPause() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
