package jp.co.mynet.android.lib.purchase;

/**
 * Stand-in for the outside billing library's settings (jp.co.mynet.android.lib.purchase).
 */
public class Consts {
    public static boolean DEBUG = false;

    public static void setDebugMode(boolean debug) {
        DEBUG = debug;
    }
}
