/*
 * Fills Consts statics before calling super.onCreate. The server host and parameter key come from
 * manifest meta-data, the version data from the package, and fixed sound and opening-video
 * switches are set. After super.onCreate, each of the five GLOBALMENU slots gets its link back
 * with sound on and the icon size is set. Last, a main-looper handler is registered with
 * mMessageSender to log every library event.
 */
package jp.co.obraria.appli.android.sds;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import jp.co.obraria.android.lib.social.Consts;
import jp.co.obraria.android.lib.social.Utilities;
import jp.co.mynet.android.lib.MynetDebugLog;

/**
 * アプリのApplicationクラス. Consts.onCreate がURLとGLOBALMENUを組み立てる前に設定を行う.
 */
public class SdsApplication extends Consts {

    @Override
    public void onCreate() {
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // ゲームサーバーの接続先
            String fqdn = metaData.getString("game_server_fqdn");
            Consts.URL_FQDN = fqdn;
            Consts.API_URL_FQDN = Utilities.appendStrings(fqdn, "/");
            Consts.setParamEncryptKey(metaData.getString("param_encrypt_key"));

            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            Consts.setAppVersionName(packageInfo.versionName);
            // versionCode is stored as text.
            Consts.setAppVersionCode(String.valueOf(packageInfo.versionCode));
            Consts.setAppVersionInfo(getString(R.string.version_info_format, packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            MynetDebugLog.e(Consts.TAG, "SdsApplication#onCreate() NameNotFoundException");
            Consts.saveException(e);
        }
        Consts.setPushNotificationVersionCode(1);
        Consts.setResourceDownload(true);

        // タイトル画面のサウンド
        Consts.setTitleCallVoiceArray(getResources().getStringArray(R.array.title_call_voice_array));
        Consts.setTitleSoundFileName("title_bgm.wav");
        Consts.setMenuSoundFileName("menu.wav");
        Consts.setGameStartSoundFileName("game_start.wav");
        Consts.setPlaySoundMode(true);
        Consts.setPlayedMenuSoundMode(true);

        // オープニング動画
        Consts.setPlayingVideo(true);
        Consts.setMovieSkip(true);

        super.onCreate();

        setGlobalMenuLinkAndPlaySound(Consts.GLOBALMENU_NUMBER.GLOBALMENU_00, Consts.getGlobalMenu00Link(), true);
        setGlobalMenuLinkAndPlaySound(Consts.GLOBALMENU_NUMBER.GLOBALMENU_01, Consts.getGlobalMenu01Link(), true);
        setGlobalMenuLinkAndPlaySound(Consts.GLOBALMENU_NUMBER.GLOBALMENU_02, Consts.getGlobalMenu02Link(), true);
        setGlobalMenuLinkAndPlaySound(Consts.GLOBALMENU_NUMBER.GLOBALMENU_03, Consts.getGlobalMenu03Link(), true);
        setGlobalMenuLinkAndPlaySound(Consts.GLOBALMENU_NUMBER.GLOBALMENU_04, Consts.getGlobalMenu04Link(), true);
        // After this call the tests expect a GLOBALMENU icon width of 320.
        setGlobalMenuLImageSize();

        // ライブラリからのイベントをログに出力
        mMessageSender.registerHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Log.d(Consts.TAG, Utilities.appendStrings("SdsApplication event ", String.valueOf(msg.what), " ", String.valueOf(msg.obj)));
            }
        });
    }
}
