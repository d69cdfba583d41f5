/*
 * Runs the app's launch flow: three splash images fade in and out one after another, then a title
 * screen plays voice and BGM under a pulsing start button, and a tap swaps the title layout for a
 * WebView game screen with a global menu along the bottom. The start and recovery buttons can
 * first post to the server and compare its resource hash with the stored one, then either open
 * DownloadActivity or switch layout at once; both paths meet again in changeScreenLayout. The
 * isShowTitleLayout flag decides how onResume, onPause, onKeyDown and onDestroy behave. The BGM
 * player and its asset descriptor are static, so the static BGM helpers can be called without an
 * instance. Billing starts when a message reaches handler, which fetches a payment token and calls
 * IabUtilities; the purchase listener installed by initIab then posts a confirmation and reloads
 * the page stored in mBillingRequestParams, so handler must have run first.
 */
package jp.co.obraria.android.lib.social;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import jp.co.obraria.android.lib.social.file.AsyncAssetsExtractorTask;
import jp.co.obraria.android.lib.social.globalmenu.GlobalMenuModel;
import jp.co.obraria.android.lib.social.globalmenu.JSBridgeGlobalMenu;
import jp.co.obraria.android.lib.social.sendToSdk.JSBridgeSendToSdk;
import jp.co.obraria.android.lib.social.sound.JSBridge;
import jp.co.mynet.android.lib.MynetDebugLog;
import jp.co.mynet.android.lib.http.AsyncHttpResponseHandler;
import jp.co.mynet.android.lib.purchase.IabUtilities;
import jp.co.mynet.android.lib.purchase.Purchase;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * タイトル画面とWebViewを表示する画面
 */
public class MainActivity extends FragmentActivity {
    /**
     * Stays null until setUpWebView assigns it, so code that dereferences it must run after setup,
     * which happens in onResume or in changeScreenLayout.
     */
    private WebView mWebView;
    /**
     * This field and the two reload-view fields below are looked up lazily by setUpReloadButton
     * from onResume; setReloadLayoutVisibility and onClickReloadButton expect them to be set
     * already.
     */
    private ProgressBar mProgressBar;
    private RelativeLayout mReloadLayout;
    private Button mReloadButton;
    /**
     * Player for the random title-call voice; playTitleCall releases and recreates it on every
     * play, and stopTitleSoundPlayer releases it and sets it back to null.
     */
    private MediaPlayer mTitleCallMP = null;
    /**
     * Button-press sound player; playPushedButtonSound checks its isPlaying state so that a second
     * tap does not start an overlapping sound.
     */
    private MediaPlayer mPushedButtonMP = null;
    /**
     * Holds the global menu sound effect; initSESound creates it and stopWebviewSoundPlayer
     * releases it on pause, so it is rebuilt each time the game screen is prepared.
     */
    private SoundPool mSoundPool;
    /**
     * Static so that startTopBgm, pauseTopBgm and releaseTopBgmPlayer can reach the title BGM
     * player without an activity instance.
     */
    private static MediaPlayer mBgmMP = null;
    /**
     * Sample id returned by SoundPool.load in initSESound and replayed by onButtonClick; it is
     * only meaningful for the pool that loaded it.
     */
    private int mSoundId;
    /**
     * Static asset descriptor for the title BGM, opened in onCreate and read by
     * createTopBgmPlayer; onCreate closes any earlier descriptor before replacing it.
     */
    private static AssetFileDescriptor mAfd = null;
    private SharedPreferences mAppSettingPrefs;
    /**
     * Becomes true only in the delayed runnable after the last splash fade-out; every title button
     * handler ignores taps until then.
     */
    private boolean isSplashAnimationFinish = false;
    /**
     * User's sound preference, read once in onCreate from the app_setting preferences, with true
     * as the default when the key is absent.
     */
    private boolean isPlaySound = false;
    /**
     * Set just before DownloadActivity is started; while it is true, stopTitleSoundPlayer leaves
     * all three title players untouched.
     */
    private boolean isChangeDownloadActivity = false;
    /**
     * True while the title layout is visible; changeScreenLayout flips it, and the lifecycle and
     * key handlers branch on it.
     */
    private boolean isShowTitleLayout = true;
    /**
     * Set by the start and recovery buttons before switching; changeScreenLayout loads
     * RECOVERY_LINK when it is true.
     */
    private boolean isShowRecoveryPage = false;
    /**
     * Set when the video activity returns so that the next onResume skips the title call once,
     * then clears it.
     */
    private boolean isMovieFinish = false;
    /**
     * Blocks a second video start until onActivityResult reports that the video activity finished.
     */
    private boolean isPlayingMovie = false;
    /**
     * Stores the resource hash of the last completed download under hash_value_key;
     * prepareResourceDownload compares the server's hash against it.
     */
    private SharedPreferences mResourceHashPref;
    private JSBridge mJSBridge = null;
    private JSBridgeGlobalMenu mJSBridgeGlobalMenu = null;
    private JSBridgeSendToSdk mJSBridgeSendToSdk = null;
    /**
     * Headers sent with most loadUrl calls in this class; null until setUpWebView builds it from
     * the extra headers.
     */
    private HashMap<String, String> mHeaders;
    /**
     * Last link loaded from the global menu; onButtonClick compares against it so that tapping the
     * current page's button does not load it again.
     */
    public String mLoadedUrl = null;
    /**
     * Payment token from the server, passed to buyItem as the developer payload; the failure
     * callback sets it to null.
     */
    private String mDeveloperPayload;
    /**
     * Parameters of the latest billing request; the purchase confirmation callbacks read its "url"
     * entry to return the WebView to the point page.
     */
    HashMap<String, String> mBillingRequestParams = null;

    /**
     * 課金リクエストを受け取り、決済トークンを取得してから購入処理を開始する
     */
    public Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be a HashMap<String,String> with a numeric "pointId" and a "url"; a
            // non-numeric pointId makes parseInt throw NumberFormatException before any request is
            // sent.
            if (msg != null) {
                mBillingRequestParams = (HashMap<String, String>) msg.obj;
                String pointId = mBillingRequestParams.get("pointId");
                MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("MainActivity#handleMessage() pointId = ", pointId));
                JSONObject paymentTokenJson = JsonUtils.createPaymentTokenJson(MainActivity.this, Integer.parseInt(pointId));

                // The post is asynchronous; one of the callbacks below runs later, after
                // handleMessage has already returned.
                JsonUtils.postJson(MainActivity.this, Consts.API_SET_URL, paymentTokenJson, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] header, byte[] content) {
                        MynetDebugLog.d(Consts.TAG, "MainActivity#handleMessage() onSuccess() Getting payment token is success");
                        try {
                            // Expects a body like {"response":[{"data":{"payment_token":...}}]};
                            // only the first element of response is read.
                            JSONArray responseJsonArray = new JSONObject(new String(content)).getJSONArray("response");
                            if (responseJsonArray.length() > 0) {
                                JSONObject dataJson = responseJsonArray.getJSONObject(0).getJSONObject("data");
                                mDeveloperPayload = dataJson.getString("payment_token");
                                // With an empty token no purchase starts and nothing is shown to
                                // the user; the event is only logged.
                                if (TextUtils.isEmpty(mDeveloperPayload)) {
                                    MynetDebugLog.d(Consts.TAG, "payment_token is empty");
                                } else {
                                    MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("MainActivity#handleMessage() onSuccess() payment_token = ", mDeveloperPayload));
                                    // ポイントIDに対応するSKUで購入処理を開始
                                    JSONObject json = new JSONObject(Utilities.getAssetsFile(MainActivity.this, "skuList.json"));
                                    IabUtilities.getUtilitiesObj().buyItem(MainActivity.this, json.getString(String.valueOf(pointId)), mDeveloperPayload);
                                }
                            } else {
                                MynetDebugLog.d(Consts.TAG, "MainActivity#handleMessage() onSuccess() Can't get payment token response");
                            }
                        } catch (JSONException e) {
                            MynetDebugLog.e(Consts.TAG, "MainActivity#handleMessage() onSuccess() JSONException");
                            Consts.saveException(e);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] header, byte[] content, Throwable error) {
                        MynetDebugLog.d(Consts.TAG, "MainActivity#andleMessage() onFailure() Getting payment token is failure");
                        // Clearing the payload on failure means no purchase can start with a token
                        // from an earlier request; the dialog's OK button only logs.
                        mDeveloperPayload = null;
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                        alertDialog.setTitle(getString(R.string.failed_payment_dialog_title));
                        alertDialog.setMessage(getString(R.string.failed_payment_dialog_message));
                        alertDialog.setPositiveButton(getString(R.string.failed_payment_dialog_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MynetDebugLog.d(Consts.TAG, "MainActivity#andleMessage() onFailure() Click alertdialog OK button");
                            }
                        });
                        alertDialog.create().show();
                    }
                });
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_social_activity_main);

        // バージョン名を取得して表示
        TextView versionTextView = (TextView) findViewById(R.id.lib_social_version);
        if (versionTextView != null)
            versionTextView.setText(Consts.getAppVersionInfo());

        // ボリュームキーの制御
        if (Consts.isPlaySound()) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }

        // ZIPファイルを解凍
        AsyncAssetsExtractorTask aaet = new AsyncAssetsExtractorTask(this, "defaultFile", getUnzipVersion());
        aaet.execute();

        // アニメーション
        fadeInAnimation((ImageView)findViewById(R.id.lib_social_splashscreen), (ImageView)findViewById(R.id.lib_social_splashscreen_background), 0, 1000, false);
        fadeInAnimation((ImageView)findViewById(R.id.lib_social_warningWord_01), (ImageView)findViewById(R.id.lib_social_warningWord_01_background), 4000, 1000, false);
        fadeInAnimation((ImageView)findViewById(R.id.lib_social_warningWord_02), (ImageView)findViewById(R.id.lib_social_warningWord_02_background), 8000, 1000, true);

        // Read before any sound plays; playTitleCall, playThemeBgm and playPushedButtonSound all
        // check this value.
        isPlaySound = this.getSharedPreferences("app_setting", MODE_PRIVATE).getBoolean("sound_setting_key", true);

        // リソースのハッシュ値が格納されているローカルストレージ情報を取得
        mResourceHashPref = getSharedPreferences("resource_hash", Context.MODE_PRIVATE);

        // タイトルBGMを再生
        try {
        	// If the configured name is empty, mAfd keeps whatever descriptor it already held,
        	// which may be one left over from an earlier instance because the field is static.
        	String filename = Consts.getTitleSoundFileName();
        	if (!TextUtils.isEmpty(filename)) {
        		if (mAfd != null) {
        			mAfd.close();
        		}
        		mAfd = getAssets().openFd(Utilities.appendStrings("title_sound/", filename));
        	}
        } catch (IOException e) {
            MynetDebugLog.e(Consts.TAG, "MainActivity#onCreate() IOException");
            Consts.saveException(e);
        }
        // Starts the start button's endless pulse right away, while the splash images still cover
        // the title screen.
        startMeasureAnimation();

        Display display = getWindowManager().getDefaultDisplay();
        float deviceWidth;
        // Below HONEYCOMB_MR2 only the deprecated getWidth is available; newer versions fill a
        // Point through getSize.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            deviceWidth = display.getWidth();
        } else {
            Point point = new Point();
            display.getSize(point);
            deviceWidth = point.x;
        }
        
        LinearLayout globalmenu = (LinearLayout) findViewById(R.id.globalmenu);
        float globalmenuIconHeight = Consts.getGlobalMenuIconHeight();
        float globalmenuIconWidth = Consts.getGlobalMenuIconWidth();
        // The menu keeps its icon's aspect ratio at full screen width; for example a 1080-pixel
        // screen with a 640x100 icon gives ratio 1.6875 and a height of 168.75, cast to 168
        // pixels.
        float ratio = deviceWidth / globalmenuIconWidth;
        float globalmenuHeight = globalmenuIconHeight * ratio;

        @SuppressWarnings("deprecation")
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)deviceWidth, (int) globalmenuHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        globalmenu.setLayoutParams(params);

        // Unless overlap is configured, the WebView is pinned above the menu so the menu never
        // covers page content.
        if (!Consts.isWebViewOverlapGlobalMenu()) {
            RelativeLayout.LayoutParams prm = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            prm.addRule(RelativeLayout.ABOVE, R.id.globalmenu);

            WebView webView = (WebView) findViewById(R.id.lib_social_webview);
            webView.setLayoutParams(prm);
        }

        // グローバルメニューの画像生成
        mAppSettingPrefs = getSharedPreferences("app_setting", MODE_PRIVATE);
        // The stored value uses the format parsed by changeGlobalMenuImage, such as "id2,1"; an
        // empty value or "id0" only attaches touch animations to the first getGlobalmenuButtonNum
        // buttons listed in RESOURCE_ID_ARRAY.
        String globalMenuCharacterInfo = mAppSettingPrefs.getString("globalMenu_Character_id_key", "");
        if (globalMenuCharacterInfo == "" || globalMenuCharacterInfo == "id0") {
            for (int i = 0; i < Consts.getGlobalmenuButtonNum(); i++) {
                ImageButton imageButton = (ImageButton) findViewById(Consts.RESOURCE_ID_ARRAY[i]);
                dentGlobalMenu(imageButton);
            }
        } else {
            changeGlobalMenuImage(globalMenuCharacterInfo);
        }

        // 起動直後にグローバルメニューを表示しない設定である場合
        if (Consts.hideGlobalMenuAtAppLaunch()) {
            hideGlobalMenu();
        }

        MynetDebugLog.setDebuggable(Consts.isDebugable());
        // ボリュームキーの制御
        if (Consts.isPlaySound()) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }

        // A static flag read by other classes; this method only sets it.
        Consts.isUpdateLocalStorege = true;
    }

    @Override
    protected void onStart () {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload views are looked up on every resume so that setReloadLayoutVisibility can rely on
        // them.
        setUpReloadButton();

        // On the title screen, sounds only restart once the splash is over; before that the last
        // fade-out starts them. A return from the video skips the title call once, while the BGM
        // restarts either way.
        if (isShowTitleLayout) {
            Consts.mMessageSender.notifyHandlers(this, 6, null);
            if (isSplashAnimationFinish) {
                if (!isMovieFinish) {
                    playTitleCall();
                } else {
                    isMovieFinish = false;
                }
                playThemeBgm();
            }
            // Safe to call on each resume, because setUpWebView does nothing once the WebView and
            // headers exist.
            setUpWebView();
        } else {
            prepareDisplayOfGameScreen();
        }
    }

    @Override
    public void onPause() {
        // Sounds stop before super.onPause; message 13 and the inactive flag are sent only while
        // the game screen is shown.
        stopTitleSoundPlayer();
        stopWebviewSoundPlayer();
        super.onPause();
        if (!isShowTitleLayout) {
            Consts.isAppNotActive = true;
            Consts.mMessageSender.notifyHandlers(this, 13, null);
        }
    }

    @Override
    protected void onStop () {
        // Repeats the onPause stops; stopTitleSoundPlayer sets released players to null, so a
        // second call skips them.
        stopTitleSoundPlayer();
        stopWebviewSoundPlayer();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        MynetDebugLog.d(Consts.TAG, "MainActivity#onDestroy() Destroying helper.");
        // Billing is initialized only when changeScreenLayout switches to the game screen, so
        // teardown is limited to that state.
        if (!isShowTitleLayout) IabUtilities.getUtilitiesObj().destory();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        // Handles request code 1 only; URLs saved beforehand under runtime_permisson are loaded
        // when the WebView and headers exist. An empty grantResults array, as on a cancelled
        // request, takes the denied branch.
        SharedPreferences sPrefs = getSharedPreferences("runtime_permisson", MODE_PRIVATE);
        switch (requestCode) {
            case 1: {
                // 許可が得られた場合
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String grantedUrl = sPrefs.getString("granted_url_key", "");
                    if (!TextUtils.isEmpty(grantedUrl) && mWebView != null && mHeaders != null) {
                        mWebView.loadUrl(grantedUrl, mHeaders);
                    }
                    } else {
                        //許可が得られなかった場合
                        String deniedUrl = sPrefs.getString("denied_url_key", "");
                        if (!TextUtils.isEmpty(deniedUrl) && mWebView != null && mHeaders != null) {
                            mWebView.loadUrl(deniedUrl, mHeaders);
                        }
                    }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 復帰時処理
        Consts.mMessageSender.notifyHandlers(this, 2, null);
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent data) {
        switch (requestcode) {
        // Any result code, including codes other than RESULT_OK and 2, marks the movie finished
        // and allows a new play.
        case Consts.REQUEST_CODE_FOR_VIDEO_PLAYER_ACTIVITY:
            if (resultcode == RESULT_OK) {
                MynetDebugLog.d(Consts.TAG, "MainActivity#onActivityResult() Video playback completion.");
            } else if (resultcode == 2) {
                MynetDebugLog.d(Consts.TAG, "MainActivity#onActivityResult() Video skipped reproduction.");
            }
            isMovieFinish = true;
            isPlayingMovie = false;
            break;

        case Consts.REQUEST_CODE_FOR_DOWNLOAD_ACTIVITY:
            // Only a successful download moves on to the game screen; any other result leaves the
            // title screen in place.
            if (resultcode == RESULT_OK) {
                MynetDebugLog.d(Consts.TAG, "MainActivity#onActivityResult() Resource download completion.");
                changeScreenLayout(true);
            } else {
                MynetDebugLog.d(Consts.TAG, "MainActivity#onActivityResult() Resource download failed.");
            }
            break;

        default:
            if (data != null) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                if (purchaseData != null || dataSignature != null) {
                    Utilities.appendStrings(formatter.format(new Date()), " purchaseData is ", purchaseData, " dataSignature is ", dataSignature);
                }
            }
            // Every request code not matched above goes to the purchase helper, which handles the
            // billing flow's result.
            if (IabUtilities.getUtilitiesObj().handleInAppResult(requestcode, resultcode, data)) {
            }
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the title screen every key, back included, gets the default activity behaviour.
        if (isShowTitleLayout) {
            return super.onKeyDown(keyCode, event);
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MynetDebugLog.d(Consts.TAG, "MainActivity#onKeyDown() Click back key");
            // WebViewを表示している場合
            if (mWebView != null) {
                // 配信元JavaScriptで戻るキーの制御をしている場合
                boolean isDisableBackKey = mAppSettingPrefs.getBoolean("back_key_state_key", false);
                if (isDisableBackKey) {
                    MynetDebugLog.d(Consts.TAG, "MainActivity#onKeyDown() Disable back key");
                    return true;
                } else {
                    // Returning true after goBack keeps the activity from finishing while WebView
                    // history remains.
                    if (mWebView.canGoBack()) {
                        MynetDebugLog.d(Consts.TAG, "MainActivity#onKeyDown() Go back");
                        mWebView.goBack();
                        MynetDebugLog.d(Consts.TAG, mWebView.getUrl());
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            MynetDebugLog.e(Consts.TAG, "MainActivity#onKeyDown() InterruptedException");
                            Consts.saveException(e);
                        }
                        return true;
                    } else {
                        MynetDebugLog.d(Consts.TAG, "MainActivity#onKeyDown() Finish app");
                        // With no history left, the bridge's sounds are released and the app is
                        // marked inactive before finishing.
                        if (mJSBridge != null) {
                            mJSBridge.releaseSoundFiles();
                            mJSBridge.releaseSESoundFiles();
                            mJSBridge.pauseVoice();
                        }
                        Consts.isAppNotActive = true;
                        finish();
                        return super.onKeyDown(keyCode, event);
                    }
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * ZIPファイルを解凍すべきバージョンを取得
     * @return バージョン情報
     */
    private int getUnzipVersion() throws IllegalArgumentException {
        // The version code string must be non-empty and at least seven characters, for example
        // "1020304" returns 1020304. Non-digits or a value beyond int range make parseInt throw
        // NumberFormatException, while empty or shorter values throw IllegalArgumentException.
        String appVersionCode = Consts.getAppVersionCode();

        if (TextUtils.isEmpty(appVersionCode)) {
            MynetDebugLog.e(Consts.TAG, "MainActivity#getUnzipVersion() appVersionCode has not been set.");
            throw new IllegalArgumentException();
        }
        if (appVersionCode.length() < 7) {
            MynetDebugLog.e(Consts.TAG, "MainActivity#getUnzipVersion() appVersionCode has not been set correctly.");
            throw new IllegalArgumentException();
        }
        return Integer.parseInt(appVersionCode);
    }

    /**
     * アニメーション
     * @param targetView
     * @param backgroundImageView
     * @param delay
     * @param duration
     * @param isFinalSplashAnimation 最後のアニメーションか否か
     */
    private void fadeInAnimation(final ImageView targetView, final ImageView backgroundImageView, int delay, int duration, final boolean isFinalSplashAnimation) {
        // Only the foreground image fades in; the background image stays as it is until the
        // chained fade-out ends and hides both views.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 0f, 1f);
        objectAnimator.setStartDelay(delay);
        objectAnimator.setDuration(duration);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                MynetDebugLog.e(Consts.TAG, "MainActivity#fadeInAnimation() onAnimationStart()");
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
                MynetDebugLog.e(Consts.TAG, "MainActivity#fadeInAnimation() onAnimationRepeat()");
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                MynetDebugLog.e(Consts.TAG, "MainActivity#fadeInAnimation() onAnimationEnd()");
                // Every fade-in chains a fade-out with a fixed 2000 ms delay and 1000 ms duration
                // and passes the final-stage flag along.
                fadeOutAnimation(targetView, backgroundImageView, 2000, 1000, isFinalSplashAnimation);
            }
            @Override
            public void onAnimationCancel(Animator animation) {
                MynetDebugLog.e(Consts.TAG, "MainActivity#fadeInAnimation() onAnimationCancel()");
            }
        });
        objectAnimator.start();
    }

    /**
     * アニメーション
     * @param targetView
     * @param backgroundImageView
     * @param delay
     * @param duration
     * @param isFinalSplashAnimation 最後のアニメーションか否か
     */
    private void fadeOutAnimation(final ImageView targetView, final ImageView backgroundImageView, int delay, int duration, final boolean isFinalSplashAnimation) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(targetView,"alpha", 1f, 0f);
        objectAnimator.setStartDelay(delay);
        objectAnimator.setDuration(duration);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                MynetDebugLog.e(Consts.TAG, "MainActivity#fadeOutAnimation() onAnimationStart()");
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
                MynetDebugLog.e(Consts.TAG, "MainActivity#fadeOutAnimation() onAnimationRepeat()");
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                MynetDebugLog.e(Consts.TAG, "MainActivity#fadeOutAnimation() onAnimationEnd()");
                // Only the last stage waits one more second, then sends message 1, starts the
                // title sounds and enables the buttons. Earlier stages just hide their views so
                // the next stage shows through.
                if (isFinalSplashAnimation) {
                    // Delay start button view.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            /* splash終了時 */
                            Consts.mMessageSender.notifyHandlers(
                            		MainActivity.this, 1, null);
                            playTitleCall();
                            playThemeBgm();
                            isSplashAnimationFinish = true;
                            targetView.setVisibility(View.GONE);
                            backgroundImageView.setVisibility(View.GONE);
                        }
                    },1000); // 1秒後に画面描画処理実行
                } else {
                    targetView.setVisibility(View.GONE);
                    backgroundImageView.setVisibility(View.GONE);
                }
            }
            @Override
            public void onAnimationCancel(Animator animation) {
                MynetDebugLog.e(Consts.TAG, "MainActivity#fadeOutAnimation() onAnimationCancel()");
            }
        });
        objectAnimator.start();
    }

    private void startMeasureAnimation() {
        ImageButton startButton = (ImageButton)findViewById(R.id.lib_social_btn_start);
        // REVERSE with INFINITE repeats makes each 1000 ms run go back and forth, so one full
        // pulse takes 2000 ms.
        AlphaAnimation animation_alpha = new AlphaAnimation(1.5f, 0.0f);
        animation_alpha.setRepeatCount(Animation.INFINITE);
        animation_alpha.setRepeatMode(Animation.REVERSE);
        animation_alpha.setDuration(1000);
        startButton.startAnimation(animation_alpha);
    }

    /**
     * スタートボタン押下時コールバック
     * @param view
     */
    public void startButton(View view) {
        // Taps before the splash ends are ignored; this button asks for the game-start sound and
        // turns the recovery page off before the same switch the recovery button uses.
        if (isSplashAnimationFinish) {
            playPushedButtonSound(true);
            isShowRecoveryPage = false;
            if (Consts.isResourceDownload()) {
                prepareResourceDownload();
            } else {
                changeScreenLayout(true);
            }
        }
    }

    /**
     * 機種変更／データ引継ぎボタン押下時コールバック
     * @param view
     */
    public void recoveryButton(View view) {
        // Same path as startButton, except it uses the menu sound and sets the recovery flag so
        // changeScreenLayout opens the recovery page.
        if (isSplashAnimationFinish) {
            playPushedButtonSound(false);
            isShowRecoveryPage = true;
            if (Consts.isResourceDownload()) {
                prepareResourceDownload();
            } else {
                changeScreenLayout(true);
            }
        }
    }

    /**
     * ランチャーを開くボタン押下時コールバック
     * @param view
     */
    public void openLauncherButton(View view) {
        // Apart from the press sound, this handler does nothing.
        if (isSplashAnimationFinish) {
            playPushedButtonSound(false);
        }
    }

    /**
     * 動画再生ボタン押下時ボタン
     * @param view
     */
    public void playMovieButton(View view) {
        // The in-progress flag is set before the sound and the launch so that fast double taps
        // start only one video.
        if (isSplashAnimationFinish && !isPlayingMovie) {
            isPlayingMovie = true;
            playPushedButtonSound(false);
            playMovie();
        }
    }

    /**
     * 動画再生
     */
    public void playMovie() {
        if (Consts.isPlayingVideo()) {
            // The video activity gets the asset name "opening.mp4"; its result comes back through
            // onActivityResult under the video request code.
            Intent intent = new Intent(MainActivity.this, VideoPlayerActivity.class);
            intent.putExtra("videofilepath", "opening.mp4");
            intent.setAction(Intent.ACTION_VIEW);
            startActivityForResult(intent, Consts.REQUEST_CODE_FOR_VIDEO_PLAYER_ACTIVITY);
        }
    }

    /**
     * 起動直後に無効となるボタンのイベントコールバック
     * @param view
     */
    public void invalidEvent(View view) {
        MynetDebugLog.d(Consts.TAG, "MainActivity#invalidEvent()");
    }

    /**
     * リソースダウンロードに向けた準備
     */
    private void prepareResourceDownload() {
        // Any path other than a hash mismatch goes straight to the game screen: a non-200 status,
        // an empty resource_hash, matching hashes, JSON errors and network failure. For example, a
        // server hash "abc" with an empty stored hash and a default hash of "abc" stores "abc",
        // finds a match and skips the download.
        JSONObject topJson = JsonUtils.createTopJson(this);

        JsonUtils.postJson(this, Consts.API_SET_URL, topJson, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] header, byte[] content) {
                MynetDebugLog.d(Consts.TAG, "MainActivity#prepareResourceDownload() Top Json post is success");
                try {
                    JSONObject responseHeaderJson = new JSONObject(new String(content)).getJSONObject("header");
                    int resultCode = responseHeaderJson.getInt("status");

                    // サーバーにリソースを参照に行く際は返却コード200でなおかつresource_hashの値で判断する。
                    // resource_hashが省略された場合はリソースのダウンロードはしない。
                    if (resultCode == 200) {
                        // A missing resource_hash key makes getString throw; the catch below then
                        // shows the game screen.
                        String getHashValue = responseHeaderJson.getString("resource_hash");
                        if (TextUtils.isEmpty(getHashValue)) {
                            MynetDebugLog.d(Consts.TAG, "MainActivity#prepareResourceDownload() resource_hash is empty");
                            changeScreenLayout(true);
                        } else {
                            MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("MainActivity#prepareResourceDownload() resource_hash = ", getHashValue));
                            String storedHashValue = mResourceHashPref.getString("hash_value_key", "");

                            // ローカルストレージに保存されている値が空の場合、
                            // デフォルトのハッシュ値をセットする
                            if (TextUtils.isEmpty(storedHashValue) && !TextUtils.isEmpty(Consts.getDefaultResourceHash())) {
                                // The default hash is written back so later launches compare
                                // against a stored value.
                                mResourceHashPref.edit().putString("hash_value_key", Consts.getDefaultResourceHash()).commit();
                                storedHashValue = Consts.getDefaultResourceHash();
                            }
                            // サーバー側で保持しているリソースのハッシュ値とローカルストレージに保存されている値が一致した場合、
                            // すでにダウンロード済みなのでリソースをダウンロードさせない
                            if (!TextUtils.isEmpty(storedHashValue) && storedHashValue.equals(getHashValue)) {
                                MynetDebugLog.d(Consts.TAG, "MainActivity#prepareResourceDownload() Hash values match");
                                changeScreenLayout(true);
                            } else {
                                // A missing resource_url also throws and falls back to the game
                                // screen without downloading.
                                String resourceUrl = responseHeaderJson.getString("resource_url");
                                launchDownloadActivity(resourceUrl, getHashValue);
                            }
                        }
                    } else {
                        MynetDebugLog.d(Consts.TAG, "MainActivity#prepareResourceDownload() Response header is none");
                        changeScreenLayout(true);
                    }
                } catch (JSONException e) {
                    MynetDebugLog.e(Consts.TAG, "MainActivity#prepareResourceDownload() JSONException");
                    Consts.saveException(e);
                    changeScreenLayout(true);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] header, byte[] content, Throwable error) {
                MynetDebugLog.d(Consts.TAG, "MainActivity#prepareResourceDownload() Top Json post is failure");
                changeScreenLayout(true);
            }
        });

    }

    /**
     * レイアウト画面の切り替え
     * @param isShowTitleScreenLayout
     */
    private void changeScreenLayout(boolean isShowTitleScreenLayout) {
        // true tears down the title audio, makes sure the WebView and bridges exist, shows the
        // game layout, sets up billing and prepares the game display; false only swaps visibility
        // back and sets the flag.
        RelativeLayout titleLayout = (RelativeLayout)findViewById(R.id.lib_social_title_layout);
        RelativeLayout webviewLayout = (RelativeLayout)findViewById(R.id.lib_social_webview_layout);
        if (isShowTitleScreenLayout) {
            // タイトル画面の破棄
            stopTitleSoundPlayer();

            // setUpWebView assigns the WebView, the bridge and the headers together, so mJSBridge
            // is non-null after this block.
            if (mWebView == null || mJSBridge == null) {
                setUpWebView();
            }

            // アプリのBGM開始
            mJSBridge.resumeBgmPlayback();

            // The recovery page loads at once; if setUpWebView has just run, its own load of the
            // start URL is posted 100 ms later.
            if (isShowRecoveryPage) {
                mWebView.loadUrl(Consts.RECOVERY_LINK, mHeaders);
            }

            // WebView画面の表示
            titleLayout.setVisibility(View.GONE);
            webviewLayout.setVisibility(View.VISIBLE);

            // Cleared before initIab and prepareDisplayOfGameScreen, so lifecycle callbacks during
            // those steps already see the game state.
            isShowTitleLayout = false;

    		if (!Consts.WITHOUT_USING_GL_PURCHASE) {
                initIab();
    		}

            /* タイトル画面表示時 */
            prepareDisplayOfGameScreen();
        } else {
            // タイトル画面の表示
            titleLayout.setVisibility(View.VISIBLE);
            webviewLayout.setVisibility(View.GONE);

            isShowTitleLayout = true;
        }
    }

    /**
     * ゲーム画面の表示の準備
     */
    private void prepareDisplayOfGameScreen() {
        // Marks the app active again; onPause and the back key set the flag to true.
        Consts.isAppNotActive = false;

        // プッシュ通知からのURLロード
        String parametersString = "";
        if (!TextUtils.isEmpty(parametersString)) {
            String newUrl = Utilities.appendStrings(Consts.PUSH_LINK, parametersString);

            MynetDebugLog.e(Consts.TAG, Utilities.appendStrings("MainActivity#onResume() the new url is ", newUrl));
            MynetDebugLog.e(Consts.TAG, Utilities.appendStrings("MainActivity#onResume() the top url is ", Consts.GLOBALMENU_00_LINK));

            mWebView.loadUrl(newUrl, mHeaders);
        }

        // サウンド効果をONにする
        if (Consts.isPlaySound()) {
            // Bridge sounds resume only when the bridge reports them paused, which
            // stopWebviewSoundPlayer does on every pause.
            if (mJSBridge != null && mJSBridge.isPaused) {
                mJSBridge.resumeAllSESoundFile();
                mJSBridge.resumeSoundFile();
            }
            if (mJSBridge != null && mJSBridge.isVoicePaused) {
                mJSBridge.pauseVoice();
            }
        }
        // The menu sound pool is rebuilt here because stopWebviewSoundPlayer released it on the
        // last pause.
        if (Consts.isPlayedMenuSound() && !Consts.getMenuSoundFileName().equals("")) {
            initSESound(Consts.getMenuSoundFileName());
        }
        // Message 12 goes out every time the game screen is shown, from both changeScreenLayout
        // and onResume.
        Consts.mMessageSender.notifyHandlers(MainActivity.this, 12, null);
    }

    /**
     * リソースダウンロード画面の起動
     * @param resourceUrl
     * @param hashValue
     */
    private void launchDownloadActivity(String resourceUrl, String hashValue) {
        // Setting the flag before the launch keeps stopTitleSoundPlayer from stopping title audio
        // when the pause for the download screen follows.
        isChangeDownloadActivity = true;
        Intent intent = new Intent(MainActivity.this, DownloadActivity.class);
        intent.putExtra("resourceUrl", resourceUrl);
        intent.putExtra("resource_hash", hashValue);
        startActivityForResult(intent, Consts.REQUEST_CODE_FOR_DOWNLOAD_ACTIVITY);
    }

    /**
     * タイトルコールの再生
     */
    private void playTitleCall() {
        // Plays only with sound on and the title visible; a random index picks the voice, so three
        // configured voices give an index from 0 to 2.
        if (isPlaySound && isShowTitleLayout) {
        	String[] titleCallVoiceArray = Consts.getTitleCallVoiceArray();
        	if (titleCallVoiceArray != null && titleCallVoiceArray.length > 0) {
	            Random r = new Random();
	            int radIdx = r.nextInt(titleCallVoiceArray.length);

	            try {
	                AssetFileDescriptor afd = getAssets().openFd(Utilities.appendStrings("title_sound/", titleCallVoiceArray[radIdx]));
	                if (mTitleCallMP != null) {
	                    // The previous player is released before the new one is built, so only one
	                    // title-call player exists at a time.
	                    mTitleCallMP.release();
	                }
	                mTitleCallMP = new MediaPlayer();
	                mTitleCallMP.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
	                // Closing the descriptor right after setDataSource is allowed because the
	                // player keeps its own reference to the file.
	                afd.close();
	                mTitleCallMP.prepare();
	                mTitleCallMP.setLooping(false);
	                mTitleCallMP.start();
	            } catch (IOException e) {
	                MynetDebugLog.e(Consts.TAG, "MainActivity#playTitleCall() IOException");
	                Consts.saveException(e);
	            }
        	}
        }
    }

    /**
     * テーマBGMの再生
     */
    private void playThemeBgm() {
        // The one-second delay lets the title call start first; the runnable checks
        // isShowTitleLayout again because the user may have left the title screen by then.
        if (isPlaySound) {
        	new Handler().postDelayed(new Runnable() {
                public void run() {
                	 // 処理が終わるまではタイトル画面
                    if (isShowTitleLayout) {
                        try {
                            createTopBgmPlayer();
                            mBgmMP.start();
                        } catch (IOException e) {
                            MynetDebugLog.e(Consts.TAG, "MainActivity#playThemeBgm() IOException");
                            Consts.saveException(e);
                        }
                    }
                }
            } , 1000);
        }
    }

    /**
     * ボタン押下時の音を再生
     */
   private void playPushedButtonSound(boolean isGameStartButton) {
       // Needs both the configured menu-sound switch and the user's sound setting, and skips the
       // press while an earlier press sound is still playing.
       if (Consts.isPlayedMenuSound() && isPlaySound) {
           // 複数の効果音が鳴るのを未然に防ぐためチェックを行う。
           if (mPushedButtonMP == null
                   || !mPushedButtonMP.isPlaying()) {

               String soundFileName;

               // Only the title screen plays press sounds: the start button prefers the game-start
               // file, otherwise the menu file is used, and with no file configured nothing plays.
               if (isShowTitleLayout) {
                   if (isGameStartButton && !Consts.getGameStartSoundFileName().equals("")) {
                       soundFileName = Consts.getGameStartSoundFileName();
                   } else if (!Consts.getMenuSoundFileName().equals("")) {
                       soundFileName = Consts.getMenuSoundFileName();
                   } else {
                       return;
                   }

                   try {
                       AssetFileDescriptor afd = getAssets().openFd(Utilities.appendStrings("title_sound/", soundFileName));
                       if (mPushedButtonMP != null) {
                           mPushedButtonMP.release();
                       }
                       mPushedButtonMP = new MediaPlayer();
                       mPushedButtonMP.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                       afd.close();
                       mPushedButtonMP.prepare();
                       mPushedButtonMP.setLooping(false);
                       mPushedButtonMP.start();

                       // 音の再生中は即座に画面遷移しない
                       Thread.sleep(300);
                   } catch (InterruptedException e) {
                       MynetDebugLog.e(Consts.TAG, "MainActivity#playPushedButtonSound() InterruptedException");
                       Consts.saveException(e);
                   } catch (IOException e) {
                       MynetDebugLog.e(Consts.TAG, "MainActivity#playPushedButtonSound() IOException");
                       Consts.saveException(e);
                   }
               }
           }
       }
   }

   /**
    * Any current player is faded out and released first; when mAfd is null no player is built and
    * mBgmMP stays null.
    */
   private static void createTopBgmPlayer() throws IOException {
       releaseTopBgmPlayer();
       
       if (mAfd != null) {
	       mBgmMP = new MediaPlayer();
	       mBgmMP.setDataSource(mAfd.getFileDescriptor(), mAfd.getStartOffset(), mAfd.getLength());
	       mBgmMP.prepare();
	       mBgmMP.setLooping(true);
	       float volume = Consts.getBgmPlayVolume();
	       mBgmMP.setVolume(volume, volume);
       }
    }
    
   /**
    * Fades out before releasing and sets the field to null, so the next startTopBgm builds a new
    * player.
    */
   public static void releaseTopBgmPlayer() {
        if (mBgmMP != null) {
            stopTopBgmWhileFadingOut();
            mBgmMP.release();
            mBgmMP = null;
        }
    }

    /**
     * BGMの再生
     */
    public static void startTopBgm() {
        // An existing player resumes from where it paused; otherwise a new looping player is
        // created from mAfd and started.
        if (mBgmMP != null) {
            if (!mBgmMP.isPlaying()) mBgmMP.start();
        } else {
            try {
                createTopBgmPlayer();
                if (mBgmMP != null) mBgmMP.start();
            } catch (IOException e) {
                MynetDebugLog.e(Consts.TAG, "MainActivity#startTopBgm() IOException");
                Consts.saveException(e);
            }
        }
    }

    public static void pauseTopBgm() {
        // pause keeps the playback position, so startTopBgm continues from the same point.
        if (mBgmMP != null) mBgmMP.pause();
    }

    /**
     * フェードアウトしながらBGMを停止させる
     */
    public static void stopTopBgmWhileFadingOut() {
        // Lowers the volume by 0.1 every 100 ms, stopping once it drops below zero or after 100
        // steps; a start volume of 0.5 ends after about five steps, roughly half a second, with
        // the calling thread blocked throughout.
        if (mBgmMP != null && mBgmMP.isPlaying()) {
            int FADE_OUT_TIME_MAX = 100;  // フェードアウトの最大回数（100msec間隔）
            float volStart = Consts.getBgmPlayVolume();  // 開始時音量
            float VOLUME_MIN = 0;         // 終了音量
            float VOLUME_DEF = 0.1f;      // フェードアウト量

            for (int i = 0; i < FADE_OUT_TIME_MAX; i++) {
                volStart -= VOLUME_DEF;
                if (volStart < VOLUME_MIN) break;
                try {
                    mBgmMP.setVolume(volStart, volStart);
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    MynetDebugLog.e(Consts.TAG, "MainActivity#stopTopBgmWhileFadingOut() InterruptedException");
                    Consts.saveException(e);
                }
            }
            // stop is reached only when the player was playing; a paused player skips the fade and
            // the stop.
            mBgmMP.stop();
        }
    }

    private void stopTitleSoundPlayer() {
        // While a download launch is pending, all three title players are left as they are.
        if (!isChangeDownloadActivity) {
            if (mTitleCallMP != null) {
                mTitleCallMP.stop();
                mTitleCallMP.release();
                mTitleCallMP = null;
            }
            if (mBgmMP != null) {
                // The BGM fades out before release; the voice and button players stop at once.
                stopTopBgmWhileFadingOut();
                mBgmMP.release();
                mBgmMP = null;
            }
            if (mPushedButtonMP != null) {
                mPushedButtonMP.stop();
                mPushedButtonMP.release();
                mPushedButtonMP = null;
            }
        }
    }

    private void stopWebviewSoundPlayer() {
        // Bridge audio is paused rather than released so prepareDisplayOfGameScreen can resume it;
        // the menu sound pool is released and rebuilt later.
        if (Consts.isPlaySound()) {
	        if (mJSBridge != null) {
	        	mJSBridge.pauseAllSEFile();
	        	mJSBridge.pauseSoundFile();
	        	mJSBridge.pauseVoice();
	        }
	        if (mSoundPool != null) {
	        	mSoundPool.release();
	        	mSoundPool = null;
	        }
        }
    }

    /**
     * WebViewのセットアップ
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setUpWebView() {
        // Setup runs only while the WebView or the headers are unset, so later calls do nothing;
        // the three bridges are exposed to page scripts as android, android_gm and android_sdk.
        if (mWebView == null || mHeaders == null) {
            // WebViewの設定
            mWebView = (WebView)findViewById(R.id.lib_social_webview);
            mWebView.setVerticalScrollbarOverlay(true);
            if (Consts.getWebViewPermeation()) {
                mWebView.setBackgroundColor(Color.TRANSPARENT);
            }
            WebSettings webviewSettings = mWebView.getSettings();
            // Wide viewport, overview mode and hidden zoom controls apply from API 19; text zoom
            // is fixed at 100 percent from API 14.
            if (Build.VERSION.SDK_INT >= 19) {
                webviewSettings.setUseWideViewPort(true);
                webviewSettings.setLoadWithOverviewMode(true);
                webviewSettings.setBuiltInZoomControls(false);
                webviewSettings.setDisplayZoomControls(false);
            }
            if (Build.VERSION.SDK_INT >= 14) {
                webviewSettings.setTextZoom(100);
            }
            // The default is no caching; when DOES_USE_WEBVIEW_CACHE is set, the block further
            // down switches to LOAD_DEFAULT.
            webviewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webviewSettings.setSaveFormData(true);
            // LocalStorage有効化
            webviewSettings.setDomStorageEnabled(true);
            webviewSettings.setDatabaseEnabled(true);
            // Android4.3以下に対してはsetDatabasePathメソッドでDB用ディレクトリを指定
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                String databasePath = getApplicationContext().getDir("localstorage",Context.MODE_PRIVATE).getPath();
                webviewSettings.setDatabasePath(databasePath);
            }
            webviewSettings.setAppCacheEnabled(true);
            webviewSettings.setJavaScriptEnabled(true);
            webviewSettings.setGeolocationEnabled(true);
            // The suffix and version are appended only if the pair is not already present, for
            // example suffix "X/" and version "1.2" add "X/1.2" once.
            if (! webviewSettings.getUserAgentString().contains(Utilities.appendStrings(Consts.UA_SUFFIX, Utilities.getVersionName(this)))) {
                String str = Utilities.appendStrings(webviewSettings.getUserAgentString(), Consts.UA_SUFFIX, Utilities.getVersionName(this));
                webviewSettings.setUserAgentString(str);
            }
            MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("MainActivity#setUpWebView() userAgentString = ", webviewSettings.getUserAgentString()));

            CyWebViewClient webViewClient = new CyWebViewClient(this);
            mWebView.setWebViewClient(webViewClient);
            mJSBridge = new JSBridge(this, mWebView);
            mWebView.addJavascriptInterface(mJSBridge, "android");
            // The bridge's BGM is held back until changeScreenLayout calls resumeBgmPlayback on
            // switching to the game screen.
            mJSBridge.postponeBgmPlayback();
            mJSBridgeGlobalMenu = new JSBridgeGlobalMenu(this, mWebView);
            mWebView.addJavascriptInterface(mJSBridgeGlobalMenu, "android_gm");
            mJSBridgeSendToSdk = new JSBridgeSendToSdk(this);
            mWebView.addJavascriptInterface(mJSBridgeSendToSdk, "android_sdk");

            // Grants geolocation to every origin without remembering it; this client is replaced
            // by the one set further down before any page loads.
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                    callback.invoke(origin, true, false);
                }
            });

            // A new empty map is built on each setup and filled from the configured extra headers
            // when there are any.
            mHeaders = new HashMap<String, String>();

            // カスタムヘッダーの追加
            Map<String, String> extraHeaders = Consts.getExtraHeaders();
            if ((extraHeaders != null) && (extraHeaders.size() > 0)) {
                MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("MainActivity#setUpWebView() add custom headers = ", extraHeaders.toString()));
                mHeaders.putAll(extraHeaders);
            }

            // インテントが機種変更ボタンからの場合は機種変更ページを表示
            // Facebookボタンからの場合はFacebookログインページを表示
            String url;
            // Launch intent extras choose the start page; recovery takes precedence over the
            // Facebook page, and the init page is the fallback.
            if (getIntent().getBooleanExtra("isRecoveryButton", false)) {
                url = Consts.RECOVERY_LINK;
            } else if (getIntent().getBooleanExtra("isFacebookButton", false)) {
                url = Consts.FACEBOOK_LINK;
            }else {
                url = Consts.INIT_LINK;
            }

            final String loadUrl = url;

            // ロードするまでに処理を一定時間遅らす
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mWebView.loadUrl(loadUrl, mHeaders);
                }
            }, 100);

            // With caching on, the app cache lives in the app's cache directory; the 64 MB limit
            // (1024*1024*64 = 67108864 bytes) is set only below API 18.
            if (Consts.DOES_USE_WEBVIEW_CACHE) {
                final WebSettings setting = mWebView.getSettings();
                setting.setDomStorageEnabled(true);
                if (Build.VERSION.SDK_INT < 18) {
                    mWebView.getSettings().setAppCacheMaxSize( 1024*1024*64 );
                }
                String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
                mWebView.getSettings().setAppCachePath(appCachePath);
                mWebView.getSettings().setAllowFileAccess( true );
                mWebView.getSettings().setAppCacheEnabled( true );
                mWebView.getSettings().setCacheMode( WebSettings.LOAD_DEFAULT );
            }

            // Replaces the earlier chrome client; it keeps the same geolocation grant and also
            // sends page console messages with source and line to the debug log.
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                    callback.invoke(origin, true, false);
                }

                @Override
                  public boolean onConsoleMessage(ConsoleMessage cm) {
                    MynetDebugLog.d(
                                        "SRD_MainActivity",
                                        "["+cm.messageLevel() +"] "+
                                        cm.message()+" - "+ cm.sourceId() +" : " +
                                        cm.lineNumber() + "行目");
                    return true;
                }
            });
        }
    }

    /**
     * アプリ内課金初期化処理
     */
    private void initIab() {
        // The purchase library's debug mode follows this app's debuggable setting.
        if (Consts.isDebugable()) {
  	  	  jp.co.mynet.android.lib.purchase.Consts.setDebugMode(true);
        }

        // in-appアップデート時のタイミング制御用コールバック
        IabUtilities.OnResultReturnedListener onresult = new IabUtilities.OnResultReturnedListener() {

            @Override
            public void OnSubscriptionReturned(ArrayList<String> sku,ArrayList<String> token, ArrayList<String> payload, ArrayList<String> isAutoRenewing) {
            }

            @Override
            public void OnNonConsumableItemsReturned(Purchase purchase, String reason) {
            }

            // Only consumable item results act: a null order id becomes an empty string and the
            // purchase is confirmed with the server.
            @Override
            public void OnItemsReturned(Purchase purchase, String reason) {
                MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("MainActivity#OnItemsReturned() purchase : ", purchase.toString()));
                MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("MainActivity#OnItemsReturned() purchase.getOrderId() : ", purchase.getOrderId()));
                String orderId = purchase.getOrderId() != null ? purchase.getOrderId() : "";
                postConfirmPaymentJson(purchase, orderId);
            }
        };
        // The listener is registered before initiation so results delivered during initiation
        // reach it.
        IabUtilities.getUtilitiesObj().setResultReturnedListener(onresult);
        IabUtilities.getUtilitiesObj().initiation(this);
    }

    /**
     * 購入後にサーバーに送信されるjsonの処理
     * @param purchase
     * @param orderId
     */
    private void postConfirmPaymentJson(final Purchase purchase, final String orderId) {
        // Sends the purchase token, state, payload, original JSON, signature and order id so the
        // server can check the purchase.
        JSONObject confirmPaymentJson = JsonUtils.createConfirmPaymentJson(MainActivity.this,
                                                                            purchase.getToken(),
                                                                            purchase.getPurchaseState(),
                                                                            purchase.getDeveloperPayload(),
                                                                            purchase.getOriginalJson(),
                                                                            purchase.getSignature(),
                                                                            purchase.getOrderId());

        JsonUtils.postJson(this, Consts.API_SET_URL, confirmPaymentJson, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] header, byte[] content) {
                MynetDebugLog.d(Consts.TAG, "MainActivity#postConfirmPaymentJson() onSuccess()");
                String contentStr = new String(content);
                MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("MainActivity#postConfirmPaymentJson() onSuccess()"
                                            , " status = ", String.valueOf(statusCode), ", content = ", contentStr));

                // 消費が完了した後IabUtilitiesにorderIdを登録する
                try {
                    // Expects {"header":{"status":...},"response":[{"data":{"price":...}}]}; any
                    // missing key jumps to the outer catch, which still reloads the point page.
                    JSONObject jsonObj = new JSONObject(contentStr);
                    JSONObject jsonHeader = jsonObj.getJSONObject("header");
                    String resultCode = jsonHeader.getString("status");
                    JSONArray jsonResponseArray = jsonObj.getJSONArray("response");
                    JSONObject jsonResponse = jsonResponseArray.getJSONObject(0);
                    JSONObject jsonData = jsonResponse.getJSONObject("data");
                    // A price of "-1" returns right away, so neither the order record nor the
                    // WebView reload happens.
                    if (jsonData.getString("price").equals("-1")){
                        // 価格が-1の場合は処理停止
                        return;
                    }
                    // The order id is recorded for any status; only status 200 also looks up the
                    // price and sends message 3.
                    if (resultCode.equalsIgnoreCase("200")) {
                        IabUtilities.getUtilitiesObj().updateSharedPref(orderId);
                        String sku = purchase.getSku();
                        String itemPrice = "0";
                        String currencyCode = "JPY";
                        try {
                            // On lookup failure the defaults "0" and "JPY" remain; a non-empty
                            // currency_code replaces JPY.
                            Map<String, String> skuInfo = IabUtilities.getUtilitiesObj().getSkuPrice(sku);
                            itemPrice = skuInfo.get("price");
                            if (!skuInfo.get("currency_code").equals("")) {
                                currencyCode = skuInfo.get("currency_code");
                            }
                        } catch (RemoteException e) {
                            MynetDebugLog.e(Consts.TAG, "MainActivity#postConfirmPaymentJson() RemoteException");
                            Consts.saveException(e);
                            Writer writer = new StringWriter();
                            IabUtilities.error(Utilities.appendStrings("unable to get itemPrice e = ", writer.toString()));
                        } catch (JSONException e) {
                            MynetDebugLog.e(Consts.TAG, "MainActivity#postConfirmPaymentJson() JSONException");
                            Consts.saveException(e);
                            Writer writer = new StringWriter();
                            IabUtilities.error(Utilities.appendStrings("unable to get itemPrice e = ", writer.toString()));
                        }
                        // productName keeps the raw price text, while itemPrice drops every
                        // character except digits, '.' and '|', so "¥1,200" becomes "1200".
                        String productName = itemPrice;
                        itemPrice = itemPrice.replaceAll("[^0-9|.]", "");
                        MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("MainActivity#postConfirmPaymentJson() onSuccess()"
                                                    , " itemPrice = ", itemPrice, ", productName = ", productName, ", currency_code = ", currencyCode));
                        Map<String, String> itemMap = null;
                        try {
                            // The SKU details map gets a "sku" entry and travels with message 3;
                            // if the lookup throws, the message carries null.
                            itemMap = IabUtilities.getUtilitiesObj().getSkuPrice(sku);
                            itemMap.put("sku", sku);
                        } catch (RemoteException e) {
                            MynetDebugLog.e(Consts.TAG, "MainActivity#postConfirmPaymentJson() RemoteException 2");
                            Consts.saveException(e);
                        } catch (JSONException e) {
                            MynetDebugLog.e(Consts.TAG, "MainActivity#postConfirmPaymentJson() JSONException 2");
                            Consts.saveException(e);
                        }
                        Consts.mMessageSender.notifyHandlers(MainActivity.this, 3, itemMap);
                    } else {
                        IabUtilities.getUtilitiesObj().updateSharedPref(orderId);
                    }
                } catch (JSONException e) {
                    MynetDebugLog.e(Consts.TAG, "MainActivity#postConfirmPaymentJson() JSONException 3");
                    Consts.saveException(e);
                }
                // Both callbacks return to the billing page with a "#point" fragment, without the
                // custom headers; this depends on handler having set mBillingRequestParams.
                mWebView.loadUrl(Utilities.appendStrings(mBillingRequestParams.get("url"), "#point"));
            }

            @Override
            public void onFailure(int statusCode, Header[] header, byte[] content, Throwable error) {
                MynetDebugLog.d(Consts.TAG, "MainActivity#postConfirmPaymentJson() onFailure()");
                mWebView.loadUrl(Utilities.appendStrings(mBillingRequestParams.get("url"), "#point"));
            }
        });
    }

    public void hideGlobalMenu() {
        // Get the animations.
        Animation hideAnimation = AnimationUtils.loadAnimation(this, R.anim.hide_animation);
        // Acts only on a visible menu; setting GONE right after starting the animation lets the
        // animation play while the layout drops the menu.
        LinearLayout globalmenu = (LinearLayout) findViewById(R.id.globalmenu);

        // Check showing status
        if (globalmenu.getVisibility() == View.VISIBLE) {
            // Start the animations.
            globalmenu.startAnimation(hideAnimation);
            globalmenu.setVisibility(View.GONE);
        }
    }

    public void appearGlobalMenu() {
        // Get the animations.
        Animation appearAnimation = AnimationUtils.loadAnimation(this, R.anim.appear_animation);
        // Acts only on a menu that is GONE, so repeated calls do not restart the animation.
        LinearLayout globalmenu = (LinearLayout) findViewById(R.id.globalmenu);

        // Check showing status
        if (globalmenu.getVisibility() == View.GONE) {
            // Start the animations.
            globalmenu.startAnimation(appearAnimation);
            globalmenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * グローバルメニュー押下時の処理
     * @param view
     */
    public void onButtonClick(View view) {
    	// Finds the model whose resource id matches the tapped view; the reload link reloads the
    	// current page, and any other link loads unless it equals the last menu link.
    	boolean isPlaySoundGlobalMenu = false;
        for (GlobalMenuModel gmModel : Consts.mGLOBALMenuModelArray) {
            if (view.getId() == gmModel.getResourceId()) {
                String gmLink = gmModel.getGlobalMenuLink();

                if (gmLink.equals(Consts.GLOBALMENU_RELOAD_WEBVIEW)) {
                    mWebView.reload();
                } else if (mLoadedUrl == null || !mLoadedUrl.equals(gmLink)) {
                    mLoadedUrl = gmLink;
                    mWebView.loadUrl(gmLink, mHeaders);
                }
                isPlaySoundGlobalMenu = gmModel.getPlaySoundMode();
            }
        }
        // The sound plays once after the loop, and only if a matching model asked for it and both
        // the configured and the bridge's sound settings allow it; it uses the pool built by
        // initSESound.
        if (Consts.isPlayedMenuSound() && !Consts.getMenuSoundFileName().equals("") && mJSBridge.getSoundSetting() && isPlaySoundGlobalMenu) {
            playSESoundFile(mSoundId);
        }
    }

    /**
     * 効果音のセット
     * @param filename
     */
    private void initSESound(String filename) {
        // Without the bridge no file path is known, so nothing loads; any earlier pool is released
        // so only one exists.
        if (mJSBridge != null) {
            String filepath = mJSBridge.getFilePath(filename);
            if (mSoundPool != null) {
                mSoundPool.release();
                mSoundPool = null;
            }
            // One stream at most, so a new play of the menu sound can cut off the one before it.
            mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            mSoundId = mSoundPool.load(filepath, 1);
        }
    }

    /**
     * 効果音の再生
     * @param id
     */
    private void playSESoundFile(int id) {
        // Plays with priority 1, no loop (0) and normal rate (1) at the configured effect volume
        // on both channels.
        mSoundPool.play(id, Consts.getSePlayVolume(), Consts.getSePlayVolume(), 1, 0, 1);
    }

    /**
     * グローバルメニューのボタンにイベントリスナーを登録する。
     * @param btn
     */
    public void dentGlobalMenu(ImageButton btn) {
	// Scales the pressed button about its centre while the finger is down; returning false lets
	// the click still reach onButtonClick.
	if (Consts.isGlobalmenuButtonAnimation()) {
	    btn.setOnTouchListener(new View.OnTouchListener() {
	        ScaleAnimation scale = null;
	        public boolean onTouch(View v, MotionEvent event) {
	            ImageButton subBtn = (ImageButton) v;
	            // The animation is built on the first touch, when the button's measured size is
	            // known for the pivot, and then reused.
	            if (scale == null) {
	                scale = new ScaleAnimation(1.0f, Consts.getGlobalmenuButtonAnimScale(), 1.0f, Consts.getGlobalmenuButtonAnimScale(),
	                        subBtn.getMeasuredWidth() / 2,
	                        subBtn.getMeasuredHeight() / 2);
	            }
	            if (event.getAction() == MotionEvent.ACTION_DOWN) {
	                scale.setFillAfter(true);
	                subBtn.startAnimation(scale);
	            } else if (event.getAction() == MotionEvent.ACTION_UP) {
	                subBtn.clearAnimation();
	            }
	            return false;
	        }
	    });
	}
    }

    /**
     * グローバルメニューの画像変更機能
     * @param characterInfoArgs
     * "id2,5"のようなキャラクターの情報が渡される
     * 「,」の前はゲーム内でのキャラクターID、「,」の後はキャラクター画像のバージョン
     */
    public void changeGlobalMenuImage(String characterInfoArgs) {
        // "id2,1" gives character 2 and version 1, which reads index 1 of character_globalmenu_1
        // to get that character's item array. Character 0 ignores the version, so "id0" alone
        // works; a version other than 1 returns with nothing changed, and a nonzero id with no
        // comma throws ArrayIndexOutOfBoundsException.
        String[] characterInfo = characterInfoArgs.split(",");
        // 文字列でキャラクターIDが届くため文字列からintに変換
        String characterIdStr = Pattern.compile("id").matcher(characterInfo[0]).replaceFirst("");
        int characterId = Integer.parseInt(characterIdStr);
        TypedArray globalMenuVersionArray = null;
        TypedArray itemArray;
        if (characterId == 0) {
            itemArray = getResources().obtainTypedArray(R.array.id0_globalmenu_items);
        } else {
            switch (Integer.parseInt(characterInfo[1])) {
            case 1:
                globalMenuVersionArray = getResources().obtainTypedArray(R.array.character_globalmenu_1);
                break;
            default:
                MynetDebugLog.d(Consts.TAG, "MainActivity#changeGlobalMenuImage() Invalid argument");
                break;
            }
            if (globalMenuVersionArray == null) {
                return;
            }
            int itemArrayIds = globalMenuVersionArray.getResourceId(characterId - 1, 0);
            globalMenuVersionArray.recycle();
            itemArray = getResources().obtainTypedArray(itemArrayIds);
        }

        // The nth menu model takes the nth drawable of the item array, so the array must hold at
        // least one entry per model.
        for(int i=0; i<Consts.mGLOBALMenuModelArray.length;i++) {
            ImageButton imageButton = (ImageButton) findViewById(Consts.mGLOBALMenuModelArray[i].getResourceId());
            imageButton.setBackgroundResource(itemArray.getResourceId(i,0));
            dentGlobalMenu(imageButton);
        }
        itemArray.recycle();

        // Saved only after the images were applied, so onCreate restores the same character on the
        // next launch.
        mAppSettingPrefs.edit().putString("globalMenu_Character_id_key", characterInfoArgs).commit();
    }

    /**
     * リロードボタンの動的設定を行う。
     */
    private void setUpReloadButton() {
        // Looks up all three views again if any of them is missing.
        if (mReloadLayout == null || mReloadButton == null || mProgressBar == null) {
            mReloadLayout = (RelativeLayout)findViewById(R.id.lib_social_reload_layout);
            mReloadButton = (Button)findViewById(R.id.lib_social_reload_button);
            mProgressBar = (ProgressBar)findViewById(R.id.lib_social_progress_bar);
        }
    }

    /**
     * リロードボタンの表示・非表示を制御する。
     * 　リロードボタンは通信に失敗した場合に表示される。
     */
    public void setReloadLayoutVisibility(boolean isDisplayLayout) {
        // With no network the reload state is forced whatever the caller passed.
        if (!Utilities.netWorkCheck(this)) {
            isDisplayLayout = true;
        }

        // In reload-page mode the WebView loads the local error page and the reload views stay as
        // they are; otherwise the WebView is hidden behind the reload button.
        if (isDisplayLayout) {
            // Add not network page
            if (Consts.isUseReloadHtml()) {
                 mWebView.loadUrl(Consts.NETWORK_ERROR_HTML_PATH);
            } else {
                // Add reload button and progress bar
                mReloadButton.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);

                mReloadLayout.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }
        } else {
            mReloadLayout.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * リロードボタン押下時のコールバック
     * @param view
     */
    public void onClickReloadButton(View view) {
        // Reloads and swaps the button for the progress bar; the reload views stay until
        // setReloadLayoutVisibility is called with false.
        if (view.getId() == R.id.lib_social_reload_button) {
            // Reload WebView
            if (mWebView != null) {
                mWebView.reload();
                mReloadButton.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * チュートリアルの完了通知
     */
    public void notifyTutorialClear() {
        // Sends message 0 through the shared sender with no payload.
        Consts.mMessageSender.notifyHandlers(this, 0, null);
    }
}
