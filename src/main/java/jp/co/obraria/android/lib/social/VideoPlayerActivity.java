/*
 * Plays a video packaged in the app's assets full screen in landscape, and reports how playback
 * ended through the activity result. onCreate fits a SurfaceView to a fixed aspect ratio with
 * margins, checks that the asset path from the launching intent opens, and registers the activity
 * as the surface holder's callback. surfaceCreated then builds and prepares a MediaPlayer on that
 * surface. The completion listener, the skip dialog shown on a tap, or the back key finishes the
 * activity with a value under KEY_RESULT. The player, holder, view and pause flag are static
 * fields shared beyond this instance, and onDestroy stops and releases the player.
 */
package jp.co.obraria.android.lib.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.io.IOException;

import jp.co.mynet.android.lib.MynetDebugLog;

/**
 * オープニング動画等のムービーを再生する画面
 */

public class VideoPlayerActivity extends Activity implements SurfaceHolder.Callback {

    /**
     * Intent extra key for the asset-relative path of the video; the path is opened with
     * getAssets().openFd, so it must name a file inside assets.
     */
    public static final String KEY_VIDEO_FILEPATH = "videofilepath";
    /**
     * Key of the single extra in the result data; its value is one of the VALUE_ strings, put
     * there through the private setResult helper.
     */
    public static final String KEY_RESULT = "result";
    public static final String VALUE_FAILED_PATH_IS_NULL = "path is null";
    public static final String VALUE_FAILED_VIDEO_UNSUPPORTED = "video unsupported";
    public static final String VALUE_FAILED_PUSH_BACKBUTTON = "push backbutton";
    public static final String VALUE_COMPLETE = "complete";
    public static final int SKIP_VALUE = 1;

    /**
     * Static, so these references outlive a single activity instance; surfaceCreated releases any
     * player still held here before creating a new one.
     */
    public static SurfaceHolder mHolder = null;
    public static SurfaceView mSurfaceView = null;
    /**
     * Width divided by height that the surface is fitted to in onCreate; screens narrower than
     * this get top and bottom margins, wider ones get left and right margins.
     */
    public static float VIDEO_ASPECT_RATIO = 1.775F;
    /**
     * Set to "success" or to an error text at the points where playback ends; nothing in this
     * class reads it back.
     */
    public static String PLAYER_STATUS = "";
    /**
     * Set in onPause and cleared in onResume so that onCompletion does not finish the activity
     * while it is in the background.
     */
    public static boolean ON_PAUSED = false;
    public static MediaPlayer mMediaPlayer = null;

    public Activity mActivity = null;
    /**
     * Guards prepareMediaPlayer so the holder callback is registered once per visible period;
     * onPause clears it so that onResume registers it again.
     */
    public boolean mediaPlayerPrepared = false;
    private String mVideoPath;
    /**
     * True while the skip dialog is open, so that a second tap does not stack another dialog on
     * top.
     */
    private boolean isShowDialog = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        MynetDebugLog.d(Consts.TAG, "VideoActivity#onCreate() called!!");
        super.onCreate(savedInstanceState);

        //リクエストされた回転方向に画面を表示する
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE = 0;

        mActivity = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //画面サイズ取得
        WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        Point size = new Point();
        // Display.getSize exists only from API 13; older releases fall back to the deprecated
        // width and height getters.
        if (Build.VERSION.SDK_INT > 12) {
            disp.getSize(size);
        } else {
            size.x = disp.getWidth();
            size.y = disp.getHeight();
        }

        //アスペクト比判断
        int margin;
        int leftrightmargin = 0;
        int topbottommargin = 0;
        float val_x = size.x;
        float val_y = size.y;
        float size_ratio =  val_x / val_y;
        // Example: a 1024x768 screen gives 1.333, below the ratio, so the top and bottom margins
        // are (768 - 1024/1.775)/2 = 95; a 1280x720 screen gives 1.777, so the left and right
        // margins are (1280 - 1.775*720)/2 = 1.
        if(size_ratio < VIDEO_ASPECT_RATIO) {
            val_y = (val_y - val_x / VIDEO_ASPECT_RATIO) / 2;
            margin = (int)val_y;
            topbottommargin = margin;
        }
        else {
            val_x = (val_x - VIDEO_ASPECT_RATIO * val_y) / 2;
            margin = (int)val_x;
            leftrightmargin = margin;
        }

        //サーフェスビュー作成
        RelativeLayout rl = new RelativeLayout(this);
        mSurfaceView = new SurfaceView(this);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(size.x, size.y);
        // Margins are the same on opposite sides, so the video area is centred on the screen.
        layoutParam.setMargins(leftrightmargin, topbottommargin, leftrightmargin, topbottommargin);
        rl.addView(mSurfaceView ,layoutParam);
        this.setContentView(rl);


        Intent intent = getIntent();
        // The path arrives only through the launching intent; a missing extra yields null and is
        // handled just below.
        mVideoPath = intent.getStringExtra(KEY_VIDEO_FILEPATH);

        // 受け取ったフルパスがnullや空文字だった場合は"path is null"を返す
        if (mVideoPath == null || mVideoPath.equals("")) {
            setResult(Activity.RESULT_CANCELED, KEY_RESULT, VALUE_FAILED_PATH_IS_NULL);
            finish();
            return;
        }

        try {
            //ファイルの存在を確認
            getAssets().openFd(mVideoPath).close();
        } catch (IOException e) {
            MynetDebugLog.e(Consts.TAG, "VideoPlayerActivity#onCreate() IOException");
            Consts.saveException(e);
            setResult(Activity.RESULT_CANCELED, KEY_RESULT, VALUE_FAILED_PATH_IS_NULL);
            finish();
        }

        //プレイヤー準備処理
        prepareMediaPlayer();
        // Marks the callback as registered so that the onResume following onCreate does not
        // register it a second time.
        mediaPlayerPrepared = true;
    }


    @Override
    public void onResume(){

        MynetDebugLog.d(Consts.TAG, "VideoActivity#onResume() called!!");
        ON_PAUSED = false;
        super.onResume();
        if (!mediaPlayerPrepared) {
            prepareMediaPlayer();
            mediaPlayerPrepared = true;
        }
    }


    /**
     * Only registers this activity as the holder's callback; the player itself is built later in
     * surfaceCreated, once the surface exists.
     */
    public void prepareMediaPlayer(){

        MynetDebugLog.d(Consts.TAG, "VideoActivity#prepareMediaPlayer() called!!");
        mHolder = mSurfaceView.getHolder();
        // Push-buffer surfaces are required for video playback on old releases; newer releases set
        // the type themselves and ignore this call.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mHolder.addCallback(this);
    }


    @Override
    public void onPause(){
        MynetDebugLog.d(Consts.TAG, "VideoActivity#onPause() called!!");
        ON_PAUSED = true;
        super.onPause();
        // Cleared so that the next onResume registers the holder callback again.
        mediaPlayerPrepared = false;
    }


    @Override
    public void onDestroy(){

        MynetDebugLog.d(Consts.TAG, "VideoActivity#onDestroy() called!!");
        super.onDestroy();
        if (mSurfaceView != null) {
            mSurfaceView = null;
        }

        // Stopping, releasing and clearing the static player here means a later surfaceCreated
        // starts with no player to release.
        if( mMediaPlayer != null){

            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mediaPlayerPrepared = false;
        System.gc();
    }


    //タップ時にスキップ確認ダイアログを表示する
    @Override
    public boolean onTouchEvent(MotionEvent event){

        MynetDebugLog.d(Consts.TAG, "VideoActivity#onTouchEvent() called!!");
        boolean isConsumed = false;

        // Only the finger-up of a tap acts; every other action leaves isConsumed false.
        switch (event.getAction()){
            case MotionEvent.ACTION_UP:
                // Taps before surfaceCreated has built a player do nothing.
                if (mMediaPlayer != null) {

                    if(!isShowDialog) {
                        // Playback is paused while the dialog is shown; the cancel button resumes
                        // it and the skip button finishes the activity.
                        mMediaPlayer.pause();
                        AlertDialog.Builder alertDlg = new AlertDialog.Builder(VideoPlayerActivity.this);
                        alertDlg.setTitle(SKIP_CONFIRMATION_DIALOG_TITLE);
                        alertDlg.setMessage(SKIP_CONFIRMATION_DIALOG_MESSAGE);
                        alertDlg.setPositiveButton(SKIP_CONFIRMATION_DIALOG_BUTTON_SKIP,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // OK ボタンクリック処理
                                        PLAYER_STATUS = "success";
                                        // A skip reports result code 2 with VALUE_COMPLETE, while
                                        // natural completion uses RESULT_OK (-1), so the caller
                                        // can tell a skip from a full play.
                                        setResult(2, KEY_RESULT, VALUE_COMPLETE);
                                        isShowDialog = false;
                                        finish();
                                    }
                                });
                        alertDlg.setNegativeButton(SKIP_CONFIRMATION_DIALOG_BUTTON_CANCEL,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Cancel ボタンクリック処理
                                        mMediaPlayer.start();
                                        isShowDialog = false;
                                    }
                                });
                        // Not cancelable, so the dialog can be left only through one of its two
                        // buttons, and both clear isShowDialog.
                        alertDlg.setCancelable(false);
                        alertDlg.create().show();
                        isConsumed = true;
                        isShowDialog = true;
                    }else{
                        // 二度押し防止
                        isConsumed = false;
                    }
                }
                break;
            default:
                break;
        }
        return isConsumed;
    }


    //キーイベントを拾う
    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {

        MynetDebugLog.d(Consts.TAG, "VideoActivity#dispatchKeyEvent() called!!");
        // Starts as consumed, so a back key release is swallowed even when skipping is off.
        boolean isConsumed = true; //true：この先イベントを伝播させない

        switch (e.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // Back key presses and other actions go to default handling; only the release is
                // handled here.
                if (e.getAction() == KeyEvent.ACTION_UP){ //ボタンを上げた時処理開始
                    // Back exits only when Consts.isMovieSkip() is true, with RESULT_CANCELED and
                    // VALUE_FAILED_PUSH_BACKBUTTON; otherwise playback simply continues.
                    if(Consts.isMovieSkip()) { //設定がONならば：backキーでスキップする
                        setResult(Activity.RESULT_CANCELED, KEY_RESULT, VALUE_FAILED_PUSH_BACKBUTTON);
                        finish();
                    }
                } else {
                    isConsumed = super.dispatchKeyEvent(e);
                }
                break;

            default:
                isConsumed = super.dispatchKeyEvent(e);
                break;
        }
        return isConsumed;
    }


    //引数を受け取ってresultを返す関数
    private void setResult(int resultCode, String key, String value) {

        // Overload of Activity.setResult that wraps one key/value pair in a fresh Intent and logs
        // it before setting it as the result data.
        MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("VideoActivity#setResult() resultCode : ", String.valueOf(resultCode), " key : ", key, " value : ", value));
        Intent data = new Intent();
        data.putExtra(key, value);
        setResult(resultCode, data);

    }

    //サーフェスの初期化
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        MynetDebugLog.d(Consts.TAG, "VideoActivity#surfaceCreated() called!!");
        // The holder passed to the callback replaces the one stored by prepareMediaPlayer.
        mHolder = holder;
        // A new player is created for each surface creation and replaces the static reference,
        // after the previous one is released.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = new MediaPlayer();

        AssetFileDescriptor afd = null;

        try {
            afd = getAssets().openFd(mVideoPath);
            // Offset and length are passed because an asset descriptor points into the packaged
            // file, not at the start of a separate file.
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mMediaPlayer.setDisplay(mHolder);
            // prepare blocks until the player is ready, so it runs on the main thread inside this
            // callback.
            mMediaPlayer.prepare();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    MynetDebugLog.d(Consts.TAG, "VideoActivity#onPrepared() called!!");
                    // Marks playback as begun; onError checks this flag to decide whether to
                    // finish the activity.
                    Consts.setPlayingVideo(true);
                    if (mMediaPlayer == null) {
                        PLAYER_STATUS = "error:mMediaPlayer is Null";
                        finish();
                    }
                    mMediaPlayer.start();
                }
            });

            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {

                    MynetDebugLog.d(Consts.TAG, "VideoActivity#onError() called!!");
                    // Errors finish the activity only while no video has started; returning false
                    // makes MediaPlayer go on to call the completion listener as well.
                    if (!Consts.isPlayingVideo()) {
                        PLAYER_STATUS = Utilities.appendStrings("error:what : ", String.valueOf(what), " extra : ", String.valueOf(extra));
                        finish();
                    }
                    return false;
                }
            });

            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    MynetDebugLog.d(Consts.TAG, "VideoActivity#onCompletion() called!!");
                    // A completion that arrives while paused does not finish the activity.
                    if (!ON_PAUSED) {
                        PLAYER_STATUS = "success";
                        setResult(RESULT_OK, KEY_RESULT, VALUE_COMPLETE); // -1を返す
                        finish();
                    }
                }
            });
        } catch (IOException e) {
            MynetDebugLog.e(Consts.TAG, "VideoPlayerActivity#surfaceCreated() IOException");
            Consts.saveException(e);
            // A failure to open or prepare the asset reports the same value as a missing path, so
            // the caller sees the two cases alike.
            setResult(RESULT_CANCELED, KEY_RESULT, VALUE_FAILED_PATH_IS_NULL);
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Size changes need no handling because the layout is fixed once in onCreate.
        MynetDebugLog.d(Consts.TAG, "VideoActivity#surfaceChanged() called!!");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        MynetDebugLog.d(Consts.TAG, "VideoActivity#surfaceDestroyed() called!!");
    }


    /**
     * Japanese texts of the skip dialog: its title, its question whether to skip the video, and
     * the skip and do-not-skip button labels.
     */
    private final String SKIP_CONFIRMATION_DIALOG_TITLE = "動画スキップ";
    private final String SKIP_CONFIRMATION_DIALOG_MESSAGE = "動画をスキップしますか？";
    private final String SKIP_CONFIRMATION_DIALOG_BUTTON_SKIP = "スキップする";
    private final String SKIP_CONFIRMATION_DIALOG_BUTTON_CANCEL = "スキップしない";

}
