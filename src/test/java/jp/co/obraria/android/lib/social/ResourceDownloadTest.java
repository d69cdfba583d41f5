package jp.co.obraria.android.lib.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;

public class ResourceDownloadTest extends AppTestSupport {

    @Test
    public void newHashDownloadsAndUnzipsThenTheSameHashSkips() {
        MainActivity main = gameScreen();
        assertTrue(dataFile("bgm_03.wav").exists());
        assertTrue(dataFile("voice.json").exists());
        SharedPreferences keys = app.getSharedPreferences("download_setting", 0);
        assertEquals("20260201000000", keys.getString("download_key_bgm", ""));
        String hash = app.getSharedPreferences("resource_hash", 0).getString("hash_value_key", "");
        assertEquals(40, hash.length());

        MainActivity next = title();
        next.findViewById(R.id.lib_social_btn_start).performClick();
        waitUntil("game screen", () -> next.findViewById(R.id.lib_social_webview_layout).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(next).getNextStartedActivityForResult());
    }
}
