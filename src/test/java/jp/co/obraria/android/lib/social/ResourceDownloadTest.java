/*
 * Drives the resource download started from the title screen against the local server's version
 * list. The tests cover which zips are fetched and how the stored hash and per-kind keys gate
 * them. They also cover how failures to write a zip, unzip it or read the version file either
 * offer a retry or end the download. Failures are provoked by placing a non-empty directory where
 * the code wants to write, which a plain File.delete cannot remove.
 */
package jp.co.obraria.android.lib.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import jp.co.obraria.android.lib.social.file.Utils;
import jp.co.obraria.android.lib.social.sound.JSBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Downloads from the game-server stand-in. */
public class ResourceDownloadTest extends AppTestSupport {

    /** A folder where the download wants to write its first zip, so that writing it fails. */
    private File blockFirstZip() throws Exception {
        // The name is the first zip the download writes. Any existing file or folder is deleted
        // first so mkdirs creates the folder afresh.
        File blocked = dataFile("bgm_20260101.zip");
        blocked.delete();
        blocked.mkdirs();
        new FileOutputStream(new File(blocked, "in-the-way")).close();
        return blocked;
    }

    private static void unblock(File blocked) {
        // Deletes the inner file first, since File.delete does not remove a non-empty directory.
        new File(blocked, "in-the-way").delete();
        blocked.delete();
    }

    @Test
    public void newHashDownloadsAndUnzipsThenTheSameHashSkips() {
        // gameScreen has already run a full download. The stored keys are the newest entry keys of
        // the bgm and voice kinds. The stored hash is 40 characters long, the length of a SHA-1
        // hex digest.
        MainActivity main = gameScreen();
        assertTrue(dataFile("bgm_03.wav").exists());
        assertTrue(dataFile("voice.json").exists());
        SharedPreferences keys = app.getSharedPreferences("download_setting", 0);
        assertEquals("20260201000000", keys.getString("download_key_bgm", ""));
        assertEquals("20260101000000", keys.getString("download_key_voice", ""));
        String hash = app.getSharedPreferences("resource_hash", 0).getString("hash_value_key", "");
        assertEquals(40, hash.length());

        // With that hash stored, starting again goes straight to the web view and starts no
        // DownloadActivity.
        MainActivity next = title();
        next.findViewById(R.id.lib_social_btn_start).performClick();
        waitUntil("game screen", () -> next.findViewById(R.id.lib_social_webview_layout).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(next).getNextStartedActivityForResult());
    }

    @Test
    public void entriesUpToTheStoredKeyAreSkipped() {
        // Storing the older bgm key makes entries up to it count as done. So bgm_02.wav is never
        // written while the newer bgm_03.wav is.
        app.getSharedPreferences("download_setting", 0).edit().putString("download_key_bgm", "20260101000000").commit();
        MainActivity main = title();
        main.findViewById(R.id.lib_social_btn_start).performClick();
        waitUntil("download", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        DownloadActivity download = runDownload(main, shadowOf(main).getNextStartedActivityForResult());
        assertEquals("3 / 3", ((TextView) download.findViewById(R.id.download_zip_count_text)).getText().toString());
        assertFalse(dataFile("bgm_02.wav").exists());
        assertTrue(dataFile("bgm_03.wav").exists());
    }

    @Test
    public void failedZipOffersRetry() throws Exception {
        File blocked = blockFirstZip();
        MainActivity main = title();
        main.findViewById(R.id.lib_social_btn_start).performClick();
        waitUntil("download", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The blocked write makes the download show the failed-download dialog instead of
        // finishing.
        DownloadActivity download = runDownload(started.intent);
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.failed_resource_download_dialog_title), shadowOf(failed).getTitle().toString());

        unblock(blocked);
        // The negative button retries. The wait idles the main looper in 500 ms steps because the
        // retried download completes through work posted there.
        failed.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("retried download", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return download.isFinishing();
        });
        assertTrue(dataFile("bgm_02.wav").exists());
        // Hands the download's result back to MainActivity, which then shows the web view layout.
        shadowOf(main).receiveResult(started.intent, shadowOf(download).getResultCode(), shadowOf(download).getResultIntent());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lib_social_webview_layout).getVisibility());
    }

    @Test
    public void failedUnzipFailsTheDownloadAndKeepsItsKeyUnsaved() throws Exception {
        // Blocks the unzip target rather than the zip. The activity then stays open and no bgm key
        // is saved.
        File blocked = dataFile("bgm_02.wav");
        blocked.mkdirs();
        new FileOutputStream(new File(blocked, "in-the-way")).close();
        MainActivity main = title();
        main.findViewById(R.id.lib_social_btn_start).performClick();
        waitUntil("download", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        DownloadActivity download = runDownload(shadowOf(main).getNextStartedActivityForResult().intent);
        assertFalse(download.isFinishing());
        assertEquals("", app.getSharedPreferences("download_setting", 0).getString("download_key_bgm", ""));
        unblock(blocked);
    }

    @Test
    public void failedVersionFileOffersRetryAndStopsItsDownload() throws Exception {
        String version = "https://localhost:18443/resource/version.json";
        // A zip URL given as resourceUrl is not JSON. The positive button of the resulting dialog
        // finishes the activity instead of retrying.
        DownloadActivity notJson = runDownload(new Intent(app, DownloadActivity.class)
                .putExtra("resourceUrl", "https://localhost:18443/sound/event_voice.zip"));
        assertFalse(notJson.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notJson.isFinishing());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the version file is not fetched and the failed dialog shows. Even
        // after a two-second wait, version.json is empty or absent.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        DownloadActivity offline = runDownload(new Intent(app, DownloadActivity.class).putExtra("resourceUrl", version));
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.failed_resource_download_dialog_title), shadowOf(failed).getTitle().toString());
        Thread.sleep(2000);
        assertEquals(0, dataFile("version.json").length());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The network is restored before pressing retry, so the second attempt finishes and unzips
        // bgm_03.wav.
        failed.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("retried download", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return offline.isFinishing();
        });
        assertTrue(dataFile("bgm_03.wav").exists());
    }

    @Test
    public void redownloadClearsTheStoredSetAndReturnsAfterAFailure() throws Exception {
        MainActivity main = gameScreen();
        File blocked = blockFirstZip();
        JSBridge android = pageInterface(main, "android");
        // The stored hash and bgm key are already cleared when redownloadResourceFiles returns,
        // before the download screen opens.
        android.redownloadResourceFiles();
        assertEquals("", app.getSharedPreferences("resource_hash", 0).getString("hash_value_key", ""));
        assertEquals("", app.getSharedPreferences("download_setting", 0).getString("download_key_bgm", ""));
        waitUntil("download screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), intent.getComponent().getClassName());

        DownloadActivity download = runDownload(intent);
        // After a failure reached this way, the positive button closes the download screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(download.isFinishing());
        unblock(blocked);
    }

    @Test
    public void soundFileDownloadChecksTheHashThenRedirects() throws Exception {
        MainActivity main = gameScreen();
        JSBridge android = pageInterface(main, "android");
        String zip = "https://localhost:18443/sound/event_voice.zip";
        String hash;
        // The expected hash is computed from the server's own bytes, so the first request matches.
        // The url, redirect and error values go in URL-encoded, as soundRequest builds them.
        try (InputStream in = new URL(zip).openStream()) {
            hash = Utils.getHash(in, "SHA-1");
        }
        String redirect = "https://localhost:18443/sp/event.php?ok=1";
        String error = "https://localhost:18443/sp/event.php?ng=1";

        android.downloadSoundFile(soundRequest(zip, hash, redirect, error));
        waitUntil("redirect", () -> redirect.equals(shadowOf(webView(main)).getLastLoadedUrl()));
        assertTrue(dataFile("event_voice.wav").exists());

        // With a different hash string, the redirect is not loaded and the dialog's error view
        // appears; OK then loads the error URL.
        android.downloadSoundFile(soundRequest(zip, "0000000000000000000000000000000000000000", redirect, error));
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitUntil("error dialog", () -> dialog.findViewById(R.id.errorDialog).getVisibility() == View.VISIBLE);
        dialog.findViewById(R.id.buttonOK).performClick();
        assertEquals(error, shadowOf(webView(main)).getLastLoadedUrl());
    }

    private static String soundRequest(String url, String hash, String redirect, String error) throws Exception {
        // Builds the JSON argument for downloadSoundFile. The three URLs are URL-encoded in UTF-8,
        // while the hash and the message text are put in as they are.
        return new JSONObject().put("url", URLEncoder.encode(url, "utf-8")).put("hash", hash)
                .put("redirect", URLEncoder.encode(redirect, "utf-8")).put("error", URLEncoder.encode(error, "utf-8"))
                .put("message", "ダウンロード中").toString();
    }
}
