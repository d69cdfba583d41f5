/*
 * Parses the purchase JSON once, in the constructor, into fixed fields. Keys that are missing give
 * empty strings or zero, through optString and optInt.
 */
package jp.co.mynet.android.lib.purchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the outside billing library's purchase (jp.co.mynet.android.lib.purchase): one
 * purchase as the store's purchase JSON and its signature describe it.
 */
public class Purchase {
    private final String mOrderId;
    private final String mSku;
    private final String mToken;
    private final int mPurchaseState;
    private final String mDeveloperPayload;
    private final String mOriginalJson;
    private final String mSignature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        mOrderId = json.optString("orderId");
        mSku = json.optString("productId");
        mToken = json.optString("purchaseToken");
        mPurchaseState = json.optInt("purchaseState");
        mDeveloperPayload = json.optString("developerPayload");
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
    }

    public String getOrderId() { return mOrderId; }
    public String getSku() { return mSku; }
    public String getToken() { return mToken; }
    public int getPurchaseState() { return mPurchaseState; }
    public String getDeveloperPayload() { return mDeveloperPayload; }
    public String getOriginalJson() { return mOriginalJson; }
    public String getSignature() { return mSignature; }

    @Override
    public String toString() {
        return "PurchaseInfo:" + mOriginalJson;
    }
}
