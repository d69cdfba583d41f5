/*
 * Static helpers for the library: reading the app's version name and manifest meta-data, loading
 * asset text, building random alphanumeric strings, checking connectivity, joining strings,
 * AES-CBC encryption to Base64, and reading device identifiers behind runtime permission checks.
 * Most methods catch their failures, log them through MynetDebugLog, pass them to
 * Consts.saveException and return a fallback value. The AES method instead declares its exceptions
 * to the caller. storeAdvertisingId writes to the "app_setting" SharedPreferences on a background
 * thread, so a reader may still find the key empty after the call returns.
 */
package jp.co.obraria.android.lib.social;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.co.mynet.android.lib.MynetDebugLog;

@SuppressLint({ "WorldReadableFiles", "WorldWriteableFiles" })
public class Utilities {

	// String型のアプリバージョンを取得
	public static String getVersionName(Context context) {
		// Returned unchanged when the package lookup throws NameNotFoundException.
		String tempVersion = "1.0" ;

		try {
			// GET_ACTIVITIES also fills in activity data, but only versionName is read here.
			tempVersion = context.getPackageManager()
					.getPackageInfo(context.getPackageName(),PackageManager.GET_ACTIVITIES)
					.versionName;

		} catch (PackageManager.NameNotFoundException ex) {
			MynetDebugLog.e(Consts.TAG, "Utilities#getVersionName() NameNotFoundException");
			Consts.saveException(ex);
			MynetDebugLog.e(Consts.TAG_IAB, Utilities.appendStrings("Utils#getVersionName() Exception : ", ex.getMessage()));
		}
		return tempVersion;
	}

	public static void sendAppLog(Context context) {
	}

	// CustomMainActivityクラス設定の場合に使用
	public static Class<?> getMainActivityClass(Context context) {
		// The default, replaced only when the manifest meta-data holds a key equal to
		// "custommainactivity" ignoring case.
		Class<?> result = MainActivity.class;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			if (metaData != null) {
				Set<String> keys = metaData.keySet();
				for (String key : keys) {
					// The match ignores case, and the first matching key wins because of the
					// break.
					if (key.equalsIgnoreCase("custommainactivity")) {
						String className = metaData.getString(key);
						// The value must be a fully qualified class name. On
						// ClassNotFoundException the assignment never happens, so result keeps
						// MainActivity.
						result = Class.forName(className);
						break;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			MynetDebugLog.e(Consts.TAG, "Utilities#getMainActivityClass() NameNotFoundException");
			Consts.saveException(e);
		} catch (ClassNotFoundException e) {
			MynetDebugLog.e(Consts.TAG, "Utilities#getMainActivityClass() ClassNotFoundException");
			Consts.saveException(e);
		}

		return result;
	}

	public static void sendPushInfo(Context context) {
	}

	public static void sendCheckCustomPushRequest(Context context, String httpParams) {
	}

	// Assetsディレクトリのファイルからテキストを読み込む
	public static String getAssetsFile(Context context, String fileName){
		// The empty string is returned when the asset cannot be opened or read.
		String textString = "";
		String lineString = "";
		InputStream is = null;
		BufferedReader br = null;
		 try{
			 is = context.getAssets().open(fileName);
			 br = new BufferedReader(new InputStreamReader(is));
			 while((lineString = br.readLine()) != null){
				 // readLine strips line terminators and each line gets "\n" added back, so the
				 // result ends with a newline. For example, a file with lines "a" and "b" yields
				 // "a\nb\n".
				 textString = Utilities.appendStrings(textString, lineString, "\n");
			 }
			 is.close();
			 br.close();

		 }catch(IOException e){
			 MynetDebugLog.e(Consts.TAG, "Utilities#getAssetsFile() IOException");
			 Consts.saveException(e);
		 }

		 return textString;
	}

	/**
	 * 指定文字列長のランダム文字列を作成
	 *
	 * @param strLength 文字列長
	 * @return 指定文字列長のランダム文字列
	 */
	public static String createRandomString(int strLength) {

		// A strLength of zero or less skips the loop and returns "".
		String randomStr = "";

		// ランダム文字列の素
		String baseStr = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ" +
				"0123456789";

		// ランダムで文字列を取り出すためChar型配列に変換
		char[] material = baseStr.toCharArray();

		Random r = new Random();

		// Each pass picks one of the 62 characters in baseStr by index. For example, strLength 8
		// gives 8 independent draws.
		for (int i = 0; i < strLength; i++) {

			// 乱数を発生させてランダム文字列を１文字づつ取得し連結
			randomStr = Utilities.appendStrings(randomStr, String.valueOf(material[r.nextInt(baseStr.length())]));
		}

		return randomStr;
	}

	// ネットワークの接続チェック
	public static boolean netWorkCheck(Context context) {

		// getActiveNetworkInfo returns null when there is no default network, and that case falls
		// through to false.
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null){
			if (ni.isConnected()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 複数の文字列を連結します。
	 * @param str 連結する文字列の配列
	 * @return 連結された文字列
	 */
	public static String appendStrings(String... str){
		// StringBuffer.append writes a null element as "null". For example, appendStrings("id : ",
		// null) gives "id : null".
		StringBuffer sb = new StringBuffer();
		for (String s:str){
			sb.append(s);
		}
		return sb.toString();
	}

	// 暗号化、変換してBase64.NO_WRAPオプションでEncodeして返却
	public static String encryptToBase64StringByAES(byte[] target, String key, String iv) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		// key.getBytes uses the platform charset. The key must come to 16, 24 or 32 bytes, or init
		// throws InvalidKeyException. The IV must be 16 bytes, or init throws
		// InvalidAlgorithmParameterException.
		SecretKeySpec sksSpec = new SecretKeySpec(key.getBytes(),"AES");
		IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		cipher.init(Cipher.ENCRYPT_MODE, sksSpec, ivSpec);
		// NO_WRAP leaves out line breaks, so the Base64 text is a single line.
		String stream = Base64.encodeToString(cipher.doFinal(target) ,Base64.NO_WRAP);
		return stream;
	}

	// 広告IDを取得してSharedPreferences(app_setting.xml)に保存 (未保存の場合のみ、スレッドで実行)
	public static void storeAdvertisingId(final Context context) {

		final SharedPreferences sPref = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
		String advertising_id = sPref.getString("advertising_id_key", "");
		// The lookup runs only while nothing is stored. Once an ID is saved, later calls do
		// nothing.
		if (advertising_id == null || advertising_id.length() <= 0) {
			Thread adIdThread = new Thread(
				new Runnable(){
					public void run() {
						try {
							AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
							// Nothing is saved when the user has limited ad tracking, so the next
							// call tries again.
							if (!adInfo.isLimitAdTrackingEnabled()) {
								String advertising_id = adInfo.getId();
								if (advertising_id != null && advertising_id.length() > 0) {
									sPref.edit().putString("advertising_id_key", advertising_id).commit();		// commitで同期的に保存
								}
							}
						} catch (GooglePlayServicesNotAvailableException e) {
							MynetDebugLog.e(Consts.TAG, "Utilities#getAdvertisingId() GooglePlayServicesNotAvailableException");
							Consts.saveException(e);
						} catch (GooglePlayServicesRepairableException e) {
							MynetDebugLog.e(Consts.TAG, "Utilities#getAdvertisingId() GooglePlayServicesRepairableException");
							Consts.saveException(e);
						} catch (IOException e) {
							MynetDebugLog.e(Consts.TAG, "Utilities#getAdvertisingId() IOException");
							Consts.saveException(e);
						}
					}
				}
			);

			adIdThread.start();
			try {
				// The caller sleeps 100 ms after starting the thread but does not join it. The ID
				// may therefore still be missing when this method returns.
				Thread.sleep(100);
			}
			catch (Exception e) {
				MynetDebugLog.e(Consts.TAG, "Utilities#getAdvertisingId() Exception");
				Consts.saveException(e);
			}
		}

	}

	/* 種々のIDを取得するメソッド */
	// 電話機のデバイスIDを取得(状態管理機能を使用)
	@SuppressLint("InlinedApi")
	public static String getDeviceId(Context context){
		String deviceId = null;
		// Without READ_PHONE_STATE granted, no telephony call is made and null is returned.
		int permCheck = ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE");
		if (permCheck == PackageManager.PERMISSION_GRANTED) {
			TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = telManager.getDeviceId();
			MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("Utilities#getDeviceId() deviceId : ", deviceId));
		}
		else {
			MynetDebugLog.d(Consts.TAG, "Utilities#getDeviceId() PERMISSION_DENIED");
		}
		return deviceId;
	}

	// MACアドレスの取得
	@SuppressWarnings("deprecation")
	public static String getMacAddress(Context context) {
		String macAddress = null;
		// The Wi-Fi MAC read is gated on ACCESS_FINE_LOCATION. When that permission is denied,
		// null is returned.
		int permCheck = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION");
		if (permCheck == PackageManager.PERMISSION_GRANTED) {
			// WiFiマネージャの取得
			WifiManager wifiMg = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			macAddress = wifiMg.getConnectionInfo().getMacAddress();
			MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("Utilities#getMacAddress() macAddress : ", macAddress));
		}
		else {
			MynetDebugLog.d(Consts.TAG, "Utilities#getMacAddress() PERMISSION_DENIED");
		}
		return macAddress;
	}

}
