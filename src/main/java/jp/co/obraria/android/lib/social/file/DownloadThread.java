/*
 * Runs a single download on its own thread through BoysDownloadHelper, saving the file at the
 * given URL to the given path on external storage. run sets up the helper and keeps the outcome in
 * mHelperError: download()'s own return value, HTTP_ERROR for a malformed URL or HTTP failure,
 * INPUT_OUTPUT_ERROR for I/O failures, and UNKNOWN_ERROR for anything else. isError reads that
 * outcome and cancel forwards to the helper. The helper is built in the constructor, so cancel can
 * reach it from another thread while run is working.
 */
package jp.co.obraria.android.lib.social.file;

import android.content.Context;

import java.io.IOException;
import java.net.MalformedURLException;

import jp.co.obraria.android.lib.social.Consts;
import jp.co.mynet.android.lib.MynetDebugLog;
import jp.co.mynet.android.lib.MynetUtilities;
import jp.co.mynet.android.lib.file.BoysDownloadHelper;

import org.apache.http.HttpException;

public class DownloadThread extends Thread {

  private Context context;
  private BoysDownloadHelper mHelper;
  private BoysDownloadHelper.ResDownloadErrorValue mHelperError;
  private String zipUrl;
  private String filePath;

  public DownloadThread(Context context, String zipUrl, String filePath) {
    this.context = context;
    this.zipUrl = zipUrl;
    this.filePath = filePath;
    mHelper = new BoysDownloadHelper(context);
  }

    @Override
  public void run() {
    mHelper.setSaveDir(BoysDownloadHelper.SaveDir.SAVE_DIR_EXTERNAL);
    // Reset before the attempt; a download that returns normally replaces it with download()'s own
    // result.
    mHelperError = BoysDownloadHelper.ResDownloadErrorValue.NON_ERROR;
    try {
      mHelper.setUrl(zipUrl);
      mHelper.setFilePath(filePath);
      mHelper.setUserAgent(MynetUtilities.getUserAgent(context));
      mHelperError = mHelper.download();
    } catch (MalformedURLException e) {
      MynetDebugLog.e(Consts.TAG, "DownloadThread#run() MalformedURLException");
      Consts.saveException(e);
      mHelperError = BoysDownloadHelper.ResDownloadErrorValue.HTTP_ERROR;
    } catch (HttpException e) {
      MynetDebugLog.e(Consts.TAG, "DownloadThread#run() HttpException");
      Consts.saveException(e);
      mHelperError = BoysDownloadHelper.ResDownloadErrorValue.HTTP_ERROR;
    } catch (IOException e) {
      MynetDebugLog.e(Consts.TAG, "DownloadThread#run() IOException");
      Consts.saveException(e);
      mHelperError = BoysDownloadHelper.ResDownloadErrorValue.INPUT_OUTPUT_ERROR;
    } catch (Exception e) {
      MynetDebugLog.e(Consts.TAG, "DownloadThread#run() Exception");
      Consts.saveException(e);
      mHelperError = BoysDownloadHelper.ResDownloadErrorValue.UNKNOWN_ERROR;
    }
  }

  //ダウンロード中の場合キャンセルする
  public void cancel() {
    // Called from another thread while run may be inside download(), as
    // AsyncDownloadTask.onCancelled does.
    if (mHelper != null) {
      mHelper.cancel();
    }
  }

    public boolean isError() {
        // Meaningful only after run has finished; before run starts, mHelperError is null, which
        // also counts as an error here.
        return (mHelperError != BoysDownloadHelper.ResDownloadErrorValue.NON_ERROR);
    }
}
