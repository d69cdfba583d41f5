/*
 * Drives library helpers directly under Robolectric and against the local game server: request
 * JSON, JSON fetched over HTTPS, manifest meta-data, the URLs and switches Consts derives, web
 * view client URL handling, zip and hash helpers, and the asset extractor. Consts and the debug
 * log flag are static and shared by every test in the JVM. So tests that change them put them back
 * in finally blocks before asserting anything that depends on defaults.
 */
package jp.co.obraria.android.lib.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.util.Base64;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.co.obraria.android.lib.social.file.AsyncAssetsExtractorTask;
import jp.co.obraria.android.lib.social.file.Utils;
import jp.co.mynet.android.lib.MynetDebugLog;
import jp.co.mynet.android.lib.MynetUtilities;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** The library's own calls, and the rules that the jobs rest on. */
public class LibraryTest extends AppTestSupport {

    /**
     * Takes the first element of the body's requests array, asserts its action, and returns its
     * data object. optJSONObject gives null when there is no data, which the top request relies
     * on.
     */
    private static JSONObject request(JSONObject body, String action) throws Exception {
        JSONObject request = body.getJSONArray("requests").getJSONObject(0);
        assertEquals(action, request.getString("action"));
        return request.optJSONObject("data");
    }

    @Test
    public void requestBodiesCarryTheEncryptedHeader() throws Exception {
        JSONObject top = JsonUtils.createTopJson(app);
        assertNull(request(top, "top"));
        JSONObject header = top.getJSONObject("header");
        assertEquals("Google", header.getString("platform"));
        assertEquals("1.0.0", header.getString("app_version"));
        assertEquals(2, header.getInt("request_encrypt_type"));
        assertEquals("", header.getString("device_id"));
        // Decrypts the muid header with AES-CBC. The parameter key's bytes are the key and the
        // header's iv string bytes are the IV. The device UUID must come back, proving the header
        // carries the UUID encrypted with exactly that key and IV.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Consts.getParamEncryptKey().getBytes(), "AES"),
                new IvParameterSpec(header.getString("iv").getBytes()));
        assertEquals(MynetUtilities.getUUID(app),
                new String(cipher.doFinal(Base64.decode(header.getString("muid"), Base64.NO_WRAP))));

        // Each builder wraps its arguments in a single request under its own action name. The buy
        // request keeps the purchase data as the raw JSON string it was given, not a parsed
        // object.
        assertEquals("SERIAL-1", request(JsonUtils.createPreRegistrationJson(app, "SERIAL-1"), "appEntry").getString("serial_code"));
        assertEquals(3, request(JsonUtils.createPaymentTokenJson(app, 3), "preBuyPoint").getInt("point_id"));
        JSONObject buy = request(JsonUtils.createConfirmPaymentJson(app, "receipt", 0, "token", "{\"orderId\":\"A\"}", "sig", "A"), "buyPoint");
        assertEquals("token", buy.getString("payment_token"));
        assertEquals("{\"orderId\":\"A\"}", buy.getString("purchase_data"));
        assertEquals("A", buy.getString("receipt_order_id"));
    }

    @Test
    public void jsonFromUrlIsNullOnAnErrorOrBadJson() {
        // Three outcomes of getJSONFromUrl: a served JSON file parses, a missing path gives null,
        // and a zip body, which is not JSON, also gives null instead of throwing.
        assertTrue(JsonUtils.getJSONFromUrl("https://localhost:18443/resource/version.json").has("bgm"));
        assertNull(JsonUtils.getJSONFromUrl("https://localhost:18443/resource/missing.json"));
        assertNull(JsonUtils.getJSONFromUrl("https://localhost:18443/sound/event_voice.zip"));
    }

    @Test
    public void mainActivityClassFollowsTheMetaData() throws Exception {
        assertEquals(MainActivity.class, Utilities.getMainActivityClass(app));
        // Writes CustomMainActivity into the installed package's meta-data through the shadow
        // package manager. The second call returns the new class, so the meta-data is read again
        // on each call.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("CustomMainActivity", DownloadActivity.class.getName());
        assertEquals(DownloadActivity.class, Utilities.getMainActivityClass(app));
    }

    @Test
    public void constsPrefixesSpecialLinksVersionsAndSoundModes() {
        Consts application = (Consts) app;
        // onCreate recomputes the static URLs from the current flags, so every flag change is
        // followed by onCreate before asserting. Debug mode gives a t- host prefix and the
        // original-domain switch a t. prefix. An environment name such as dev gives a dev- prefix
        // and selects the matching error page.
        try {
            Consts.setDebugMode(true);
            application.onCreate();
            assertEquals("https://t-localhost:18443/sp/index.php", Consts.INIT_LINK);
            assertEquals("https://t-localhost:18443/api/set/data", Consts.API_SET_URL);
            Consts.setUseOriginalDomain(true);
            application.onCreate();
            assertEquals("https://t.localhost:18443/sp/index.php", Consts.INIT_LINK);
            Consts.setDebugMode(false);
            Consts.setDevelopmentEnvironmentName("dev");
            application.onCreate();
            assertEquals("https://dev-localhost:18443/sp/index.php", Consts.INIT_LINK);
            assertEquals("https://dev-localhost:18443/api/set/data", Consts.API_SET_URL);
            assertEquals("file:///android_asset/error_dev.html", Consts.NETWORK_ERROR_HTML_PATH);
        } finally {
            Consts.setDebugMode(false);
            Consts.setUseOriginalDomain(false);
            Consts.setDevelopmentEnvironmentName("");
            application.onCreate();
        }
        assertEquals("https://localhost:18443/sp/index.php", Consts.INIT_LINK);

        application.setGlobalMenuLinkAndPlaySound(Consts.GLOBALMENU_NUMBER.GLOBALMENU_01, "javascript:openMenu()", false);
        application.setGlobalMenuLinkAndPlaySound(Consts.GLOBALMENU_NUMBER.GLOBALMENU_02, Consts.GLOBALMENU_RELOAD_WEBVIEW, false);
        application.setGlobalMenuLinkAndPlaySound(Consts.GLOBALMENU_NUMBER.GLOBALMENU_03, "/sp/event.php", true);
        assertEquals("javascript:openMenu()", Consts.mGLOBALMenuModelArray[1].getGlobalMenuLink());
        assertEquals(Consts.GLOBALMENU_RELOAD_WEBVIEW, Consts.mGLOBALMenuModelArray[2].getGlobalMenuLink());
        assertEquals("https://localhost:18443/sp/event.php", Consts.mGLOBALMenuModelArray[3].getGlobalMenuLink());

        // With no version set, these two getters throw IllegalArgumentException, while the push
        // notification version reads 1.
        try {
            Consts.getLicenseVersionCode();
            fail("an unset licence version");
        } catch (IllegalArgumentException expected) {
        }
        try {
            Consts.getMinorsDialogVersion();
            fail("an unset minors dialog version");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(1, Consts.getPushNotificationVersionCode());

        // The sound modes exclude each other. Turning encrypted playback on clears plain and menu
        // sound, and turning plain sound on clears encrypted playback.
        Consts.setPlaySoundCryptMode(true);
        assertFalse(Consts.isPlaySound());
        assertFalse(Consts.isPlayedMenuSound());
        Consts.setPlaySoundMode(true);
        assertFalse(Consts.isPlaySoundCrypt());
    }

    @Test
    public void webViewClientEncodesSortsTracksAndDropsEmptyParameters() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = webView(main);
        CyWebViewClient client = (CyWebViewClient) shadowOf(web).getWebViewClient();

        // In these cases only a parameter value that carries its own query (?c=1) is
        // percent-encoded, and then as a whole. A value that is a plain URL is left as it is.
        assertEquals("https://a.jp/x?y=1", client.encodeUrl("https://a.jp/x?y=1"));
        assertEquals("https://a.jp/x?url=https://b.jp/", client.encodeUrl("https://a.jp/x?url=https://b.jp/"));
        assertEquals("https://a.jp/x?url=https%3A%2F%2Fb.jp%2F%3Fc%3D1", client.encodeUrl("https://a.jp/x?url=https://b.jp/?c=1"));
        // getQuerySet yields the parameter names sorted and without duplicates, so b=2&a=1&b=3
        // gives a, b.
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(client.getQuerySet("b=2&a=1&b=3").toArray()));

        // Debug logging is switched on so the tracked URL reaches the log the assertion reads. The
        // tracked form drops the host and sorts the parameters, so sp/top.php?b=2&a=1 is logged as
        // sp/top.php?a=1&b=2.
        Consts.urlPatternToSendList.add(Pattern.compile("sp/[a-z]+\\.php|[a-z]+=[0-9]+"));
        MynetDebugLog.setDebuggable(true);
        try {
            client.onPageFinished(web, "https://game.example.jp/sp/top.php?b=2&a=1");
            assertTrue(ShadowLog.getLogsForTag(Consts.TAG).stream()
                    .anyMatch(l -> l.msg.endsWith("GA will track url: sp/top.php?a=1&b=2")));
        } finally {
            MynetDebugLog.setDebuggable(false);
            Consts.urlPatternToSendList.clear();
        }

        // The resulting event is posted to the main looper, hence idle() before reading the log.
        // The logged parameters keep offer=7 but drop the parameter with an empty value.
        client.shouldOverrideUrlLoading(web, "application://app?func=tapjoy&empty=&offer=7");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag(Consts.TAG).stream().anyMatch(l -> l.msg.startsWith("SdsApplication event 4 ")
                && l.msg.contains("offer=7") && !l.msg.contains("empty")));
    }

    @Test
    public void zipHashAndFileRules() throws Exception {
        // Builds a zip with a __MACOSX entry, a .DS_Store entry and one real file. Afterwards
        // pack/a.txt is found as a.txt directly in the target, and neither junk entry is written
        // there.
        File dir = dataFile("");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "rules.zip")))) {
            for (String name : new String[] {"__MACOSX/._a.txt", "pack/.DS_Store", "pack/a.txt"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write("abc".getBytes());
                zip.closeEntry();
            }
        }
        // unZip takes the zip name relative to the data directory and a target path ending in a
        // separator.
        assertTrue(Utils.unZip("rules.zip", dir.getPath() + File.separator));
        assertTrue(new File(dir, "a.txt").exists());
        assertFalse(new File(dir, "._a.txt").exists());
        assertFalse(new File(dir, ".DS_Store").exists());
        // getHash returns lowercase hex; the expected value is the standard SHA-1 digest of abc. A
        // missing file reads as an empty string rather than throwing.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Utils.getHash(new ByteArrayInputStream("abc".getBytes()), "SHA-1"));
        assertEquals("", Utils.getFileContents(new File(dir, "missing.json").getPath()));
    }

    @Test
    public void assetsExtractorUnzipsAKeptCopySkipsAnExtractedVersionAndDoesNotUnzipABadCopy() throws Exception {
        // Puts a copy of the bundled zip into the data directory, then runs the extractor for
        // version 7, which unzips it.
        try (InputStream in = app.getAssets().open("defaultFile/default.zip")) {
            Files.copy(in, dataFile("default.zip").toPath());
        }
        assertTrue(new AsyncAssetsExtractorTask(app, "defaultFile", 7).execute().get());
        // With sound.json and the zip removed and 7 stored under lib_social_defaultFile, the
        // second run for version 7 reports success without recreating the zip.
        assertTrue(dataFile("sound.json").delete());
        dataFile("default.zip").delete();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("lib_social_defaultFile", 7).commit();
        assertTrue(new AsyncAssetsExtractorTask(app, "defaultFile", 7).execute().get());
        assertFalse(dataFile("default.zip").exists());

        // A non-empty directory in place of default.zip makes the version 8 run fail. The looper
        // is idled so posted work finishes before checking that nothing was extracted and the
        // stored version stayed 7.
        File blocked = dataFile("default.zip");
        blocked.mkdirs();
        new FileOutputStream(new File(blocked, "in-the-way")).close();
        assertFalse(new AsyncAssetsExtractorTask(app, "defaultFile", 8).execute().get());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dataFile("sound.json").exists());
        assertEquals(7, PreferenceManager.getDefaultSharedPreferences(app).getInt("lib_social_defaultFile", -1));
    }
}
