/*
 * Turns a URL's query parameters into actions. `getParams` reduces the query to a name-to-value
 * map, and `hookApplication` picks a branch by the `func` value, matched without regard to case.
 * Branches hand the map to `MainActivity`'s handler, open a mail composer or the browser, copy
 * text to the clipboard with a toast, send the app log, show a toast, or pass the map to
 * `Consts.mMessageSender` with code 4. `checkImplicitIntent` reports whether any activity can
 * handle an intent.
 */
package jp.co.obraria.android.lib.social;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.widget.Toast;

import java.net.URI;
import java.util.HashMap;
import java.util.List;

import jp.co.mynet.android.lib.MynetDebugLog;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class HookUtils {
    /**
     * The URL must be acceptable to `URI.create`, which throws `IllegalArgumentException`
     * otherwise. A missing or unmatched `func` does nothing.
     */
    static void hookApplication(FragmentActivity activity, String url) {
        MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("HookUtils#hookApplication() url = ",url));
        HashMap<String, String> data = getParams(url);
        if(data.containsKey("func")) {
            String func = data.get("func");
            if (func.equalsIgnoreCase("point")) {
                MynetDebugLog.d(Consts.TAG_IAB, url);
                // Passes the whole parameter map, including `func`, to `MainActivity`'s handler.
                sendMessage(activity, data);
            } else if (func.equalsIgnoreCase("mail")) {
                Intent mailIntent = new Intent(Intent.ACTION_SEND);
                mailIntent.setType("text/plain");
                // A `NEW_TASK` flag is set on the mail intent.
                mailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (data.containsKey("to")) {
                    // Each address parameter becomes a one-element array, so a value holding
                    // several addresses stays one string.
                    mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{data.get("to")});
                }
                if (data.containsKey("cc")) {
                    mailIntent.putExtra(Intent.EXTRA_CC, new String[]{data.get("cc")});
                }
                if (data.containsKey("bcc")) {
                    mailIntent.putExtra(Intent.EXTRA_BCC, new String[]{data.get("bcc")});
                }
                if (data.containsKey("subject")) {
                    mailIntent.putExtra(Intent.EXTRA_SUBJECT, data.get("subject"));
                }
                if (data.containsKey("body")) {
                    mailIntent.putExtra(Intent.EXTRA_TEXT, data.get("body"));
                }
                activity.startActivity(mailIntent);
            } else if (func.equalsIgnoreCase("browser")) {
                if (data.containsKey("url")) {
                   // Opens the `url` parameter with `ACTION_VIEW`; without a `url` parameter
                   // nothing happens.
                   activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.get("url"))));
                }
            } else if (func.equalsIgnoreCase("copy")) {
                if (data.containsKey("text")) {
                    // Uses the older `android.text.ClipboardManager`. The toast message is
                    // formatted with the copied text.
                    ClipboardManager clipBoardManager = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipBoardManager.setText(data.get("text"));
                    Toast.makeText(activity, activity.getString(R.string.lib_social_copied_to_clipboard, data.get("text")), Toast.LENGTH_SHORT).show();
                }
            } else if(func.equalsIgnoreCase("push")) {
                // push is not handled here
            } else if (func.equalsIgnoreCase("getlogs")) {
                Utilities.sendAppLog(activity);
            } else if (func.equalsIgnoreCase("asyncInapp")) {
                Message msg = new Message();
                msg.obj = "asyncInapp";
            } else if (func.equalsIgnoreCase("line")) {
                Toast.makeText(activity, activity.getString(R.string.lib_social_line_not_installed_message), Toast.LENGTH_SHORT).show();
            } else if (func.equalsIgnoreCase("tapjoy")) {
                // Hands the whole parameter map to the message sender with code 4.
                Consts.mMessageSender.notifyHandlers(activity, 4, data);
            }
        }
    }

    private static HashMap<String, String> getParams(String url) {
        List<NameValuePair> data = URLEncodedUtils.parse(URI.create(url), "UTF-8");
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < data.size(); i++) {
            String[] values = data.get(i).toString().split("=", 2);
            MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("HookUtils#getParams() parameter = ", data.get(i).toString()));
            // A pair that prints as its name alone splits into one part and is skipped.
            if (values.length == 2 && values[1].length() > 0) {
                map.put(values[0], values[1]);
                MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("HookUtils#getParams() parameter = ", data.get(i).toString()));
            }
        }
        return map;
    }

    /**
     * Returns true when at least one activity resolves for the intent.
     */
    public static boolean checkImplicitIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
        if(apps.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * The activity must be a `MainActivity`, or the cast throws `ClassCastException`; the message
     * carries the map as `obj`.
     */
    private static void sendMessage(FragmentActivity activity, HashMap<String, String> data) {
        Message msg = new Message();
        msg.obj = data;
        ((MainActivity)activity).handler.sendMessage(msg);
    }

}
