/*
 * Robolectric tests of MainActivity after the title's start button. They cover the first page load
 * with its headers and user agent, the recovery page, the GLOBALMENU buttons and their page
 * interface, and URL routing in the WebViewClient. They also cover the reload layout after errors,
 * fonts served from assets, the back key and the tutorial notice from the page. Each test reaches
 * the game screen through gameScreen and then calls the WebViewClient or page interfaces directly
 * instead of loading real pages. Results are read back from the ShadowWebView's records.
 */
package jp.co.obraria.android.lib.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import java.util.Collections;
import java.util.Map;

import jp.co.obraria.android.lib.social.globalmenu.JSBridgeGlobalMenu;
import jp.co.obraria.android.lib.social.sendToSdk.JSBridgeSendToSdk;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class GameScreenTest extends AppTestSupport {

    /**
     * Extra headers are a Consts static, so clearing them after each test keeps one test's header
     * out of the next.
     */
    @After
    public void clearExtraHeaders() {
        Consts.setExtraHeaders(null);
    }

    @Test
    public void startShowsTheGameScreen() {
        // Set before gameScreen so that the very first load carries the header.
        Consts.setExtraHeaders(Collections.singletonMap("X-CY-IDENTIFY", "sds"));
        MainActivity main = gameScreen();
        assertEquals(View.GONE, main.findViewById(R.id.lib_social_title_layout).getVisibility());
        ShadowWebView web = shadowOf(webView(main));
        assertEquals(Consts.INIT_LINK, web.getLastLoadedUrl());
        assertEquals("sds", web.getLastAdditionalHttpHeaders().get("X-CY-IDENTIFY"));
        // The user agent gains a suffix carrying app version 1.0.0.
        assertTrue(webView(main).getSettings().getUserAgentString().endsWith(" -cyapp-1.0.0"));
        assertTrue(eventLogged(12));
    }

    @Test
    public void recoveryButtonLoadsTheRecoveryPage() {
        MainActivity main = gameScreen(R.id.lib_social_btn_recovery);
        assertEquals(Consts.RECOVERY_LINK, shadowOf(webView(main)).getLastLoadedUrl());
    }

    @Test
    public void globalMenuLoadsLinksHidesShowsAndKeepsTheChosenImages() {
        MainActivity main = gameScreen();
        WebView web = webView(main);
        // The first tap loads slot 01's link.
        main.findViewById(R.id.lib_social_01).performClick();
        assertEquals("https://localhost:18443/sp/mypage/mypageTop.php", shadowOf(web).getLastLoadedUrl());
        web.loadUrl("about:blank");
        // After a manual load of about:blank, tapping the same button again loads nothing, so
        // about:blank stays the last URL.
        main.findViewById(R.id.lib_social_01).performClick();
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());

        ((Consts) app).setGlobalMenuLinkAndPlaySound(Consts.GLOBALMENU_NUMBER.GLOBALMENU_04, Consts.GLOBALMENU_RELOAD_WEBVIEW, false);
        // With slot 04 set to GLOBALMENU_RELOAD_WEBVIEW, its tap reloads the current page instead
        // of loading a URL.
        main.findViewById(R.id.lib_social_04).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // The test runs on the UI thread, so runOnUiThread carries out each bridge call at once
        // and the visibility can be checked straight after.
        JSBridgeGlobalMenu gm = pageInterface(main, "android_gm");
        View menu = main.findViewById(R.id.globalmenu);
        gm.hideGlobalMenu();
        assertEquals(View.GONE, menu.getVisibility());
        gm.appearGlobalMenu();
        assertEquals(View.VISIBLE, menu.getVisibility());
        gm.changeGlobalMenuImage("id3,1");

        // The chosen image outlives the activity: after "id3,1", a new title screen shows slot 02
        // with its on drawable.
        MainActivity next = title();
        ImageButton button = next.findViewById(R.id.lib_social_02);
        assertEquals(R.drawable.lib_social_btn_02_on, shadowOf(button.getBackground()).getCreatedFromResId());
    }

    @Test
    public void pageLinksAreHandledNatively() {
        MainActivity main = gameScreen();
        WebView web = webView(main);
        WebViewClient client = shadowOf(web).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(web, "track://"));
        assertTrue(eventLogged(0));
        // func=mail starts ACTION_SEND with the to address as the first entry of EXTRA_EMAIL.
        client.shouldOverrideUrlLoading(web, "application://app?func=mail&to=a@example.com&subject=hi");
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("a@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // func=browser starts an activity whose data is the url parameter.
        client.shouldOverrideUrlLoading(web, "application://app?func=browser&url=https://example.com/x");
        assertEquals(Uri.parse("https://example.com/x"), shadowOf(main).getNextStartedActivity().getData());
        // func=copy puts the text on the clipboard and toasts a confirmation that quotes it.
        client.shouldOverrideUrlLoading(web, "application://app?func=copy&text=ABC123");
        assertEquals("ABC123", ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("「ABC123」をコピーしました", ShadowToast.getTextOfLatestToast());
        // func=line, when nothing handles it, toasts lib_social_line_not_installed_message.
        client.shouldOverrideUrlLoading(web, "application://app?func=line");
        assertEquals(main.getString(R.string.lib_social_line_not_installed_message), ShadowToast.getTextOfLatestToast());
        // func=tapjoy logs event 4.
        client.shouldOverrideUrlLoading(web, "application://app?func=tapjoy&offer=7");
        assertTrue(eventLogged(4));
        // mailto links and the inquiry page leave the app as started activities.
        client.shouldOverrideUrlLoading(web, "mailto:support@example.com");
        assertEquals("mailto:support@example.com", shadowOf(main).getNextStartedActivity().getDataString());
        client.shouldOverrideUrlLoading(web, "https://inquiry.example/sp-inq/agreement");
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());

        // A logout URL on the game host is left to the WebView, returning false, but the cache is
        // cleared first.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://localhost:18443/sp/top.php?logout=1"));
        assertTrue(shadowOf(web).wasClearCacheCalled());
        assertTrue(client.shouldOverrideUrlLoading(web, "https://localhost:18443/sp/a.php?url=https://localhost:18443/b.php?c=1 2"));
        assertEquals("https://localhost:18443/sp/a.php?url=https%3A%2F%2Flocalhost%3A18443%2Fb.php%3Fc%3D1+2", shadowOf(web).getLastLoadedUrl());
        // Headers set after start are added to loads that the app handles on the game host.
        Consts.setExtraHeaders(Collections.singletonMap("X-CY-IDENTIFY", "sds"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://localhost:18443/sp/next.php"));
        assertEquals("sds", shadowOf(web).getLastAdditionalHttpHeaders().get("X-CY-IDENTIFY"));
    }

    @Test
    public void failedPageShowsReloadAndAFinishedPageHandsOnTheUuidOnce() {
        MainActivity main = gameScreen();
        WebView web = webView(main);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String page = "https://localhost:18443/sp/mypage.php";
        View reloadLayout = main.findViewById(R.id.lib_social_reload_layout);

        // An error between start and finish makes the finish show the reload layout, hide the
        // WebView and load the script that hands over the uuid.
        client.onPageStarted(web, page, null);
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", page);
        client.onPageFinished(web, page);
        assertEquals(View.VISIBLE, reloadLayout.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals("javascript:android.setUserId(window.localStorage.getItem('uuid'));", shadowOf(web).getLastLoadedUrl());

        // The reload button reloads the page and shows the progress bar.
        main.findViewById(R.id.lib_social_reload_button).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lib_social_progress_bar).getVisibility());

        // The uuid script was already loaded once, so this finish loads nothing new and
        // about:blank stays last; a finish with no error hides the reload layout.
        web.loadUrl("about:blank");
        client.onPageStarted(web, Consts.INIT_LINK, null);
        client.onPageFinished(web, Consts.INIT_LINK);
        assertEquals(View.GONE, reloadLayout.getVisibility());
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());

        // With reload HTML on, an error loads the bundled NETWORK_ERROR_HTML_PATH instead; it is a
        // static, so finally switches it back off.
        Consts.setUseReloadHtml(true);
        try {
            client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", page);
            client.onPageFinished(web, page);
            assertEquals(Consts.NETWORK_ERROR_HTML_PATH, shadowOf(web).getLastLoadedUrl());
        } finally {
            Consts.setUseReloadHtml(false);
        }
    }

    @Test
    public void nativeFontsAreServedFromAssets() throws Exception {
        MainActivity main = gameScreen();
        WebView web = webView(main);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A ?nativefont request is answered from assets with the otf mime type; 253448 is the
        // expected length of that file.
        WebResourceResponse font = client.shouldInterceptRequest(web, request("https://localhost:18443/font/DejaVuSansMono-Oblique.otf?nativefont"));
        assertEquals("application/x-font-otf", font.getMimeType());
        assertEquals(253448, font.getData().readAllBytes().length);
        // A missing asset gives null, and a null from shouldInterceptRequest makes the WebView
        // load the URL normally.
        assertNull(client.shouldInterceptRequest(web, request("https://localhost:18443/font/Missing.otf?nativefont")));
    }

    /**
     * A minimal request with fixed values: GET, not the main frame, no redirect, no gesture and no
     * headers.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void backKeyFollowsThePage() {
        MainActivity main = gameScreen();
        WebView web = webView(main);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The page interface registered as "android" is the one that controls the back key.
        jp.co.obraria.android.lib.social.sound.JSBridge android = pageInterface(main, "android");

        // disableBackKey takes the strings "true" and "false"; while it is "true", back is
        // consumed without going back.
        android.disableBackKey("true");
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(0, shadowOf(web).getGoBackInvocations());

        android.disableBackKey("false");
        // With history, back goes one page back and the activity stays open.
        shadowOf(web).setCanGoBack(true);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(main.isFinishing());

        // Without history, back finishes the activity.
        shadowOf(web).setCanGoBack(false);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void pageTutorialNoticeReachesTheApp() {
        MainActivity main = gameScreen();
        JSBridgeSendToSdk sdk = pageInterface(main, "android_sdk");
        assertNotNull(sdk);
        sdk.notifyTutorialClear();
        assertTrue(eventLogged(0));
    }
}
