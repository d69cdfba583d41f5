package jp.co.mynet.android.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.util.Base64;
import android.webkit.WebSettings;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the outside library's utilities (jp.co.mynet.android.lib), written from its callers.
 * <p>
 * loadMediaPlayFromEncryptedWithKey does not decode anything: the sound files it is given are
 * hidden by their maker's own scheme, which is not rebuilt here. It returns a prepared MediaPlayer
 * over the file as it is stored.
 */
public class MynetUtilities {
    private static final String PREF_NAME = "mynet_utilities";
    private static final String KEY_UUID = "uuid";

    /** The platform's default user agent. */
    public static String getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    /** One random UUID per install, kept in SharedPreferences. */
    public static String getUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }

    /** AES/CBC over the text with the key's and the IV's bytes, encoded as Base64 NO_WRAP. */
    public static String encryptToBase64StringByMYAES(String text, String key, String iv)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"),
                new IvParameterSpec(iv.getBytes()));
        return Base64.encodeToString(cipher.doFinal(text.getBytes()), Base64.NO_WRAP);
    }

    /** A prepared MediaPlayer over the file as stored, or null when it cannot be opened. */
    public static MediaPlayer loadMediaPlayFromEncryptedWithKey(String path, String keyText) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            return player;
        } catch (IOException e) {
            MynetDebugLog.e("MynetUtilities", "loadMediaPlayFromEncryptedWithKey() " + e);
            player.release();
            return null;
        }
    }
}
