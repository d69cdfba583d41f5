/*
 * Shows the title screen, plays a randomly chosen title voice and a looping background track, and
 * routes the start and recovery buttons either straight to the main activity or through a server
 * hash check that may open DownloadActivity first. onCreate sets up the agreement dialog,
 * background asset extraction, tracking and the shared background-track descriptor. After 3
 * seconds it hides the splash image and enables the start button. The button handlers, the
 * dialog's dismiss hook and onActivityResult all lead into prepareResourceDownload or
 * launchMainActivity. The background player and its descriptor are static, so code outside this
 * instance can start, pause, stop or release the same track through the public static methods.
 */
package jp.co.obraria.android.lib.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gency.applauncher.CyLauncher;
import com.gency.commons.http.GencyAsyncHttpResponseHandler;
import com.gency.commons.log.GencyDLog;
import com.gency.commons.misc.GencyPackageUtil;
import com.gency.commons.misc.GencyRunCheck;
import com.gency.commons.tracker.GencyTrackerWrapper;
import com.gency.gcm.GencyAgreementDialog;
import com.gency.gcm.GencyDismissHooker;
import com.gency.track.GencyTracker;
import com.gency.track.GencyTrackerBuilders;

import java.util.Random;

import jp.co.obraria.android.lib.social.file.AsyncAssetsExtractorTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity implements GencyDismissHooker{

	/**
	 * Read from the app_setting preference in onCreate, defaulting to true when unset; it gates
	 * both the title sounds and the button sounds.
	 */
	private boolean isPlaySound = false;
	private boolean isChangeDownloadActivity = false;

	/**
	 * Static so the looping track can outlive one instance of this activity; onPause and the
	 * public static methods all act on this one player.
	 */
	private static MediaPlayer mBgmMP = null;
	private MediaPlayer mTitleCallMP = null;
	private MediaPlayer mPushedButtonMP = null;
	/**
	 * Kept open after use because createTopBgmPlayer reads it again each time it builds a new
	 * player; onCreate closes any earlier descriptor before opening the next.
	 */
	private static AssetFileDescriptor mAfd = null;

	private ImageView mSplashScreen;
	private TextView mVersionTextView;
	private Animation mFadeOutAnimation;

	/**
	 * Holds the last accepted resource hash under hash_value_key, which prepareResourceDownload
	 * compares with the hash the server returns.
	 */
	private SharedPreferences mResourceHashPref;
	
	private CyLauncher mCylauncher = null;
	
	private GencyAgreementDialog agreementDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		agreementDialog = new GencyAgreementDialog(this
				, Consts.getPushNotificationVersionCode()
				, "file:///android_asset/eula.html");

		setContentView(R.layout.lib_social_activity_splash);

		mSplashScreen = (ImageView) findViewById(R.id.lib_social_splashscreen);
		mVersionTextView = (TextView) findViewById(R.id.lib_social_version);

		mFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fadeout);

		if (Consts.isPlaySound()) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}

		// getUnzipVersion throws when the version code is missing or shorter than seven
		// characters, so a bad version code stops onCreate here before the extraction task starts.
		AsyncAssetsExtractorTask aaet = new AsyncAssetsExtractorTask(
				this, "defaultFile", getUnzipVersion());
		aaet.execute();

		GencyTrackerWrapper.init(getApplicationContext());

		Intent intent = getIntent();

		Uri uri = intent.getData();

		// The launching intent's data URI, if any, is handed to the tracker as campaign
		// information.
		GencyTrackerWrapper.setCampaign(uri);

		// The start button is made clickable only when this runs, 3000 ms after creation, together
		// with hiding the splash image and filling in the version text.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mSplashScreen.startAnimation(mFadeOutAnimation);
				mSplashScreen.setVisibility(View.GONE);

				ImageButton btn = (ImageButton) findViewById(R.id.lib_social_btn_start);
				btn.setClickable(true);

				if (mVersionTextView != null) {
					mVersionTextView.setText(Consts.getAppVersionInfo());
				}
			}
		}, 3000);

		// Handlers get code 1 on every creation and, only on the first run reported by
		// GencyRunCheck, code 7 as well.
		Consts.mMessageSender.notifyHandlers(this,
				1, null);

		if (GencyRunCheck.isFirstRun(this)) {
			Consts.mMessageSender.notifyHandlers(this,
					7, null);
		}

		isPlaySound = getSharedPreferences("app_setting",
				Context.MODE_PRIVATE).getBoolean("sound_setting_key", true);

		mResourceHashPref = getSharedPreferences("resource_hash",
				Context.MODE_PRIVATE);
		
		// A failure here is recorded and leaves mCylauncher null, which openLauncher checks before
		// use.
		try {
			mCylauncher = new CyLauncher(this);
		} catch (Exception e) {
			GencyDLog.d(Consts.TAG, Utilities.appendStrings("SplashActivity#onCreate() e = " ,  e.toString()));
			Consts.saveException(e);
		}

		String titleSoundFileName = Consts.getTitleSoundFileName();

		if (!TextUtils.isEmpty(titleSoundFileName)) {
			try {
				// The static descriptor may still be open from an earlier instance, so it is
				// closed before being replaced; with no title sound name configured, the old one
				// is kept.
				if (mAfd != null) {
					mAfd.close();
				}
				mAfd = getAssets().openFd(Utilities.appendStrings("title_sound/", titleSoundFileName));
			} catch (Exception e) {
				Consts.saveException(e);
			}
		}
		
		startMeasureAnimation();
	}


	@Override
	protected void onStart() {
		super.onStart();
		GencyTrackerWrapper.autoActivityStart(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Consts.mMessageSender.notifyHandlers(this,
				6, null);
		
		GencyPackageUtil.trackIfFromCYReferer(getIntent());

		// Back from DownloadActivity, the title sounds are still playing; onPause releases them
		// when the splash leaves.
		if (isChangeDownloadActivity) {
			isChangeDownloadActivity = false;
		} else {
			playTitleSounds();
		}
	}

	@Override
	public void onPause() {

		// When leaving normally every player is released; nulling the static mBgmMP means the next
		// startTopBgm builds a fresh player from mAfd.
		if (!isChangeDownloadActivity) {
			if (mTitleCallMP != null) {
				mTitleCallMP.stop();
				mTitleCallMP.release();
				mTitleCallMP = null;
			}

			if (mBgmMP != null) {
				mBgmMP.stop();
				mBgmMP.release();
				mBgmMP = null;
			}

			if (mPushedButtonMP != null) {
				mPushedButtonMP.stop();
				mPushedButtonMP.release();
				mPushedButtonMP = null;
			}
		}
		super.onPause();
		agreementDialog.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		GencyTrackerWrapper.autoActivityStop(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Consts.mMessageSender.notifyHandlers(this,
				2, null);
		super.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode and resultCode are ignored, so on return from DownloadActivity the start
		// button's decision runs again, posting to the server and comparing hashes anew.
		if (Consts.isResourceDownload()) {
			prepareResourceDownload(false);
		} else {
			launchMainActivity(false);
		}
	}
	
	@Override
	public void handleDismiss() {
		// Runs after the agreement dialog that startButton showed is dismissed, and continues as a
		// normal (non-recovery) start.
		if (Consts.isResourceDownload()) {
			prepareResourceDownload(false);
		} else {
			launchMainActivity(false);
		}
	}

	public void startButton(View view) {
		playPushedButtonSound(true);

		// While the agreement still has to be shown, navigation waits for handleDismiss.
		if(agreementDialog.shouldShow()){
			agreementDialog.setDismissHooker(this);
			agreementDialog.showAgreement();
		}else{
			if (Consts.isResourceDownload()) {
				prepareResourceDownload(false);
			} else {
				launchMainActivity(false);
			}
		}
	}

	/**
	 * Routes like the start button but with isRecoveryButton true, without the agreement check,
	 * and with the menu sound instead of the game-start sound.
	 */
	public void recoveryButton(View view) {
		playPushedButtonSound(false);

		if (Consts.isResourceDownload()) {
			prepareResourceDownload(true);
		} else {
			launchMainActivity(true);
		}
	}
	
	public void openLauncher(View view) {
		playPushedButtonSound(false);
		GencyTrackerBuilders.CustomTrackBuilder b = new GencyTrackerBuilders.CustomTrackBuilder();
		// The custom track event is sent even when the launcher could not be built.
		GencyTracker.sharedInstance().sendCustomTrack(b.setCustom2Value("showCyLauncher").build());
		if (mCylauncher != null) {
			mCylauncher.showLauncher();
		}
	}

	private void prepareResourceDownload(final boolean isRecoveryButton) {
		JSONObject topJson = JsonUtils.createTopJson(this);
		// The callback falls back to launchMainActivity on a network failure, a non-200 status
		// inside the response header, an empty resource_hash or a JSON parse error; only a hash
		// mismatch opens DownloadActivity.
		JsonUtils.postJson(this, Consts.API_SET_URL, topJson, new GencyAsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] header, byte[] content) {
				GencyDLog.d(Consts.TAG, "SplashActivity#prepareResourceDownload() Top Json post is success");
				
				try{
				    String responseString = new String(content); // Converting bytes into strings.
					JSONObject responseJson = new JSONObject(responseString);
		 				
					JSONObject responseHeaderJson = responseJson.getJSONObject("header");
					// The status checked is the one inside the response body's header object, not
					// the HTTP statusCode parameter.
					int statuscode = responseHeaderJson.getInt("status");
					if(statuscode==200){
						String getHashValue = responseHeaderJson.getString("resource_hash");
						
						if (TextUtils.isEmpty(getHashValue)) {
							GencyDLog.d(Consts.TAG, "SplashActivity#prepareResourceDownload() resource_hash is empty");
							launchMainActivity(isRecoveryButton);
						} else {
							GencyDLog.d(Consts.TAG, Utilities.appendStrings("SplashActivity#prepareResourceDownload() resource_hash = " , getHashValue));

							String storedHashValue = mResourceHashPref.getString("hash_value_key", "");
									
							// With nothing stored yet, the build's default hash is saved and used
							// for the comparison. Example: stored empty, default "abc", server
							// "abc" gives a match and goes straight to the main activity; server
							// "abd" would open the download.
							if (TextUtils.isEmpty(storedHashValue) 
									&& !TextUtils.isEmpty(Consts.getDefaultResourceHash())) {
								mResourceHashPref.edit().putString("hash_value_key", Consts.getDefaultResourceHash()).commit();
								storedHashValue = Consts.getDefaultResourceHash();
							}
							
							if (!TextUtils.isEmpty(storedHashValue) 
									&& storedHashValue.equals(getHashValue)) {
								GencyDLog.d(Consts.TAG, "SplashActivity#prepareResourceDownload() Hash values match");
								launchMainActivity(isRecoveryButton);
							} else {
								// resource_url is read only on a mismatch; if the key is absent,
								// getString throws JSONException, which the catch below turns into
								// a plain main-activity launch.
								String resourceUrl = responseHeaderJson.getString("resource_url");
								launchDownloadActivity(isRecoveryButton, resourceUrl, getHashValue);
							}
						}
					}else{
						GencyDLog.d(Consts.TAG, "SplashActivity#prepareResourceDownload() Response header is none");
						launchMainActivity(isRecoveryButton);												
					}
				}catch(JSONException e){
					GencyDLog.d(Consts.TAG, Utilities.appendStrings("SplashActivity#prepareResourceDownload() JSONException = " , e.toString()));
					Consts.saveException(e);
					launchMainActivity(isRecoveryButton);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] header, byte[] content, Throwable error) {
				GencyDLog.d(Consts.TAG, "SplashActivity#prepareResourceDownload() Top Json post is failure");
				launchMainActivity(isRecoveryButton);
			}
			
		});
	}

	private void launchMainActivity(boolean isRecoveryButton) {
		// The recovery path adds the isRecoveryButton extra and skips both the code 5 notification
		// and the start-button event; both paths finish the splash.
		if (isRecoveryButton) {
			Intent intent = new Intent(this, Utilities.getMainActivityClass(this));
			intent.putExtra("isRecoveryButton", true);

			startActivity(intent);
			finish();
		} else {
			Consts.mMessageSender.notifyHandlers(this,
					5, null);
			
			GencyTrackerWrapper.sendEvent(Consts.GA_SPLASH_ACTIVITY_BUTTON_CATEGORY,
					Consts.GA_BUTTON_ACTION,
					Consts.GA_START_BUTTON_LABEL,
					1L);
			
			Intent intent = new Intent(this, Utilities.getMainActivityClass(this));

			startActivity(intent);
			finish();
		}
	}

	private void launchDownloadActivity(boolean isRecoveryButton, String resourceUrl, String hashValue) {
		// Setting this before leaving makes onPause skip releasing the players, so the shared BGM
		// keeps playing into DownloadActivity. Its result comes back to onActivityResult, and
		// onResume clears it.
		isChangeDownloadActivity = true;

		Intent intent = new Intent(this, DownloadActivity.class);
		intent.putExtra("isRecoveryButton", isRecoveryButton);
		intent.putExtra("resourceUrl", resourceUrl);
		intent.putExtra("resource_hash", hashValue);

		startActivityForResult(intent, Consts.REQUEST_CODE_FOR_DOWNLOAD_ACTIVITY);
	}

	/**
	 * Gets the unzip version from the app version code.
	 *
	 * @return the unzip version
	 */
	private int getUnzipVersion() throws IllegalArgumentException {
		// Example: "1020300" passes both checks and yields 1020300. Non-digit or out-of-range
		// strings make parseInt throw NumberFormatException, itself an IllegalArgumentException.
		String appVersionCode = Consts.getAppVersionCode();
		if (TextUtils.isEmpty(appVersionCode)) {
			GencyDLog.e(Consts.TAG, "SplashActivity#getUnzipVersion() appVersionCode has not been set.");
			throw new IllegalArgumentException();
		}
		if (appVersionCode.length() < 7) {
			GencyDLog.e(Consts.TAG, "SplashActivity#getUnzipVersion() appVersionCode has not been set correctly.");
			throw new IllegalArgumentException();
		}
		return Integer.parseInt(appVersionCode);
	}

	private void playTitleSounds() {
		if (isPlaySound) {
			String[] titleCallVoiceArray = Consts.getTitleCallVoiceArray();

			if (titleCallVoiceArray != null && titleCallVoiceArray.length > 0) {
				Random r = new Random();

				// A uniform index in 0 to length minus 1 picks one voice clip per resume.
				int radIdx = r.nextInt(titleCallVoiceArray.length);

				try {
					AssetFileDescriptor afd = getAssets().openFd(Utilities.appendStrings( "title_sound/", titleCallVoiceArray[radIdx]));

					mTitleCallMP = new MediaPlayer();
					mTitleCallMP.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					afd.close();
					mTitleCallMP.prepare();
					mTitleCallMP.setLooping(false);
					mTitleCallMP.start();
				} catch (Exception e) {
					Consts.saveException(e);
				}
			}

			// The BGM starts 1000 ms later and is scheduled even when no voice clip is configured;
			// if no player can be built because mAfd was never opened, the resulting exception is
			// only recorded.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						createTopBgmPlayer();
						mBgmMP.start();
					} catch (Exception e) {
						Consts.saveException(e);
					}
				}

			}, 1000);
		}
	}

	private void playPushedButtonSound(boolean isGameStartButton) {
		if (Consts.isPlayedMenuSound() && isPlaySound) {
			String fileName;

			// The start button prefers the game-start clip and falls back to the menu clip; other
			// buttons use only the menu clip, and with no usable name no sound plays.
			if (isGameStartButton && !Consts.getGameStartSoundFileName().equals("")) {
				fileName = Consts.getGameStartSoundFileName();
			} else if (!Consts.getMenuSoundFileName().equals("")) {
				fileName = Consts.getMenuSoundFileName();
			} else {
				return;
			}

			try {
				AssetFileDescriptor afd = getAssets().openFd(Utilities.appendStrings("title_sound/", fileName));

				// A previous button player is released before the replacement, so repeated taps do
				// not pile up players.
				if (mPushedButtonMP != null) {
					mPushedButtonMP.release();
				}
				mPushedButtonMP = new MediaPlayer();
				mPushedButtonMP.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
				mPushedButtonMP.prepare();
				mPushedButtonMP.setLooping(false);
				mPushedButtonMP.start();

				// This blocks the calling thread for 300 ms, delaying the navigation that the
				// button handlers do next.
				Thread.sleep(300);
			} catch (Exception e) {
				Consts.saveException(e);
			}
		}
	}

	/**
	 * Does nothing when mAfd is null, leaving mBgmMP as it was, so callers that start it right
	 * after may act on null.
	 */
	private static void createTopBgmPlayer() throws Exception {
		if (mAfd != null) {
			mBgmMP = new MediaPlayer();
			mBgmMP.setDataSource(mAfd.getFileDescriptor(), mAfd.getStartOffset(), mAfd.getLength());
			mBgmMP.prepare();
			mBgmMP.setLooping(true);

			float volume = Consts.getBgmPlayVolume();

			// The same configured volume is applied to the left and right channels.
			mBgmMP.setVolume(volume, volume);
		}
	}

	public static void releaseTopBgmPlayer() {
		if (mBgmMP != null) {
			mBgmMP.release();
			mBgmMP = null;
		}
	}

	/**
	 * An existing player is only resumed if it is not already playing; without one, a new player
	 * is built from mAfd.
	 */
	public static void startTopBgm() {
		if (mBgmMP != null) {
			if (!mBgmMP.isPlaying()) {
				mBgmMP.start();
			}
		} else {
			try {
				createTopBgmPlayer();
				mBgmMP.start();
			} catch (Exception e) {
				Consts.saveException(e);
			}
		}
	}

	public static void pauseTopBgm() {
		if (mBgmMP != null) {
			mBgmMP.pause();
		}
	}

	/**
	 * Unlike releaseTopBgmPlayer, this keeps the player in mBgmMP, so a later startTopBgm calls
	 * start on it rather than building a new one.
	 */
	public static void stopTopBgm() {
		if (mBgmMP != null) {
			mBgmMP.stop();
		}
	}
	
	private void startMeasureAnimation() {
		ImageButton startButton = (ImageButton)findViewById(R.id.lib_social_btn_start);
		
		// Repeating in reverse without end, the button fades out over 1000 ms and back in over the
		// next 1000 ms, a 2-second pulse.
		AlphaAnimation animation_alpha = new AlphaAnimation(1.5f, 0.0f);
		animation_alpha.setRepeatCount(Animation.INFINITE);
		animation_alpha.setRepeatMode(Animation.REVERSE);
		animation_alpha.setDuration(1000);
		startButton.startAnimation(animation_alpha);
	}
}
