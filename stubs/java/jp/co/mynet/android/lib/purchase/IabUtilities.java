package jp.co.mynet.android.lib.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Stand-in for the outside billing library (jp.co.mynet.android.lib.purchase). No store is
 * reached: it answers unpaid, so buyItem only logs the request. A store's answer that comes back
 * through the activity's onActivityResult is turned into a Purchase and handed to the listener.
 */
public class IabUtilities {
    private static final String TAG = "IabUtilities";
    private static final String PREF_NAME = "iab_consumed_orders";
    private static IabUtilities sInstance;

    public interface OnResultReturnedListener {
        void OnSubscriptionReturned(ArrayList<String> sku, ArrayList<String> token,
                ArrayList<String> payload, ArrayList<String> isAutoRenewing);

        void OnNonConsumableItemsReturned(Purchase purchase, String reason);

        void OnItemsReturned(Purchase purchase, String reason);
    }

    private OnResultReturnedListener mListener;
    private Context mContext;

    public static synchronized IabUtilities getUtilitiesObj() {
        if (sInstance == null) {
            sInstance = new IabUtilities();
        }
        return sInstance;
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public void setResultReturnedListener(OnResultReturnedListener listener) {
        mListener = listener;
    }

    public void initiation(Activity activity) {
        mContext = activity.getApplicationContext();
    }

    public void buyItem(Activity activity, String sku, String developerPayload) {
        Log.d(TAG, "buyItem() no store on this device, nothing bought: sku = " + sku
                + ", developerPayload = " + developerPayload);
    }

    public boolean handleInAppResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return false;
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (purchaseData == null || signature == null || mListener == null) {
            return false;
        }
        try {
            mListener.OnItemsReturned(new Purchase(purchaseData, signature), "purchased");
            return true;
        } catch (JSONException e) {
            error("handleInAppResult() " + e);
            return false;
        }
    }

    /** Records the order as consumed. */
    public void updateSharedPref(String orderId) {
        if (mContext != null) {
            mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(orderId, true).commit();
        }
    }

    /** The store's price of the SKU: empty while no store has answered. */
    public Map<String, String> getSkuPrice(String sku) throws RemoteException, JSONException {
        Map<String, String> info = new HashMap<String, String>();
        info.put("price", "");
        info.put("currency_code", "");
        return info;
    }

    public void destory() {
        mListener = null;
    }
}
