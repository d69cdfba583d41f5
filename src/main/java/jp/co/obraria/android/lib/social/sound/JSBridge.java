/*
 * Gives JavaScript in a WebView native control over three audio channels and a few device
 * services. Background music (BGM) plays through a MediaPlayerInner wrapper, short effects (SE)
 * through a SoundPool, and voice through a second wrapper. Plain files are read from the app's
 * external data directory, and encrypted ones are first decrypted into players kept in soundMap.
 * Script calls pass either file names under that directory, which go through isInsideDataDir, or
 * IDs that are looked up in sound.json or voice.json there. BGM stops and track switches are
 * posted to mFadeOutHandler, and a BGM player that finishes preparing signals mMediaPlayerHandler
 * to fade in. The sound and voice on/off flags are persisted in the "app_setting" preferences and
 * gate the BGM and voice play calls.
 */
package jp.co.obraria.android.lib.social.sound;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import jp.co.obraria.android.lib.social.Consts;
import jp.co.obraria.android.lib.social.DownloadActivity;
import jp.co.obraria.android.lib.social.JsonUtils;
import jp.co.obraria.android.lib.social.MainActivity;
import jp.co.obraria.android.lib.social.Utilities;
import jp.co.obraria.android.lib.social.file.DialogManager;
import jp.co.obraria.android.lib.social.file.FileUtil;
import jp.co.obraria.android.lib.social.file.Utils;
import jp.co.mynet.android.lib.MynetDebugLog;
import jp.co.mynet.android.lib.MynetUtilities;
import jp.co.mynet.android.lib.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {
    static final float VOLUME_MIN = 0.0f;
    /**
     * Ceiling for the fade-in ramp and the BGM level restored when a voice ends or is stopped;
     * read from Consts once, at class initialization.
     */
    static final float VOLUME_MAX = Consts.getBgmPlayVolume();
    /**
     * Kept as a string because setGlobalBGMVolume parses it; an unparsable value, or one outside
     * 0..1, leaves the BGM volume as it is while a voice plays.
     */
    static final String VOLUME_OF_BGM_IN_VOICE_PLAYBACK = Consts.getVolumeOfBgmInVoicePlayback();
    /**
     * Volume change applied at each step of a fade, upward for fade-in and downward for fade-out.
     */
    static final float VOLUME_DEF = 0.1f;
    /**
     * Iteration count of the fade-in counting loop; a volume step lands every FADE_TIME_MAX /
     * FADE_SOUND_VOLUME_SET_TIMES = 2,000,000 iterations.
     */
    static final int FADE_TIME_MAX = 20000000;
    /**
     * The fade loops start their step counter at 1 and break when it reaches this value, so each
     * fade applies 9 volume steps rather than 10.
     */
    static final int FADE_SOUND_VOLUME_SET_TIMES = 10;
    /**
     * Iteration count of the fade-out loop in mFadeOutHandler, giving one step every 1,000,000
     * iterations, half the spacing of the fade-in.
     */
    static final int FADE_OUT_TIME_MAX = 10000000;
    /**
     * Message codes read by mFadeOutHandler to pick what happens after the fade-out; any value not
     * matched there, BGM_STOP_AND_INIT included, takes the final branch that releases the player.
     */
    static final int BGM_STOP_ONLY = 0;
    static final int BGM_STOP_AND_NEXT_PLAY = 1;
    static final int BGM_STOP_AND_INIT = 2;
    static final int BGM_STOP_AND_NEXT_PLAY_ENCRYPT = 3;

    /**
     * soundSetting and voiceSetting compare against SOUND_ON only, so any other non-empty flag,
     * not just "OFF", turns the channel off.
     */
    public static final String SOUND_ON = "ON";
    public static final String SOUND_OFF = "OFF";
    /**
     * Asset whose whole text getAssetsFile returns and which is passed as the key when encrypted
     * sound files are decrypted.
     */
    public static final String ENCRYPT_KEY_FILE_NAME = "srd.cyh";

    /**
     * Static, so every construction of a bridge overwrites the string built by the previous one.
     */
    public static String mDebugInfo;

    private Context mContext;
    /**
     * The same object as mContext; the cast in the constructor throws ClassCastException unless
     * the context is a MainActivity.
     */
    private MainActivity mActivity;
    private WebView mWebview;

    /**
     * Created and replaced only by initSESoundFiles and set to null by releaseSESoundFiles; SE
     * calls do nothing while it is null.
     */
    private SoundPool mSoundPool;
    /**
     * Maps each SE file name to its SoundPool sound ID plus the stream IDs returned by every play
     * of it.
     */
    private Map<String, SoundData> mSoundSEList;

    /**
     * Set by pauseSoundFile; while true, playSoundFile only records the requested track, and
     * resumeSoundFile later starts that recorded track.
     */
    public boolean isPaused;
    public boolean isVoicePaused;
    /**
     * Voice counterparts of the recorded BGM track fields, written by the voice play methods and
     * cleared when voice is turned off.
     */
    private Uri mPlaySoundFileUriForVoice;
    private String mPlaySoundFilenameForVoice;
    private boolean mPlaySoundIsLoopForVoice;
    
    /**
     * Wrapper for the BGM channel; it is null until the first play and is rebuilt whenever it is
     * null or its file name has been cleared by release.
     */
    private MediaPlayerInner mMediaPlayerInner;
    /**
     * Wrapper for the voice channel, handled apart from the BGM one so a voice can play over
     * music.
     */
    private MediaPlayerInner mMediaPlayerInnerForVoice;
    /**
     * Last requested BGM track, used by resumeSoundFile and by the fade-out handler when it
     * switches to the next track.
     */
    private Uri mPlaySoundFileUri;
    private String mPlaySoundFilename;
    private boolean mPlaySoundIsLoop;
    /**
     * Data directory with a trailing separator, so getPlaySoundInfoFromSoundId can append a JSON
     * file name directly.
     */
    private final String mExternalAppPath;
    private SharedPreferences sPrefs;
    /**
     * Both flags are loaded from preferences in the constructor and default to true when nothing
     * has been stored yet.
     */
    private boolean isSoundPlay = true;
    private boolean isVoicePlay = true;
    /**
     * Stays null until decryptEncryptedBGMSoundFiles runs with a non-null array; the encrypted
     * start and stop methods call containsKey on it and so need that call first.
     */
    private Map<String, MediaPlayer> soundMap = null;
    /**
     * JavaScript URL built by setUserId; an empty value means there is nothing to load into the
     * page.
     */
    private String mUpdateLocalStoregeJavascript = null;
    /**
     * True from the start of an encrypted voice until it completes or
     * stopEncryptedVoiceFromSoundId runs; playEncryptVoiceSoundFile ignores requests while it is
     * set.
     */
    private boolean isPlayingVoice = false;
    /**
     * While the flag is set, startBGMFromSoundId stores the track and its loop flag in the next
     * two fields instead of playing them.
     */
    private boolean isPostponeBgmPlayback = false;
    private String mPostponeBgmName = null;
    private String mPostponeBgmLoop = null;
    
    public JSBridge(Context context, WebView webview) {
        mContext = context;
        mActivity = (MainActivity) context;
        mWebview = webview;
        isPaused = false;
        isVoicePaused = false;
        mPlaySoundFileUri = null;
        mPlaySoundFilename = null;
        mPlaySoundIsLoop = false;
        // Resolves the external data directory once and appends the separator, so the later JSON
        // lookups never rebuild this path.
        mExternalAppPath = Utilities.appendStrings(FileUtil.getExternalStoragePackageDataDir(context, true), File.separator);
        sPrefs = mContext.getSharedPreferences("app_setting", Context.MODE_PRIVATE);

        // Must run after sPrefs is assigned, because it reads both channel flags from that
        // preferences file.
        getSoundSetting();

        // Builds a one-line device summary from OS and Build properties for later diagnostics.
        mDebugInfo = "Debug-infos:";
        mDebugInfo += Utilities.appendStrings(" OS Version: ", System.getProperty("os.version"), " (", android.os.Build.VERSION.INCREMENTAL, ")");
        mDebugInfo += Utilities.appendStrings(" OS API Level: ", String.valueOf(android.os.Build.VERSION.SDK_INT));
        mDebugInfo += Utilities.appendStrings(" Device: ", android.os.Build.DEVICE);
        mDebugInfo += Utilities.appendStrings(" Model (and Product): ", android.os.Build.MODEL, " (", android.os.Build.PRODUCT, ")");
    }
    
    /**
     * Only startBGMFromSoundId honours this flag; direct playSoundFile calls still start music.
     */
    public void postponeBgmPlayback() {
        isPostponeBgmPlayback = true;
    }

    /**
     * The stored track and loop flag are not cleared afterwards, so a second resume plays the same
     * track again. If nothing was postponed, both are null, and playSoundFile(null, null) fades
     * out and stops the current BGM when sound is on and not paused.
     */
    public void resumeBgmPlayback() {
        isPostponeBgmPlayback = false;
        playSoundFile(mPostponeBgmName, mPostponeBgmLoop);
    }
    
    /**
     * Returns 1 when the file exists and its SHA-1 matches the given hash ignoring case, -1 when
     * it exists but the hash differs or either hash is null, and 0 when it is missing or the name
     * is rejected. Example: a computed "ab12" against a passed "AB12" gives 1.
     */
    @JavascriptInterface
    public int existsSoundFile(String filename, String hash) {
        int ret = 1;

        if ((filename != null) && isInsideDataDir(filename)) {
            String filePath = Utilities.appendStrings(FileUtil.getExternalStoragePackageDataDir(mContext, true), File.separator, filename);
            File targetFile = new File(filePath);
            if (targetFile.exists()) {
                String fileHash = Utils.getSha1Hash(filePath);
                if ((fileHash != null) && (hash != null) && (fileHash.equalsIgnoreCase(hash))) {
                    ret = 1;
                } else {
                    ret = -1;
                }
            } else {
                ret = 0;
            }
        } else {
            ret = 0;
        }

        return ret;
    }
    
    /**
     * Expects a JSON object with url, hash, redirect, error and message; any missing key throws
     * JSONException, which is logged and nothing is shown. url, redirect and error are
     * URL-decoded, while hash and message are used as given.
     */
    @JavascriptInterface
    public void downloadSoundFile(String jsonData) {
        if (jsonData != null) {
            try {
                JSONObject jsonRslt = new JSONObject(jsonData);
                final String url = URLDecoder.decode(jsonRslt.getString("url"), "utf-8");
                final String hash = jsonRslt.getString("hash");
                final String redirect = URLDecoder.decode(jsonRslt.getString("redirect"), "utf-8");
                final String error = URLDecoder.decode(jsonRslt.getString("error"), "utf-8");
                final String message = jsonRslt.getString("message");

                // When both url and redirect are "0", there is nothing to download or open, so the
                // call ends here.
                if ((url.equals("0")) && (redirect.equals("0"))) {
                } else {
                    // The pattern accepts only http, https or ftp URLs built from a limited
                    // character set. A failing URL shows a toast and returns, except when it is
                    // "0", so url "0" with a real redirect still reaches the dialog.
                    if (!url.matches("^(https?|ftp)(:\\/\\/[-_.!~*\\'()a-zA-Z0-9;\\/?:\\@&=+\\$,%#]+)$")) {
                        String toastStr = "ZIPURLが不正のようです。";
                        Toast.makeText(mContext, toastStr, Toast.LENGTH_LONG).show();
                        if (!url.equals("0")) {
                            return;
                        }
                    }

                    // This method runs on the WebView's JavaScript thread, so the dialog is built
                    // on the UI thread; the context must be an Activity for the cast.
                    Activity uiActivity = (Activity)mContext;
                    uiActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogManager dialogManager = new DialogManager(mContext, mWebview, message, url, redirect, error, hash);
                            dialogManager.startDownloadDialog();    
                        }
                    });
                }
            } catch (JSONException e) {
                MynetDebugLog.e(Consts.TAG, "JSBridge#downloadSoundFile() JSONException");
                Consts.saveException(e);
            } catch (UnsupportedEncodingException e) {
                MynetDebugLog.e(Consts.TAG, "JSBridge#downloadSoundFile() UnsupportedEncodingException");
                Consts.saveException(e);
            }
        }
    }
    
    /**
     * Null or empty flags are ignored. commit writes the flag synchronously but does not touch the
     * current player. The new value takes effect on the next playSoundFile, resumeSoundFile or
     * stopSoundFile, where an off flag releases the BGM player.
     */
    @JavascriptInterface
    public void soundSetting(String soundFlag) {
        MynetDebugLog.d(Consts.TAG, "JSBridge#soundSetting() soundFlag = " + soundFlag);

        if ((soundFlag != null) && (!soundFlag.equals(""))) {
            isSoundPlay = soundFlag.equals(SOUND_ON);

            sPrefs.edit().putBoolean("sound_setting_key", isSoundPlay).commit();
        }
    }
    
    @JavascriptInterface
    public void voiceSetting(String voiceFlag) {
        MynetDebugLog.d(Consts.TAG, "JSBridge#voiceSetting() voiceFlag = " + voiceFlag);

        if ((voiceFlag != null) && (!voiceFlag.equals(""))) {
            isVoicePlay = voiceFlag.equals(SOUND_ON);

            sPrefs.edit().putBoolean("voice_setting_key", isVoicePlay).commit();
        }
    }

    /**
     * Parses the volume string and applies it to both channels of the BGM player. Example: "0.3"
     * sets 0.3; "1.5" is ignored as out of range; "abc" is logged and ignored. The change is also
     * dropped when no BGM wrapper exists.
     */
    @JavascriptInterface
    public void setGlobalBGMVolume(String volume) {
        if (volume == null) {
            MynetDebugLog.d(Consts.TAG, "JSBridge#setGlobalBGMVolume() volume is null");
            return;
        }//if

        float soundVol;
        try {
            soundVol = Float.parseFloat(volume);
        } catch (NumberFormatException e) {
            MynetDebugLog.e(Consts.TAG, "JSBridge#setGlobalBGMVolume() NumberFormatException");
            Consts.saveException(e);
            return;
        }//catch

        // MediaPlayerInner.setVolume ignores the call unless the player is PLAYING or PREPARED, so
        // a paused BGM keeps its volume.
        if (mMediaPlayerInner != null) {
            if ((0.0f <= soundVol) && (soundVol <= 1.0f)) {
                mMediaPlayerInner.setVolume(soundVol, soundVol);
            }//if
        }//if
    }//setGlobalBGMVolume

    /**
     * Sets isPaused even when no BGM player exists, so playSoundFile only records requests until
     * resumeSoundFile runs.
     */
    public void pauseSoundFile() {
        MynetDebugLog.d(Consts.TAG, "JSBridge#pauseSoundFile()");
        if (mMediaPlayerInner != null) {
            mMediaPlayerInner.pause();
        }
        isPaused = true;
    }

    /**
     * The name only has to be non-null; it is not compared with the current track, so any name
     * stops whatever BGM is loaded. The fade and stop happen later, on the handler's thread.
     */
    @JavascriptInterface
    public void stopSoundFile(String filename) {
        MynetDebugLog.d(Consts.TAG, "JSBridge#stopSoundFile() filename = " + filename);
        
        if ((mMediaPlayerInner != null) && (filename != null)) {
            if (isSoundPlay) {
                stopSoundFadeOut(BGM_STOP_ONLY);
            } else {
                stopSoundFadeOut(BGM_STOP_AND_INIT);
            }
            
            // Clearing the pause lets the next playSoundFile start music instead of only recording
            // it.
            if (isPaused) {
                isPaused = false;
            }
        }
    }
    
    /**
     * Does nothing unless pauseSoundFile set isPaused, and always clears that flag first.
     */
    public void resumeSoundFile() {
        MynetDebugLog.d(Consts.TAG, "JSBridge#resumeSoundFile()");
        if (isPaused) {
            MynetDebugLog.d(Consts.TAG, "JSBridge#resumeSoundFile() isPaused = " + String.valueOf(isPaused));
            isPaused = false;

            // Sound was switched off during the pause, so the player and the recorded track are
            // discarded rather than resumed.
            if (!isSoundPlay) {
                if (mMediaPlayerInner != null) {
                    mMediaPlayerInner.release();
                    mMediaPlayerInner = null;
                    mPlaySoundFilename = null;
                    mPlaySoundFileUri = null;
                    mPlaySoundIsLoop = false;
                }
            } else {
                // Resumes in place only when the wrapper is still PAUSED and holds the recorded
                // track; otherwise it rebuilds from the recorded file.
                if (mMediaPlayerInner != null && mMediaPlayerInner.status == MediaPlayerInner.PAUSED) {
                    if (mPlaySoundFileUri != null && mPlaySoundFilename != null) {
                        if (mMediaPlayerInner.getFilename() != null && mMediaPlayerInner.getFilename().equals(mPlaySoundFilename)) {
                            // The wrapper is now PLAYING, so the message makes mMediaPlayerHandler
                            // run the fade-in ramp.
                            mMediaPlayerInner.start();
                            mMediaPlayerHandler.sendEmptyMessage(mMediaPlayerInner.status);    
                        } else {
                            // The recorded track changed while paused, so a new wrapper prepares
                            // it asynchronously. Its onPrepared starts it at volume 0 and triggers
                            // the fade-in.
                            mMediaPlayerInner = new MediaPlayerInner(mContext, mPlaySoundFileUri, mPlaySoundFilename, mPlaySoundIsLoop);
                            mMediaPlayerInner.prepareAsync();
                        }
                    }
                } else {
                    // Reached when there is no wrapper, or it is not in PAUSED state; the recorded
                    // track, if any, is rebuilt and prepared.
                    if (mPlaySoundFilename != null) {
                        MynetDebugLog.d(Consts.TAG, "JSBridge#resumeSoundFile() mMediaPlayerInner = null");
                        mMediaPlayerInner = new MediaPlayerInner(mContext, mPlaySoundFileUri, mPlaySoundFilename, mPlaySoundIsLoop);
                        mMediaPlayerInner.prepareAsync();
                        isPaused = false;
                    }
                }
            }
        }
    }
    
    /**
     * A null filename is allowed and means stop: it fades out the current BGM. Status "loop" loops
     * the track, and any other status plays it once.
     */
    @JavascriptInterface
    public void playSoundFile(String filename, String status) {
        MynetDebugLog.d(Consts.TAG, "JSBridge#playSoundFile() playSoundFile filename = " + filename + ", status = " + status);

        // An empty name or one resolving outside the data directory is ignored entirely, leaving
        // the current BGM and recorded track untouched.
        if ((filename != null) && (filename.length() < 1)) return;
        if ((filename != null) && !isInsideDataDir(filename)) return;
        
        // With sound off, the player is released and nothing is recorded, so a later resume has
        // nothing to play.
        if (!isSoundPlay) {
            if (mMediaPlayerInner != null) {
                mMediaPlayerInner.release();
                mMediaPlayerInner = null;
                mPlaySoundFilename = null;
                mPlaySoundFileUri = null;
                mPlaySoundIsLoop = false;
                MynetDebugLog.d(Consts.TAG, "JSBridgeu#playSoundFile() Sound is set to OFF");
            }

            return;
        }
        
        // The track and loop flag are recorded before the pause check, so a request made while
        // paused is what resumeSoundFile later starts.
        mPlaySoundIsLoop = false;
        if (status != null) {
            if (status.equals("loop")) {
                mPlaySoundIsLoop = true;
            }
        }
        mPlaySoundFilename = filename;
        if (mPlaySoundFilename != null) {
        	// The URI is only refreshed for a non-null name; a stop request keeps the previous
        	// URI.
        	mPlaySoundFileUri = Uri.parse(getFilePath(mPlaySoundFilename));
        }
        
        if (!isPaused) {
            if (mPlaySoundFilename != null) {
                File targetFile = new File(getFilePath(mPlaySoundFilename));
                if (targetFile.exists()) {
                    MynetDebugLog.d(Consts.TAG, "JSBridgeu#playSoundFile targetFile.exists() = ture");
                    // A new wrapper is built when none exists or release has cleared its file
                    // name. The new wrapper has its data source set, status INITIALIZED, but is
                    // not yet prepared.
                    if (mMediaPlayerInner == null || mMediaPlayerInner.getFilename() == null) {
                        mMediaPlayerInner = new MediaPlayerInner(mContext, mPlaySoundFileUri, mPlaySoundFilename, mPlaySoundIsLoop);
                    }

                    // An inactive app may get a new wrapper here, but nothing is started or
                    // stopped.
                    if (Consts.isAppNotActive) { //Home키가 눌려져 있는 상태
                        MynetDebugLog.d(Consts.TAG, "JSBridgeu#playSoundFile() App is not active");
                    } else if (mPlaySoundFilename != null 
                            && mMediaPlayerInner.getFilename() != null 
                            && !mMediaPlayerInner.getFilename().equals(mPlaySoundFilename)) {
                        //BGM On & Play
                        stopSoundFadeOut(BGM_STOP_AND_NEXT_PLAY);
                    } else if (!mMediaPlayerInner.isPlaying() 
                            && mMediaPlayerInner.getFilename() != null 
                            && mMediaPlayerInner.getFilename().equals(mPlaySoundFilename)) {
                        // Same track, loaded but not playing: prepareAsync only acts from
                        // INITIALIZED or STOPPED and onPrepared then starts it. If it throws, the
                        // player is stopped and prepared again.
                        try {
                            mMediaPlayerInner.prepareAsync();
                        } catch (IllegalStateException e) {
                            MynetDebugLog.e(Consts.TAG, "JSBridge#playSoundFile() IllegalStateException");
                            Consts.saveException(e);
                            mMediaPlayerInner.stop();
                            mMediaPlayerInner.prepareAsync();
                        }
                    } else if (mMediaPlayerInner.isPlaying() 
                            && mMediaPlayerInner.getFilename() != null 
                            && mMediaPlayerInner.getFilename().equals(mPlaySoundFilename)) {
                        //BGM is playing
                    }
                } else {
                    // The requested file is missing, so the current BGM fades out and stops
                    // instead of continuing.
                    if (mMediaPlayerInner != null) {
                        stopSoundFadeOut(BGM_STOP_ONLY);
                    }
                    MynetDebugLog.d(Consts.TAG, "JSBridgeu#playSoundFile() File is not found filename = " + filename);
                }
            } else {
                // Reached for a null name, the stop-request path of this method.
                if (mMediaPlayerInner != null) {
                    stopSoundFadeOut(BGM_STOP_ONLY);
                }
                MynetDebugLog.d(Consts.TAG, "JSBridgeu#playSoundFile() mPlaySoundFilename is null");
            }
        } else {
            MynetDebugLog.d(Consts.TAG, "JSBridgeu#playSoundFile() Now Pauseing");
        }
    }
    
    /**
     * The ramp is timed by counting, not by a clock, and blocks the calling thread. Volume goes
     * 0.1, 0.2 ... about 0.9 in 9 steps, each capped at VOLUME_MAX; with VOLUME_MAX at 0.5 it
     * reaches 0.5 at the fifth step and stays there.
     */
    private void playSoundFadeIn(boolean isLoop) {
        MynetDebugLog.d(Consts.TAG, "JSBridge#playSoundFadeIn() isLoop = " + String.valueOf(isLoop));

        if (!isPaused) {
            int times = 1;
            float volStart = VOLUME_MIN;

            // The step test only matches at multiples of 2,000,000, so after the ninth step the
            // counter reaches 10 and the loop breaks, well before FADE_TIME_MAX.
            for (int time = 0; time < FADE_TIME_MAX; time ++) {
                if (time == (times * (FADE_TIME_MAX / FADE_SOUND_VOLUME_SET_TIMES))) {
                    times ++;
                    volStart += VOLUME_DEF;
                    if (volStart > VOLUME_MAX) {
                        volStart = VOLUME_MAX;
                    }
                    // Volume changes only take effect while the wrapper is PLAYING or PREPARED;
                    // MediaPlayerInner.setVolume drops them in any other state.
                    mMediaPlayerInner.setVolume(volStart, volStart);

                    if (times == FADE_SOUND_VOLUME_SET_TIMES) {
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Posting to mFadeOutHandler moves the fade and all player calls off the JavaScript thread,
     * and requests are handled in the order they were posted.
     */
    private void stopSoundFadeOut(int status) {
        MynetDebugLog.d(Consts.TAG, "JSBridge#stopSoundFadeOut() status = " + String.valueOf(status));
        Message msg = new Message();
        msg.what = status;
        
        mFadeOutHandler.sendMessage(msg);
    }
    
    /**
     * The no-argument Handler binds to the Looper of the thread that built the bridge, so this
     * runs there. A playing track first fades out from VOLUME_MAX in 9 steps of 0.1, floored at 0:
     * with VOLUME_MAX 0.5 that is 0.4, 0.3, 0.2, 0.1, then 0.
     */
    public Handler mFadeOutHandler = new Handler() {
        public void handleMessage(Message msg) {
            MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("JSBridge#mFadeOutHandler msg = ", msg.toString()));

            // A message that arrives after the wrapper was released and set to null is dropped,
            // whatever its code.
            if (mMediaPlayerInner != null) {
                // isPlaying also syncs the wrapper's status to PLAYING, so a stopped or paused
                // track skips the fade and goes straight to the chosen action.
                if (mMediaPlayerInner.isPlaying()) {
                	//FADE OUT
                	int times = 1;
                	float volStart = VOLUME_MAX;
                	for(int time = 0; time < FADE_OUT_TIME_MAX; time++) {
                		if(time == times * (FADE_OUT_TIME_MAX/FADE_SOUND_VOLUME_SET_TIMES)) {
                			times ++;
                			volStart -= VOLUME_DEF;
                			if (volStart < VOLUME_MIN) {
                				volStart = VOLUME_MIN;
                			}
                			mMediaPlayerInner.setVolume(volStart, volStart);
                			
                            if (times == FADE_SOUND_VOLUME_SET_TIMES) {
                            	break;
                            }
                		}
                	}
                }
                
                // Stop only: the wrapper keeps its file name, so a later play of the same track
                // re-prepares it through the STOPPED state.
                if (msg.what == BGM_STOP_ONLY) {
                    MynetDebugLog.d(Consts.TAG, "JSBridge#handleMessage() mFadeOutHandler status = BGM_STOP_ONLY");
                    mMediaPlayerInner.stop();
                } else if (msg.what == BGM_STOP_AND_NEXT_PLAY) {
                    MynetDebugLog.d(Consts.TAG, "JSBridge#handleMessage() mFadeOutHandler status = BGM_STOP_AND_NEXT_PLAY");
                    mMediaPlayerInner.stop();
                    mMediaPlayerInner.createMediaPlayer(mPlaySoundFileUri, mPlaySoundFilename, mPlaySoundIsLoop);
                    mMediaPlayerInner.initialize();
                    mMediaPlayerInner.prepareAsync();
                } else if (msg.what == BGM_STOP_AND_NEXT_PLAY_ENCRYPT) {
                    MynetDebugLog.d(Consts.TAG, "JSBridge#handleMessage() mFadeOutHandler status = BGM_STOP_AND_NEXT_PLAY_ENCRYPT");
                    mMediaPlayerInner.stop();
                    mMediaPlayerInner.initializeForEncrypt(mPlaySoundFileUri, mPlaySoundFilename, mPlaySoundIsLoop, soundMap.get(mPlaySoundFilename));
                    mMediaPlayerInner.start();
                } else {
                    MynetDebugLog.d(Consts.TAG, "JSBridge#handleMessage() mFadeOutHandler status = BGM_STOP_AND_INIT");
                    mMediaPlayerInner.stop();
                    mMediaPlayerInner.release();
                    mMediaPlayerInner = null;
                    mPlaySoundFilename = null;
                    mPlaySoundFileUri = null;
                    mPlaySoundIsLoop = false;
                }
            }
            
        }
    };
    
    /**
     * Receives status codes from the BGM wrapper: PLAYING runs the fade-in and ERROR drops the
     * wrapper. The voice wrapper never posts here, so voice gets neither.
     */
    public Handler mMediaPlayerHandler = new Handler() {
        public void handleMessage(Message msg) {
            MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("JSBridge#mMediaPlayerHandler msg = ", msg.toString()));

            if (mMediaPlayerInner != null) {
                if (mMediaPlayerInner.status == MediaPlayerInner.PLAYING) {
                    playSoundFadeIn(mMediaPlayerInner.isLoop());
                } else if (mMediaPlayerInner.status == MediaPlayerInner.ERROR) {
                    mMediaPlayerInner.release();
                    mMediaPlayerInner = null;
                }
            }
            
        }
    };
    
    /**
     * Returns the absolute path under the data directory, or null for a null or rejected name;
     * callers that pass the result to File or Uri.parse have already checked the name.
     */
    @JavascriptInterface
    public String getFilePath(String filename) {
        MynetDebugLog.d(Consts.TAG, "JSBridge#getFilePath() filename = " + filename);
        String ret = null;
        
        if ((filename != null) && (mContext != null) && isInsideDataDir(filename)) {
            ret = FileUtil.getExternalStoragePackageDataDir(mContext, true) + File.separator + filename;
        }
        
        return ret;
    }
    
    /**
     * The wrapper object is kept, but release clears its file name, so the next playSoundFile
     * builds a new one. An encrypted wrapper also releases the decrypted players that no wrapper
     * holds.
     */
    @JavascriptInterface
    public void releaseSoundFiles() {
        MynetDebugLog.d(Consts.TAG, "JSBridgeu#releaseSoundFiles()");
        if (mMediaPlayerInner != null) {
            mMediaPlayerInner.release();
        }
    }
    
    /**
     * The map is kept empty while the pool is set to null, so SE play calls log that they need
     * init until initSESoundFiles runs again.
     */
    @JavascriptInterface
    public void releaseSESoundFiles() {
        MynetDebugLog.d(Consts.TAG, "JSBridgeu#releaseSESoundFiles()");
        if (mSoundSEList != null) {
            mSoundSEList.clear();
        }

        if(mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }

        // System.gc only requests a collection; freeing the pool does not depend on it.
        System.gc();
    }
    
    /**
     * Replaces the whole SE set: the old pool and map are always released first, even when the new
     * array is null.
     */
    @JavascriptInterface
    public void initSESoundFiles(String[] fileArray) {
        if (fileArray != null) {
            MynetDebugLog.d(Consts.TAG, "JSBridge#initSESoundFiles() fileArray = " + fileArray.toString());
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            for(String tmp: fileArray) {
                sb.append("'");sb.append(tmp);sb.append("', ");
            }
            sb.append("]");
            MynetDebugLog.d(Consts.TAG, "JSBridge#initSESoundFiles() sb = " + sb.toString());
        } else {
            MynetDebugLog.d(Consts.TAG, "JSBridge#initSESoundFiles() fileArray is null");
        }
        
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        if (mSoundSEList != null) {
            mSoundSEList.clear();
            mSoundSEList = null;
        }
        
        if (fileArray != null) {
            // maxStreams equals the length of the array as passed, counting names that are skipped
            // below; that count caps how many effects can sound at once.
            mSoundPool = new SoundPool(fileArray.length, AudioManager.STREAM_MUSIC, 0);
            mSoundSEList = new HashMap<String, SoundData>();
            boolean isInit = false;
            // Null or rejected names are skipped. A repeated name is loaded twice, and its map
            // entry keeps only the later sound ID.
            for (String filename: fileArray) {
                if ((filename == null) || !isInsideDataDir(filename)) {
                    continue;
                }
                // Loading is asynchronous; load returns a sound ID straight away, and priority 1
                // is the value the documentation recommends for future use.
                int soundID = mSoundPool.load(getFilePath(filename), 1);
                SoundData ids = new SoundData(soundID);
                mSoundSEList.put(filename, ids);
                isInit = true;
            }
            if (isInit) {
                MynetDebugLog.d(Consts.TAG, "JSBridgeu#initSESoundFiles() Success");
            } else {
                MynetDebugLog.d(Consts.TAG, "JSBridgeu#initSESoundFiles() Init failed");
            }
        } else {
            MynetDebugLog.d(Consts.TAG, "JSBridgeu#initSESoundFiles() File is not found");
        }
    }
    
    /**
     * Unlike BGM, effects are not gated by the sound on/off flag, only by app activity. Status
     * "loop" gives loop -1, repeat until stopped; anything else gives 0, play once.
     */
    @JavascriptInterface
    public void playSESoundFile(String filename, String status) {
    	MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("JSBridgeu#playSESoundFile() filename = ", filename, ", status = ", status));
        if (Consts.isAppNotActive) {
            MynetDebugLog.d(Consts.TAG, "JSBridgeu#playSESoundFile() playSESoundFile() App is not active");
        } else {
            int loop = 0;
            if (status != null) {
                if (status.equals("loop")) {
                    loop = -1;
                }
            }
            if ((mSoundSEList != null) && (filename != null) && (mSoundPool != null)) {
                if (mSoundSEList.containsKey(filename)) {
                    // Both channels use the SE volume from Consts, with priority 1 and normal rate
                    // 1.0. Every play appends its stream ID, so the list grows with each call.
                    int streamID = mSoundPool.play(mSoundSEList.get(filename).getSoundID(), Consts.getSePlayVolume(), Consts.getSePlayVolume(), 1, loop, 1.0f);
                    mSoundSEList.get(filename).setStreamID(streamID);
                }
            } else {
                MynetDebugLog.d(Consts.TAG, "JSBridgeu#playSESoundFile() SE need init");
            }
        }
    }
    
    /**
     * Pauses every stream ever recorded for this name, including ones already finished; SoundPool
     * ignores pause for a stream that is not playing.
     */
    @JavascriptInterface
    public void pauseSESoundFile(String filename) {
        MynetDebugLog.d(Consts.TAG, "JSBridge#pauseSESoundFile() filename = " + filename);
        if ((filename != null) && (mSoundPool != null) && (mSoundSEList != null) && mSoundSEList.containsKey(filename)) {
            ArrayList<Integer> streamIDs = mSoundSEList.get(filename).getStreamIDs();
            if (streamIDs != null) {
                for (Integer streamID: streamIDs) {
                    mSoundPool.pause(streamID);
                }
            }
        }
    }

    /**
     * autoPause pauses every active stream in the pool; resumeAllSESoundFile's autoResume brings
     * back the same set.
     */
    public void pauseAllSEFile() {
        MynetDebugLog.d(Consts.TAG, "JSBridgeu#pauseAllSEFile()");
        if (mSoundPool != null) {
            mSoundPool.autoPause();
        }
    }
    
    /**
     * Resumes each recorded stream of the name; the list is never null because SoundData creates
     * it in its constructor.
     */
    @JavascriptInterface
    public void resumeSESoundFile(String filename) {
        MynetDebugLog.d(Consts.TAG, "JSBridge#resumeSESoundFile() filename = " +filename);
        if ((filename != null) && (mSoundPool != null) && (mSoundSEList != null) && mSoundSEList.containsKey(filename)) {
            ArrayList<Integer> streamIDs = mSoundSEList.get(filename).getStreamIDs();
            for (Integer streamID: streamIDs) {
                mSoundPool.resume(streamID);
            }
        }
    }
    
    @JavascriptInterface
    public void resumeAllSESoundFile() {
        MynetDebugLog.d(Consts.TAG, "JSBridgeu#resumeAllSESoundFile()");
        if (mSoundPool != null) {
            mSoundPool.autoResume();
        }
    }
        
    /**
     * Behaviour depends on the name. A registered name stops its oldest recorded stream; an
     * unregistered name, or null, stops every recorded stream of every effect.
     */
    @JavascriptInterface
    public void stopSESoundFile(String filename) {
        MynetDebugLog.d(Consts.TAG, "JSBridge#stopSESoundFile() filename = " + filename);
        if (filename != null) {
            if ((mSoundSEList != null) && (mSoundPool != null)) {
                if (mSoundSEList.containsKey(filename)) {
                    ArrayList<Integer> streamIDs = mSoundSEList.get(filename).getStreamIDs();
                    if ((streamIDs != null) && (streamIDs.size() > 0)){
                        // Removes the stopped ID, so repeated stops walk through the plays in
                        // order. Example: two plays record [a, b]; the first stop halts a, the
                        // next halts b.
                        mSoundPool.stop(streamIDs.get(0));
                        mSoundSEList.get(filename).getStreamIDs().remove(0);
                    }
                } else {
                    // Unlike the single-name branch, these stream lists are not cleared, so their
                    // IDs stay recorded after the stop.
                    for (Map.Entry<String, SoundData> sound: mSoundSEList.entrySet()) {
                        SoundData _sound = sound.getValue();
                        ArrayList<Integer> streamIDs = _sound.getStreamIDs();
                        if (streamIDs != null) {
                            for (Integer streamID: streamIDs) {
                                mSoundPool.stop(streamID);
                            }
                        }
                    }
                }
            }
        } else {
            // A null name stops every recorded stream, the same as an unregistered one.
            if ((mSoundSEList != null) && (mSoundPool != null)) {
                for (Map.Entry<String, SoundData> sound: mSoundSEList.entrySet()) {
                    if (sound != null) {
                        SoundData _sound = sound.getValue();
                        ArrayList<Integer> streamIDs = _sound.getStreamIDs();
                        if (streamIDs != null) {
                            for (Integer streamID: streamIDs) {
                                mSoundPool.stop(streamID);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Changes looping only for streams already recorded for the name; later plays take their loop
     * mode from their own status argument.
     */
    @JavascriptInterface
    public void setSESoundLoop(String filename, String status) {
        MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("JSBridge#setSESoundLoop() filename = ", filename, " status = ", status));
        int loop = 0;
        if (status != null) {
            if (status.equals("loop")) {
                loop = -1;
            }
        }
        if ((mSoundSEList != null) && (mSoundPool != null) && (filename != null) && mSoundSEList.containsKey(filename)) {
            ArrayList<Integer> streamIDs = mSoundSEList.get(filename).getStreamIDs();
            if (streamIDs != null) {
                for (Integer streamID: streamIDs) {
                    mSoundPool.setLoop(streamID, loop);
                }
            }
        }
    }

    /**
     * Native-side release of the BGM player, doing the same as releaseSoundFiles without being
     * exposed to script.
     */
    public void mediaPlayerRelease() {
        MynetDebugLog.d(Consts.TAG, "JSBridgeu#mediaPlayerRelease()");
        if (mMediaPlayerInner != null) {
            mMediaPlayerInner.release();
        }
    }
    
    /**
     * Reloads both flags from preferences, overwriting any unsaved values, and returns only the
     * sound flag.
     */
    public boolean getSoundSetting() {
        MynetDebugLog.d(Consts.TAG, "JSBridgeu#getSoundSetting()");
        isSoundPlay = sPrefs.getBoolean("sound_setting_key", true);
        isVoicePlay = sPrefs.getBoolean("voice_setting_key", true);
        return isSoundPlay;
    }

    @JavascriptInterface
    public void goMarket(String packageName, String param) {
    }

    /**
     * Builds a new soundMap holding a decrypted MediaPlayer for each named file; a null array
     * leaves the current map untouched.
     */
    @JavascriptInterface
    public void decryptEncryptedBGMSoundFiles(String[] fileArray) {
        if(fileArray != null) {
        	// Players still attached to the BGM or voice wrapper survive the release below and
        	// stay usable through the wrapper.
        	if(soundMap != null) {
        		//前のBGMを開放
        		releaseEncryptedBGMSoundFiles();
        	}
            //再度mapを新規作成
        	soundMap = new HashMap<String, MediaPlayer>();
        	
        	// Stops at the first rejected or missing name and returns, keeping the earlier
        	// entries. Example: [a, bad, c] leaves only a decrypted.
        	for(int i = 0; i < fileArray.length; i ++) {
                if (!isInsideDataDir(fileArray[i])) {
                	MynetDebugLog.d(Consts.TAG, "JSBridgeu#decryptEncryptedBGMSoundFiles() File is not found fileName = " + fileArray[i]);
                	return;
                }
            	StringBuilder filePath = new StringBuilder();
                filePath.append(FileUtil.getExternalStoragePackageDataDir(mContext, true));
                filePath.append(File.separator);
                filePath.append(fileArray[i]);
                
            	File targetFile = new File(filePath.toString());
                if (targetFile.exists()) {
                	// The key is the full text of the asset read by getAssetsFile. The loader's
                	// result is stored as is, and the start methods check it for null.
                	MediaPlayer sound = MynetUtilities.loadMediaPlayFromEncryptedWithKey(filePath.toString(), getAssetsFile(mActivity, ENCRYPT_KEY_FILE_NAME));
                	soundMap.put(fileArray[i], sound);
                } else {
                	MynetDebugLog.d(Consts.TAG, "JSBridgeu#decryptEncryptedBGMSoundFiles() File is not found fileName = " + fileArray[i]);
                	return;
                }
            }
        	MynetDebugLog.d(Consts.TAG, "JSBridgeu#decryptEncryptedBGMSoundFiles() Success");
        } else {
        	MynetDebugLog.d(Consts.TAG, "JSBridgeu#decryptEncryptedBGMSoundFiles() Prameter is empty");
        }
    }
    
    /**
     * The single-argument public form plays on the BGM channel, once, not looped. The two-argument
     * private overload further down plays on the voice channel.
     */
    @JavascriptInterface
    public void startEncryptedVoiceSound(String fileName) {
        String status = "";
        
        startEncryptedBGMSound(fileName, status);
    }

    /**
     * Needs soundMap, and the name must be one decrypted by decryptEncryptedBGMSoundFiles; a name
     * absent from the map, or one whose decryption gave null, is only logged.
     */
    @JavascriptInterface
    public void startEncryptedBGMSound(String fileName, String loop) {
        if(fileName == null) {
        	MynetDebugLog.d(Consts.TAG, "JSBridgeu#startEncryptedBGMSound() Prameter is empty");
        } else if(soundMap.containsKey(fileName)) {
    		if(soundMap.get(fileName) == null) {
    			MynetDebugLog.d(Consts.TAG, "JSBridgeu#startEncryptedBGMSound() MediaPlayer is null");
    		} else {
    			playEncryptSoundFile(soundMap.get(fileName), fileName, loop);
    		}
    	} else {
        	MynetDebugLog.d(Consts.TAG, "JSBridgeu#startEncryptedBGMSound() Invalid prameter");
    	}
    }

    /**
     * Encrypted counterpart of playSoundFile, using a player already decrypted into soundMap
     * instead of opening the file by path. The file must still exist on disk.
     */
    private void playEncryptSoundFile(MediaPlayer mediaPlayer, String filename, String status) {
        MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("JSBridgeu#playSoundFile() filename = ", filename, ", status = ", status));

        // Unlike playSoundFile, a null player ends the call, and the app-activity check is not
        // applied here.
        if ((mediaPlayer == null) || ((filename != null) && (filename.length() < 1))){
            return;
        }
        
        if (!isSoundPlay) {
            if (mMediaPlayerInner != null) {
                mMediaPlayerInner.release();
                mMediaPlayerInner = null;
                mPlaySoundFilename = null;
                mPlaySoundFileUri = null;
                mPlaySoundIsLoop = false;
            }
            MynetDebugLog.d(Consts.TAG, "JSBridgeu#playEncryptSoundFile() Sound is set to OFF");
            return;
        }
        
        mPlaySoundIsLoop = false;
        if (status != null) {
            if (status.equals("loop")) {
                mPlaySoundIsLoop = true;
            }
        }
        mPlaySoundFilename = filename;
        if (mPlaySoundFilename != null) {
            mPlaySoundFileUri = Uri.parse(getFilePath(mPlaySoundFilename));
        }

        if (!isPaused) {
            if(mPlaySoundFilename != null) {
                File targetFile = new File(getFilePath(mPlaySoundFilename));
                if(targetFile.exists()) {
                    MynetDebugLog.d(Consts.TAG, "JSBridgeu#playSoundFile() targetFile.exists() = ture");
                    // A new wrapper adopts the given player in PREPARED state, so it can start
                    // directly without prepareAsync.
                    if (mMediaPlayerInner == null || mMediaPlayerInner.getFilename() == null) {
                    	mMediaPlayerInner = new MediaPlayerInner(mContext, mPlaySoundFileUri, mPlaySoundFilename, mPlaySoundIsLoop, mediaPlayer);
                    }
                    
                    // A different track is loaded, so the switch goes through the fade-out handler
                    // with the encrypted code.
                    if(mPlaySoundFilename != null 
                            && mMediaPlayerInner.getFilename() != null 
                            && !mMediaPlayerInner.getFilename().equals(mPlaySoundFilename)) {
                    	//BGM On & Play
                    	stopSoundFadeOut(BGM_STOP_AND_NEXT_PLAY_ENCRYPT);
                    } else if(!mMediaPlayerInner.isPlaying() 
                            && mMediaPlayerInner.getFilename() != null 
                            && mMediaPlayerInner.getFilename().equals(mPlaySoundFilename)) {
                    	// Same track, not playing: the current decrypted player is re-attached,
                    	// which resets the status to PREPARED, because stop leaves the wrapper
                    	// STOPPED and start refuses that state.
                    	mMediaPlayerInner.initializeForEncrypt(mPlaySoundFileUri, mPlaySoundFilename, mPlaySoundIsLoop, soundMap.get(mPlaySoundFilename));
                    	mMediaPlayerInner.start();
                    } else if(mMediaPlayerInner.isPlaying() 
                            && mMediaPlayerInner.getFilename() != null 
                            && mMediaPlayerInner.getFilename().equals(mPlaySoundFilename)) {
                    	//BGM is playing
                    }
                } else {
                    // File missing: fade out and stop the current BGM, as playSoundFile does.
                    if(mMediaPlayerInner != null) {
                    	stopSoundFadeOut(BGM_STOP_ONLY);
                    }
                    MynetDebugLog.d(Consts.TAG, "JSBridgeu#playEncryptSoundFile() File is not found filename = " + filename);
                }
            } else {
                if(mMediaPlayerInner != null) {
                	stopSoundFadeOut(BGM_STOP_ONLY);
                }
                MynetDebugLog.d(Consts.TAG, "JSBridgeu#playEncryptSoundFile() mPlaySoundFilename is null");
            }
        } else {
        	MynetDebugLog.d(Consts.TAG, "JSBridgeu#playEncryptSoundFile() Now Pauseing");
        }
    }

    /**
     * Called from MediaPlayerInner.stop for decrypted players. A released MediaPlayer cannot be
     * restarted, so the stopped player is released and a fresh one is decrypted for the same name
     * and attached to the wrapper. stop then marks the wrapper STOPPED. Names not in soundMap are
     * left alone.
     */
    private void stopEncryptedBGMSound(MediaPlayerInner inner, String fileName) {
        if(fileName == null) {
            MynetDebugLog.d(Consts.TAG, "JSBridgeu#stopEncryptedBGMSound() Prameter is empty");
        } else if(soundMap.containsKey(fileName)) {
            // Stop precedes release so playback halts before the player is freed.
            soundMap.get(fileName).stop();
            soundMap.get(fileName).release();
            soundMap.remove(fileName);
            // If the file has vanished, no new entry is made, and the wrapper is given a null
            // player.
            loadEncryptedBGMSoundFile(fileName);
            inner.initializeForEncrypt(inner.uri, fileName, inner.isLoop, soundMap.get(fileName));
        }
    }
    
    private void releaseEncryptedBGMSoundFiles() {
    	// Players that a BGM or voice player still holds are released through that player.
    	for (MediaPlayer player : soundMap.values()) {
    		// Compares by identity, so a player shared with either wrapper is kept even though the
    		// map entry itself is removed.
    		if (player != null && (mMediaPlayerInner == null || player != mMediaPlayerInner.mediaPlayer)
    				&& (mMediaPlayerInnerForVoice == null || player != mMediaPlayerInnerForVoice.mediaPlayer)) {
    			player.release();
    		}
    	}
    	// After clearing, kept players are reachable only through the wrappers, and name lookups
    	// in soundMap fail until something decrypts again.
    	soundMap.clear();
    	System.gc();
    }
    
    /**
     * Decrypts one file into soundMap, replacing any entry for that name. A null, rejected or
     * missing name adds nothing, so a later soundMap.get for it returns null.
     */
    private void loadEncryptedBGMSoundFile(String fileName) {
        if(fileName == null) {
            MynetDebugLog.d(Consts.TAG, "JSBridgeu#loadEncryptedBGMSoundFile() Prameter is empty");
        } else if (isInsideDataDir(fileName)) {
            StringBuilder filePath = new StringBuilder();
            filePath.append(FileUtil.getExternalStoragePackageDataDir(mContext, true));
            filePath.append(File.separator);
            filePath.append(fileName);
            
            File targetFile = new File(filePath.toString());
            if (targetFile.exists()) {
                MediaPlayer sound = MynetUtilities.loadMediaPlayFromEncryptedWithKey(filePath.toString(), getAssetsFile(mActivity, ENCRYPT_KEY_FILE_NAME));
                soundMap.put(fileName, sound);
            }
        }
    }
    
    /**
     * Resolves both paths canonically, which collapses ".." and follows symbolic links. Examples:
     * "bgm/a.ogg" returns true; "../x.ogg" returns false. A name resolving to the base directory
     * itself also returns false, because the prefix carries a trailing separator.
     */
    private boolean isInsideDataDir(String filename) {
        if ((filename == null) || (mContext == null)) {
            return false;
        }
        String base = FileUtil.getExternalStoragePackageDataDir(mContext, true);
        try {
            // Canonicalization can throw IOException; in that case the name is treated as outside
            // the directory.
            String basePath = new File(base + File.separator).getCanonicalPath();
            String targetPath = new File(base + File.separator + filename).getCanonicalPath();
            // The separator is added so a sibling directory whose name starts with the base name,
            // such as "data2" next to "data", does not pass the check.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads a text asset whole. An IOException is logged, and the text read so far is returned,
     * which is empty if opening failed.
     */
    private static String getAssetsFile(Context context, String fileName) {
    	String text = "";
    	try {
            InputStream is = context.getAssets().open(fileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            // readLine strips each line ending, and every line is re-terminated with "\n", the
            // last one included, so the result always ends with a newline when any line was read.
            for (String str = br.readLine(); str != null; str = br.readLine()) {
            	text += Utilities.appendStrings(str, "\n");
            }
            is.close();
            br.close();
        } catch (IOException e) {
        	MynetDebugLog.e(Consts.TAG, "JSBridgeu#getAssetsFile() IOException");
        	Consts.saveException(e);
        	return text;
        }
        
        return text;
    }

    /**
     * Resolves the ID through sound.json. A loop_count of "-1" plays looped, and any other value
     * plays once. While BGM is postponed, the track is stored for resumeBgmPlayback instead of
     * played.
     */
    @JavascriptInterface
    public void startBGMFromSoundId(String soundId) {
        HashMap<String, String> infoMap = getPlaySoundInfoFromSoundId(soundId, false);
        if (infoMap == null) {
            MynetDebugLog.e(Consts.TAG, "JSBridgeu#startBGMFromSoundId() is failed");
        } else {
            String fileName = infoMap.get("file_name");
            // The key is read from a map built by parseResourceJson, whose entries all have
            // loop_count for sound resources.
            String loop = (infoMap.get("loop_count").equals("-1")) ? "loop": "";

            if (isPostponeBgmPlayback) {
                mPostponeBgmName = fileName;
                mPostponeBgmLoop = loop;
            } else {
                playSoundFile(fileName, loop);
            }
        }
    }

    /**
     * IDs are split on commas and compared verbatim, so "1, 2" looks for " 2" with its leading
     * space. Unresolved IDs are skipped. An empty result still calls initSESoundFiles, which
     * releases the previous SE set and builds an empty one.
     */
    @JavascriptInterface
    public void initSEFromSoundId(String soundIds) {
        List<String> list = new ArrayList<String>();
        String[] soundArray = soundIds.split(",");
        for (int i = 0; i < soundArray.length; i++) {
            HashMap<String, String> infoMap = getPlaySoundInfoFromSoundId(soundArray[i], false);
            if (infoMap == null) {
                MynetDebugLog.e(Consts.TAG, "JSBridge#initSEFromSoundId() is failed");
            } else {
                list.add(infoMap.get("file_name"));
            }
        }

        // Goes through initSESoundFiles, so the resolved names get the same data-directory check
        // and replace the current SE set.
        initSESoundFiles(list.toArray(new String[]{}));
    }

    /**
     * Resolves the ID through sound.json and plays the effect if it is in the current SE set;
     * loop_count "-1" loops it.
     */
    @JavascriptInterface
    public void startSEFromSoundId(String soundId) {
        HashMap<String, String> infoMap = getPlaySoundInfoFromSoundId(soundId, false);
        if (infoMap == null) {
            MynetDebugLog.e(Consts.TAG, "JSBridgeu#startSEFromSoundId() is failed");
        } else {
        	String loop = (infoMap.get("loop_count").equals("-1")) ? "loop": "";
        	playSESoundFile(infoMap.get("file_name"), loop);
        }
    }

    /**
     * Resolves the ID through voice.json, which has no loop_count, so a voice started this way
     * never loops.
     */
    @JavascriptInterface
    public void startVoiceFromSoundId(String soundId) {
        HashMap<String, String> infoMap = getPlaySoundInfoFromSoundId(soundId, true);
        if (infoMap == null) {
            MynetDebugLog.e(Consts.TAG, "JSBridgeu#startVoiceFromSoundId() is failed");
        } else {
            String loop = "";
            playVoiceSoundFile(infoMap.get("file_name"), loop);
        }
    }

    /**
     * Unlike BGM, a request always restarts the voice, even when it names the file already
     * playing. A null name stops the current voice.
     */
    @JavascriptInterface
    public void playVoiceSoundFile(String filename, String status) {
        MynetDebugLog.d(Consts.TAG, "JSBridgeu#playVoiceSoundFile filename = " + filename + ", status = " + status);

        if ((filename != null) && (filename.length() < 1)) return;
        if ((filename != null) && !isInsideDataDir(filename)) return;
        
        // With voice off, the voice player is released and the request is dropped.
        if (!isVoicePlay) {
            if(mMediaPlayerInnerForVoice != null) {
            	mMediaPlayerInnerForVoice.release();
            	mMediaPlayerInnerForVoice = null;
            	mPlaySoundFilenameForVoice = null;
            	mPlaySoundFileUriForVoice = null;
            	mPlaySoundIsLoopForVoice = false;
            }
            MynetDebugLog.d(Consts.TAG, "JSBridgeu#playVoiceSoundFile() Sound is set to OFF");
            return;
        }
        
        mPlaySoundIsLoopForVoice = false;
        if (status != null) {
            if (status.equals("loop")) {
            	mPlaySoundIsLoopForVoice = true;
            }
        }
        mPlaySoundFilenameForVoice = filename;
        if (mPlaySoundFilenameForVoice != null) {
        	mPlaySoundFileUriForVoice = Uri.parse(getFilePath(mPlaySoundFilenameForVoice));
        }
        
        // isVoicePaused is only read here and only cleared elsewhere in the bridge; while it is
        // true, the request is only recorded.
        if (!isVoicePaused) {
            if(mPlaySoundFilenameForVoice != null) {
                File targetFile = new File(getFilePath(mPlaySoundFilenameForVoice));
                if(targetFile.exists()) {
                    MynetDebugLog.d(Consts.TAG, "JSBridgeu#playVoiceSoundFile targetFile.exists() = ture");
                    if (mMediaPlayerInnerForVoice == null || mMediaPlayerInnerForVoice.getFilename() == null) {
                    	mMediaPlayerInnerForVoice = new MediaPlayerInner(mContext, mPlaySoundFileUriForVoice, mPlaySoundFilenameForVoice, mPlaySoundIsLoopForVoice);
                    }
                    
                    if (Consts.isAppNotActive) { //Homeキーが押されている場合
                        MynetDebugLog.d(Consts.TAG, "JSBridgeu#playVoiceSoundFile() App is not active");
                    } else{
                        // stop acts only on a PLAYING or PAUSED player. A fresh MediaPlayer then
                        // replaces the old one, which is released unless it was decrypted, and is
                        // prepared. onPrepared starts it at VOLUME_MAX, with no fade.
                        mMediaPlayerInnerForVoice.stop();
                        mMediaPlayerInnerForVoice.createMediaPlayerForVoice(mPlaySoundFileUriForVoice, mPlaySoundFilenameForVoice, mPlaySoundIsLoopForVoice);
                        mMediaPlayerInnerForVoice.initialize();
                        mMediaPlayerInnerForVoice.prepareAsync();
                    }
                } else {
                    // The file is missing, so any current voice is stopped instead of being left
                    // running.
                    if(mMediaPlayerInnerForVoice != null) {
                    	mMediaPlayerInnerForVoice.stop();
                    }
                    MynetDebugLog.d(Consts.TAG, "JSBridgeu#loadEncryptedBGMSoundFile() File is not found filename = " + filename);
                }
            } else {
                if(mMediaPlayerInnerForVoice != null) {
                	mMediaPlayerInnerForVoice.stop();
                }
                MynetDebugLog.d(Consts.TAG, "JSBridgeu#loadEncryptedBGMSoundFile() mPlaySoundFilenameForVoice is null");
            }
        } else {
        	MynetDebugLog.d(Consts.TAG, "JSBridgeu#loadEncryptedBGMSoundFile() Now Pauseing");
        }
    }

    /**
     * After resolving the ID, it stops whatever BGM is loaded, since stopSoundFile does not
     * compare names.
     */
    @JavascriptInterface
    public void stopBGMFromSoundId(String soundId) {
        HashMap<String, String> infoMap = getPlaySoundInfoFromSoundId(soundId, false);
        if (infoMap == null) {
            MynetDebugLog.e(Consts.TAG, "JSBridge#stopBGMFromSoundId() is failed");
        } else {
            stopSoundFile(infoMap.get("file_name"));
        }
    }

    /**
     * If the resolved name is not in the current SE set, stopSESoundFile stops every recorded
     * effect stream.
     */
    @JavascriptInterface
    public void stopSEFromSoundId(String soundId) {
        HashMap<String, String> infoMap = getPlaySoundInfoFromSoundId(soundId, false);
        if (infoMap == null) {
            MynetDebugLog.e(Consts.TAG, "JSBridge#stopSEFromSoundId() is failed");
        } else {
            stopSESoundFile(infoMap.get("file_name"));
        }
    }

    /**
     * The lookup only checks that the ID exists in voice.json; the stop then halts whatever voice
     * is loaded.
     */
    @JavascriptInterface
    public void stopVoiceFromSoundId(String soundId) {
        HashMap<String, String> infoMap = getPlaySoundInfoFromSoundId(soundId, true);
        if (infoMap == null) {
            MynetDebugLog.e(Consts.TAG, "JSBridge#stopVoiceFromSoundId() is failed");
        } else {
            stopEncryptedVoiceFromSoundId(soundId);
        }
    }

    /**
     * Decrypts only this track, which releases every other decrypted player not held by a wrapper,
     * then plays it on the BGM channel.
     */
    @JavascriptInterface
    public void startEncryptedBGMFromSoundId(String soundId) {
        HashMap<String, String> infoMap = getPlaySoundInfoFromSoundId(soundId, false);
        if (infoMap == null) {
            MynetDebugLog.e(Consts.TAG, "JSBridge#startEncryptedBGMFromSoundId() is failed");
        } else {
            String[] fileNames = {infoMap.get("file_name")};
            // Must come before the start call, which needs the track to be in soundMap.
            decryptEncryptedBGMSoundFiles(fileNames);
            String loop = (infoMap.get("loop_count").equals("-1")) ? "loop": "";
            startEncryptedBGMSound(infoMap.get("file_name"), loop);
        }
    }

    @JavascriptInterface
    public void initEncryptedSESoundFilesFromSoundId(String[] soundIds) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < soundIds.length; i++) {
            HashMap<String, String> infoMap = getPlaySoundInfoFromSoundId(soundIds[i], false);
            if (infoMap == null) {
                MynetDebugLog.e(Consts.TAG, "JSBridge#initEncryptedSESoundFilesFromSoundId() is failed");
            } else {
                list.add(infoMap.get("file_name"));
            }
        }
    }

    @JavascriptInterface
    public void startEncryptedSEFromSoundId(String soundId) {
        HashMap<String, String> infoMap = getPlaySoundInfoFromSoundId(soundId, false);
        if (infoMap == null) {
            MynetDebugLog.e(Consts.TAG, "JSBridge#startEncryptedSEFromSoundId() is failed");
        }
    }

    /**
     * Decrypts the voice file and plays it on the voice channel through the private two-argument
     * overload, never looped.
     */
    @JavascriptInterface
    public void startEncryptedVoiceFromSoundId(String soundId) {
        HashMap<String, String> infoMap = getPlaySoundInfoFromSoundId(soundId, true);
        if (infoMap == null) {
            MynetDebugLog.e(Consts.TAG, "JSBridge#startEncryptedVoiceFromSoundId() is failed");
        } else {
            String[] fileNames = {infoMap.get("file_name")};
            // Decrypting replaces soundMap, so a decrypted BGM survives only because its wrapper
            // still holds it.
            decryptEncryptedBGMSoundFiles(fileNames);
            startEncryptedVoiceSound(infoMap.get("file_name"), "");
        }
    }

    /**
     * Reads voice.json or sound.json from the data directory on each call, parses it, and returns
     * file_name, plus loop_count for sounds, of the first entry whose ID equals the given one. It
     * returns null when the file cannot be read or no entry matches.
     */
    private HashMap<String, String> getPlaySoundInfoFromSoundId(String soundId, boolean isVoiceResource) {
        StringBuilder jsonFilePath = new StringBuilder();
        jsonFilePath.append(mExternalAppPath);
        if (isVoiceResource) {
            jsonFilePath.append("voice.json");
        } else {
            jsonFilePath.append("sound.json");
        }

        // A null result, meaning the file was unreadable, skips the search and the method returns
        // null.
        String fileContents = Utils.getFileContents(jsonFilePath.toString());
        if (fileContents != null) {
            ArrayList<HashMap<String, String>> jsonArray = parseResourceJson(fileContents, isVoiceResource);
            String searchKey;
            if (isVoiceResource) {
                searchKey = "voice_id";
            } else {
                searchKey = "sound_id";
            }
            // A linear scan; the first match wins, so duplicate IDs later in the file are never
            // reached.
            for (int i = 0; i < jsonArray.size(); i ++) {
                HashMap<String, String> mapTemp = jsonArray.get(i);
                String idTemp = mapTemp.get(searchKey);
                if (idTemp.equals(soundId)) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("file_name", mapTemp.get("file_name"));
                    // Voice maps carry only file_name, so voice callers must not read loop_count.
                    if (!isVoiceResource)
                    	map.put("loop_count", mapTemp.get("loop_count"));
                    return map;
                }
            }
        }

        return null;
    }

    /**
     * Each entry must have every key listed for its kind, read as strings. The first error ends
     * parsing and returns the entries before it: if the third object lacks "hash", the list holds
     * two maps.
     */
    private ArrayList<HashMap<String, String>> parseResourceJson(String jsonStr, boolean isVoiceResource) {
        ArrayList<HashMap<String, String>> resourceList = new ArrayList<HashMap<String, String>>();
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            // The map is replaced after each add; reusing one map would make every list element
            // the same object.
            HashMap<String, String> resource = new HashMap<String, String>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonRslt = jsonArray.getJSONObject(i);
                if (isVoiceResource) {
                	resource.put("voice_id", jsonRslt.getString("voice_id"));
                    resource.put("voice_type", jsonRslt.getString("voice_type"));
                    resource.put("voice_name", jsonRslt.getString("voice_name"));
                    resource.put("voice_sub_name", jsonRslt.getString("voice_sub_name"));
                    resource.put("voice_cd", jsonRslt.getString("voice_cd"));
                    resource.put("file_name", jsonRslt.getString("file_name"));
                    resource.put("volume", jsonRslt.getString("volume"));
                    resource.put("play_type", jsonRslt.getString("play_type"));
                    resource.put("page", jsonRslt.getString("page"));
                    resource.put("condition", jsonRslt.getString("condition"));
                    resource.put("story_ticket_cd", jsonRslt.getString("story_ticket_cd"));
                    resource.put("chara_cd", jsonRslt.getString("chara_cd"));
                    resource.put("hash", jsonRslt.getString("hash"));
                    resource.put("start", jsonRslt.getString("start"));
                    resource.put("end", jsonRslt.getString("end"));
                } else {
                    resource.put("sound_id", jsonRslt.getString("sound_id"));
                    resource.put("sound_type", jsonRslt.getString("sound_type"));
                    resource.put("file_name", jsonRslt.getString("file_name"));
                    resource.put("loop_count", jsonRslt.getString("loop_count"));
                    resource.put("volume", jsonRslt.getString("volume"));
                    resource.put("hash", jsonRslt.getString("hash"));
                    resource.put("start", jsonRslt.getString("start"));
                    resource.put("end", jsonRslt.getString("end"));
                }
                resourceList.add(resource);
                resource = new HashMap<String, String>();
            }
        } catch (JSONException e) {
            // The error is logged and swallowed, so callers see a short or empty list rather than
            // an exception.
            MynetDebugLog.e(Consts.TAG, "JSBridgeu#parseResourceJson() JSONException");
            Consts.saveException(e);
        }

        return resourceList;
    }

    /**
     * Voice-channel counterpart of startEncryptedBGMSound, with the same need for a decrypted
     * entry in soundMap.
     */
    private void startEncryptedVoiceSound(String fileName, String loop) {
        if(fileName == null) {
            MynetDebugLog.d(Consts.TAG, "JSBridgeu#startEncryptedVoiceSound() Prameter is empty");
        } else if(soundMap.containsKey(fileName)) {
            if(soundMap.get(fileName) == null) {
                MynetDebugLog.d(Consts.TAG, "JSBridgeu#startEncryptedVoiceSound() MediaPlayer is null");
            } else {
                playEncryptVoiceSoundFile(soundMap.get(fileName), fileName, loop);
            }
        } else {
            MynetDebugLog.d(Consts.TAG, "JSBridgeu#startEncryptedVoiceSound() Invalid prameter");
        }
    }

    /**
     * Plays a decrypted voice over the BGM, lowering the BGM while the voice runs; one voice at a
     * time.
     */
    private void playEncryptVoiceSoundFile(MediaPlayer mediaPlayer, String filename, String status) {
        MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("JSBridgeu#playEncryptVoiceSoundFile() filename = ", filename, ", status = ", status));

        if ((mediaPlayer == null) || ((filename != null) && (filename.length() < 1))) return;
        // A voice already running blocks new ones until its completion listener or
        // stopEncryptedVoiceFromSoundId clears the flag.
        if (isPlayingVoice) return;

        // With voice off, the voice player is released and the request is dropped.
        if (!isVoicePlay) {
            if(mMediaPlayerInnerForVoice != null) {
                mMediaPlayerInnerForVoice.release();
                mMediaPlayerInnerForVoice = null;
                mPlaySoundFilenameForVoice = null;
                mPlaySoundFileUriForVoice = null;
                mPlaySoundIsLoopForVoice = false;
            }
            MynetDebugLog.d(Consts.TAG, "JSBridgeu#playEncryptVoiceSoundFile() Voice is set to OFF");
            return;
        }
        
        mPlaySoundIsLoopForVoice = false;
        if (status != null) {
            if (status.equals("loop")) {
            	mPlaySoundIsLoopForVoice = true;
            }
        }
        mPlaySoundFilenameForVoice = filename;
        if (mPlaySoundFilenameForVoice != null) {
        	mPlaySoundFileUriForVoice = Uri.parse(getFilePath(mPlaySoundFilenameForVoice));
        }

        if (!isVoicePaused) {
            if(mPlaySoundFilenameForVoice != null) {
                File targetFile = new File(getFilePath(mPlaySoundFilenameForVoice));
                if(targetFile.exists()) {
                    MynetDebugLog.d(Consts.TAG, "JSBridgeu#playEncryptVoiceSoundFile() targetFile.exists() = ture");
                    if (mMediaPlayerInnerForVoice == null || mMediaPlayerInnerForVoice.getFilename() == null) {
                        mMediaPlayerInnerForVoice = new MediaPlayerInner(mContext, mPlaySoundFileUriForVoice, mPlaySoundFilenameForVoice, mPlaySoundIsLoopForVoice, mediaPlayer);
                    }
                    
                    if (Consts.isAppNotActive) { //Home key pushed
                        MynetDebugLog.d(Consts.TAG, "JSBridgeu#playEncryptVoiceSoundFile() App is not active");
                    } else{
                        // The order matters. stop swaps a fresh decrypted copy of the previous
                        // voice into soundMap, then the requested player is attached in PREPARED
                        // state. The voice is marked busy before the BGM is lowered and the voice
                        // starts.
                        mMediaPlayerInnerForVoice.stop();
                        mMediaPlayerInnerForVoice.initializeForEncrypt(mPlaySoundFileUriForVoice, mPlaySoundFilenameForVoice, mPlaySoundIsLoopForVoice, soundMap.get(mPlaySoundFilenameForVoice));
                        isPlayingVoice = true;
                        // The BGM level is put back by the completion listener, or by
                        // stopEncryptedVoiceFromSoundId.
                        setGlobalBGMVolume(VOLUME_OF_BGM_IN_VOICE_PLAYBACK);
                        mMediaPlayerInnerForVoice.start();
                    }
                } else {
                    if(mMediaPlayerInnerForVoice != null) {
                        mMediaPlayerInnerForVoice.stop();
                    }
                    MynetDebugLog.d(Consts.TAG, "JSBridgeu#playEncryptVoiceSoundFile() File is not found filename = " + filename);
                }
            } else {
                if(mMediaPlayerInnerForVoice != null) {
                    mMediaPlayerInnerForVoice.stop();
                }
                MynetDebugLog.d(Consts.TAG, "JSBridgeu#playEncryptVoiceSoundFile() mPlaySoundFilenameForVoice is null");
            }
        } else {
            MynetDebugLog.d(Consts.TAG, "JSBridgeu#playEncryptVoiceSoundFile() Now Pauseing");
        }
    }

    @JavascriptInterface
    public void stopEncryptedBGMFromSoundId(String soundId) {
        HashMap<String, String> infoMap = getPlaySoundInfoFromSoundId(soundId, false);
        if (infoMap == null) {
            MynetDebugLog.e(Consts.TAG, "JSBridge#stopEncryptedBGMFromSoundId() is failed");
        } else {
            stopSoundFile(infoMap.get("file_name"));
        }
    }

    @JavascriptInterface
    public void stopEncryptedSEFromSoundId(String soundId) {
        MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("JSBridgeu#stopEncryptedSEFromSoundId()"));
    }

    @JavascriptInterface
    public void stopEncryptedVoiceFromSoundId(String soundId) {
        MynetDebugLog.d(Consts.TAG, "JSBridgeu#stopEncryptedVoiceFromSoundId()");
        // soundId only has to be non-null; it does not pick which voice is stopped.
        if(mMediaPlayerInnerForVoice != null) {
            if (soundId != null) {
                mMediaPlayerInnerForVoice.stop();
                // A stopped voice does not complete, so the busy flag and the BGM volume are reset here.
                isPlayingVoice = false;
                setGlobalBGMVolume(String.valueOf(VOLUME_MAX));
                if (isVoicePaused) {
                    isVoicePaused = false;
                }
            }
        }
    }

    /**
     * Pauses the voice player without setting isVoicePaused, so a later voice request still
     * restarts playback.
     */
    public void pauseVoice() {
        MynetDebugLog.d(Consts.TAG, "JSBridgeu#pauseVoice()");
        if (mMediaPlayerInnerForVoice != null) {
        	mMediaPlayerInnerForVoice.pause();
        }
    }

    /**
     * Stores true only for the exact string "true"; null, empty and every other value store false.
     */
    @JavascriptInterface
    public void disableBackKey(String isDisableBackKey) {
        MynetDebugLog.d(Consts.TAG, "JSBridgeu#disableBackKey() isDisableBackKey = " + isDisableBackKey);

        boolean ret = false;

        if (!TextUtils.isEmpty(isDisableBackKey)) {
            ret = isDisableBackKey.equals("true");
        }

        sPrefs.edit().putBoolean("back_key_state_key", ret).commit();
    }
    
    /**
     * Clears the stored resource hashes and download settings, then posts the top JSON. On a
     * header status of 200 with a non-empty resource_hash, it opens DownloadActivity with the
     * resource URL and hash.
     */
    @JavascriptInterface
    public void redownloadResourceFiles() {
        // Clearing the saved hashes comes before the request, so the reset happens even if the
        // request fails.
        SharedPreferences sharedPrefs = mContext.getSharedPreferences("resource_hash", Context.MODE_PRIVATE);
        sharedPrefs.edit().clear().commit();

        SharedPreferences isRetryDownloadFilePrefs = mContext.getSharedPreferences("download_setting", Context.MODE_PRIVATE);
        isRetryDownloadFilePrefs.edit().clear().commit();

        JSONObject topJson = JsonUtils.createTopJson(mContext);
        JsonUtils.postJson(mContext, Consts.API_SET_URL, topJson, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] header, byte[] content,
                    Throwable error) {
                MynetDebugLog.d(Consts.TAG, "JSBridgeu#redownloadResourceFiles() Top Json post is failure");
            }

            @Override
            public void onSuccess(int statusCode, Header[] header, byte[] content) {
                MynetDebugLog.d(Consts.TAG, "JSBridgeu#redownloadResourceFiles() Top Json post is success");

                try {
                    // The body is decoded with the platform default charset, and a missing
                    // "header", "status" or "resource_url" ends in the JSONException branch.
                    JSONObject responseHeaderJson = new JSONObject(new String(content)).getJSONObject("header");
                    // This is the status field inside the JSON header, not the HTTP status code.
                    if (responseHeaderJson.getInt("status") == 200) {
                        final String getHashValue = responseHeaderJson.getString("resource_hash");
                        if (TextUtils.isEmpty(getHashValue)) {
                            MynetDebugLog.d(Consts.TAG, "JSBridgeu#redownloadResourceFiles() resource_hash is empty");
                        } else {
                            MynetDebugLog.d(Consts.TAG, "JSBridgeu#redownloadResourceFiles() resource_hash = " + getHashValue);
                            final String resourceUrl = responseHeaderJson.getString("resource_url");
                            
                            // The activity is started from the UI thread through runOnUiThread;
                            // the intent also carries the new-task flag.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(mContext, DownloadActivity.class);
                                    intent.putExtra("isRecoveryButton", false);
                                    intent.putExtra("resourceUrl", resourceUrl);
                                    intent.putExtra("resource_hash", getHashValue);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(intent);
                                }
                            });
                        }
                    } else {
                        MynetDebugLog.d(Consts.TAG, "JSBridgeu#redownloadResourceFiles() Response header is none");
                    }
                } catch (JSONException e) {
                    MynetDebugLog.e(Consts.TAG, "JSBridgeu#redownloadResourceFiles() JSONException");
                    Consts.saveException(e);
                }
            }
            
        });
    }
    
    /**
     * Builds the script only when no UUID is saved in the page, or when Consts asks for a refresh.
     * The UUID, advertising ID, device ID and MAC address are each encrypted with the parameter
     * key, and the script writes them with the IV into localStorage.
     */
    @JavascriptInterface
    public void setUserId(String savedUuid) {
        // Reset on every call, so a call that skips the build or fails loads nothing.
        mUpdateLocalStoregeJavascript = "";
    	if ((savedUuid == null) || Consts.isUpdateLocalStorege) {
            try {
                //createRandomString
                String iv = Utilities.createRandomString(16);

                //UUID
                String mynetId = MynetUtilities.getUUID(mContext);
                // One random 16-character IV is shared by all four encrypted values and stored
                // alongside them, so the page can send it with them.
                mynetId = MynetUtilities.encryptToBase64StringByMYAES(mynetId, Consts.getParamEncryptKey(), iv);

                //Advertising ID
                Utilities.storeAdvertisingId(mContext);
                SharedPreferences sPrefs = mContext.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
                String adId = sPrefs.getString("advertising_id_key", "");
                // adId comes from getString with an empty default, so the null test only guards
                // the call's contract.
                String encryptedAdId = (adId != null) ? Utilities.encryptToBase64StringByAES(adId.getBytes(), Consts.getParamEncryptKey(), iv) : "";

                //Device ID(Android ID)
                String did = Utilities.getDeviceId(mContext);
                did = (did != null) ? Utilities.encryptToBase64StringByAES(did.getBytes(), Consts.getParamEncryptKey(), iv) : "";

                //Mac Address
                String mac = Utilities.getMacAddress(mContext);
                mac = (mac != null) ? Utilities.encryptToBase64StringByAES(mac.getBytes(), Consts.getParamEncryptKey(), iv) : "";
                
                mUpdateLocalStoregeJavascript = Utilities.appendStrings(mUpdateLocalStoregeJavascript,
                        "javascript:window.localStorage.setItem('iv', '", iv, "');",
                        "javascript:window.localStorage.setItem('muid', '", mynetId, "');",
                        "javascript:window.localStorage.setItem('ad_id', '", encryptedAdId, "');",
                        "javascript:window.localStorage.setItem('device_id', '", did, "');",
                        "javascript:window.localStorage.setItem('mac_address', '", mac, "');",
                        "javascript:window.localStorage.setItem('platform', 'gl');",
                        "javascript:window.localStorage.setItem('request_encrypt_type', 2);"
                        );
                
                // The refresh flag is cleared only after every encryption has succeeded. Any
                // exception leaves the script empty and the flag set, so the next call tries
                // again.
                Consts.isUpdateLocalStorege = false;
            } catch (NoSuchAlgorithmException e) {
                MynetDebugLog.e(Consts.TAG, "JSBridgeu#setUserId() NoSuchAlgorithmException");
                Consts.saveException(e);
            } catch (InvalidKeyException e) {
                MynetDebugLog.e(Consts.TAG, "JSBridgeu#setUserId() InvalidKeyException");
                Consts.saveException(e);
            } catch (InvalidAlgorithmParameterException e) {
                MynetDebugLog.e(Consts.TAG, "JSBridgeu#setUserId() InvalidAlgorithmParameterException");
                Consts.saveException(e);
            } catch (NoSuchPaddingException e) {
                MynetDebugLog.e(Consts.TAG, "JSBridgeu#setUserId() NoSuchPaddingException");
                Consts.saveException(e);
            } catch (BadPaddingException e) {
                MynetDebugLog.e(Consts.TAG, "JSBridgeu#setUserId() BadPaddingException");
                Consts.saveException(e);
            } catch (IllegalBlockSizeException e) {
                MynetDebugLog.e(Consts.TAG, "JSBridgeu#setUserId() IllegalBlockSizeException");
                Consts.saveException(e);
            }
    	}
    	
    	// The script runs on the UI thread, only when the network check passes, and is followed by
    	// a page reload.
    	if(mUpdateLocalStoregeJavascript.length() > 0) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                	if(Utilities.netWorkCheck(mContext)) {
                        mWebview.loadUrl(mUpdateLocalStoregeJavascript);
                        mWebview.reload();
                	}
                }
            });
    	}
    }

    /**
     * Only writes the four values to the debug log; nothing is stored or returned.
     */
    @JavascriptInterface
    public void showValueOfLocalStorage(String savedUuid, String savedIv, String savedOldUuid, String savedDid) {
        MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("JSBridge#showValueOfLocalStorage() savedUuid : ", savedUuid));
        MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("JSBridge#showValueOfLocalStorage() savedIv : ", savedIv));
        MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("JSBridge#showValueOfLocalStorage() savedOldUuid : ", savedOldUuid));
        MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("JSBridge#showValueOfLocalStorage() savedDid : ", savedDid));
    }

    /**
     * Granted: loads grantedUrl. Denied with a rationale to show: loads deniedUrl. Otherwise, the
     * usual case on first request: saves both URLs and asks for fine location. Empty URLs are not
     * loaded.
     */
    @JavascriptInterface
    public void checkGpsPermission(String grantedUrl, String deniedUrl){
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            MynetDebugLog.d(Consts.TAG, "JSBridge#checkGpsPermission() PERMISSION_GRANTED");
            if (!TextUtils.isEmpty(grantedUrl)) {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        mWebview.loadUrl(grantedUrl);
                    }
                });
            }
        } else {
            MynetDebugLog.d(Consts.TAG, "JSBridge#checkGpsPermission() PERMISSION_DENIED");
            // shouldShowRequestPermissionRationale is false before the first request, so a first
            // call always goes to the request branch.
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (!TextUtils.isEmpty(deniedUrl)) {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            mWebview.loadUrl(deniedUrl);
                        }
                    });
                }
            } else {
                // The URLs are kept in the "runtime_permisson" preferences so they outlive this
                // call until the result for request code 1 arrives.
                SharedPreferences sPrefs = mContext.getSharedPreferences("runtime_permisson", Context.MODE_PRIVATE);
                sPrefs.edit().putString("granted_url_key", grantedUrl).commit();
                sPrefs.edit().putString("denied_url_key", deniedUrl).commit();
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        }        
    }

    /**
     * Opens the system details screen for this app's own package, through a package: URI.
     */
    @JavascriptInterface
    public void openApplicationopenSettings(){
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
        intent.setData(uri);
        mContext.startActivity(intent);
    }

    /**
     * Delegates to MainActivity, which the constructor's cast guarantees.
     */
    @JavascriptInterface
    public void playMovie() {
        mActivity.playMovie();
    }
    
    /**
     * Tracks one loaded effect: its SoundPool sound ID and the stream ID of every play, oldest
     * first.
     */
    private class SoundData {
        private int soundId;
        /**
         * Entries are removed only by stopSESoundFile's single-name branch, so the list otherwise
         * grows by one with each play.
         */
        private ArrayList<Integer> streamIds;
        
        public SoundData(int soundID) {
            soundId = soundID;
            streamIds = new ArrayList<Integer>();
        }
        public int getSoundID() {
            return soundId;
        }
        public ArrayList<Integer> getStreamIDs() {
            return streamIds;
        }
        /**
         * Appends rather than replaces, so earlier streams of the same effect stay controllable.
         */
        public void setStreamID(int streamID) {
            streamIds.add(streamID);
        }
    }
    
    /**
     * Wraps one MediaPlayer and tracks its state in status, because the state decides which calls
     * are legal. Plain files go INITIALIZED, PREPARE, PREPARED then PLAYING; decrypted players are
     * adopted straight into PREPARED and started.
     */
    private class MediaPlayerInner {
        /**
         * ERROR is set by the error listeners; the others mirror MediaPlayer states, with PREPARE
         * meaning an asynchronous prepare is pending.
         */
        public static final int ERROR       = -100;
        public static final int INITIALIZED = 0;
        public static final int PREPARE     = 1;
        public static final int PREPARED    = 2;
        public static final int PLAYING     = 3;
        public static final int PAUSED      = 4;
        public static final int STOPPED     = 5;
        public static final int RELEASED    = 6;

        /**
         * For a decrypted player this is the same object as a soundMap value, so it is released
         * through the soundMap paths rather than by createMediaPlayer.
         */
        private MediaPlayer mediaPlayer;
        private Uri uri;
        private String fileName;
        private boolean isLoop = false;
        public  int status;
        /**
         * True while the player came from soundMap; this makes stop reload the track and release
         * free the decrypted set.
         */
        private boolean isEncrypt;

        /**
         * Creates a plain player with its data source set; it is not prepared, so callers still
         * call prepareAsync.
         */
        public MediaPlayerInner(Context context, Uri uri, String filename, boolean isLoop) {
            createMediaPlayer(uri, filename, isLoop);
            initialize();
        }

        /**
         * Adopts an already decrypted player, which ends in PREPARED state and can start without
         * preparing.
         */
        public MediaPlayerInner(Context context, Uri uri, String filename, boolean isLoop, MediaPlayer mediaPlayer) {
            initializeForEncrypt(uri, filename, isLoop, mediaPlayer);
        }

        /**
         * Reuses the wrapper for a new plain track, releasing its own previous player unless that
         * player belongs to soundMap.
         */
        synchronized public void createMediaPlayer(Uri uri, String filename, boolean isLoop) {
            this.uri = uri;
            this.fileName = filename;
            this.isLoop = isLoop;
            // Decrypted players are not released here, since soundMap and the stop and release
            // paths still manage them.
            if (this.mediaPlayer != null && !this.isEncrypt) {
                this.mediaPlayer.release();
            }
            this.isEncrypt = false;
            this.mediaPlayer = new MediaPlayer();

            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // BGM starts silent and reports PLAYING to mMediaPlayerHandler, which ramps the volume
            // up from there.
            this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
                public void onPrepared(MediaPlayer mp) {
                    status = PREPARED;
                    mp.setVolume(VOLUME_MIN, VOLUME_MIN);
                    mp.start();
                    status = PLAYING;
                    mMediaPlayerHandler.sendEmptyMessage(status);
                }
            });

            // Reports ERROR so mMediaPlayerHandler releases the wrapper. Returning false means the
            // error is not marked handled.
            this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    status = ERROR;
                    mMediaPlayerHandler.sendEmptyMessage(status);
                    return false;
                }
            });
        }

        /**
         * Same as createMediaPlayer, but the listeners never post to mMediaPlayerHandler, so voice
         * starts at full VOLUME_MAX with no fade, and errors only change status.
         */
        synchronized public void createMediaPlayerForVoice(Uri uri, String filename, boolean isLoop) {
            this.uri = uri;
            this.fileName = filename;
            this.isLoop = isLoop;
            if (this.mediaPlayer != null && !this.isEncrypt) {
                this.mediaPlayer.release();
            }
            this.isEncrypt = false;
            this.mediaPlayer = new MediaPlayer();

            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // Full volume at once, because voice is not ramped.
            this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
                public void onPrepared(MediaPlayer mp) {
                    status = PREPARED;
                    mp.setVolume(VOLUME_MAX, VOLUME_MAX);
                    mp.start();
                    status = PLAYING;
                }
            });

            this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    status = ERROR;
                    return false;
                }
            });
        }

        /**
         * Sets looping and opens the file by its name under the data directory; uri is not used
         * here. Any failure is logged and leaves status as it was, so a later prepareAsync may
         * refuse to run.
         */
        synchronized public void initialize() {
            // A released wrapper has no MediaPlayer, so it returns before setLooping would
            // dereference null.
            if(status == RELEASED) return;
            this.mediaPlayer.setLooping(this.isLoop);

            try {
                // The path is built from fileName, which the calling play methods checked with
                // isInsideDataDir.
                FileInputStream fis = new FileInputStream(new File(FileUtil.getExternalStoragePackageDataDir(mContext, true) + File.separator + fileName));

                // MediaPlayer does not need the descriptor after setDataSource returns, so the
                // stream is closed at once.
                this.mediaPlayer.setDataSource(fis.getFD());
                fis.close();

                status = INITIALIZED;
            } catch (IllegalArgumentException e) {
                MynetDebugLog.e(Consts.TAG, "MediaPlayerInner#initialize() IllegalArgumentException");
                Consts.saveException(e);
            } catch (SecurityException e) {
                MynetDebugLog.e(Consts.TAG, "MediaPlayerInner#initialize() SecurityException");
                Consts.saveException(e);
            } catch (IllegalStateException e) {
                MynetDebugLog.e(Consts.TAG, "MediaPlayerInner#initialize() IllegalStateException");
                Consts.saveException(e);
            } catch (IOException e) {
                MynetDebugLog.e(Consts.TAG, "MediaPlayerInner#initialize() IOException");
                Consts.saveException(e);
            }
        }

        /**
         * Points the wrapper at a decrypted player, marks it encrypted and, unless released, sets
         * looping and PREPARED so start can run directly.
         */
        synchronized public void initializeForEncrypt(Uri uri, String filename, boolean isLoop, MediaPlayer mediaPlayer) {
            this.uri = uri;
            this.fileName = filename;
            this.isLoop = isLoop;
            this.mediaPlayer = mediaPlayer;
            this.isEncrypt = true;
            // The listener is installed on each adopted player, so every decrypted track gets its
            // own.
            this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                	// A non-looping BGM that finished is released and decrypted again from its
                	// file, so the same name can be started again.
                	if (mMediaPlayerInner != null && !mMediaPlayerInner.isLoop) {
                		mp.release();
        				soundMap.remove(fileName);
                		loadEncryptedBGMSoundFile(fileName);
                        mMediaPlayerInner.initializeForEncrypt(mPlaySoundFileUri, mPlaySoundFilename, mPlaySoundIsLoop, soundMap.get(fileName));
        			}
        			// The same reload applies to a non-looping voice wrapper, using this wrapper's
        			// fileName at completion time.
        			if (mMediaPlayerInnerForVoice != null && !mMediaPlayerInnerForVoice.isLoop) {
        				mp.release();
        				soundMap.remove(fileName);
        				loadEncryptedBGMSoundFile(fileName);
        				mMediaPlayerInnerForVoice.initializeForEncrypt(mPlaySoundFileUri, mPlaySoundFilename, mPlaySoundIsLoop, soundMap.get(fileName));
        			}
                    // Runs on every completion: it restores the BGM level lowered for the voice
                    // and clears the busy flag, which lets the next encrypted voice play.
                    setGlobalBGMVolume(String.valueOf(VOLUME_MAX));
                    isPlayingVoice = false;
                }
                
            });
        	// The player and listener are adopted even for a released wrapper; only looping and
        	// status are left unset.
        	if(status == RELEASED) return;
        	this.mediaPlayer.setLooping(this.isLoop);
            status = PREPARED;
        }

        /**
         * Returns true when a prepare was started. PAUSED is refused, so a pause is not undone;
         * INITIALIZED and STOPPED prepare; every other state returns false.
         */
        synchronized public boolean prepareAsync() {
            boolean ret = false;

            // Refusing PAUSED keeps a paused track from being restarted through the prepare path;
            // only start resumes it.
            if (status == PAUSED) {
                return ret;
            } else if (status == INITIALIZED || status == STOPPED) {
                try {
                    mediaPlayer.prepareAsync();
                } catch (IllegalStateException e) {
                    MynetDebugLog.e(Consts.TAG, "MediaPlayerInner#prepareAsync() IllegalStateException");
                    Consts.saveException(e);
                }
                // Status becomes PREPARE even when MediaPlayer threw, so the wrapper waits for an
                // onPrepared that may never come.
                status = PREPARE;

                ret = true;
            }
            return ret;
        }
        
        /**
         * Starts only from PREPARED or PAUSED and returns whether it did; from any other state it
         * returns false and changes nothing.
         */
        synchronized public boolean start() {
            boolean ret = false;
            MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("MediaPlayerInner#start() MediaPlayerInner status = ", String.valueOf(status)));
            if (status == PREPARED || status == PAUSED) {
            	mediaPlayer.start();
                status = PLAYING;
                ret = true;
            }
            return ret;
        }
        
        /**
         * Marks PAUSED even when nothing was playing, so prepareAsync is refused until start or
         * stop changes the state again.
         */
        synchronized public boolean pause() {
            boolean ret = false;
            MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("MediaPlayerInner#pause() MediaPlayerInner status = ", String.valueOf(status)));
            if (status == PLAYING) {
                if ((mediaPlayer != null) && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    ret = true;
                }            
            }
            // Set outside the PLAYING check, so a wrapper that was not playing also ends up
            // PAUSED.
            status = PAUSED;

            return ret;
        }
        
        /**
         * Acts only from PLAYING or PAUSED and returns whether it stopped. A decrypted player is
         * swapped for a freshly decrypted copy, and either way the status becomes STOPPED.
         */
        synchronized public boolean stop() {
            boolean ret = false;
            MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("MediaPlayerInner#stop() MediaPlayerInner status = ", String.valueOf(status)));

            if (status == PLAYING || status == PAUSED) {
            	if (mediaPlayer != null) {
                    // A stopped decrypted player cannot simply be prepared again from its file, so
                    // stopEncryptedBGMSound replaces it.
                    if (isEncrypt) {
                        stopEncryptedBGMSound(this, fileName);
                    } else {
                        mediaPlayer.stop();
                    }
            		status = STOPPED;
            		ret = true;
            	}
            }

            return ret;
        }

        /**
         * Resets and releases the player and marks RELEASED. Clearing fileName is what makes
         * callers build a new wrapper on the next play.
         */
        synchronized public void release() {
            MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("MediaPlayerInner#release() MediaPlayerInner status = ", String.valueOf(status)));
            if (mediaPlayer != null) {
            	mediaPlayer.reset();
            	mediaPlayer.release();
            	mediaPlayer = null;
                status = RELEASED;
            }
            // A decrypted wrapper also frees the other decrypted players and empties soundMap, so
            // encrypted tracks must be decrypted again before use.
            if (isEncrypt) {
            	releaseEncryptedBGMSoundFiles();
            }
            // Runs even when there was no player, so the wrapper always reports a null file name
            // afterwards.
            fileName = null;
            uri = null;
        }

        /**
         * Applied only in PLAYING or PREPARED; in other states, such as paused, the change is
         * dropped.
         */
        synchronized public void setVolume(float leftVolume, float rightVolume) {
            if (status == PLAYING || status == PREPARED ) {
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(leftVolume, rightVolume);
                }
            }
        }

        /**
         * Asks MediaPlayer directly and syncs status to PLAYING when it is playing; a player that
         * is not playing leaves status as it was.
         */
        synchronized public boolean isPlaying() {
            boolean ret = false;

            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                status = PLAYING;
                ret = true;
            }

            return ret;
        }

        synchronized public String getFilename() {
            return this.fileName;
        }

        synchronized public boolean isLoop() {
            return isLoop;
        }

    }

}
