package jp.co.obraria.android.lib.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Point purchase from a page link, through the game-server stand-in and the billing stand-in. */
public class PurchaseTest extends AppTestSupport {
    private static final String RETURN_URL = "https://localhost:18443/sp/shop/point.php";
    /**
     * Captures the product id and developer payload from the billing helper's log line, so the
     * same payload can be handed back in the purchase answer.
     */
    private static final Pattern BUY_REQUEST = Pattern.compile("buyItem\\(\\) .* sku = (\\S+), developerPayload = (\\S+)");

    private Matcher buyRequest() {
        // Returns the first matching log line's matcher, already advanced by find() so its groups
        // are readable, or null until the buy call has been logged.
        return ShadowLog.getLogsForTag("IabUtilities").stream().map(l -> BUY_REQUEST.matcher(l.msg))
                .filter(Matcher::find).findFirst().orElse(null);
    }

    @Test
    public void pointLinkAsksTheStoreAndAPaidAnswerIsConfirmed() throws Exception {
        MainActivity main = gameScreen();
        WebView web = webView(main);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The return page is loaded first. The point link must leave it in place, as the
        // last-loaded-URL assertion below checks.
        web.loadUrl(RETURN_URL);
        client.shouldOverrideUrlLoading(web, "application://app?func=point&pointId=1&url=" + RETURN_URL);
        waitUntil("store request", () -> buyRequest() != null);
        Matcher request = buyRequest();
        assertEquals("jp.co.obraria.appli.android.sds.point100", request.group(1));
        assertEquals(RETURN_URL, shadowOf(web).getLastLoadedUrl());

        // The store's answer, as it comes back to the activity once a purchase went through.
        String purchase = new JSONObject().put("orderId", "GPA.0001").put("productId", request.group(1))
                .put("purchaseToken", "store-token").put("purchaseState", 0)
                .put("developerPayload", request.group(2)).toString();
        main.onActivityResult(10001, Activity.RESULT_OK, new Intent()
                .putExtra("INAPP_PURCHASE_DATA", purchase).putExtra("INAPP_DATA_SIGNATURE", "signature"));
        // Confirmation ends by loading the return URL with #point. It also marks the order id as
        // consumed in iab_consumed_orders and logs event 3.
        waitUntil("confirmation", () -> (RETURN_URL + "#point").equals(shadowOf(web).getLastLoadedUrl()));
        assertTrue(app.getSharedPreferences("iab_consumed_orders", 0).getBoolean("GPA.0001", false));
        assertTrue(eventLogged(3));
    }

    @Test
    public void failedPaymentTokenShowsTheDialog() {
        MainActivity main = gameScreen();
        WebView web = webView(main);
        // Keeps the dialog that was latest before the link, so the wait can tell a newly shown one
        // apart from earlier dialogs.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "application://app?func=point&pointId=9&url=" + RETURN_URL);
        waitUntil("dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotEquals(null, dialog);
        assertEquals(main.getString(R.string.failed_payment_dialog_title), shadowOf(dialog).getTitle().toString());
        assertEquals(null, buyRequest());
    }
}
