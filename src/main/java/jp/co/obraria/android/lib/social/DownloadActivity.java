/*
 * Runs a blocking download screen that fetches a version JSON file, then downloads and unzips the
 * zip archives it lists into the app's external data directory. Each resume starts with
 * `mJsonDownloadTask`, which saves the file as version.json. On success it parses the file and
 * calls `downloadAndUnzipToExternalStorage`. That method queues, for each category, only the
 * entries after the last saved `zip_created_at` key, and runs `mZipDownloadTask` over them one by
 * one. The per-category keys in `download_setting` and the running `totalSizeToDownloaded` are the
 * state shared between the steps. Failures show a dialog to go back or retry; full success stores
 * the resource hash and returns `RESULT_OK` after three seconds.
 */
package jp.co.obraria.android.lib.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.obraria.android.lib.social.file.DownloadThread;
import jp.co.obraria.android.lib.social.file.FileUtil;
import jp.co.obraria.android.lib.social.file.Utils;
import jp.co.mynet.android.lib.MynetDebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that blocks the back key and drives both download tasks from its lifecycle; `onPause`
 * cancels them and `onResume` starts over from the version file.
 */
public class DownloadActivity extends Activity {

    /**
     * URL of the version JSON, read from the `resourceUrl` extra; if it is null or empty, the
     * version task fails and the retry dialog appears.
     */
    private String mResourceUrl                                     = null;
    /**
     * Value from the `resource_hash` extra; it is written to the `resource_hash` preferences only
     * after every zip has been unzipped.
     */
    private String mResourceHashValue                               = null;
    /**
     * Sum of `zip_size` for the zips still to fetch. It is reset whenever the list is rebuilt and
     * reduced by each file's length after its unzip, so progress is measured against what remains.
     */
    private long totalSizeToDownloaded                              = 0;
    /**
     * External package data directory with a trailing separator; zips are saved here, unzipped
     * here, and the file name is appended directly.
     */
    private String mExternalAppPath                                 = null;
    private SharedPreferences mAppSettingPrefs                      = null;
    /**
     * Maps each entry of `Consts.DOWNLOAD_KEY_ARRAY` to the `zip_created_at` of the last zip that
     * finished unzipping in that category.
     */
    private SharedPreferences mDownloadSettingPref                  = null;
    private ProgressBar progressBar                                 = null;
    private TextView downloadCountTextView                          = null;
    public static final String KEY_RESULT                                  = "result";
    public static final String VALUE_COMPLETE                              = "complete";
    /**
     * Both tasks are kept in fields so that `onPause` can cancel whichever one is running.
     */
    private AsyncTask<String, Integer, Boolean> mJsonDownloadTask   = null;
    private AsyncTask<String, Integer, Boolean> mZipDownloadTask    = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_social_activity_download);
        // Both extras may be null; nothing is checked here.
        mResourceUrl = getIntent().getStringExtra("resourceUrl");
        mResourceHashValue = getIntent().getStringExtra("resource_hash");
        mExternalAppPath = Utilities.appendStrings(FileUtil.getExternalStoragePackageDataDir(this, true), File.separator);
        mAppSettingPrefs                                            = getSharedPreferences("app_setting", MODE_PRIVATE);
        mDownloadSettingPref                                        = getSharedPreferences("download_setting", MODE_PRIVATE);
        progressBar                                                 = (ProgressBar)findViewById(R.id.progressBar);
        downloadCountTextView                                       = (TextView)findViewById(R.id.download_zip_count_text);
        downloadCountTextView.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.startTopBgm();
        // Every resume restarts from the version file, because `onPause` cancels any running task.
        // Zips already recorded in `download_setting` are skipped on the next pass.
        downloadVersionControlFile(this, mResourceUrl);
    }

    @Override
    public void onPause() {
        MainActivity.pauseTopBgm();
        super.onPause();
        // `cancel(true)` interrupts `doInBackground`, so a pending `Thread.sleep` throws and the
        // task ends. After cancellation `onPostExecute` is not called, so no failure dialog is
        // shown.
        if(mJsonDownloadTask != null) {
            mJsonDownloadTask.cancel(true);
        }
        if(mZipDownloadTask != null) {
            mZipDownloadTask.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        MainActivity.releaseTopBgmPlayer();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, gaining or losing, and restarts the frame animation each
        // time.
        ImageView imgView = (ImageView)findViewById(R.id.downloading_image);
        imgView.setBackgroundResource(R.drawable.lib_social_animation);
        AnimationDrawable animDraw = (AnimationDrawable)imgView.getBackground();
        animDraw.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted; other keys go to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // back button is disabled while downloading
                return false;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds two parallel lists from the version JSON: zip URLs and their matching
     * "key,created_at" strings. A list index is also the index that the zip task publishes. Then
     * it starts the zip task. The retry path calls this method again with the same JSON.
     */
    private void downloadAndUnzipToExternalStorage(JSONObject versionControlJson) {
        List<String> downloadUrlList = new ArrayList<String>();
        ArrayList<String> downloadCategoryAndKeyList = new ArrayList<String>();
        totalSizeToDownloaded = 0;
        // `DOWNLOAD_CATEGORY_ARRAY` and `DOWNLOAD_KEY_ARRAY` are read with the same index, so
        // their entries must line up.
        for(int categoryIndex = 0; categoryIndex < Consts.DOWNLOAD_CATEGORY_ARRAY.length; categoryIndex++) {
            // A `JSONException` only abandons the current category; entries from that category
            // already added stay queued, and the next category is still read.
            try {
                JSONArray categoryJsonArray = versionControlJson.getJSONArray(Consts.DOWNLOAD_CATEGORY_ARRAY[categoryIndex]);
                if(categoryJsonArray.length() != 0) {
                    // Entries are treated as oldest-first. For example, with three entries and a
                    // saved key equal to entry 1's `zip_created_at`, the start index is 2 and only
                    // entry 2 is queued. With no saved key, or a key that matches nothing, every
                    // entry is queued.
                    int downloadStartIndex = 0;
                    String downloadKey = mDownloadSettingPref.getString(Consts.DOWNLOAD_KEY_ARRAY[categoryIndex], "");
                    if(downloadKey.length() != 0) {
                        for(int k = 0; k < categoryJsonArray.length(); k++) {
                            JSONObject targetJson = categoryJsonArray.getJSONObject(k);
                            String keyTarget = targetJson.getString("zip_created_at");
                            if(downloadKey.equals(keyTarget)) {
                                downloadStartIndex = k + 1;
                                break;
                            }
                        }
                    } else {
                        MynetDebugLog.d(Consts.TAG, "DownloadActivity#downloadAndUnzipToExternalStorage() DownloadKey is empty");
                    }
                    for(int downloadIndex = downloadStartIndex; downloadIndex < categoryJsonArray.length(); downloadIndex++) {
                        JSONObject targetJson = categoryJsonArray.getJSONObject(downloadIndex);
                        downloadUrlList.add(targetJson.getString("zip_url"));
                        // Stored as "key,created_at"; `onProgressUpdate` splits on the comma and
                        // uses the first two parts as preference name and value.
                        String categoryAndKey = Utilities.appendStrings(Consts.DOWNLOAD_KEY_ARRAY[categoryIndex], ",", targetJson.getString("zip_created_at"));
                        downloadCategoryAndKeyList.add(categoryAndKey);
                        totalSizeToDownloaded += targetJson.getLong("zip_size");
                    }
                } else {
                    MynetDebugLog.d(Consts.TAG, "DownloadActivity#downloadAndUnzipToExternalStorage() Can't get version control response");
                }
            } catch (JSONException e) {
                MynetDebugLog.e(Consts.TAG, "DownloadActivity#downloadAndUnzipToExternalStorage() JSONException");
                Consts.saveException(e);
            }
        }
        // Receives the URL array and downloads, then unzips, each zip in order. It stops at the
        // first failure, cancellation or loss of network and returns false.
        mZipDownloadTask = new AsyncTask<String, Integer, Boolean>() {
            private int maxDownloadCount = 0;
            private File mTargetFile;
            private DownloadThread mDownloader;
            @Override
            protected void onPreExecute() {
                MynetDebugLog.d(Consts.TAG, "DownloadActivity#onPreExecute() DownloadActivity#onPreExecute");
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
            }
            @Override
            protected Boolean doInBackground(String... params) {
                MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("DownloadActivity#doInBackground() params = ", params.toString()));
                // With an empty URL list the loop never runs and the task returns true, so the
                // hash is saved and the screen closes as a success.
                maxDownloadCount = params.length;
                try {
                    for(int i = 0; i < maxDownloadCount; i++) {
                        // Resets the bar to 0 and shows "i / n" with the zero-based index of the
                        // zip about to start.
                        publishProgress(0, i, maxDownloadCount);
                        String zipUrl = params[i];
                        if (TextUtils.isEmpty(zipUrl)) {
                            MynetDebugLog.d(Consts.TAG, "DownloadActivity#doInBackground() zipUrl is empty.");
                            return false;
                        }
                        MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("DownloadActivity#doInBackground() zipUrl = ", zipUrl));
                        String[] zipUrlSep = zipUrl.split("/");
                        // The local file name is the last path segment of the URL.
                        String zipFileName = zipUrlSep[(zipUrlSep.length - 1)];
                        StringBuilder filePath = new StringBuilder();
                        filePath.append(mExternalAppPath);
                        filePath.append(zipFileName);
                        mTargetFile = new File(filePath.toString());
                        // Any earlier copy is removed so that the polled file length counts only
                        // this download.
                        if (mTargetFile.exists()) {
                            mTargetFile.delete();
                        }
                        if (isCancelled()) {
                            return false;
                        }
                        mDownloader = new DownloadThread(DownloadActivity.this, zipUrl, filePath.toString());
                        mDownloader.start();
                        // Polls every 100 ms while the downloader thread is alive; cancellation or
                        // no network stops the downloader and fails the whole task.
                        while (mDownloader.isAlive()) {
                            if (isCancelled()) {
                                mDownloader.cancel();
                                return false;
                            }
                            if (!Utilities.netWorkCheck(DownloadActivity.this)) {
                              mDownloader.cancel();
                              return false;
                            }
                            Thread.sleep(100);
                            // 100 is published only after the unzip, when the download key is saved.
                            publishProgress(Math.min(99, (int)(((float)mTargetFile.length() / totalSizeToDownloaded)*100)), i, maxDownloadCount);
                        }
                        if (isCancelled()) {
                          return false;
                        }
                        if (mTargetFile.exists()) {
                            if (isCancelled()) {
                                return false;
                            }
                            // The file can exist after a failed download, so the downloader's
                            // error flag is checked before unzipping.
                            if (mDownloader.isError()) {
                                MynetDebugLog.d(Consts.TAG, "DownloadActivity#doInBackground() resource download fail.");
                                return false;
                            }
                            // `unZip` gets the bare file name plus the directory; a false result
                            // fails the task.
                            if (!Utils.unZip(zipFileName, mExternalAppPath)) {
                                return false;
                            }
                            // The value 100 makes `onProgressUpdate` record this zip's key as
                            // done.
                            publishProgress(100, i, maxDownloadCount);
                            // For example, with 10,000,000 remaining and a 4,000,000-byte zip, the
                            // next file's percentage is computed against 6,000,000.
                            totalSizeToDownloaded = totalSizeToDownloaded - mTargetFile.length();
                            Thread.sleep(500);
                        } else {
                            return false;
                        }
                    }
                } catch (InterruptedException e) {
                    MynetDebugLog.e(Consts.TAG, "DownloadActivity#doInBackground() InterruptedException");
                    Consts.saveException(e);
                    if (mDownloader != null) {
                        mDownloader.cancel();
                    }
                    return false;
                }
                return true;
            }
            @Override
            protected void onProgressUpdate(Integer... values) {
                MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("DownloadActivity#onProgressUpdate() values = ", values.toString()));
                // `values` holds percentage, zip index and zip count, in the order
                // `publishProgress` sends them.
                progressBar.setProgress(values[0]);
                downloadCountTextView.setText(Utilities.appendStrings(String.valueOf(values[1]), " / " , String.valueOf(values[2])));
                // Runs on the UI thread, so the key for index `values[1]` is committed
                // synchronously. A later run then resumes after this zip even if a following one
                // fails.
                if(values[0] == 100) {
                    String[] text = downloadCategoryAndKeyList.get(values[1]).split(",");
                    mDownloadSettingPref.edit().putString(text[0], text[1]).commit();
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("DownloadActivity#onPostExecute() result = ", String.valueOf(result)));
                // Positive closes the screen; negative rebuilds the list from the same JSON, and
                // zips already recorded are skipped.
                if(!result) {
                    new AlertDialog.Builder(DownloadActivity.this)
                    .setCancelable(false)
                    .setTitle(getString(R.string.failed_resource_download_dialog_title))
                    .setMessage(getString(R.string.failed_resource_download_dialog_message))
                    .setPositiveButton(getString(R.string.failed_resource_download_dialog_positive_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            returnMainActivity();
                        }
                      })
                    .setNegativeButton(getString(R.string.failed_resource_download_dialog_negative_button), new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                              downloadAndUnzipToExternalStorage(versionControlJson);
                          }
                      })
                    .show();
                } else {
                    // Forces the final "n / n" display and a full bar, because the loop publishes
                    // zero-based indexes.
                    downloadCountTextView.setText(Utilities.appendStrings(String.valueOf(maxDownloadCount), " / " , String.valueOf(maxDownloadCount)));
                    progressBar.setProgress(100);
                    SharedPreferences pref = getSharedPreferences("resource_hash", MODE_PRIVATE);
                    pref.edit().putString("hash_value_key", mResourceHashValue).commit();
                    // The Handler is created on the UI thread, so the return runs there 3000 ms
                    // later.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            returnMainActivity();
                        }
                    }, 3000);
                }
            }

            // Runs instead of `onPostExecute` after `cancel`, so a cancelled run only logs and
            // shows no dialog.
            @Override
            protected void onCancelled() {
                MynetDebugLog.d(Consts.TAG, "DownloadActivity#onCancelled() Video playback is not completed.");
                return;
            }
        };
        mZipDownloadTask.execute(downloadUrlList.toArray(new String[0]));
    }

    /**
     * Sets `RESULT_OK` on every path that calls it, including the failure dialog's positive
     * button, so the caller cannot tell success from failure by the result code.
     */
    private void returnMainActivity() {
        Intent data = new Intent();
        data.putExtra("", "");
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Downloads the version JSON to `version.json` in the external package directory. On success
     * it reads and parses the file on the UI thread and hands it to
     * `downloadAndUnzipToExternalStorage`. Any failure shows the same two-button dialog.
     */
    public void downloadVersionControlFile(Context context, String url) {
        final StringBuilder filePath = new StringBuilder();
        filePath.append(FileUtil.getExternalStoragePackageDataDir(context, true));
        filePath.append(File.separator);
        filePath.append("version.json");
        mJsonDownloadTask = new AsyncTask<String, Integer, Boolean>() {
            private File mTargetFile;
            private DownloadThread mDownloader;
            @Override
            protected void onPreExecute() {
            }
            @Override
            protected Boolean doInBackground(String... params) {
                MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("DownloadActivity#doInBackground() params = ", params.toString()));
                try {
                    String targetUrl = params[0];
                    if (TextUtils.isEmpty(targetUrl)) {
                        MynetDebugLog.d(Consts.TAG, "DownloadActivity#doInBackground() targetUrl is empty.");
                        return false;
                    }
                    MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("DownloadActivity#doInBackground() targetUrl = ", targetUrl));
                    // The old file is deleted first, so the `exists` check below reflects only
                    // this download.
                    mTargetFile = new File(filePath.toString());
                    if(mTargetFile.exists()) {
                        mTargetFile.delete();
                    }
                    if(isCancelled()) {
                        return false;
                    }
                    mDownloader = new DownloadThread(context, targetUrl, filePath.toString());
                    mDownloader.start();
                    // Same 100 ms polling as the zip task, without progress reporting.
                    while (mDownloader.isAlive()) {
                        if(isCancelled()) {
                            mDownloader.cancel();
                            return false;
                        }
                        if(!Utilities.netWorkCheck(DownloadActivity.this)) {
                            mDownloader.cancel();
                            return false;
                        }
                        Thread.sleep(100);
                    }
                    if(isCancelled()) {
                        return false;
                    }
                    if(mTargetFile.exists()) {
                        if(isCancelled()) {
                            return false;
                        }
                        if (mDownloader.isError()) {
                            MynetDebugLog.d(Consts.TAG, "DownloadActivity#doInBackground() version control json download fail.");
                            return false;
                        }
                    } else {
                        return false;
                    }
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    MynetDebugLog.e(Consts.TAG, "DownloadActivity#doInBackground() InterruptedException");
                    Consts.saveException(e);
                    if (mDownloader != null) {
                        mDownloader.cancel();
                    }
                    return false;
                }
                return true;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("DownloadActivity#onProgressUpdate() values = ", values.toString()));
            }

            @Override
            protected void onPostExecute(Boolean result) {
                MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("DownloadActivity#onPostExecute() result = ", result.toString()));
                if(result) {
                    try {
                        InputStream input = new FileInputStream(filePath.toString());
                        // `available()` is taken as the whole file size, and a single `read` fills
                        // the buffer.
                        int size = input.available();
                        byte[] buffer = new byte[size];
                        input.read(buffer);
                        input.close();
                        // `new String(buffer)` decodes with the platform default charset.
                        JSONObject versionControlJson = new JSONObject(new String(buffer));
                        downloadAndUnzipToExternalStorage(versionControlJson);
                        // Returning here skips the dialog. A false result, an `IOException` or a
                        // `JSONException` all fall through to it.
                        return;
                    } catch (IOException e) {
                        MynetDebugLog.e(Consts.TAG, "DownloadActivity#onPostExecute() IOException");
                        Consts.saveException(e);
                    } catch (JSONException e) {
                        MynetDebugLog.e(Consts.TAG, "DownloadActivity#onPostExecute() JSONException");
                        Consts.saveException(e);
                    }
                }
                new AlertDialog.Builder(DownloadActivity.this)
                .setCancelable(false)
                .setTitle(getString(R.string.failed_resource_download_dialog_title))
                .setMessage(getString(R.string.failed_resource_download_dialog_message))
                .setPositiveButton(getString(R.string.failed_resource_download_dialog_positive_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        returnMainActivity();
                    }
                  })
                .setNegativeButton(getString(R.string.failed_resource_download_dialog_negative_button), new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          // Retry starts a new task that replaces `mJsonDownloadTask`.
                          downloadVersionControlFile(context, url);
                      }
                  })
                .show();
            }
        };
        mJsonDownloadTask.execute(url);
    }
}
