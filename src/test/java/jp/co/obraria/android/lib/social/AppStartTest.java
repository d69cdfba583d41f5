/*
 * Robolectric tests of start-up. They cover the links and menu that the Application derives, and
 * the splash screen's delay, version label and default-file extraction. They also cover the first
 * start, with its terms dialog, resource download and BGM life cycle, and the recovery button.
 * Background work runs on real threads, so the tests poll with waitUntil while idling the fake
 * main looper. Statics such as mBgmMP are reset before each test.
 */
package jp.co.obraria.android.lib.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Each test starts from the launcher intent, so the splash screen is the first screen, as on a
 * device.
 */
public class AppStartTest extends AppTestSupport {

    @Test
    public void applicationBuildsLinksAndMenuFromTheSetting() {
        // These values follow from the host read from meta-data; the menu array has one entry per
        // GLOBALMENU slot, five in all.
        assertEquals("https://localhost:18443/sp/index.php", Consts.INIT_LINK);
        assertEquals("https://localhost:18443/api/set/data", Consts.API_SET_URL);
        assertEquals(5, Consts.mGLOBALMenuModelArray.length);
        assertEquals("https://localhost:18443/sp/mypage/mypageTop.php", Consts.mGLOBALMenuModelArray[1].getGlobalMenuLink());
        assertEquals(R.id.lib_social_04, Consts.mGLOBALMenuModelArray[4].getResourceId());
        assertEquals(320f, Consts.getGlobalMenuIconWidth(), 0f);
    }

    @Test
    public void splashShowsStartAfterThreeSecondsAndExtractsDefaultFiles() throws Exception {
        Activity splash = launch().get();
        assertTrue(splash instanceof SplashActivity);
        View start = splash.findViewById(R.id.lib_social_btn_start);

        // Three seconds of fake looper time is enough for the splash image to go and the start
        // button to become clickable; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, splash.findViewById(R.id.lib_social_splashscreen).getVisibility());
        assertTrue(start.isClickable());
        // The label is versionName 1.0.0 filled into the version format resource.
        assertEquals("Ver.1.0.0", ((TextView) splash.findViewById(R.id.lib_social_version)).getText().toString());

        // Extraction runs off the main thread, so the test polls until the preference holds
        // 1000000; -1 is the default while the key is absent.
        waitUntil("default files", () -> PreferenceManager.getDefaultSharedPreferences(app)
                .getInt("lib_social_defaultFile", -1) == 1000000);
        assertTrue(dataFile("default.zip").exists());
        assertTrue(dataFile("sound.json").exists());
        // The app's handler logged events 1 and 7 during start-up.
        assertTrue(eventLogged(1));
        assertTrue(eventLogged(7));
    }

    /** The splash screen's start pressed once the splash image is gone. */
    private ActivityController<Activity> pressOnSplash(int button) throws Exception {
        ActivityController<Activity> splash = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        splash.get().findViewById(button).performClick();
        return splash;
    }

    /** The next screen the splash screen started, past a DownloadActivity started for a result. */
    private Intent nextStarted(Activity splash) {
        // A DownloadActivity started plainly may come first; it is taken off the queue and the
        // wait goes on, so only another activity ends the wait.
        waitUntil("next screen", () -> {
            Intent next = shadowOf(splash).peekNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(DownloadActivity.class.getName())) {
                shadowOf(splash).getNextStartedActivity();
                return false;
            }
            return next != null;
        });
        // peek left the match in the queue; this call removes it and returns it.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartAsksForTheTermsThenDownloadsAndOpensTheGame() throws Exception {
        ActivityController<Activity> controller = pressOnSplash(R.id.lib_social_btn_start);
        Activity splash = controller.get();
        // mBgmMP is a private static read by reflection; setUpHost cleared it, so this is the
        // player that this launch created.
        MediaPlayer bgm = (MediaPlayer) declaredField(SplashActivity.class, "mBgmMP").get(null);
        assertTrue(bgm.isPlaying());
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(terms.isShowing());
        // Accepts the terms; idle then lets the dialog close.
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(terms.isShowing());

        // The resource check runs in the background and ends by starting DownloadActivity for a
        // result with the download request code.
        waitUntil("resource check", () -> shadowOf(splash).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult download = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(DownloadActivity.class.getName(), download.intent.getComponent().getClassName());
        assertEquals(Consts.REQUEST_CODE_FOR_DOWNLOAD_ACTIVITY, download.requestCode);
        assertFalse(splash.isFinishing());
        // The splash is paused and stopped while the download screen covers it, then restarted
        // once runDownload has handed it the result.
        controller.pause().stop();
        runDownload(splash, download);
        controller.restart().resume();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(eventLogged(5));
        // The BGM keeps playing through the download and the start of MainActivity.
        assertTrue(bgm.isPlaying());
        controller.pause().stop().destroy();
        // Two seconds after destroy, the player has reached END and the static field is back to
        // null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(bgm).getState());
        assertNull(declaredField(SplashActivity.class, "mBgmMP").get(null));

        // A second start shows no new terms dialog, since the latest dialog is still the first
        // one, and goes straight to MainActivity.
        Activity later = pressOnSplash(R.id.lib_social_btn_start).get();
        assertSame(terms, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(MainActivity.class.getName(), nextStarted(later).getComponent().getClassName());
    }

    @Test
    public void recoveryButtonOpensTheRecoveryPage() throws Exception {
        // The game screen is reached once before the splash's recovery button is pressed.
        gameScreen();
        Intent recovery = nextStarted(pressOnSplash(R.id.lib_social_btn_recovery).get());
        assertTrue(recovery.getBooleanExtra(Consts.INTENT_KEY_IS_RECOVERY_BUTTON, false));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, recovery).setup().get();
        // Advances looper time by 200 ms before checking which URL the WebView loaded last.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Consts.RECOVERY_LINK, shadowOf(webView(main)).getLastLoadedUrl());
    }
}
