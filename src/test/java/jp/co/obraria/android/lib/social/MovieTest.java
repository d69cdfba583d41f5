/*
 * Runs VideoPlayerActivity as MainActivity starts it and checks the result it hands back for each
 * way a movie ends. It also checks the surface margins chosen for two screen sizes. The activity
 * keeps its surface view and media player in static fields, which the tests read directly. Each
 * read therefore sees whatever the most recently created activity stored there.
 */
package jp.co.obraria.android.lib.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class MovieTest extends AppTestSupport {

    /** The movie as the title's movie button asks for it, its surface created by the host. */
    private VideoPlayerActivity movie(Intent intent) {
        // surfaceCreated is skipped for an activity already finishing after setup, such as one
        // given a missing file.
        ActivityController<VideoPlayerActivity> c = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        VideoPlayerActivity player = c.get();
        if (!player.isFinishing()) {
            player.surfaceCreated(VideoPlayerActivity.mSurfaceView.getHolder());
        }
        return player;
    }

    private Intent movieIntent(MainActivity main) {
        // Takes, and so consumes, the next activity started for result. Each play request in a
        // test therefore needs exactly one call here.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(VideoPlayerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(Consts.REQUEST_CODE_FOR_VIDEO_PLAYER_ACTIVITY, started.requestCode);
        assertEquals("opening.mp4", started.intent.getStringExtra(VideoPlayerActivity.KEY_VIDEO_FILEPATH));
        return started.intent;
    }

    @Test
    public void openingMovieAnswersCompletionSkipAndBack() {
        MainActivity main = title();
        main.findViewById(R.id.lib_social_btn_play_movie).performClick();
        VideoPlayerActivity played = movie(movieIntent(main));
        // A second surfaceCreated on the same activity releases the first MediaPlayer (state END)
        // and stores a new one in the static field. That new player then receives the completion
        // callback.
        MediaPlayer first = VideoPlayerActivity.mMediaPlayer;
        played.surfaceCreated(VideoPlayerActivity.mSurfaceView.getHolder());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        shadowOf(VideoPlayerActivity.mMediaPlayer).invokeCompletionListener();
        assertTrue(played.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(played).getResultCode());
        assertEquals(VideoPlayerActivity.VALUE_COMPLETE, shadowOf(played).getResultIntent().getStringExtra("result"));

        jp.co.obraria.android.lib.social.sound.JSBridge android = pageInterface(main, "android");
        android.playMovie();
        VideoPlayerActivity skipped = movie(movieIntent(main));
        // A touch up asks whether to skip. Confirming with the positive button ends the activity
        // with result code 2 once the looper runs the posted work.
        skipped.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(skipped).getResultCode());

        android.playMovie();
        VideoPlayerActivity backed = movie(movieIntent(main));
        // Back ends the activity with RESULT_CANCELED and the back-button value as its result
        // extra.
        backed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(backed).getResultCode());
        assertEquals(VideoPlayerActivity.VALUE_FAILED_PUSH_BACKBUTTON, shadowOf(backed).getResultIntent().getStringExtra("result"));

        VideoPlayerActivity missing = movie(new Intent(app, VideoPlayerActivity.class).putExtra(VideoPlayerActivity.KEY_VIDEO_FILEPATH, "missing.mp4"));
        assertTrue(missing.isFinishing());
        assertEquals(VideoPlayerActivity.VALUE_FAILED_PATH_IS_NULL, shadowOf(missing).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void letterboxMarginsKeepTheMovieRatio() {
        // Qualifiers change the simulated screen before each new activity is created. The two
        // sizes put the spare room on different sides: the 1280x800 screen gets a top margin,
        // while the 16:9 one gets a side margin of 1 and no top margin.
        RuntimeEnvironment.setQualifiers("w1280dp-h800dp");
        assertEquals(39, margins().topMargin);
        RuntimeEnvironment.setQualifiers("w1920dp-h1080dp");
        RelativeLayout.LayoutParams wide = margins();
        assertEquals(1, wide.leftMargin);
        assertEquals(0, wide.topMargin);
    }

    private static RelativeLayout.LayoutParams margins() {
        Intent intent = new Intent().putExtra(VideoPlayerActivity.KEY_VIDEO_FILEPATH, "opening.mp4");
        // Only create() runs, with no surface callback, so the margins come from onCreate alone.
        // They are read back from the static surface view that activity stored.
        Robolectric.buildActivity(VideoPlayerActivity.class, intent).create();
        SurfaceView surface = VideoPlayerActivity.mSurfaceView;
        return (RelativeLayout.LayoutParams) surface.getLayoutParams();
    }
}
