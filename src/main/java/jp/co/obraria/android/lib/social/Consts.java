/*
 * Holds the library's process-wide settings as mutable static fields on an Application subclass.
 * Setup code calls the static setters first; onCreate then turns the stored FQDNs, path suffixes,
 * debug flag and environment name into absolute page, billing, log, push and API URLs, and leaves
 * them in static fields for other code. onCreate also builds one GlobalMenuModel per menu button
 * from parallel enum, view-id and drawable arrays, and picks the network error page. The instance
 * methods setGlobalMenuLinkAndPlaySound and setGlobalMenuLImageSize walk that model array, so they
 * work only after onCreate has filled it. Nothing here is synchronized, and no setter rebuilds a
 * URL, so a suffix changed after onCreate does not reach the built URLs.
 */
package jp.co.obraria.android.lib.social;

import android.app.Application;
import android.content.Context;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import jp.co.obraria.android.lib.social.globalmenu.GlobalMenuModel;
import jp.co.mynet.android.lib.MynetDebugLog;

/**
 * This class has constants.
 * 
 */
public class Consts extends Application {
	public static final String KEY_BACK_KEY_STATE = "back_key_state_key";
	public static final String KEY_SOUND_SETTING = "sound_setting_key";
	public static final String KEY_VOICE_SETTING = "voice_setting_key";
	public static final String KEY_PLAYED_MOVIE = "played_movie_key";
	public static final String KEY_ADVERTISING_ID = "advertising_id_key";
	public static final String KEY_HASH_VALUE = "hash_value_key";

	public static final String KEY_GLOBALMENU_CHARACTER_ID = "globalMenu_Character_id_key";

	/**
	 * Both tags can be reassigned; TAG is the tag that every error log call in this class passes.
	 */
	public static String TAG_IAB = "iab";
	public static String TAG = "SocialLib";

	public static final String KEY_DENIED_URL = "denied_url_key";
	public static final String KEY_GRANTED_URL = "granted_url_key";

	/** True if running in debug mode. */
	private static boolean DEBUG = false;

	/** Flag for UserAgent. onCreate sets it again after setDebugMode. */
	static String UA_SUFFIX = isDebugable() ? " -cydebug-" : " -cyapp-";

	/**
	 * True if to use the original domain.
	 */
	private static boolean USE_ORIGINAL_DOMAIN = false;

	private static String URL_PREFIX = "http://"
			+ (Consts.isDebugable() ? (Consts.isUseOriginalDamain() ? "t."
					: "t-") : "");

	/**
	 * The FQDN in the URL.
	 */
	public static String URL_FQDN = null;

	public static boolean WITHOUT_USING_GL_PURCHASE = false;

	/**
	 * The list of product id and price couple.
	 */
	public static HashMap<String, Integer> itemIdPrice = null;

	/**
	 * The public key of GooglePlay.
	 */
	public static String base64EncodedPublicKey = null;

	/**
	 * Does use the WebView cache,if true,it use cache, false,it not use cache.
	 */
	static boolean DOES_USE_WEBVIEW_CACHE = true;

	/**
	 * The suffix which follows {@link Consts#URL_PREFIX}.
	 */
	private static String SUFFIX_INIT_LINK = "/sp/index.php";
	/**
	 * Default page suffixes begin with a slash because they are joined directly after the FQDN.
	 * Suffix 05 is empty, so unless setGlobalMenu05Link is called, its link is the bare prefix and
	 * host.
	 */
	private static String SUFFIX_GLOBALMENU_00_LINK = "/sp/index.php";
	private static String SUFFIX_GLOBALMENU_01_LINK = "/sp/mypage/mypageTop.php";
	private static String SUFFIX_GLOBALMENU_02_LINK = "/sp/shop/avatarShop.php";
	private static String SUFFIX_GLOBALMENU_03_LINK = "/sp/shop/itemShop.php";
	private static String SUFFIX_GLOBALMENU_04_LINK = "/sp/other/helpFaq.php";
	private static String SUFFIX_GLOBALMENU_05_LINK = "";
	private static String SUFFIX_BILLING_API = "/sp/shop/pointBuyEndApi.php";
	private static String SUFFIX_CANCEL_API = "/sp/shop/pointBuyCancelApi.php";
	private static String SUFFIX_LOG_API = "/sp/applog_output.php";
	/**
	 * Empty until onCreate sets it to the site root.
	 */
	static String PUSH_LINK = "";
	private static String SUFFIX_RECOVERY_LINK = "";
	private static String SUFFIX_FACEBOOK_LINK = "";

	/** 通常リンクの先頭 */
	public static String INIT_LINK = URL_PREFIX + URL_FQDN + getInitLink();

	/** GLOBALMENUのリンク */
	static String GLOBALMENU_00_LINK = URL_PREFIX + URL_FQDN + getGlobalMenu00Link();
	static String GLOBALMENU_01_LINK = URL_PREFIX + URL_FQDN + getGlobalMenu01Link();
	static String GLOBALMENU_02_LINK = URL_PREFIX + URL_FQDN + getGlobalMenu02Link();
	static String GLOBALMENU_03_LINK = URL_PREFIX + URL_FQDN + getGlobalMenu03Link();
	static String GLOBALMENU_04_LINK = URL_PREFIX + URL_FQDN + getGlobalMenu04Link();
	static String GLOBALMENU_05_LINK = URL_PREFIX + URL_FQDN + getGlobalMenu05Link();

	/** 標準アイテム購入のレスポンス送信先のURL */
	static String BILLING_API = URL_PREFIX + URL_FQDN + getBillingApi();

	/** 標準ログ転送先URL */
	static String LOG_API = URL_PREFIX + URL_FQDN + getLogApi();

	/** 標準アイテム購入キャンセルの送信先のURL */
	static String CANCEL_API = URL_PREFIX + URL_FQDN + getCancelApi();

	/**
	 * SUFFIX_RECOVERY_LINK starts empty, so unless setRecoveryLink runs before onCreate this
	 * becomes the prefix and FQDN with no path. The same holds for FACEBOOK_LINK below.
	 */
	static String RECOVERY_LINK = URL_PREFIX + URL_FQDN + getRecoveryLink();

	static String FACEBOOK_LINK = URL_PREFIX + URL_FQDN + getFacebookLink();

	public static final String INTENT_KEY_IS_RECOVERY_BUTTON = "isRecoveryButton";

	public static final String INTENT_KEY_IS_FACEBOOK_BUTTON = "isFacebookButton";

	static final String CY_IDENTIFY = "X-CY-IDENTIFY";

	/** The prefix of the API URL. */
	private static String API_URL_PREFIX = "https://"
			+ (Consts.isDebugable() ? "t-" : "");

	/**
	 * The FQDN in the API URL.
	 */
	public static String API_URL_FQDN = "";

	/** GETAPI */
	private static String SUFFIX_GET_API = "api/get/data";

	/** SETAPI */
	private static String SUFFIX_SET_API = "api/set/data";

	/** CHECKAPI */
	private static String SUFFIX_CHECK_API = "api/check/data";

	/** SHOWAPI */
	private static String SUFFIX_SHOW_API = "api/show/view";

	/**
	 * Joined by plain concatenation with no separator. The default API suffixes have no leading
	 * slash, unlike the page suffixes, so any slash between host and path must come from
	 * API_URL_FQDN or from a suffix set through setGetApiUrl and its siblings.
	 */
	static String API_GET_URL = API_URL_PREFIX + API_URL_FQDN + getGetApiUrl();

	public static String API_SET_URL = API_URL_PREFIX + API_URL_FQDN + getSetApiUrl();

	static String API_CHECK_URL = API_URL_PREFIX + API_URL_FQDN + getCheckApiUrl();

	static String API_SHOW_URL = API_URL_PREFIX + API_URL_FQDN + getShowApiUrl();

	/**
	 * Replaced with a new instance on each onCreate; it is null before that.
	 */
	protected static MessageSender mMessageSender;

	// for Billing Api
	static final String BILLING_REQUEST_RESULT_URL = "url";

	static final String BILLING_REQUEST_USERID = "oid";

	static final String BILLING_REQUEST_PRICE = "price";

	static final String BILLING_REQUEST_FUNC = "point";

	static final String BILLING_REQUEST_ITEM = "inapp";

	static final String BILLING_REQUEST_POIND_ID = "pointId";

	static final String BILLING_REQUEST_RECEIPT = "receipt";

	static final String BILLING_REQUEST_RESULT = "result";

	static final String BILLING_REQUEST_BIDID = "bid";

	/**
	 * Result codes are strings: 0 for success and 500 to 502 for the three failure kinds named
	 * below.
	 */
	static final String RESULT_CODE_SUCCESS = "0";

	static final String RESULT_CODE_CANCELL = "500";

	static final String RESULT_CODE_PURCHASE_FAILED = "501";

	static final String RESULT_CODE_RESTORE_FAILED = "502";

	/**
	 * String.format pattern with five %s slots, filled in the order bid, receipt, result,
	 * purchaseData, signature. Arguments supplied in any other order end up under the wrong
	 * parameter names.
	 */
	static final String RESULT_PARAMS = "bid=%s&receipt=%s&result=%s&purchaseData=%s&signature=%s";

	/**
	 * 標準で連携する課金プラットフォームのキーワード
	 */
	public static final String BILLING_PLATFORM_MYCARD = "MyCard";

	/** 課金プラットフォームを指定するHTTPヘッダーのキー */
	public static final String HTTP_HEADER_KEY_BILLING_PLATFORM = "BillingPlatform";

	public static List<Pattern> urlPatternToSendList = new ArrayList<Pattern>();

	// Management_id初期化のパラメータ
	public enum GLOBALMENU_NUMBER {
		/**
		 * Declaration order matters. onCreate takes values()[i] for button i, so ordinal i lines
		 * up with index i of RESOURCE_ID_ARRAY and RESOURCE_IMAGE_ARRAY; reordering the constants
		 * reassigns views, images and analytics labels.
		 */
		GLOBALMENU_00, GLOBALMENU_01, GLOBALMENU_02, GLOBALMENU_03, GLOBALMENU_04, GLOBALMENU_05,
	};

	/** WebViewをGLOBALMENUと重ねるかどうか */
	private static boolean WEBVIEW_OVERLAP_GLOBALMENU = false;

	public static boolean canHelpButtonBeOff = false;

	// リソース側GLOBALMENUを利用するためのリソースID
	public static int[] RESOURCE_ID_ARRAY = {
		  R.id.lib_social_00
		, R.id.lib_social_01
		, R.id.lib_social_02
		, R.id.lib_social_03
		, R.id.lib_social_04
		, R.id.lib_social_05 };

	/**
	 * Parallel to RESOURCE_ID_ARRAY and GLOBALMENU_NUMBER by index. All three have six entries,
	 * which caps the usable button count at six.
	 */
	public static int[] RESOURCE_IMAGE_ARRAY = {
		  R.drawable.lib_social_btn_00_on
		, R.drawable.lib_social_btn_01_on
		, R.drawable.lib_social_btn_02_on
		, R.drawable.lib_social_btn_03_on
		, R.drawable.lib_social_btn_04_on
		, R.drawable.lib_social_btn_05_on};

	/**
	 * These are the two counts meant for setGlobalmenuButtonNum. GLOBALMENU_BUTTON_NUM defaults to
	 * five, so no model is built for the sixth button unless six is set before onCreate.
	 */
	public static int GLOBALMENU_FIVE_BUTTON = 5;

	public static int GLOBALMENU_SIX_BUTTON = 6;

	/** Globalmenuの個数 */
	private static int GLOBALMENU_BUTTON_NUM = GLOBALMENU_FIVE_BUTTON;

	/** 拡張ヘッダーを設定するMapオブジェクト */
	private static Map<String, String> EXTRA_HEADERS = null;

	/** アプリ別情報(アプリバージョン等) */
	private static String APP_VERSION_INFO = "";

	/**
	 * App version name.
	 */
	private static String APP_VERSION_NAME = "";

	/**
	 * App version code.
	 */
	private static String APP_VERSION_CODE = "";

	/**
	 * The license version code.
	 */
	private static int LICENSE_VERSION_CODE = 0;

	/**
	 * Zero means not set: getMinorsDialogVersion throws while it is still zero.
	 * LICENSE_VERSION_CODE and PUSH_NOTIFICATION_VERSION_CODE follow the same rule.
	 */
	private static int MINORS_DIALOG_VERSION = 0;

	/**
	 * プッシュ通知専用ダイアログのバージョン。
	 */
	private static int PUSH_NOTIFICATION_VERSION_CODE = 0;

	private static Context context = null;

	/**
	 * onCreate fills this with getGlobalmenuButtonNum() entries. It is null before then, and the
	 * two instance methods that walk it throw NullPointerException if called earlier.
	 */
	public static GlobalMenuModel[] mGLOBALMenuModelArray = null;

	public static String GA_BUTTON_ACTION = "ボタンを押す";

	static String GA_MAIN_ACTIVITY_BUTTON_CATEGORY = "メニューバー";

	/** 共通のGLOBALMENU0のイベントトラッキング用ラベル */
	static String GA_GLOBALMENU_00_LINK_LABEL = "TOPリンク";

	/** 共通のGLOBALMENU1のイベントトラッキング用ラベル */
	static String GA_GLOBALMENU_01_LINK_LABEL = "アイテムリンク";

	/** 共通のGLOBALMENU2のイベントトラッキング用ラベル */
	static String GA_GLOBALMENU_02_LINK_LABEL = "アバターリンク";

	/** 共通のGLOBALMENU3のイベントトラッキング用ラベル */
	static String GA_GLOBALMENU_03_LINK_LABEL = "マイページリンク";

	/** 共通のGLOBALMENU4のイベントトラッキング用ラベル */
	static String GA_GLOBALMENU_04_LINK_LABEL = "ヘルプリンク";

	/** 共通のGLOBALMENU5のイベントトラッキング用ラベル */
	static String GA_GLOBALMENU_05_LINK_LABEL = "サイト更新";

	static String GA_SPLASH_ACTIVITY_BUTTON_CATEGORY = "起動画面";

	static String GA_START_BUTTON_LABEL = "スタートボタン";
	
	static String GA_START_LAUNCHER_LABEL = "ランチャーを起動"; 

	static String GA_WEBVIEW_BUTTON_CATEGORY = "ウェブビューのリンク";

	static String GA_POINT_LABEL = "ポイントリンク";

	static String GA_MAIL_LABEL = "メールリンク";

	static String GA_BROWSER_LABEL = "ブラウザリンク";

	static String GA_COPY_LABEL = "コピーリンク";

	static String GA_PUSH_LABEL = "プッシュリンク";

	static String GA_NORMAL_URL_CATEGORY = "ゲーム画面";

	static String GA_NORMAL_URL_ACTION = "ゲームを続ける";

	static String GA_NORMAL_URL_LABEL = "";

	static String GA_TRANSACTION_AFFILIATION = "In-App Store";

	static String GA_TRANSACTION_PRODUCT_NAME = "";

	static String GA_TRANSACTION_CATEGORY = "課金";

	static String GA_TRANSACTION_ACTION = "課金完了";
	
	static String GA_TRANSACTION_ACTION_ONPURCHASEFINISHED = "onIabPurchaseFinished()";
	
	static String GA_TRANSACTION_ACTION_ONCONSUMEFINISHED = "onConsumeFinished()";
	
	static String GA_TRANSACTION_ACTION_SENDBILLINGAPI = "sendBillingLog()";
	
	static String GA_DEBUG_CATEGORY = "debug130612";
	
	static String GA_DEBUG_ACTION = "unexpected situation";

	public static String SP_FILE_NAME = "for_in_app";
	
	static String INAPP_STEP_INDEX = "inapp_step_index";
	
	static String INAPP_START_TIMESTAMP = "inapp_current_timestamp";
	static String INAPP_PURCHASE_LAUNCHED_TIMESTAMP = "inapp_puchase_launched_timestamp";
	
	/**
	 * Step markers are the strings 1 to 8; INAPP_SET_STEP_BY_SHPRE is -1, which falls outside that
	 * range.
	 */
	static String INAPP_STEP1 = "1";
	static String INAPP_STEP2 = "2";
	static String INAPP_STEP3 = "3";
	static String INAPP_STEP4 = "4";
	static String INAPP_STEP5 = "5";
	static String INAPP_STEP6 = "6";
	static String INAPP_STEP7 = "7";
	static String INAPP_STEP8 = "8";
	static String INAPP_SET_STEP_BY_SHPRE = "-1";
	
	static Long INAPP_MIN_CLICK_INTERVAL = 3000L;
	
	
	static String INAPP_MULTI_PURCHASE_FLOW = "Can't start async operation (launchPurchaseFlow) because another async operation(launchPurchaseFlow) is in progress.";

	public static final String RESOURCE_HASH_FILE_NAME = "resource_hash";

	/** アプリ設定情報ファイル名 */
	public static final String APP_SETTING_FILE_NAME = "app_setting";

	/** ダウンロード設定情報ファイル名 */
	public static final String DOWNLOAD_SETTING_FILE_NAME = "download_setting";

	/** リソース取得キー */
	public static final String INTENT_KEY_RESOURCE_URL = "resourceUrl";

	/** リソースマスタ取得キー */
	public static final String INTENT_KEY_RESOURCE_HASH = "resource_hash";

	static String LINE_PACKAGE_NAME = "jp.naver.line.android";

	public static String GA_WEBVIEW_LINK = "Web内リンク";

	private static boolean WEBVIEW_PERMEATION = false;

	private static boolean GLOBALMENU_ANIMATION = false;

	/**
	 * Zero until setGlobalMenuLImageSize measures the images or one of the icon size setters
	 * writes a value.
	 */
	private static float GLOBALMENU_ICON_HEIGHT = 0;

	private static float GLOBALMENU_ICON_WIDTH = 0;

	/** GlobalMenuのボタンアニメーションフラグ */
	public static boolean GLOBALMENU_BUTTON_ANIMATION = false;

	/** GlobalMenuのボタンアニメーションの縮小率 */
	public static float GLOBALMENU_BUTTON_ANIM_SCALE = 0.9f;

	/**
	 * Marker link value. setGlobalMenuLinkAndPlaySound stores it as is, like a javascript: link,
	 * instead of joining it to the prefix and FQDN.
	 */
	public static String GLOBALMENU_RELOAD_WEBVIEW = "Reload_Webview";

	/** アプリ起動時にGlobalmenuを非表示にするフラグ */
	private static boolean HIDE_GLOBALMENU_AT_APP_LAUNCH = false;

	/**
	 * This code (20002) differs from the video player code (20001), so results from the two
	 * activities can be told apart in onActivityResult.
	 */
	public static final int REQUEST_CODE_FOR_DOWNLOAD_ACTIVITY = 20002;

	/**
	 * ランタイムパーミッション設定のファイル名
	 */
	public static final String RUNTIME_PERMISSON_FILE_NAME = "runtime_permisson";

	/** ビデオ再生ActivityのRequestCode */
	public static final int REQUEST_CODE_FOR_VIDEO_PLAYER_ACTIVITY = 20001;

	/** Soundファイル名保存用 */
	private static String GAME_START_SOUND_FILENAME = "";

	/** Soundファイル名保存用 */
	private static String MENU_SOUND_FILENAME = "";

	/** Soundファイル名保存用 */
	private static String TITLE_SOUND_FILENAME = "";

	/** Application側で音の再生を行うフラグ(trueの場合再生する) */
	private static boolean PLAY_SOUND = false;

	/** 暗号化ファイル名で音の再生を行うフラグ */
	private static boolean PLAY_SOUND_CRYPT = false;

	/** メニューサウンドの再生フラグ */
	private static boolean PLAYED_MENU_SOUND = false;

	/** ADJUST用のSandbox環境フラグ */
	public static boolean ADJUST_ENVIRONMENT_SANDBOX = false;

	/** アプリが非アクティブかどうかのフラグ */
	public static boolean isAppNotActive = false;

	/** 開発環境ネーム */
	private static String DEVELOPMENT_ENVIRONMENT_NAME = "";

    // 初期化処理
    @Override
    public void onCreate() {
    	// This only logs. onCreate carries on and builds every URL with URL_FQDN as it stands, so
    	// the caller must set URL_FQDN before this runs.
    	if(Consts.URL_FQDN == null){
    		MynetDebugLog.e(TAG, "Consts#onCreate() URL_FQDN is null");
    	}
        // getClass() returns the runtime class, so the package tested is that of whichever
        // subclass the platform instantiates. The two listed packages keep plain http, with a t.n.
        // prefix in debug, and for them the environment name is ignored.
        if (getClass().getPackage().getName().equals("jp.co.obraria.appli.android.ooku") || getClass().getPackage().getName().equals("jp.co.obraria.appli.android.trs") ) {
            Consts.URL_PREFIX =  "http://" + (Consts.isDebugable() ? "t.n." : "");
        }else{
            if(Consts.DEVELOPMENT_ENVIRONMENT_NAME.length() > 0){
                Consts.URL_PREFIX = "https://" + Consts.DEVELOPMENT_ENVIRONMENT_NAME + "-";
            }else{
                Consts.URL_PREFIX = "https://"
                        + (Consts.isDebugable() ? (Consts.isUseOriginalDamain() ? "t."
                        : "t-") : "");
            }
        }
        UA_SUFFIX = isDebugable() ? " -cydebug-" : " -cyapp-";
        Consts.INIT_LINK = URL_PREFIX + URL_FQDN + getInitLink();
        GLOBALMENU_00_LINK = URL_PREFIX + URL_FQDN + getGlobalMenu00Link();

        // Menus 01, 02, 04 and 05 accept a javascript: link and keep it verbatim. Menus 00 and 03
        // always get the prefix and FQDN in front, so a javascript: suffix there would end up
        // inside a web URL.
        if (getGlobalMenu01Link().startsWith("javascript:")) {
            GLOBALMENU_01_LINK = getGlobalMenu01Link();
        } else {
            GLOBALMENU_01_LINK = URL_PREFIX + URL_FQDN + getGlobalMenu01Link();
        }

        if (getGlobalMenu02Link().startsWith("javascript:")) {
            GLOBALMENU_02_LINK = getGlobalMenu02Link();
        } else {
            GLOBALMENU_02_LINK = URL_PREFIX + URL_FQDN + getGlobalMenu02Link();
        }

        GLOBALMENU_03_LINK = URL_PREFIX + URL_FQDN + getGlobalMenu03Link();

        if (getGlobalMenu04Link().startsWith("javascript:")) {
            GLOBALMENU_04_LINK = getGlobalMenu04Link();
        } else {
            GLOBALMENU_04_LINK = URL_PREFIX + URL_FQDN + getGlobalMenu04Link();
        }

        if (getGlobalMenu05Link().startsWith("javascript:")) {
            GLOBALMENU_05_LINK = getGlobalMenu05Link();
        } else {
            GLOBALMENU_05_LINK = URL_PREFIX + URL_FQDN + getGlobalMenu05Link();
        }

        BILLING_API = URL_PREFIX + URL_FQDN + getBillingApi();
        LOG_API = URL_PREFIX + URL_FQDN + getLogApi();
        CANCEL_API = URL_PREFIX + URL_FQDN + getCancelApi();
        // The push link is the site root: prefix, FQDN and a slash. No suffix setter affects it.
        PUSH_LINK = URL_PREFIX + URL_FQDN + "/";
        RECOVERY_LINK = URL_PREFIX + URL_FQDN + getRecoveryLink();
        FACEBOOK_LINK = URL_PREFIX + URL_FQDN + getFacebookLink();

        // The API prefix follows its own rules. The environment name comes first, otherwise debug
        // adds t-, and there is no original-domain or package branch, so API URLs can differ in
        // form from page URLs.
        if(Consts.DEVELOPMENT_ENVIRONMENT_NAME.length() > 0){
            Consts.API_URL_PREFIX =  "https://" + Consts.DEVELOPMENT_ENVIRONMENT_NAME + "-";
        }else{
            Consts.API_URL_PREFIX = "https://" + (Consts.isDebugable() ? "t-" : "");
        }
        API_GET_URL = API_URL_PREFIX + API_URL_FQDN + getGetApiUrl();
        API_SET_URL = API_URL_PREFIX + API_URL_FQDN + getSetApiUrl();
        API_CHECK_URL = API_URL_PREFIX + API_URL_FQDN + getCheckApiUrl();
        API_SHOW_URL = API_URL_PREFIX + API_URL_FQDN + getShowApiUrl();

        // インスタンス作成
        mMessageSender = new MessageSender();
        Consts.GLOBALMENU_NUMBER[] gmNumberArray = Consts.GLOBALMENU_NUMBER
                .values();
        // The array is sized by getGlobalmenuButtonNum(), while index i reads values(),
        // RESOURCE_ID_ARRAY and RESOURCE_IMAGE_ARRAY, each six long. A count above six throws
        // ArrayIndexOutOfBoundsException inside the loop, and a negative count throws
        // NegativeArraySizeException when the array is created.
        mGLOBALMenuModelArray = new GlobalMenuModel[getGlobalmenuButtonNum()];
        // Declared outside the loop. Every enum value has a case, so each pass overwrites the
        // label, and the default branch is never reached.
        String gmLinkLabel = null;
        for (int i = 0; i < getGlobalmenuButtonNum(); i++) {
            mGLOBALMenuModelArray[i] = new GlobalMenuModel();
            switch (gmNumberArray[i]) {
                case GLOBALMENU_00:
                    gmLinkLabel = GA_GLOBALMENU_00_LINK_LABEL;
                    break;
                case GLOBALMENU_01:
                    gmLinkLabel = GA_GLOBALMENU_01_LINK_LABEL;
                    break;
                case GLOBALMENU_02:
                    gmLinkLabel = GA_GLOBALMENU_02_LINK_LABEL;
                    break;
                case GLOBALMENU_03:
                    gmLinkLabel = GA_GLOBALMENU_03_LINK_LABEL;
                    break;
                case GLOBALMENU_04:
                    gmLinkLabel = GA_GLOBALMENU_04_LINK_LABEL;
                    break;
                case GLOBALMENU_05:
                    gmLinkLabel = GA_GLOBALMENU_05_LINK_LABEL;
                    break;
                default:
                    break;
            }
            // Example: with five buttons, model 2 gets GLOBALMENU_02, view lib_social_02, drawable
            // lib_social_btn_02_on and the label GA_GLOBALMENU_02_LINK_LABEL. No link is set here;
            // links come from setGlobalMenuLinkAndPlaySound.
            mGLOBALMenuModelArray[i].setManagementId(gmNumberArray[i]);
            mGLOBALMenuModelArray[i].setResourceId(RESOURCE_ID_ARRAY[i]);
            mGLOBALMenuModelArray[i].setImageId(RESOURCE_IMAGE_ARRAY[i]);
            mGLOBALMenuModelArray[i].setGlobalMenuLinkLabel(gmLinkLabel);
        }

        // ネットワークエラー画面の設定
        if(DEVELOPMENT_ENVIRONMENT_NAME.length() > 0){
            // An environment name selects an asset named error_ plus the name plus .html, for
            // example error_stg.html for stg. Without a name, debug selects error_dev.html and
            // release selects error.html.
            NETWORK_ERROR_HTML_PATH = Utilities.appendStrings("file:///android_asset/error_",  DEVELOPMENT_ENVIRONMENT_NAME, ".html");
        }else{
            NETWORK_ERROR_HTML_PATH = isDebugable() ? "file:///android_asset/error_dev.html" : "file:///android_asset/error.html";
        }

        // super.onCreate() runs only after every static field above has been rebuilt.
        super.onCreate();
    }

    /**
     * Determines whether you run your app as debug mode.
     *
     * @return true if running in debug mode, or false otherwise.
     */
    public static boolean isDebugable() {
        return DEBUG;
    }

    /**
     * Sets debug mode. The default is false.
     *
     * @param flag true to run in debug mode.
     */
    public static void setDebugMode(boolean flag) {
        // Neither this nor setUseOriginalDomain rebuilds any URL; both must be called before
        // onCreate, or the links and the user-agent suffix keep the old values.
        MynetDebugLog.setDebuggable(flag);
        DEBUG = flag;
    }


    /**
     * Determines whether to use the original domain.
     *
     * @return true if the original domain is used, or false otherwise.
     */
    public static boolean isUseOriginalDamain() {
        return USE_ORIGINAL_DOMAIN;
    }

    /**
     * Sets whether to use the original domain. The default is false.
     *
     * @param flag true to use the original domain.
     */
    public static void setUseOriginalDomain(boolean flag) {
        USE_ORIGINAL_DOMAIN = flag;
    }

    /** これが呼ばれるとwebviewのcache機能を実行 */
    public static void setWebViewCacheOn() {
        Consts.DOES_USE_WEBVIEW_CACHE = true;
    }

    /**
     * WebViewをGLOBALMENUと重ねるかどうか
     */
    public static boolean isWebViewOverlapGlobalMenu() {
        return WEBVIEW_OVERLAP_GLOBALMENU;
    }

    public static void setWebViewOverlapGlobalMenu(
            boolean webViewOverlapGlobalMenu) {
        WEBVIEW_OVERLAP_GLOBALMENU = webViewOverlapGlobalMenu;
    }

    /**
     * 初回ロードリンクの設定
     */
    public static String getInitLink() {
        return SUFFIX_INIT_LINK;
    }

    /**
     * This and the other suffix setters store only the suffix. INIT_LINK and the matching URL
     * fields change only when onCreate rebuilds them, so these setters must run before onCreate.
     */
    public static void setInitLink(String initLink) {
        SUFFIX_INIT_LINK = initLink;
    }

    /**
     * GlobalMenuButton00のリンク設定
     */
    public static String getGlobalMenu00Link() {
        return SUFFIX_GLOBALMENU_00_LINK;
    }

    public static void setGlobalMenu00Link(String globalMenu00Link) {
        SUFFIX_GLOBALMENU_00_LINK = globalMenu00Link;
    }

    /**
     * GlobalMenuButton01のリンク設定
     */
    public static String getGlobalMenu01Link() {
        return SUFFIX_GLOBALMENU_01_LINK;
    }

    public static void setGlobalMenu01Link(String globalMenu01Link) {
        SUFFIX_GLOBALMENU_01_LINK = globalMenu01Link;
    }

    /**
     * GlobalMenuButton02のリンク設定
     */
    public static String getGlobalMenu02Link() {
        return SUFFIX_GLOBALMENU_02_LINK;
    }

    public static void setGlobalMenu02Link(String globalMenu02Link) {
        SUFFIX_GLOBALMENU_02_LINK = globalMenu02Link;
    }

    /**
     * GlobalMenuButton03のリンク設定
     */
    public static String getGlobalMenu03Link() {
        return SUFFIX_GLOBALMENU_03_LINK;
    }

    public static void setGlobalMenu03Link(String globalMenu03Link) {
        SUFFIX_GLOBALMENU_03_LINK = globalMenu03Link;
    }

    /**
     * GlobalMenuButton04のリンク設定
     */
    public static String getGlobalMenu04Link() {
        return SUFFIX_GLOBALMENU_04_LINK;
    }

    public static void setGlobalMenu04Link(String globalMenu04Link) {
        SUFFIX_GLOBALMENU_04_LINK = globalMenu04Link;
    }

    /**
     * GlobalMenuButton05のリンク設定
     */
    public static String getGlobalMenu05Link() {
        return SUFFIX_GLOBALMENU_05_LINK;
    }

    public static void setGlobalMenu05Link(String globalMenu05Link) {
        SUFFIX_GLOBALMENU_05_LINK = globalMenu05Link;
    }

    /**
     * Globalmenuのボタン数をセットする。
     */
    public static void setGlobalmenuButtonNum(int buttonNum) {
        // There is no range check. onCreate reads this count to size the model array and to index
        // six-entry arrays, so only 0 to 6 works, and it must be set before onCreate.
        Consts.GLOBALMENU_BUTTON_NUM = buttonNum;
    }

    /**
     * Globalmenuのボタン数を取得
     */
    public static int getGlobalmenuButtonNum() {
        return Consts.GLOBALMENU_BUTTON_NUM;
    }

    /**
     * 課金APIのサフィックス
     */
    public static String getBillingApi() {
        return SUFFIX_BILLING_API;
    }

    public static String getCancelApi() {
        return SUFFIX_CANCEL_API;
    }

    public static void setBillingApi(String billingApi) {
        SUFFIX_BILLING_API = billingApi;
    }

    public static void setCancelApi(String cancelApi) {
        SUFFIX_CANCEL_API = cancelApi;
    }

    /**
     * logApiの設定
     */
    public static String getLogApi() {
        return SUFFIX_LOG_API;
    }

    public static void setLogApi(String logApi) {
        SUFFIX_LOG_API = logApi;
    }

    public static void setRecoveryLink(String recoveryLink) {
        SUFFIX_RECOVERY_LINK = recoveryLink;
    }

    public static String getRecoveryLink() {
        return SUFFIX_RECOVERY_LINK;
    }

    public static void setFacebookLink(String facebookLink) {
        SUFFIX_FACEBOOK_LINK = facebookLink;
    }

    public static String getFacebookLink() {
        return SUFFIX_FACEBOOK_LINK;
    }

    /**
     * Saving the setting played_menu_sound mode.
     *
     * @param flag
     */
    public static void setPlayedMenuSoundMode(boolean flag) {
        PLAYED_MENU_SOUND = flag;
    }

    /**
     * Determines whether the menu sound is played.
     *
     * @return true or false
     */
    public static boolean isPlayedMenuSound() {
        return PLAYED_MENU_SOUND;
    }

    /**
     * Sound file name setting.
     */
    public static void setGameStartSoundFileName(String soundFileName) {
        GAME_START_SOUND_FILENAME = soundFileName;
    }

    /**
     * Sound file name retrieval.
     */
    public static String getGameStartSoundFileName() {
        return GAME_START_SOUND_FILENAME;
    }

    /**
     * Sound file name setting.
     */
    public static void setMenuSoundFileName(String soundFileName) {
        MENU_SOUND_FILENAME = soundFileName;
    }

    /**
     * Sound file name retrieval.
     */
    public static String getMenuSoundFileName() {
        return MENU_SOUND_FILENAME;
    }

    /**
     * Sound file name setting.
     */
    public static void setTitleSoundFileName(String soundFileName) {
        TITLE_SOUND_FILENAME = soundFileName;
    }

    /**
     * Sound file name retrieval.
     */
    public static String getTitleSoundFileName() {
        return TITLE_SOUND_FILENAME;
    }

    /**
     * Sets the WebView permeation flag.
     */
    public static void setWebViewPermeation(boolean flag) {
        WEBVIEW_PERMEATION = flag;
    }


    /**
     * Gets the WebView permeation flag.
     */
    public static boolean getWebViewPermeation() {
        return WEBVIEW_PERMEATION;
    }

    /**
     * Sets the play sound mode.
     */
    public static void setPlaySoundMode(boolean flag) {
        PLAY_SOUND = flag;
        // Turning plain sound on clears crypt mode. The nested call passes false, so it clears
        // only that flag and does not call back into this method.
        if (PLAY_SOUND) {
            // 暗号化サウンドモードとは排他
            Consts.setPlaySoundCryptMode(false);
        }
    }

    /**
     * Determines whether sound is played.
     */
    public static boolean isPlaySound() {
        return PLAY_SOUND;
    }

    /**
     * Switch play sound method.
     */
    public static void setPlaySoundCryptMode(boolean flag) {
        PLAY_SOUND_CRYPT = flag;
        // Turning crypt mode on clears plain sound mode and the menu-sound flag. The nested
        // setPlaySoundMode(false) does not recurse, because each setter reacts only to true.
        // Passing false changes nothing else.
        if (PLAY_SOUND_CRYPT) {
            // 通常のサウンドモードとは排他
            Consts.setPlaySoundMode(false);
            // PLAYED_MENU_SOUNDはfalseにする
            Consts.setPlayedMenuSoundMode(false);
        }
    }

    /**
     * Determines whether crypted sound is played.
     */
    public static boolean isPlaySoundCrypt() {
        return PLAY_SOUND_CRYPT;
    }

    /**
     * Globalmenu animation flag is setting.
     */
    public static void useGlobalMenuAnimation(boolean flag) {
        GLOBALMENU_ANIMATION = flag;
    }

    /**
     * Globalmenuアニメーションを使うかどうか
     */
    public static boolean isUsedGlobalMenuAnimation() {
        return GLOBALMENU_ANIMATION;
    }

    /**
     * Globalmenuのアニメーション設定
     */
    public static void setGlobalmenuButtonAnimation(boolean flg) {
        Consts.GLOBALMENU_BUTTON_ANIMATION = flg;
    }

    /**
     * Globalmenuのアニメーション設定を取得
     */
    public static boolean isGlobalmenuButtonAnimation() {
        return Consts.GLOBALMENU_BUTTON_ANIMATION;
    }

    // Globalmenuのアニメ縮小率の設定
    public static void setGlobalmenuButtonAnimScale(float scale) {
        Consts.GLOBALMENU_BUTTON_ANIM_SCALE = scale;
    }

    // Globalmenuの縮小率
    public static float getGlobalmenuButtonAnimScale() {
        return Consts.GLOBALMENU_BUTTON_ANIM_SCALE;
    }

    /**
     * Set globalMenu icon Height.
     */
    public static void setGlobalMenuIconHeight(float height) {
        GLOBALMENU_ICON_HEIGHT = height;
    }

    /**
     * Get globalMenu icon Height.
     *
     * @return GLOBALMENU_ICON_HEIGHT
     */
    public static float getGlobalMenuIconHeight() {
        return GLOBALMENU_ICON_HEIGHT;
    }

    /**
     * Set globalMenu icon Width.
     */
    public static void setGlobalMenuIconWidth(float width) {
        GLOBALMENU_ICON_WIDTH = width;
    }

    /**
     * Get globalMenu icon Width.
     *
     * @return GLOBALMENU_ICON_WIDTH
     */
    public static float getGlobalMenuIconWidth() {
        return GLOBALMENU_ICON_WIDTH;
    }

    /**
     * Sets the link and the play sound mode of the GlobalMenu button with the given management id.
     */
    public void setGlobalMenuLinkAndPlaySound(
            Consts.GLOBALMENU_NUMBER GLOBALMenuManagementId,
            String globalMenuLink, boolean isPlaySound) {

        // The length check skips an empty array, but a null array (before onCreate) throws. Every
        // model whose id matches is updated; after onCreate that is at most one, because each enum
        // value is used once.
        if (mGLOBALMenuModelArray.length >= 1) {

            for (GlobalMenuModel gmModel : mGLOBALMenuModelArray) {
                if (gmModel.getManagementId() == GLOBALMenuManagementId) {
                    // 設定するlinkがjavascriptコールかリロード指定の場合はそのまま
                    String linkString = null;
                    // A null link throws NullPointerException here. Otherwise the link is joined
                    // to the URL_PREFIX in effect at call time, so a call made before onCreate
                    // uses the provisional prefix. Example: the path /sp/event.php becomes
                    // URL_PREFIX, URL_FQDN and that path joined.
                    if (globalMenuLink.startsWith("javascript:")
                            || globalMenuLink
                            .equals(Consts.GLOBALMENU_RELOAD_WEBVIEW)) {
                        linkString = globalMenuLink;
                    } else {
                        linkString = URL_PREFIX + URL_FQDN + globalMenuLink;
                    }
                    gmModel.setGlobalMenuLink(linkString);
                    gmModel.setPlaySoundMode(isPlaySound);
                }
            }

        }

    }

    /**
     * Measures the globalmenu images and saves the icon size.
     */
    public void setGlobalMenuLImageSize() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource fills only outWidth and outHeight and
        // allocates no pixels. The same options object is reused for every image.
        options.inJustDecodeBounds = true;
        float totalButtonWidth = 0;
        for (int i = 0; i < mGLOBALMenuModelArray.length; i++) {
            BitmapFactory.decodeResource(getResources(),
                    mGLOBALMenuModelArray[i].getImageId(), options);
            // Width is summed across all buttons, while height is whatever the last decoded image
            // reported. Example: five images of 96 by 80 store width 480 and height 80. An empty
            // array stores 0 for both.
            totalButtonWidth += options.outWidth;
        }
        Consts.setGlobalMenuIconHeight(options.outHeight);
        Consts.setGlobalMenuIconWidth(totalButtonWidth);
    }

    /**
     * Extra Headerを保持するMapオブジェクトを設定.
     */
    public static void setExtraHeaders(Map<String, String> extraHeaders) {
        // Stores the caller's map reference itself, so later changes to that map show through
        // getExtraHeaders. The default is null.
        EXTRA_HEADERS = extraHeaders;
    }

    /**
     * Extra Headerを保持するMapオブジェクトを取得.
     */
    public static Map<String, String> getExtraHeaders() {
        return EXTRA_HEADERS;
    }

    /**
     * アプリ別情報(アプリバージョン等)を設定.
     */
    public static void setAppVersionInfo(String info) {
        APP_VERSION_INFO = info;
    }

    /**
     * アプリ別情報(アプリバージョン等)を取得.
     */
    public static String getAppVersionInfo() {
        return APP_VERSION_INFO;
    }

    /**
     * 未成年ダイアログのバージョンを設定しておく。
     */
    public static void setMinorsDialogVersion(int version) {
        MINORS_DIALOG_VERSION = version;
    }

    /**
     * 未成年ダイアログのバージョンを取得する。まだセットされていなかったらExceptionを投げる。
     */
    public static int getMinorsDialogVersion() {
        // Zero is the unset marker, so a real version must be non-zero. Reading the value before
        // it is set logs an error and throws IllegalArgumentException.
        if (Consts.MINORS_DIALOG_VERSION == 0) {
            MynetDebugLog.e(Consts.TAG, "MinorsDialog version has not been set.");
            throw new IllegalArgumentException();
        }
        return Consts.MINORS_DIALOG_VERSION;
    }

    /**
     * アプリのバージョン名を設定しておく。
     */
    public static void setAppVersionName(String version) {
        APP_VERSION_NAME = version;
    }

    /**
     * アプリのバージョン名を取得する。
     */
    public static String getAppVersionName() {
        return APP_VERSION_NAME;
    }

    /**
     * アプリのバージョン番号を設定しておく。
     */
    public static void setAppVersionCode(String version) {
        APP_VERSION_CODE = version;
    }

    /**
     * アプリのバージョン番号を取得する。
     */
    public static String getAppVersionCode() {
        return APP_VERSION_CODE;
    }

    /**
     * ライセンスのバージョンを設定しておく。
     */
    public static void setLicenseVersionCode(int version) {
        LICENSE_VERSION_CODE = version;
    }

    /**
     * ライセンスバージョン番号を取得する。まだセットされていなかったらExceptionを投げる。
     */
    public static int getLicenseVersionCode() throws IllegalArgumentException {
        // Same rule as the minors dialog version: zero means unset, and reading it throws.
        if (LICENSE_VERSION_CODE == 0) {
            MynetDebugLog.e(TAG,
                    "Consts#getLicenseVersionCode() License version code has not been set.");
            throw new IllegalArgumentException();
        } else {
            return LICENSE_VERSION_CODE;
        }
    }

    /**
     * プッシュ通知のバージョンを設定しておく。
     */
    public static void setPushNotificationVersionCode(int version) {
        PUSH_NOTIFICATION_VERSION_CODE = version;
    }

    /**
     * プッシュ通知のバージョンを取得する。まだセットされていなかったらExceptionを投げる。
     */
    public static int getPushNotificationVersionCode()
            throws IllegalArgumentException {
        // Same zero-means-unset rule; the error log names this method before the throw.
        if (PUSH_NOTIFICATION_VERSION_CODE == 0) {
            MynetDebugLog
                    .e(TAG,
                            "Consts#getPushNotificationVersionCode() Push notification version code has not been set.");
            throw new IllegalArgumentException();
        } else {
            return PUSH_NOTIFICATION_VERSION_CODE;
        }
    }

    /**
     * アプリ起動時にGlobalmenuを非表示にする
     */
    public static void setHidingGlobalMenuAtAppLaunch(boolean hideGlobalMenuFlag) {
        HIDE_GLOBALMENU_AT_APP_LAUNCH = hideGlobalMenuFlag;
    }

    /**
     * アプリ起動時にGlobalmenuを非表示にするフラグを取得
     */
    public static boolean hideGlobalMenuAtAppLaunch() {
        return HIDE_GLOBALMENU_AT_APP_LAUNCH;
    }

    /**
     * Save the Exception.
     */
    public static void saveException(Exception e) {
        // Only writes e.toString() to the error log under TAG; a null e throws
        // NullPointerException.
        MynetDebugLog.e(TAG, Utilities.appendStrings("Consts#saveException() Exception e = ", e.toString()));
    }

    // ★★★★★★★★★★★★★★★★★★リロードHTML★★★★★★★★★★★★★★★★★★

    /*
     * HTMLのリロードを使うかどうかのフラグ
     */
    private static boolean USE_RELOAD_HTML = false;

    public static void setUseReloadHtml(boolean flg) {
        USE_RELOAD_HTML = flg;
    }

    public static boolean isUseReloadHtml() {
        return USE_RELOAD_HTML;
    }


    // ★★★★★★★★★★★★★★★★★★リロードHTML★★★★★★★★★★★★★★★★★★

    //★★★★★★★★★★★★★★★★★★★ 動画再生中状態判定 ★★★★★★★★★★★★★★★★★★★
    /**
     * 動画再生中のフラグ
     */
    private static boolean IS_PLAYING_VIDEO = false;
    public static void setPlayingVideo(boolean flg) { IS_PLAYING_VIDEO = flg; }
    public static boolean isPlayingVideo() { return IS_PLAYING_VIDEO; }

    //★★★★★★★★★★★★★★★★★★★ 動画再生中状態判定 ★★★★★★★★★★★★★★★★★★★

    /**
     * GetAPIのURL
     **/
    public static void setGetApiUrl(String url) {
        // API suffixes are read only when onCreate builds API_GET_URL and its siblings, so set
        // them before onCreate.
        SUFFIX_GET_API = url;
    }

    public static String getGetApiUrl() {
        return SUFFIX_GET_API;
    }

    /**
     * SetAPIのURL
     **/
    public static void setSetApiUrl(String url) {
        SUFFIX_SET_API = url;
    }

    public static String getSetApiUrl() {
        return SUFFIX_SET_API;
    }

    /**
     * CheckAPIのURL
     **/
    public static void setCheckApiUrl(String url) {
        SUFFIX_CHECK_API = url;
    }

    public static String getCheckApiUrl() {
        return SUFFIX_CHECK_API;
    }

    /**
     * ShowAPIのURL
     **/
    public static void setShowApiUrl(String url) {
        SUFFIX_SHOW_API = url;
    }

    public static String getShowApiUrl() {
        return SUFFIX_SHOW_API;
    }

    /**
     * パラメータの暗号化キー
     **/
    private static String PARAM_ENCRYPT_KEY = "";

    public static void setParamEncryptKey(String key) {
        PARAM_ENCRYPT_KEY = key;
    }

    public static String getParamEncryptKey() {
        return PARAM_ENCRYPT_KEY;
    }

    /**
     * タイトルコールのボイス配列
     */
    private static String[] TITLE_CALL_VOICE_ARRAY = null;

    /**
     * Stores the array reference as given; the value is null until set.
     */
    public static void setTitleCallVoiceArray(String[] array) {
        TITLE_CALL_VOICE_ARRAY = array;
    }

    public static String[] getTitleCallVoiceArray() {
        return TITLE_CALL_VOICE_ARRAY;
    }

    // ★★★★★★★★★★★★★★★★★★ MOVIE 制御 ★★★★★★★★★★★★★★★★★★
    /** 動画のスキップを許可するフラグ */
    private static boolean IS_MOVIE_SKIP = false;

    public static void setMovieSkip(boolean flg) {
        IS_MOVIE_SKIP = flg;
    }

    public static boolean isMovieSkip() {
        return IS_MOVIE_SKIP;
    }

    // ★★★★★★★★★★★★★★★★★★ MOVIE 制御 ★★★★★★★★★★★★★★★★★★
    // ★★★★★★★★★★★★★★★★★★リソースダウンロード制御★★★★★★★★★★★★★★★★★★
    /** リソースダウンロード処理を行う場合はtrue */
    private static boolean IS_RESOURCE_DOWNLOAD = false;

    public static void setResourceDownload(boolean flg) {
        IS_RESOURCE_DOWNLOAD = flg;
    }

    public static boolean isResourceDownload() {
        return IS_RESOURCE_DOWNLOAD;
    }

    // ★★★★★★★★★★★★★★★★★★リソースダウンロード制御★★★★★★★★★★★★★★★★★★

    /** 開発環境ネームの設定 */
    public static void setDevelopmentEnvironmentName(String name) {
        // onCreate reads this for the page prefix, the API prefix and the error page. A non-empty
        // name overrides the debug prefixes, so set it before onCreate.
        Consts.DEVELOPMENT_ENVIRONMENT_NAME = name;
    }

    /** 開発環境ネームの取得 */
    public static String getDevelopmentEnvironmentName() {
        return Consts.DEVELOPMENT_ENVIRONMENT_NAME;
    }

    // ボリューム調整のための変数
    /** BGMの再生ボリューム（0.0F ~ 1.0F） */
    private static float BGM_PLAY_VOLUME = 1.0F;
    /** ボイス再生中のBGMボリューム **/
    private static String VOLUME_OF_BGM_IN_VOICE_PLAYBACK = "1.0";
    /** SEの再生ボリューム（0.0F ~ 1.0F） */
    private static float SE_PLAY_VOLUME = 1.0F;

    /**
     * No clamping: the 0.0 to 1.0 range in the field comment is not enforced here or in
     * setSePlayVolume.
     */
    public static void setBgmPlayVolume(float volume) {
        Consts.BGM_PLAY_VOLUME = volume;
    }

    public static float getBgmPlayVolume() {
        return Consts.BGM_PLAY_VOLUME;
    }

    /**
     * Unlike the other volumes, this is a String and is stored as given, with no parsing or range
     * check.
     */
    public static void setVolumeOfBgmInVoicePlayback(String volume) {
        Consts.VOLUME_OF_BGM_IN_VOICE_PLAYBACK = volume;
    }

    public static String getVolumeOfBgmInVoicePlayback() {
        return Consts.VOLUME_OF_BGM_IN_VOICE_PLAYBACK;
    }

    public static void setSePlayVolume(float volume) {
        Consts.SE_PLAY_VOLUME = volume;
    }

    public static float getSePlayVolume() {
        return Consts.SE_PLAY_VOLUME;
    }

    /** デフォルトのリソースハッシュ */
    private static String DEFAULT_RESOURCE_HASH = "";

    public static void setDefaultResourceHash(String hash) {
        Consts.DEFAULT_RESOURCE_HASH = hash;
    }

    public static String getDefaultResourceHash() {
        return Consts.DEFAULT_RESOURCE_HASH;
    }

    // ダウンロードカテゴリとキー
    public static String[] DOWNLOAD_CATEGORY_ARRAY = {"bgm","se","voice"};
    /**
     * Parallel to DOWNLOAD_CATEGORY_ARRAY by index: bgm pairs with download_key_bgm, se with
     * download_key_se and voice with download_key_voice. Both arrays must keep the same length and
     * order.
     */
    public static String[] DOWNLOAD_KEY_ARRAY = {"download_key_bgm","download_key_se","download_key_voice"};

    /** ローカルストレージの更新フラグ */
    public static boolean isUpdateLocalStorege = false;

    /**
     * ネットワークエラー表示用HTMLのパス
     */
    public static String NETWORK_ERROR_HTML_PATH = null;
}
