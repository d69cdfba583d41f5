/*
 * Builds the JSON request bodies the app sends to its server, and moves JSON over HTTP. Each
 * public create method wraps a single action object (with an optional "data" object) in a
 * one-element "requests" array and attaches a "header" built by createJsonHeader. That header
 * carries identifiers encrypted with the parameter key and a per-call random IV. postJson sends
 * such a body asynchronously with a custom user agent, while getJSONFromUrl fetches and parses a
 * JSON object synchronously.
 */
package jp.co.obraria.android.lib.social;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import jp.co.mynet.android.lib.MynetDebugLog;
import jp.co.mynet.android.lib.MynetUtilities;
import jp.co.mynet.android.lib.http.AsyncHttpClient;
import jp.co.mynet.android.lib.http.AsyncHttpResponseHandler;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON Utility Class
 */
public class JsonUtils {
	/**
	 * Create json header.
	 * @param context Context
	 * @return json header
	 */
	private static JSONObject createJsonHeader(Context context) {
		// Builds the common header for every request body. Token and time stamp are left empty,
		// and request_encrypt_type is fixed at 2.
		try {
			JSONObject objHeader = new JSONObject();
			objHeader.put("token", "");
			objHeader.put("platform", "Google");
			objHeader.put("app_version", Consts.getAppVersionName());
			objHeader.put("request_encrypt_type", 2);
			objHeader.put("time_stamp", "");
			// A fresh 16-character IV is made on each call. It is sent in clear as "iv" and passed
			// to every encryption below, so all encrypted fields in one header share it.
			String enc_iv = Utilities.createRandomString(16);
			objHeader.put("iv", enc_iv);
			// The device UUID is encrypted with the parameter key and this IV, then stored as a
			// Base64 string.
			objHeader.put("muid", MynetUtilities.encryptToBase64StringByMYAES(
					MynetUtilities.getUUID(context),
					Consts.getParamEncryptKey(), enc_iv));
			SharedPreferences spPreference;
			// After storeAdvertisingId runs, the value is read back from the private "app_setting"
			// preferences. A missing key yields the default empty string, which is non-null and so
			// also goes through the encryption branch.
			Utilities.storeAdvertisingId(context);
			spPreference = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
			String advertising_id = spPreference
					.getString("advertising_id_key", "");
			if (advertising_id != null) {
				objHeader.put("ad_id", Utilities.encryptToBase64StringByAES(
						advertising_id.getBytes(),
						Consts.getParamEncryptKey(), enc_iv));
			} else {
				objHeader.put("ad_id", "");
			}
			// The device id and MAC address follow the same pattern: their bytes are AES-encrypted
			// to Base64 when non-null, and stored as "" otherwise.
			String deviceId = Utilities.getDeviceId(context);
			if (deviceId != null) {
				objHeader.put("device_id", Utilities.encryptToBase64StringByAES(
						deviceId.getBytes(),
						Consts.getParamEncryptKey(), enc_iv));
			} else {
				objHeader.put("device_id", "");
			}
			String macAddr = Utilities.getMacAddress(context);
			if (macAddr != null) {
				objHeader.put("mac_address", Utilities.encryptToBase64StringByAES(
						macAddr.getBytes(),
						Consts.getParamEncryptKey(), enc_iv));
			} else {
				objHeader.put("mac_address", "");
			}
			return objHeader;
		} catch (JSONException e) {
			// Each caught exception is logged and recorded through Consts.saveException, and
			// control then falls through to the null return.
			MynetDebugLog.e(Consts.TAG, "JsonUtils#createJsonHeader() JSONException");
			Consts.saveException(e);
		} catch (NoSuchAlgorithmException e) {
			MynetDebugLog.e(Consts.TAG, "JsonUtils#createJsonHeader() NoSuchAlgorithmException");
			Consts.saveException(e);
		} catch (BadPaddingException e) {
			MynetDebugLog.e(Consts.TAG, "JsonUtils#createJsonHeader() BadPaddingException");
			Consts.saveException(e);
		} catch (InvalidKeyException e) {
			MynetDebugLog.e(Consts.TAG, "JsonUtils#createJsonHeader() InvalidKeyException");
			Consts.saveException(e);
		} catch (InvalidAlgorithmParameterException e) {
			MynetDebugLog.e(Consts.TAG, "JsonUtils#createJsonHeader() InvalidAlgorithmParameterException");
			Consts.saveException(e);
		} catch (NoSuchPaddingException e) {
			MynetDebugLog.e(Consts.TAG, "JsonUtils#createJsonHeader() NoSuchPaddingException");
			Consts.saveException(e);
		} catch (IllegalBlockSizeException e) {
			MynetDebugLog.e(Consts.TAG, "JsonUtils#createJsonHeader() IllegalBlockSizeException");
			Consts.saveException(e);
		}
		// A null header reaches callers as the value for "header". The org.json put(name, null)
		// call removes that key, so the body is sent without a header.
		return null;
	}

	/*
	 * Create top json.
	 * @param context Context
	 * @return json top
	 */
	public static JSONObject createTopJson(Context context) {
		// Produces {"requests":[{"action":"top"}],"header":{...}}. The method returns null if any
		// put throws JSONException.
		JSONObject topJson = null;
		try {
			JSONObject objJson = new JSONObject();
			objJson.put("action", "top");
			JSONArray requests = new JSONArray();
			requests.put(objJson);
			topJson = new JSONObject();
			topJson.put("requests", requests);
			topJson.put("header", createJsonHeader(context));
			MynetDebugLog.d(Consts.TAG, Utilities.appendStrings(
					"JsonUtils#createTopJson() topJson = ", topJson.toString()));
		} catch (JSONException e) {
			MynetDebugLog.e(Consts.TAG, "JsonUtils#createTopJson() JSONException");
			Consts.saveException(e);
			topJson = null;
		}
		return topJson;
	}

	/**
	 * Create pre registration json.
	 * @param context Context
	 * @param serialCode Serial code
	 * @return pre registration json
	 */
	public static JSONObject createPreRegistrationJson(Context context,
			String serialCode) {
		JSONObject preRegJson = null;
		try {
			// Same envelope as createTopJson, with action "appEntry" and the serial code under
			// data.serial_code.
			JSONObject data = new JSONObject();
			data.put("serial_code", serialCode);
			JSONObject objJson = new JSONObject();
			objJson.put("action", "appEntry");
			objJson.put("data", data);
			JSONArray requests = new JSONArray();
			requests.put(objJson);
			preRegJson = new JSONObject();
			preRegJson.put("requests", requests);
			preRegJson.put("header", createJsonHeader(context));
			MynetDebugLog.d(Consts.TAG, Utilities.appendStrings(
					"JsonUtils#createPreRegistrationJson() preRegJson = ",
					preRegJson.toString()));
		} catch (JSONException e) {
			MynetDebugLog.e(Consts.TAG, "JsonUtils#createPreRegistrationJson() JSONException");
			Consts.saveException(e);
			preRegJson = null;
		}
		return preRegJson;
	}

	/**
	 * Create payment token json.
	 * @param context Context
	 * @param pointId Point id
	 * @return payment token json
	 */
	public static JSONObject createPaymentTokenJson(Context context,
			int pointId) {
		JSONObject paymentTokenJson = null;
		try {
			// Same envelope, with action "preBuyPoint" and the integer point id under
			// data.point_id.
			JSONObject data = new JSONObject();
			data.put("point_id", pointId);
			JSONObject objJson = new JSONObject();
			objJson.put("action", "preBuyPoint");
			objJson.put("data", data);
			JSONArray requests = new JSONArray();
			requests.put(objJson);
			paymentTokenJson = new JSONObject();
			paymentTokenJson.put("requests", requests);
			paymentTokenJson.put("header", createJsonHeader(context));
			MynetDebugLog.d(Consts.TAG, Utilities.appendStrings(
					"JsonUtils#createPaymentTokenJson() paymentTokenJson = ",
					paymentTokenJson.toString()));
		} catch (JSONException e) {
			MynetDebugLog.e(Consts.TAG, "JsonUtils#createPaymentTokenJson() JSONException");
			Consts.saveException(e);
			paymentTokenJson = null;
		}
		return paymentTokenJson;
	}

	/**
	 * Create confirm payment json.
	 * @param context Context
	 * @param receipt Receipt
	 * @param result Result
	 * @param paymentToken Payment token
	 * @param originalJson Original json
	 * @param signature Signature
	 * @param orderId Order id
	 * @return confirm payment json
	 */
	public static JSONObject createConfirmPaymentJson(Context context,
			String receipt, int result, String paymentToken,
			String originalJson, String signature, String orderId) {
		// Every argument is written to the debug log one by one before the body is built.
		MynetDebugLog.d(Consts.TAG,
				Utilities.appendStrings(
						"JsonUtils#createConfirmPaymentJson() receipt = ",
						receipt));
		MynetDebugLog.d(Consts.TAG,
				Utilities.appendStrings(
						"JsonUtils#createConfirmPaymentJson() result = ",
						String.valueOf(result)));
		MynetDebugLog
				.d(Consts.TAG,
						Utilities.appendStrings(
								"JsonUtils#createConfirmPaymentJson() paymentToken = ",
								paymentToken));
		MynetDebugLog
				.d(Consts.TAG,
						Utilities.appendStrings(
								"JsonUtils#createConfirmPaymentJson() originalJson = ",
								originalJson));
		MynetDebugLog
				.d(Consts.TAG,
						Utilities.appendStrings(
								"JsonUtils#createConfirmPaymentJson() signature = ",
								signature));
		MynetDebugLog
				.d(Consts.TAG,
						Utilities.appendStrings(
								"JsonUtils#createConfirmPaymentJson() orderId = ",
								orderId));
		JSONObject confirmPaymentJson = null;
		try {
			// The parameters are mapped to server field names: originalJson becomes purchase_data,
			// orderId becomes receipt_order_id, and result is stored as an integer.
			JSONObject data = new JSONObject();
			data.put("receipt", receipt);
			data.put("result", result);
			data.put("payment_token", paymentToken);
			data.put("purchase_data", originalJson);
			data.put("signature", signature);
			data.put("receipt_order_id", orderId);
			JSONObject objJson = new JSONObject();
			// The action is "buyPoint", in the same one-element requests array and header envelope
			// as the other builders.
			objJson.put("action", "buyPoint");
			objJson.put("data", data);
			JSONArray requests = new JSONArray();
			requests.put(objJson);
			confirmPaymentJson = new JSONObject();
			confirmPaymentJson.put("requests", requests);
			confirmPaymentJson.put("header", createJsonHeader(context));
			MynetDebugLog
					.d(Consts.TAG,
							Utilities
									.appendStrings(
											"JsonUtils#createConfirmPaymentJson() confirmPaymentJson = ",
											confirmPaymentJson.toString()));
		} catch (JSONException e) {
			MynetDebugLog.e(Consts.TAG, "JsonUtils#createConfirmPaymentJson() JSONException");
			Consts.saveException(e);
			confirmPaymentJson = null;
		}
		return confirmPaymentJson;
	}

	/**
	 * Post json by AsyncHttpClient
	 * @param context Context
	 * @param url Url to request
	 * @param json Json to be posted
     * @param ahRHandler Response handler
	 */
	public static void postJson(Context context,
			String url, JSONObject json, AsyncHttpResponseHandler ahRHandler) {
		// A new client is created on every call. The user agent is the device user agent with
		// UA_SUFFIX and the app version name appended directly, with no separators added here.
		AsyncHttpClient client = new AsyncHttpClient();
		String adn = MynetUtilities.getUserAgent(context);
		adn = Utilities.appendStrings(adn, Consts.UA_SUFFIX, Utilities.getVersionName(context));
		client.setUserAgent(adn);
		try {
			// The body is the compact JSON text of the object. If building the entity throws, the
			// error is logged, post is never called, and the handler receives no callback.
			StringEntity entity = new StringEntity(json.toString());
			client.post(context, url, entity, "application/json", ahRHandler);
		} catch (UnsupportedEncodingException e) {
			MynetDebugLog.e(Consts.TAG, "JsonUtils#postJson() UnsupportedEncodingException");
			Consts.saveException(e);
		}
	}

	/**
	 * Get json.
	 * @param url Url to request
	 * @return json
	 */
	public static JSONObject getJSONFromUrl(String url) {
		// This is a blocking request, so it runs on the calling thread. Both the connect timeout
		// and the socket read timeout are set to 1000 ms.
		HttpClient obj_http = new DefaultHttpClient();
		HttpParams objHttpParam = obj_http.getParams();
		HttpConnectionParams.setConnectionTimeout(objHttpParam,
				1000);
		HttpConnectionParams.setSoTimeout(objHttpParam, 1000);
		HttpGet obj_get;
		HttpResponse obj_resp;
		InputStream obj_is;
		JSONObject obj_json = null;
		String s_return = "";
		try {
			obj_get = new HttpGet(url);
			obj_resp = obj_http.execute(obj_get);
			// Only status codes below 400 have their body read. For 404, for example, s_return
			// stays "", so parsing it below throws JSONException and the method returns null.
			if (obj_resp.getStatusLine().getStatusCode() < 400) {
				obj_is = obj_resp.getEntity().getContent();
				InputStreamReader obj_reader = new InputStreamReader(obj_is);
				BufferedReader obj_buf = new BufferedReader(obj_reader);
				StringBuilder obj_str = new StringBuilder();
				String s_line;
				// readLine strips line terminators, so the lines are joined with nothing between
				// them. JSON parsing does not depend on those line breaks.
				while ((s_line = obj_buf.readLine()) != null) {
					obj_str.append(s_line);
				}
				s_return = obj_str.toString();
				obj_is.close();
			}
			obj_json = new JSONObject(s_return);
		} catch (IOException e) {
			MynetDebugLog.e(Consts.TAG, "JsonUtils#getJSONFromUrl() IOException");
			Consts.saveException(e);
		} catch (JSONException e) {
			MynetDebugLog.e(Consts.TAG, "JsonUtils#getJSONFromUrl() JSONException");
			Consts.saveException(e);
		} finally {
			// The connection manager is shut down on every path, including after exceptions, which
			// releases the connection opened for this single request.
			obj_http.getConnectionManager().shutdown();
		}
		// The result is null after an IO error, a parse failure or a status of 400 or above;
		// otherwise it is the parsed object.
		return obj_json;
	}
}
