/*
 * Downloads a zip from a URL into the app's package folder on external storage, checks it against
 * an expected SHA-1 and unzips it there, reporting the outcome to a DialogManager. doInBackground
 * takes the URL as params[0] and the hash as params[1], runs a DownloadThread and polls it every
 * 100 ms, checking for cancellation between steps. onPostExecute passes success to the manager, or
 * deletes the file and shows the manager's error dialog. onCancelled stops the thread, deletes the
 * file and reports false. mTargetFile is set in the background and read by both callbacks.
 */
package jp.co.obraria.android.lib.social.file;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;

import jp.co.obraria.android.lib.social.Consts;
import jp.co.obraria.android.lib.social.Utilities;
import jp.co.mynet.android.lib.MynetDebugLog;

/**
 * ファイルダウンロード及び解凍処理を行うAsyncTask
 *
 */
public class AsyncDownloadTask extends AsyncTask<String, Integer, Boolean> {
    private Context mContext;
    private DownloadThread mDownloader;
    private File mTargetFile;
    private DialogManager mDialogManager;
    private final String mExternalAppPath;

    public AsyncDownloadTask(Context context , DialogManager dialogManager) {
        mContext = context;
        mDialogManager = dialogManager;
        // Computed once here and used both as the download folder and as the folder the zip is
        // unzipped into.
        mExternalAppPath = Utilities.appendStrings(FileUtil.getExternalStoragePackageDataDir(context, true) , File.separator);
    }

    @Override
    protected Boolean doInBackground(String... params) {

        // SDカードが挿してあるか確認します
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }

        String zipUrl = params[0]; //ダウンロード先URL
        String hashNum = params[1];
        // zipUrlやhashNumが未定義の場合はエラーとする
        if(zipUrl == null || hashNum == null || zipUrl.length()==0 || hashNum.length()==0) return false;

        //ダウンロードするzipの名称
        String[] zipFileNameSplit = zipUrl.split("/");
        // Example: "x/y/z.zip" splits to [x, y, z.zip] and gives "z.zip"; split drops trailing
        // empty strings, so a URL ending in "/" yields the segment before it.
        String zipFileName = zipFileNameSplit[zipFileNameSplit.length - 1]; //zipUrlの最後、"/"で分けられ後に来る文字列。

        StringBuilder filePath = new StringBuilder();
        filePath.append(mExternalAppPath);
        filePath.append(zipFileName);

        mTargetFile = new File(filePath.toString());
        //すでにファイルが存在するならば削除
        if (mTargetFile.exists()) {
            mTargetFile.delete();
        }

        //ダウンロード先と、すでにダウンロード済みのファイルのハッシュが一緒ならば(最新のファイルが既に置いてある状態の時)。
        if (mTargetFile.exists()) {
            //既存ファイルと指定されたhash値のチェック
            final String hash = Utils.getSha1Hash(filePath.toString());
            if (hash != null && hash.equalsIgnoreCase(hashNum)) {
                return Utils.unZip(zipFileName , mExternalAppPath); //ZIPの解凍
            }
            mTargetFile.delete();
        }

        //キャンセルされているかどうか
        if (isCancelled()) {
            return false;
        }

        //ダウンロードファイルの準備
        mDownloader = new DownloadThread(mContext, zipUrl, filePath.toString());
        //ダウンロード開始
        mDownloader.start();

        //ダウンロードが終了するまで待機
        try {
            // On cancel the thread is interrupted, but the loop keeps waiting in 100 ms steps
            // until it has actually stopped.
            while (mDownloader.isAlive()) {
                if (isCancelled()) {
                    mDownloader.interrupt();
                }
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            MynetDebugLog.e(Consts.TAG, "AsyncDownloadTask#doInBackground() InterruptedException");
            Consts.saveException(e);
            return false;
        }

        // キャンセルされている場合はfalseを返す
        if (isCancelled()) {
            return false;
        }

        //ダウンロードしたファイルがあるか
        if (!mTargetFile.exists()) {
            return false;
        }

        // キャンセルされている場合はfalseを返す
        if (isCancelled()) {
            return false;
        }

        // hashの確認
        final String hash = Utils.getSha1Hash(filePath.toString());
        // A hash mismatch fails without unzipping; onPostExecute then deletes the file.
        if (hash == null || !hash.equalsIgnoreCase(hashNum)) {
            return false;
        }

        // キャンセルされている場合はfalseを返す
        if (isCancelled()) {
            return false;
        }

        //ZIPの解凍
        return Utils.unZip(zipFileName , mExternalAppPath);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        if (result) {
            // Only a true result reaches setResult here; failures go to showErrorDialog instead.
            mDialogManager.setResult(result);
        } else {
            //ダウンロードファイルが乱れていることもあるので削除
            if (mTargetFile != null && mTargetFile.exists()) {
                //ダウンロードしたファイルが無いか、解凍に失敗した場合は再取得を促し、次回取得からやり直し
                mTargetFile.delete();
            }
            mDialogManager.showErrorDialog();
        }
    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls this instead of onPostExecute after cancel(), so the manager learns of
        // the cancellation here.
        super.onCancelled();
        // ダウンロード中の場合は停止
        if (mDownloader != null && mDownloader.isAlive()) {
            mDownloader.cancel();
        }

        // ダウンロードファイルの削除
        if (mTargetFile != null && mTargetFile.exists()) {
            mTargetFile.delete();
        }
        mDialogManager.setResult(false);
    }

}
