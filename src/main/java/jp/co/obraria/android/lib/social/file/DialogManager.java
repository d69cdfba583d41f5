/*
 * Drives a download dialog whose layout holds a download panel and an error panel, both inside one
 * dialog with three buttons. startDownloadDialog builds the dialog, wires the buttons and starts
 * an AsyncDownloadTask for the URL and hash. showErrorDialog swaps the panels, and Retry swaps
 * them back and starts a new task. OK and setResult both end by loading a URL into the shared
 * WebView.
 */
package jp.co.obraria.android.lib.social.file;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import jp.co.obraria.android.lib.social.Consts;
import jp.co.obraria.android.lib.social.R;
import jp.co.obraria.android.lib.social.Utilities;
import jp.co.mynet.android.lib.MynetDebugLog;

/**
 * サウンドファイルのダウンロードダイアログ.
 * Downloads the zip with AsyncDownloadTask, then loads the redirect URL, or the error URL when
 * the download is cancelled or the user gives up after an error.
 */
public class DialogManager {
    private final Context mContext;
    private final WebView mWebView;
    private final String mMessage;
    private final String mUrl;
    private final String mRedirect;
    private final String mError;
    private final String mHash;
    /**
     * Null until startDownloadDialog gets past the "0" check; showErrorDialog uses it without a
     * check, so it may only be called after the dialog is built.
     */
    private Dialog mDialog;
    /**
     * Replaced on every Retry, so Cancel always reaches the task started last.
     */
    private AsyncDownloadTask mTask;

    public DialogManager(Context context, WebView webView, String message, String url,
            String redirect, String error, String hash) {
        mContext = context;
        mWebView = webView;
        mMessage = message;
        mUrl = url;
        mRedirect = redirect;
        mError = error;
        mHash = hash;
    }

    /**
     * ダウンロードダイアログを表示してダウンロードを開始する. URLが"0"の場合はダウンロードせずにリダイレクトする.
     */
    public void startDownloadDialog() {
        // A URL of "0" skips the dialog entirely, so mDialog stays null here; setResult copes with
        // that through its null check.
        if (mUrl.equals("0")) {
            mWebView.loadUrl(mRedirect);
            return;
        }
        mDialog = new Dialog(mContext);
        mDialog.setContentView(R.layout.dialog);
        // Not cancelable, so the back key cannot close it; only OK or setResult dismiss it.
        mDialog.setCancelable(false);
        ((TextView) mDialog.findViewById(R.id.messageView1)).setText(mMessage);
        mDialog.findViewById(R.id.buttonCnacel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the current task with interruption allowed; this listener leaves the
                // dialog open.
                mTask.cancel(true);
            }
        });
        mDialog.findViewById(R.id.buttonRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry puts the download panel back before starting a new task, so a later error
                // can show the error panel again.
                mDialog.findViewById(R.id.errorDialog).setVisibility(View.GONE);
                mDialog.findViewById(R.id.downloadDialog).setVisibility(View.VISIBLE);
                startDownload();
            }
        });
        mDialog.findViewById(R.id.buttonOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Giving up: the dialog is dismissed, then the error URL is loaded, the same end
                // state as setResult(false).
                mDialog.dismiss();
                mWebView.loadUrl(mError);
            }
        });
        mDialog.show();
        // The task starts only after show(), so the download panel is already visible while it
        // runs.
        startDownload();
    }

    private void startDownload() {
        // Builds a fresh task for each attempt, handing it this manager and passing the URL and
        // expected hash in that order.
        mTask = new AsyncDownloadTask(mContext, this);
        mTask.execute(mUrl, mHash);
    }

    /**
     * ダウンロード結果. true: リダイレクト先、false（キャンセル）: エラー先を表示する.
     */
    public void setResult(boolean result) {
        MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("DialogManager#setResult() result = ", String.valueOf(result)));
        // The isShowing check lets setResult run safely after OK has already dismissed the dialog,
        // or when the "0" shortcut never built one.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // setResult(true) loads mRedirect; setResult(false) loads mError.
        mWebView.loadUrl(result ? mRedirect : mError);
    }

    /**
     * エラーダイアログに切り替える.
     */
    public void showErrorDialog() {
        mDialog.findViewById(R.id.downloadDialog).setVisibility(View.GONE);
        mDialog.findViewById(R.id.errorDialog).setVisibility(View.VISIBLE);
    }
}
