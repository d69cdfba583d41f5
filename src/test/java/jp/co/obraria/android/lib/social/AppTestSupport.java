package jp.co.obraria.android.lib.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;


import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import jp.co.obraria.android.lib.social.file.FileUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * What the host gives the app under Robolectric, and helpers to drive it as a user would.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestSupport {
    protected Application app;

    @Before
    public void setUpHost() throws ReflectiveOperationException {
        app = RuntimeEnvironment.getApplication();
        // Robolectric keeps the app's static fields across tests: the title BGM starts unloaded, as in a new process.
        for (Class<?> screen : new Class<?>[] {MainActivity.class, SplashActivity.class}) {
            declaredField(screen, "mAfd").set(null, null);
            declaredField(screen, "mBgmMP").set(null, null);
        }
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    protected static Field declaredField(Class<?> owner, String name) throws NoSuchFieldException {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Runs the main looper until the condition holds (background tasks run on real threads). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** The launcher activity, built from the launcher intent and resumed. */
    @SuppressWarnings("unchecked")
    protected ActivityController<Activity> launch() throws ClassNotFoundException {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** MainActivity as the splash screen starts it, its splash animations run. */
    protected MainActivity title() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, Utilities.getMainActivityClass(app))).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        return main;
    }

    /** The title's start pressed: the resource check, a download when the server has a new set, the game screen. */
    protected MainActivity gameScreen() {
        return gameScreen(R.id.lib_social_btn_start);
    }

    /** The title's start or recovery button pressed. */
    protected MainActivity gameScreen(int button) {
        MainActivity main = title();
        main.findViewById(button).performClick();
        waitUntil("resource check", () -> shadowOf(main).peekNextStartedActivityForResult() != null
                || main.findViewById(R.id.lib_social_webview_layout).getVisibility() == View.VISIBLE);
        ShadowActivity.IntentForResult download = shadowOf(main).getNextStartedActivityForResult();
        if (download != null) {
            runDownload(main, download);
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.lib_social_webview_layout).getVisibility());
        return main;
    }

    /** Runs the DownloadActivity that an activity started for a result, and hands its result back. */
    protected DownloadActivity runDownload(Activity caller, ShadowActivity.IntentForResult started) {
        DownloadActivity download = runDownload(started.intent);
        if (download.isFinishing()) {
            shadowOf(caller).receiveResult(started.intent, shadowOf(download).getResultCode(), shadowOf(download).getResultIntent());
        }
        return download;
    }

    /** Runs DownloadActivity until it finishes or shows a dialog. */
    protected DownloadActivity runDownload(Intent intent) {
        Dialog before = ShadowDialog.getLatestDialog();
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
        waitUntil("download", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return download.isFinishing() || ShadowDialog.getLatestDialog() != before;
        });
        return download;
    }

    protected WebView webView(Activity main) {
        return main.findViewById(R.id.lib_social_webview);
    }

    /** The object that MainActivity registered with the WebView under this name. */
    @SuppressWarnings("unchecked")
    protected <T> T pageInterface(Activity main, String name) {
        return (T) shadowOf(webView(main)).getJavascriptInterface(name);
    }

    protected File dataFile(String name) {
        return new File(FileUtil.getExternalStoragePackageDataDir(app, true), name);
    }

    /** True when the app's event handler logged this event. */
    protected static boolean eventLogged(int what) {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag(Consts.TAG).stream()
                .anyMatch(l -> l.type == Log.DEBUG && l.msg.startsWith("SdsApplication event " + what + " "));
    }
}
