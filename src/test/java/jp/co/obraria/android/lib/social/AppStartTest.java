package jp.co.obraria.android.lib.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;

public class AppStartTest extends AppTestSupport {

    @Test
    public void applicationBuildsLinksAndMenuFromTheSetting() {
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

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, splash.findViewById(R.id.lib_social_splashscreen).getVisibility());
        assertTrue(start.isClickable());
        assertEquals("Ver.1.0.0", ((TextView) splash.findViewById(R.id.lib_social_version)).getText().toString());

        waitUntil("default files", () -> PreferenceManager.getDefaultSharedPreferences(app)
                .getInt("lib_social_defaultFile", -1) == 1000000);
        assertTrue(dataFile("default.zip").exists());
        assertTrue(dataFile("sound.json").exists());
        assertTrue(eventLogged(1));
        assertTrue(eventLogged(7));
    }
}
