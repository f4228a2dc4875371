/*
 * Shows the start menu and switches to the other pages inside this same activity: helper objects
 * call setContentView on it and record the page in currentPageId, and back navigation is chosen
 * from ranges of those ids. onCreate loads the mute and zoom settings into CommonUtil static
 * fields and prepares looping background music. It also either shows a new-version dialog or
 * checks for a new version on a worker thread, and requests an interstitial ad once per process
 * through PlayHaven, with Chartboost as the fallback. The lifecycle methods pause and resume the
 * music and pair the PlayHaven and Flurry session calls.
 */
package com.ralrerix.android.chinese_checkers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.chartboost.sdk.ChartBoost;
import com.flurry.android.FlurryAgent;
import com.playhaven.src.common.PHAPIRequest;
import com.playhaven.src.common.PHConfig;
import com.playhaven.src.common.PHSession;
import com.playhaven.src.publishersdk.content.PHContent;
import com.playhaven.src.publishersdk.content.PHPublisherContentRequest;
import com.playhaven.src.publishersdk.open.PHPublisherOpenRequest;
import com.ralrerix.android.chinese_checkers.lib.CommonUtil;
import com.ralrerix.android.chinese_checkers.lib.GameDataHelper;
import com.ralrerix.android.chinese_checkers.lib.VersionUtil;

import java.io.IOException;

import org.json.JSONObject;

public class StartMenuActivity extends Activity {

	/**
	 * Page ids are grouped by range, and backButtonPressed depends on those ranges: below 10 is
	 * the start menu, 10 to 19 are pages reached from it, and 20 and up are player type pages
	 * reached from the player count page. A new id must fall in the right range.
	 */
	public static final int START_MENU_PAGE = 0;
	public static final int SAVED_GAME_DATA_PAGE = 10;
	public static final int PLAYER_NUM_PAGE = 11;
	public static final int STATISTICS_PAGE = 12;
	public static final int RULES_PAGE = 13;
	public static final int ABOUT_PAGE = 14;

	public static final int PLAYER_2_TYPE_PAGE = 20;
	public static final int PLAYER_3_TYPE_PAGE = 21;
	public static final int PLAYER_4_TYPE_PAGE = 22;
	public static final int PLAYER_6_TYPE_PAGE = 23;

	/**
	 * Passed to SavedGameDataActivityHelper and closed in onDestroy only when it is non-null.
	 */
	private GameDataHelper dataHelper = null;

	private VersionUtil versionUtil;

	/**
	 * Public so the page helpers can set it when they replace the content view;
	 * StatisticsActivityHelper sets it to STATISTICS_PAGE.
	 */
	public int currentPageId = START_MENU_PAGE;
	private MediaPlayer mediaPlayer = null;

	/**
	 * Cleared by checkModel. It blocks only Continue and New Game; statistics, help, info and exit
	 * still work.
	 */
	private boolean canStart = true;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// To enable control of the music volume
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Hide title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// set fullscreen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// get isMute value from SharedPreferences
		SharedPreferences prefs = getSharedPreferences("CHECKERS_PREF",
				Context.MODE_PRIVATE);
		// These must be read before showStartMenuPage and playBackgroundMusic, which both act on
		// CommonUtil.isMute.
		CommonUtil.isMute = prefs.getBoolean("ISMUTE_PREFKEY", false);
		CommonUtil.autoZoomOut = prefs.getBoolean("AUTO_ZOOM_KEY", true);

		showStartMenuPage();

		// Runs after the menu is shown so the blocking dialog appears over it.
		if (CommonUtil.IS_SAMSUNG_VERSION) {
			checkModel();
		}

		playBackgroundMusic();

		// check version
		versionUtil = VersionUtil.getInstance();

		// For new version
		if (versionUtil.isNewVersionFoundInPrefs(getBaseContext())) {
			// If the preferences already record a newer version, the dialog shows now. Otherwise
			// checkVersion only stores what it finds, so any dialog appears on a later onCreate.
			showNewVersionDialog();
		} else {
			new Thread(new Runnable() {
				public void run() {
					checkVersion();
				}
			}).start();
		}

		// The ad request comes last, after the menu, music and version check are set up.
		ShowInterstitialAds();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// playBackgroundMusic only prepares the player, so on launch the music actually starts
		// here, since onResume follows onCreate.
		if (!CommonUtil.isMute && mediaPlayer != null) {
			mediaPlayer.start();
		}

		// Paired with PHSession.unregister in onPause.
		PHSession.register(this);
	}

	private void ShowInterstitialAds() {
		// The static flag limits the interstitial to once per process, even if this activity is
		// created again.
		if (!CommonUtil.displayedInterstitalAds) {
			CommonUtil.displayedInterstitalAds = true;
			showPlayHaven();
		}
	}

	private void showPlayHaven() {
		// PHConfig credentials must be set before either request is built.
		PHConfig.token = "YOUR_PLAYHAVEN_TOKEN";
		PHConfig.secret = "YOUR_PLAYHAVEN_SECRET";

		PHPublisherOpenRequest openRequest = new PHPublisherOpenRequest(this);
		openRequest.send();

		// The "game_launch" content request is preloaded and then sent. Any of its failure
		// callbacks (contentDidFail, didFail, requestFailed) leads to showChartboost.
		PHPublisherContentRequest request = new PHPublisherContentRequest(this,
				"game_launch");

		// Fall back to Chartboost when the PlayHaven content fails
		request.setOnFailureListener(new PHPublisherContentRequest.FailureDelegate() {
			@Override
			public void contentDidFail(PHPublisherContentRequest request,
					Exception e) {
				showChartboost();
			}

			@Override
			public void didFail(PHPublisherContentRequest request, String error) {
				showChartboost();
			}
		});

		// Content callbacks; a failed request also falls back to Chartboost
		request.setOnContentListener(new PHPublisherContentRequest.ContentDelegate() {
			@Override
			public void willDisplayContent(PHPublisherContentRequest request,
					PHContent content) {
			}

			@Override
			public void willGetContent(PHPublisherContentRequest request) {
			}

			@Override
			public void didDisplayContent(PHPublisherContentRequest request,
					PHContent content) {
			}

			@Override
			public void didDismissContent(PHPublisherContentRequest request,
					PHPublisherContentRequest.PHDismissType type) {
			}

			@Override
			public void requestSucceeded(PHAPIRequest request,
					JSONObject responseData) {
			}

			@Override
			public void requestFailed(PHAPIRequest request, Exception error) {
				showChartboost();
			}
		});

		request.preload();
		request.send();
	}

	private void showChartboost() {
		// More than one failure callback can fire for the same request; this static flag keeps it
		// to a single Chartboost interstitial.
		if (!CommonUtil.displayedChartboost) {
			CommonUtil.displayedChartboost = true;

			ChartBoost cb = ChartBoost.getSharedChartBoost(this);
			cb.setAppId("YOUR_CHARTBOOST_APP_ID");
			cb.setAppSignature("YOUR_CHARTBOOST_APP_SIGNATURE");
			cb.install();
			cb.showInterstitial();
		}
	}

	private void checkModel() {
		boolean samsungModel = false;

		String brand = Build.BRAND;
		String fingerPrint = Build.FINGERPRINT;
		// When the brand or fingerprint is null or empty, samsungModel stays false and the exit
		// dialog is shown. A match needs "samsung" in the lower-cased brand plus either substring
		// in the lower-cased fingerprint.
		if (brand != null && !brand.equals("") && fingerPrint != null
				&& !fingerPrint.equals("")) {
			brand = brand.toLowerCase();
			fingerPrint = fingerPrint.toLowerCase();
			if (brand.indexOf("samsung") >= 0
					&& (fingerPrint.indexOf("zs") >= 0 || fingerPrint
							.indexOf("zh") >= 0)) {
				samsungModel = true;
			} else {
				samsungModel = false;
			}
		}

		if (!samsungModel) {
			FlurryAgent.onEvent("Unauthorized Samsung Model");

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			// The dialog cannot be cancelled, so its only way out is the button that finishes the
			// activity.
			builder.setMessage(getString(R.string.msg_samsung_only))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.btn_exit),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int id) {
									StartMenuActivity.this.finish();
								}
							});

			AlertDialog alert = builder.create();
			alert.show();

			canStart = false;
		}
	}

	private void playBackgroundMusic() {
		// While muted, or when the music cannot be created, mediaPlayer stays null. Other code
		// checks for null before using it.
		if (!CommonUtil.isMute) {
			// MediaPlayer.create returns an already prepared player, or null on failure. stop then
			// prepare returns it to the prepared state without playing, and it is started later by
			// onResume or updateAudioStatus.
			mediaPlayer = MediaPlayer.create(getBaseContext(), R.raw.bg_music);
			try {
				if (mediaPlayer != null) {
					mediaPlayer.stop();
					mediaPlayer.prepare();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Loop the music
			if (mediaPlayer != null) {
				// Restarting on completion makes the music loop.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.start();
					}
				});
			}
		}
	}

	private void showNewVersionDialog() {
		DialogNewVersion dialog = new DialogNewVersion(this,
				R.style.DialogNewVersionFound);
		dialog.show();
	}

	/**
	 * Runs on the worker thread started in onCreate. It writes HAS_NEW_VERSION, UPDATE_LINK and
	 * FORCE_UPDATE only when a newer version is found and never clears them.
	 */
	private void checkVersion() {
		// Check version
		boolean newVersionExist = versionUtil.isNewVersionExist();

		// Save the new version info if one exists
		if (newVersionExist) {
			SharedPreferences prefs = getSharedPreferences("CHECKERS_PREF",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();

			editor.putBoolean("HAS_NEW_VERSION", true);
			editor.putString("UPDATE_LINK", versionUtil.updateLink);
			editor.putBoolean("FORCE_UPDATE", versionUtil.forceUpdate);

			editor.commit();
		}
	}

	/**
	 * Inflates a fresh layout on each call, so every listener has to be attached again. It is
	 * called from onCreate and from backButtonPressed.
	 */
	private void showStartMenuPage() {
		setContentView(R.layout.start_menu);
		currentPageId = START_MENU_PAGE;

		Button btnContinue = (Button) findViewById(R.id.btn_continue);
		btnContinue.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (canStart) {
					showSavedGameDataPage();
				}
			}

		});

		Button btnNewGame = (Button) findViewById(R.id.btn_new_game);
		btnNewGame.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (canStart) {
					showOptionsPlayerNumPage();
				}
			}

		});

		Button btnStats = (Button) findViewById(R.id.btn_stats);
		btnStats.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showStatsPage();
			}

		});

		Button btnHelp = (Button) findViewById(R.id.btn_help);
		btnHelp.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showHelpPage();
			}

		});

		Button btnExit = (Button) findViewById(R.id.btn_exit);
		btnExit.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitGame();
			}

		});

		Button btnInfo = (Button) findViewById(R.id.btn_start_menu_info);
		btnInfo.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAboutActivity();
			}

		});

		final Button btnAudio = (Button) findViewById(R.id.btn_start_menu_mute);
		btnAudio.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateAudioStatus(btnAudio);
			}

		});
		// Sets the mute button icon to match the state loaded in onCreate or changed since.
		initAudioStatus(btnAudio);
	}

	private void initAudioStatus(Button btnAudio) {
		if (CommonUtil.isMute) {
			btnAudio.setBackgroundResource(R.drawable.btn_audio_2_mute);
		} else {
			btnAudio.setBackgroundResource(R.drawable.btn_audio_2);
		}
	}

	/**
	 * Toggles mute and saves it through CommonUtil.updateAudioPref. On unmute, if launch was
	 * muted, mediaPlayer is still null, so it is created first and then started.
	 */
	private void updateAudioStatus(Button btnAudio) {
		if (!CommonUtil.isMute) {
			if (mediaPlayer != null) {
				this.mediaPlayer.pause();
			}
			btnAudio.setBackgroundResource(R.drawable.btn_audio_2_mute);
			CommonUtil.updateAudioPref(this, true);
		} else {
			btnAudio.setBackgroundResource(R.drawable.btn_audio_2);
			CommonUtil.updateAudioPref(this, false);

			if (mediaPlayer != null) {
				mediaPlayer.start();
			} else {
				playBackgroundMusic();
				if (mediaPlayer != null) {
					mediaPlayer.start();
				}
			}
		}
	}

	private void showOptionsPlayerNumPage() {
		OptionPlayerNumActivityHelper helper = new OptionPlayerNumActivityHelper(
				this);
		helper.showPage();
	}

	private void showSavedGameDataPage() {
		SavedGameDataActivityHelper helper = new SavedGameDataActivityHelper(
				this, dataHelper);
		helper.showPage();
	}

	private void showStatsPage() {
		StatisticsActivityHelper helper = new StatisticsActivityHelper(this);
		helper.showPage();
	}

	private void showHelpPage() {
		RulesActivityHelper helper = new RulesActivityHelper(this);
		helper.showPage();
	}

	private void showAboutActivity() {
		AboutActivityHelper helper = new AboutActivityHelper(this);
		helper.showPage();
	}

	private void exitGame() {
		finish();
	}

	public void backButtonPressed() {
		// Checked from the highest range down: ids 20 and up return to the player count page, ids
		// 10 to 19 return to the start menu, and the start menu itself finishes the activity.
		if (currentPageId >= PLAYER_2_TYPE_PAGE) {
			showOptionsPlayerNumPage();
		} else if (currentPageId >= SAVED_GAME_DATA_PAGE) {
			showStartMenuPage();
		} else {
			this.exitGame();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean success = true;
		switch (keyCode) {
		// The back key is always handled here and returns true, so the default behaviour of
		// finishing the activity never runs.
		case KeyEvent.KEYCODE_BACK: // BACK Button Pressed
			backButtonPressed();
			break;
		default:
			success = super.onKeyDown(keyCode, event);
			break;
		}
		return success;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses rather than stops, so onResume can continue from the same point.
		if (this.mediaPlayer != null) {
			this.mediaPlayer.pause();
		}

		PHSession.unregister(this);
	}

	@Override
	public void onDestroy() {
		// Frees the database and the media player; after release, mediaPlayer must not be used
		// again.
		if (dataHelper != null) {
			dataHelper.closeDB();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with FlurryAgent.onEndSession in onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
