package jp.co.obraria.android.lib.social;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.mynet.android.lib.MynetDebugLog;

/**
 * ライブラリからアプリへのイベント通知.
 * Hands each event, as a Message with the event as what and its data as obj, to every handler
 * the app registered.
 */
public class MessageSender {
    private final List<Handler> mHandlers = new CopyOnWriteArrayList<Handler>();

    /**
     * アプリ側のイベント受信ハンドラを登録する.
     */
    public void registerHandler(Handler handler) {
        mHandlers.add(handler);
    }

    /**
     * 登録済みのハンドラ全てにイベントを通知する.
     */
    public void notifyHandlers(Context context, int what, Object obj) {
        MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("MessageSender#notifyHandlers() what = ", String.valueOf(what)));
        for (Handler handler : mHandlers) {
            handler.sendMessage(Message.obtain(handler, what, obj));
        }
    }
}
