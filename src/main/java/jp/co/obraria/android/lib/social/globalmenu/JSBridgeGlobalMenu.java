/*
 * Exposes three calls to page JavaScript, each posting the matching MainActivity method to the UI
 * thread. JavascriptInterface methods arrive on a WebView background thread, while views may only
 * change on the UI thread.
 */
package jp.co.obraria.android.lib.social.globalmenu;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import jp.co.obraria.android.lib.social.MainActivity;

/**
 * ページからGLOBALMENUを操作するためのJavaScriptインターフェース ("android_gm").
 */
public class JSBridgeGlobalMenu {
    private final MainActivity mActivity;

    public JSBridgeGlobalMenu(MainActivity activity, WebView webView) {
        mActivity = activity;
    }

    @JavascriptInterface
    public void hideGlobalMenu() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.hideGlobalMenu();
            }
        });
    }

    @JavascriptInterface
    public void appearGlobalMenu() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.appearGlobalMenu();
            }
        });
    }

    /**
     * @param characterInfo "id2,1"のようなキャラクターの情報
     */
    @JavascriptInterface
    public void changeGlobalMenuImage(final String characterInfo) {
        // characterInfo is final so the Runnable can capture it; it reaches the activity
        // unchanged.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.changeGlobalMenuImage(characterInfo);
            }
        });
    }
}
