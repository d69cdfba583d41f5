/*
 * Calls the JSBridge methods the page reaches as "android" on a MainActivity that gameScreen left
 * with downloaded sounds. The bridge's private players are inspected through reflection to see
 * what is playing. In these tests ids 11 and 12 play bgm_02.wav and bgm_03.wav, 21 plays se_02.wav
 * and 31 is a voice. Settings are checked both in SharedPreferences and on a newly built bridge.
 */
package jp.co.obraria.android.lib.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.provider.Settings;

import java.util.Map;

import jp.co.obraria.android.lib.social.file.Utils;
import jp.co.obraria.android.lib.social.sound.JSBridge;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The page's "android" interface: sounds, settings, stored ids and the location permission. */
public class SoundTest extends AppTestSupport {

    private static Object field(Object owner, String name) {
        // Reads a private field by name through declaredField. Reflection errors become assertion
        // failures, so a renamed field fails the test outright.
        try {
            return declaredField(owner.getClass(), name).get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The MediaPlayer behind the bridge's BGM or voice player, or null. */
    private static MediaPlayer player(JSBridge bridge, String inner) {
        // Each inner player object keeps its MediaPlayer in a mediaPlayer field. A null inner
        // player, as after sound is switched off, gives null.
        Object player = field(bridge, inner);
        return player == null ? null : (MediaPlayer) field(player, "mediaPlayer");
    }

    private static String playing(JSBridge bridge) {
        // Waits until the BGM player exists and is playing, then returns the file name the inner
        // player keeps.
        waitUntil("BGM", () -> player(bridge, "mMediaPlayerInner") != null && player(bridge, "mMediaPlayerInner").isPlaying());
        return (String) field(field(bridge, "mMediaPlayerInner"), "fileName");
    }

    @Test
    public void bgmSeAndVoicePlayBySoundId() {
        MainActivity main = gameScreen();
        JSBridge android = pageInterface(main, "android");

        android.startBGMFromSoundId("11");
        assertEquals("bgm_02.wav", playing(android));
        // Starting another BGM releases the previous MediaPlayer (state END) instead of reusing
        // it. The global volume 0.5 then shows on the current player's left channel.
        MediaPlayer first = player(android, "mMediaPlayerInner");
        android.startBGMFromSoundId("12");
        assertEquals("bgm_03.wav", playing(android));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        android.setGlobalBGMVolume("0.5");
        assertEquals(0.5f, shadowOf(player(android, "mMediaPlayerInner")).getLeftVolume(), 0f);

        // Pausing the activity pauses the BGM, and resuming plays the same file again.
        main.onPause();
        assertFalse(player(android, "mMediaPlayerInner").isPlaying());
        main.onResume();
        assertEquals("bgm_03.wav", playing(android));
        android.startVoiceFromSoundId("31");
        waitUntil("voice", () -> player(android, "mMediaPlayerInnerForVoice").isPlaying());
        android.stopVoiceFromSoundId("31");
        // Stopping fades out through mFadeOutHandler, so its looper is idled before checking.
        // Stopping the voice leaves the BGM playing.
        shadowOf(android.mFadeOutHandler.getLooper()).idle();
        assertFalse(player(android, "mMediaPlayerInnerForVoice").isPlaying());
        assertTrue(player(android, "mMediaPlayerInner").isPlaying());
        android.stopBGMFromSoundId("12");
        shadowOf(android.mFadeOutHandler.getLooper()).idle();
        assertFalse(player(android, "mMediaPlayerInner").isPlaying());

        android.initSEFromSoundId("21");
        android.startSEFromSoundId("21");
        // The SE id is loaded into a SoundPool by initSE, and starting it plays the path of
        // se_02.wav in the data directory.
        SoundPool se = (SoundPool) field(android, "mSoundPool");
        assertTrue(shadowOf(se).wasPathPlayed(dataFile("se_02.wav").getPath()));
        // These calls take the file name instead of the id; the test only requires that none of
        // them throws.
        android.pauseSESoundFile("se_02.wav");
        android.resumeSESoundFile("se_02.wav");
        android.setSESoundLoop("se_02.wav", "loop");
        android.stopSEFromSoundId("21");

        // A name leading out of the data directory is not played, so the BGM player keeps
        // bgm_03.wav.
        android.playSoundFile("../outside.wav", "loop");
        assertEquals("bgm_03.wav", field(field(android, "mMediaPlayerInner"), "fileName"));
    }

    @Test
    public void soundAndVoiceSettingsAreKeptAndSoundOffReleasesTheBgm() {
        MainActivity main = gameScreen();
        JSBridge android = pageInterface(main, "android");
        android.startBGMFromSoundId("11");
        playing(android);

        // Switching sound and voice off is stored under app_setting. Later start calls leave the
        // inner players null, because sound off releases the BGM player.
        android.soundSetting(JSBridge.SOUND_OFF);
        android.voiceSetting(JSBridge.SOUND_OFF);
        assertFalse(app.getSharedPreferences("app_setting", 0).getBoolean("sound_setting_key", true));
        assertFalse(app.getSharedPreferences("app_setting", 0).getBoolean("voice_setting_key", true));
        android.startBGMFromSoundId("12");
        assertNull(field(android, "mMediaPlayerInner"));
        android.startVoiceFromSoundId("31");
        assertNull(field(android, "mMediaPlayerInnerForVoice"));

        // A fresh bridge on the same activity picks up the stored voice setting, so voice stays
        // off there too.
        JSBridge restarted = new JSBridge(main, webView(main));
        restarted.startVoiceFromSoundId("31");
        assertNull(field(restarted, "mMediaPlayerInnerForVoice"));
    }

    @Test
    public void encryptedSoundsFollowTheirSettingsAndReleaseTheirPlayers() {
        MainActivity main = gameScreen();
        JSBridge android = pageInterface(main, "android");
        // A start while voice is off plays nothing. After switching back on, encrypted voice
        // starts, stops and starts again on the same bridge.
        android.voiceSetting(JSBridge.SOUND_OFF);
        android.startEncryptedVoiceFromSoundId("31");
        android.voiceSetting(JSBridge.SOUND_ON);
        android.startEncryptedVoiceFromSoundId("31");
        assertTrue(player(android, "mMediaPlayerInnerForVoice").isPlaying());
        android.stopEncryptedVoiceFromSoundId("31");
        assertFalse(player(android, "mMediaPlayerInnerForVoice").isPlaying());
        android.startEncryptedVoiceFromSoundId("31");
        assertTrue(player(android, "mMediaPlayerInnerForVoice").isPlaying());

        // Decrypting prepares a MediaPlayer per file in soundMap. Starting encrypted BGM id 11
        // leaves the prepared player for bgm_03.wav released (END) and plays through the inner
        // player. Decrypting again does not stop that playback.
        android.decryptEncryptedBGMSoundFiles(new String[] {"bgm_03.wav"});
        MediaPlayer unused = ((Map<String, MediaPlayer>) field(android, "soundMap")).get("bgm_03.wav");
        android.startEncryptedBGMFromSoundId("11");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(unused).getState());
        assertTrue(player(android, "mMediaPlayerInner").isPlaying());
        android.decryptEncryptedBGMSoundFiles(new String[] {"bgm_03.wav"});
        assertTrue(player(android, "mMediaPlayerInner").isPlaying());

        android.soundSetting(JSBridge.SOUND_OFF);
        android.startEncryptedBGMFromSoundId("12");
        assertNull(field(android, "mMediaPlayerInner"));
    }

    @Test
    public void existsSoundFileComparesTheHash() {
        MainActivity main = gameScreen();
        JSBridge android = pageInterface(main, "android");
        // existsSoundFile gives 1 when the file's SHA-1 matches and -1 when it exists with another
        // hash. It gives 0 when the file is missing or the name leads out of the data directory.
        String hash = Utils.getSha1Hash(dataFile("bgm_02.wav").getPath());
        assertEquals(1, android.existsSoundFile("bgm_02.wav", hash));
        assertEquals(-1, android.existsSoundFile("bgm_02.wav", "0000"));
        assertEquals(0, android.existsSoundFile("missing.wav", hash));
        assertEquals(0, android.existsSoundFile("../bgm_02.wav", hash));
    }

    @Test
    public void setUserIdWritesTheIdsToLocalStorageAndReloads() {
        MainActivity main = gameScreen();
        JSBridge android = pageInterface(main, "android");
        int reloads = shadowOf(webView(main)).getReloadInvocations();
        // setUserId(null) loads one javascript: URL of chained localStorage.setItem calls. It sets
        // a 16-character iv, the encrypted muid in Base64, platform gl and encrypt type 2, with
        // empty device and MAC ids. It then reloads the page once.
        android.setUserId(null);
        String script = shadowOf(webView(main)).getLastLoadedUrl();
        assertTrue(script, script.matches("javascript:window.localStorage.setItem\\('iv', '[A-Za-z0-9]{16}'\\);"
                + "javascript:window.localStorage.setItem\\('muid', '[A-Za-z0-9+/=]{24,}'\\);.*"
                + "setItem\\('platform', 'gl'\\);javascript:window.localStorage.setItem\\('request_encrypt_type', 2\\);"));
        assertTrue(script.contains("setItem('device_id', '');") && script.contains("setItem('mac_address', '');"));
        assertEquals(reloads + 1, shadowOf(webView(main)).getReloadInvocations());
    }

    @Test
    public void locationPermissionLeadsToTheGrantedOrDeniedPage() throws InterruptedException {
        MainActivity main = gameScreen();
        JSBridge android = pageInterface(main, "android");
        String granted = "https://localhost:18443/sp/gps_ok.php";
        String denied = "https://localhost:18443/sp/gps_ng.php";

        // Without the permission the bridge requests fine location. Results for request code 1 are
        // passed in by hand, and denied and granted each load their own page.
        android.checkGpsPermission(granted, denied);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        main.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(denied, shadowOf(webView(main)).getLastLoadedUrl());
        main.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(granted, shadowOf(webView(main)).getLastLoadedUrl());

        webView(main).loadUrl("about:blank");
        // With the permission already granted, a call from a background thread posts the page load
        // to the main looper. Nothing loads until idle() runs it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Thread bridgeThread = new Thread(() -> android.checkGpsPermission(granted, denied));
        bridgeThread.start();
        bridgeThread.join();
        assertEquals("about:blank", shadowOf(webView(main)).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(granted, shadowOf(webView(main)).getLastLoadedUrl());

        boolean[] allowed = {false};
        // Once the permission is granted, the chrome client allows the page's geolocation prompt.
        shadowOf(webView(main)).getWebChromeClient().onGeolocationPermissionsShowPrompt(granted, (origin, allow, retain) -> allowed[0] = allow);
        assertTrue(allowed[0]);

        // Opens this app's details screen in system settings through a package: URI.
        android.openApplicationopenSettings();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }
}
