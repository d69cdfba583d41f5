/*
 * Gives page JavaScript one call that is posted to the UI thread and forwarded to
 * MainActivity.notifyTutorialClear. The tests show it ends with the app's handler logging event 0.
 */
package jp.co.obraria.android.lib.social.sendToSdk;

import android.webkit.JavascriptInterface;

import jp.co.obraria.android.lib.social.MainActivity;

/**
 * ページからアプリへイベントを送るためのJavaScriptインターフェース ("android_sdk").
 */
public class JSBridgeSendToSdk {
    private final MainActivity mActivity;

    public JSBridgeSendToSdk(MainActivity activity) {
        mActivity = activity;
    }

    /**
     * チュートリアルの完了通知
     */
    @JavascriptInterface
    public void notifyTutorialClear() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.notifyTutorialClear();
            }
        });
    }
}
