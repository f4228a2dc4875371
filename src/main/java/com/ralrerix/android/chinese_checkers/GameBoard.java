/*
 * Runs the game screen as an AndEngine activity. It picks a camera size from the display width and
 * shows a loading scene while the game scene loads its resources through AsyncTaskLoader, then
 * swaps in the game scene and adds a banner that depends on the locale. Touches are ignored until
 * that swap. After it, they feed a pinch-zoom detector, a scroll detector and a double-tap check,
 * and all three move or zoom the shared ZoomCamera while zoomFactor tracks the settled zoom. A
 * Handler built by initUIHandler routes player-change, win and re-zoom messages back here. The
 * activity auto-saves on stop unless a finished game has turned auto-saving off.
 */
package com.ralrerix.android.chinese_checkers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.adview.AdViewInterface;
import com.adview.AdViewLayout;
import com.mopub.mobileads.MoPubView;
import com.ralrerix.android.chinese_checkers.entity.AsyncTaskLoader;
import com.ralrerix.android.chinese_checkers.entity.GameScene;
import com.ralrerix.android.chinese_checkers.entity.IAsyncCallback;
import com.ralrerix.android.chinese_checkers.entity.Player;
import com.ralrerix.android.chinese_checkers.entity.common.MyMessage;
import com.ralrerix.android.chinese_checkers.lib.GameDataHelper;
import com.ralrerix.android.chinese_checkers.lib.GameUtil;

import java.util.Locale;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.input.touch.controller.MultiTouch;
import org.anddev.andengine.extension.input.touch.controller.MultiTouchController;
import org.anddev.andengine.extension.input.touch.detector.PinchZoomDetector;
import org.anddev.andengine.extension.input.touch.exception.MultiTouchException;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.ScrollDetector;
import org.anddev.andengine.input.touch.detector.SurfaceScrollDetector;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.ui.activity.LayoutGameActivity;

public class GameBoard extends LayoutGameActivity implements
		Scene.IOnSceneTouchListener, ScrollDetector.IScrollDetectorListener,
		PinchZoomDetector.IPinchZoomDetectorListener {

	/**
	 * Screen classes are ordered by size, and code compares them with < and >=, so the order of
	 * these values matters.
	 */
	public final static int RES_QVGA = 0;
	public final static int RES_HVGA = 1;
	public final static int RES_WVGA = 2;
	public final static int RES_XLARGE_800 = 3;

	/**
	 * Camera size in scene units; onLoadEngine may overwrite both before the camera is built.
	 */
	public int cameraWidth = 480;
	public int cameraHeight = 800;
	private ZoomCamera camera;
	/**
	 * Scene units the camera centre moves per pass in zoom().
	 */
	private final float cameraMoveSpeed = 15;
	/**
	 * Last settled zoom, shared by pinch, double tap, scroll and the animated zoom; finishing a
	 * pinch clamps it to the range 1.0 to 2.5.
	 */
	public float zoomFactor = 1.0f;
	private float displaceX = 0.0f;
	private float displaceY = 0.0f;
	/**
	 * A value of -1 means no first tap is pending for the double-tap check.
	 */
	private long lastTouchTime = -1;
	private final int zoomSleepInterval = 30; // 30ms to do a zoom step

	public GameUtil gameUtil;
	private GameScene gameScene;

	private Texture loadingTexture;
	private TextureRegion loadingTextureRegion;
	/**
	 * Gates onSceneTouchEvent so no input reaches the camera while the loading scene is shown.
	 */
	private boolean isAllResourcesLoaded = false;
	/**
	 * Cleared once all players finish, so onStop does not save a game that has ended.
	 */
	public boolean shouldAutoSave = true;
	public int screenType = RES_WVGA;

	public boolean show2Controls = false;

	// scrolling

	private SurfaceScrollDetector scrollDetector;

	// pinch zooming

	private PinchZoomDetector pinchZoomDetector;
	/**
	 * Camera zoom at the start of a pinch; each pinch update multiplies this base rather than the
	 * current zoom, so the factor does not compound.
	 */
	private float pinchZoomStartedCameraZoomFactor;

	private GameDataHelper dataHelper;

	private MoPubView mAdView;

	private Handler uiHandler;

	@Override
	protected int getLayoutID() {
		return R.layout.game_board;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.game_rendersurfaceview;
	}

	@Override
	public Engine onLoadEngine() {

		Display display = getWindowManager().getDefaultDisplay();

		// Width 240 or less gives QVGA with a 480x640 camera, up to 320 gives HVGA with 480x720,
		// and 800 or more gives 800x1232; widths in between keep the default 480x800.
		if (display.getWidth() <= 240) {
			screenType = RES_QVGA;
			cameraHeight = 640;
		} else if (display.getWidth() <= 320) {
			screenType = RES_HVGA;
			cameraHeight = 720;
		} else if (display.getWidth() >= 800) {
			screenType = RES_XLARGE_800;
			cameraWidth = 800;
			cameraHeight = 1232;
		} else {
			screenType = RES_WVGA;
		}

		camera = new ZoomCamera(0, 0, cameraWidth, cameraHeight);

		// RatioResolutionPolicy keeps the camera's aspect ratio on the real screen.
		final EngineOptions opt = new EngineOptions(true,
				EngineOptions.ScreenOrientation.PORTRAIT, new RatioResolutionPolicy(
						cameraWidth, cameraHeight), this.camera);
		opt.setNeedsSound(true);

		opt.getRenderOptions().disableExtensionVertexBufferObjects();
		final Engine engine = new Engine(opt);
		// Without multitouch the default touch controller stays and pinch zoom cannot fire; the
		// exception path leaves the same result.
		try {
			if (MultiTouch.isSupported(this)) {
				engine.setTouchController(new MultiTouchController());
			}
		} catch (final MultiTouchException e) {
		}

		return engine;
	}

	@Override
	public void onLoadResources() {
		TextureRegionFactory.setAssetBasePath("gfx/");
		// The 800-wide loading images get a 1024x256 texture; all other screens get 512x128.
		if (screenType < RES_XLARGE_800) {
			loadingTexture = new Texture(512, 128,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		} else {
			loadingTexture = new Texture(1024, 256,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		}

		loadingTextureRegion = TextureRegionFactory.createFromAsset(
				loadingTexture, this, getLoadingScreenImageName(), 0, 0);

		mEngine.getTextureManager().loadTextures(loadingTexture);
	}

	private String getLoadingScreenImageName() {
		Locale currentLoacle = Locale.getDefault();

		String fileName;

		// Only exact matches of the two Chinese locale constants pick the Chinese image; every
		// other locale gets the default one.
		if (currentLoacle.equals(Locale.TRADITIONAL_CHINESE)
				|| currentLoacle.equals(Locale.SIMPLIFIED_CHINESE)) {
			fileName = screenType < RES_XLARGE_800 ? "loading_screen_cht.png"
					: "loading_screen_800_cht.png";
		} else {
			fileName = screenType < RES_XLARGE_800 ? "loading_screen.png"
					: "loading_screen_800.png";
		}

		return fileName;
	}

	@Override
	public Scene onLoadScene() {

		final Scene loadingScene = new Scene(1);
		loadingScene.setBackground(new ColorBackground(0.5882f, 0.7529f,
				0.9176f));

		// Subtracting 120 and halving centres a 120-unit-tall image vertically: with cameraHeight
		// 800 the sprite sits at y 340.
		Sprite loadingSprite = new Sprite(0, (cameraHeight - 120) / 2,
				loadingTextureRegion);

		loadingScene.getLastChild().attachChild(loadingSprite);

		scrollDetector = new SurfaceScrollDetector(this);
		// Pinch zoom stays null on older platforms or when the detector throws, and
		// onSceneTouchEvent falls back to scroll plus double tap.
		if (MultiTouch.isSupportedByAndroidVersion()) {
			try {
				pinchZoomDetector = new PinchZoomDetector(this);
			} catch (final MultiTouchException e) {
				pinchZoomDetector = null;
			}
		} else {
			pinchZoomDetector = null;
		}

		gameScene = new GameScene(3, mEngine, this);
		gameScene.setBackground(new ColorBackground(0.5882f, 0.7529f, 0.9176f));

		// workToDo loads the game scene's resources first; onComplete then builds the scene with
		// the camera and a data helper created on first need, and switches to it.
		IAsyncCallback callback = new IAsyncCallback() {
			@Override
			public void workToDo() {
				gameScene.onLoadResources();
			}

			@Override
			public void onComplete() {
				if (GameBoard.this.dataHelper == null) {
					GameBoard.this.dataHelper = GameDataHelper
							.getGameDataHelper(getBaseContext());
				}

				gameScene.onLoadScene(camera, dataHelper);

				allResourcesLoaded(loadingScene);
			}
		};

		AsyncTaskLoader loader = new AsyncTaskLoader();
		loader.execute(callback);

		// The loading scene stays on screen until onComplete replaces it.
		return loadingScene;
	}

	@Override
	public void onLoadComplete() {

	}

	private void allResourcesLoaded(Scene loadingScene) {

		// The flag is set first so touches are accepted as soon as the game scene is active.
		isAllResourcesLoaded = true;
		mEngine.setScene(gameScene);

		if (loadingScene != null) {
			// The sprite is detached before its texture is unloaded, and nulling the field stops a
			// second unload.
			loadingScene.detachChildren();
			if (loadingTexture != null) {
				mEngine.getTextureManager().unloadTexture(loadingTexture);
				loadingTexture = null;
			}
		}

		// QVGA screens start at zoom 1.5; setting zoomFactor as well keeps double tap and scroll
		// in step with the camera.
		if (this.screenType == RES_QVGA) {
			zoomFactor = 1.5f;
			camera.setZoomFactor(zoomFactor);
		}

		// An AI player to move starts its turn here. This class never assigns gameUtil, so it has
		// to be set before loading completes.
		if (gameUtil.isCurrentPlayerAI()) {
			gameUtil.autoRun();
		}

		ChooseAds();
	}

	private void ChooseAds() {
		// The banner goes into rl_banner. Chinese locales get an AdViewLayout; all others get a
		// MoPubView whose unit id depends on whether the screen is in the large class.
		RelativeLayout rlBanner = (RelativeLayout) findViewById(R.id.rl_banner);
		Locale currentLoacle = Locale.getDefault();
		if (currentLoacle.equals(Locale.TRADITIONAL_CHINESE)
				|| currentLoacle.equals(Locale.SIMPLIFIED_CHINESE)) {
			// Chinese locale, show chinese ad

			// create the advertising

			final AdViewLayout adViewLayout = new AdViewLayout(
					GameBoard.this,
					"ADVIEW_APP_KEY_PLACEHOLDER");
			adViewLayout.setAdViewInterface(new AdViewInterface() {
				@Override
				public void onDisplayAd() {
				}

				@Override
				public void onClickAd() {
				}
			});

			rlBanner.addView(adViewLayout);
			rlBanner.invalidate();

		} else {

			// show mopub ad
			mAdView = new MoPubView(this);

			if (this.screenType >= RES_XLARGE_800) {
				mAdView.setAdUnitId("MOPUB_AD_UNIT_ID_LARGE_PLACEHOLDER");
			} else {
				mAdView.setAdUnitId("MOPUB_AD_UNIT_ID_PLACEHOLDER");
			}

			if (mAdView != null) {
				rlBanner.addView(mAdView);

				mAdView.loadAd();
			}

		}
	}

	@Override
	public void onPinchZoomStarted(
			final PinchZoomDetector pPinchZoomDetector,
			final TouchEvent pSceneTouchEvent) {
		this.pinchZoomStartedCameraZoomFactor = this.camera.getZoomFactor();
	}

	@Override
	public void onPinchZoom(
			final PinchZoomDetector pPinchZoomDetector,
			final TouchEvent pTouchEvent, final float pZoomFactor) {
		// No clamping happens during the gesture; the range is enforced only when it finishes.
		this.camera.setZoomFactor(this.pinchZoomStartedCameraZoomFactor
				* pZoomFactor);
	}

	@Override
	public void onPinchZoomFinished(
			final PinchZoomDetector pPinchZoomDetector,
			final TouchEvent pTouchEvent, final float pZoomFactor) {

		// Starting at 1.5 with a pinch factor of 2.0 gives 3.0, clamped to 2.5; starting at 1.0
		// with 0.5 gives 0.5, raised to 1.0.
		zoomFactor = this.pinchZoomStartedCameraZoomFactor * pZoomFactor;

		if (zoomFactor > 2.5f) {
			zoomFactor = 2.5f;
		} else if (zoomFactor < 1.0f) {
			zoomFactor = 1.0f;
		}

		camera.setZoomFactor(zoomFactor);
	}

	@Override
	public void onScroll(org.anddev.andengine.input.touch.detector.ScrollDetector pScollDetector,
			TouchEvent pTouchEvent, float pDistanceX, float pDistanceY) {

		// Dividing by zoomFactor shrinks moves when zoomed in: at 2.0 a 20-unit drag gives 10.
		displaceX = pDistanceX / zoomFactor;
		displaceY = pDistanceY / zoomFactor;

		// limit to boundary first
		if (camera.getMinX() - displaceX < 0 && displaceX > 0) {
			displaceX = 0;
		} else if (camera.getMaxX() - displaceX > (cameraWidth) && displaceX < 0) {
			displaceX = 0;
		}

		if (camera.getMinY() - displaceY < 0 && displaceY > 0) {
			displaceY = 0;
		} else if (camera.getMaxY() - displaceY > (cameraHeight) && displaceY < 0) {
			displaceY = 0;
		}

		// The camera moves by the negated displacement, and an axis is zeroed only when that step
		// would push its edge below 0 or beyond the camera width or height.
		camera.offsetCenter(-displaceX, -displaceY);

	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {

		// Events that arrive before loading finishes are consumed and ignored.
		if (isAllResourcesLoaded) {

			if (pinchZoomDetector != null) {
				pinchZoomDetector.onTouchEvent(pSceneTouchEvent);

				// Scrolling is disabled while two fingers zoom and re-enabled only on the next
				// ACTION_DOWN, so a finger left after a pinch does not pan.
				if (pinchZoomDetector.isZooming()) {
					scrollDetector.setEnabled(false);
				} else {
					if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
						scrollDetector.setEnabled(true);
					}
					scrollDetector.onTouchEvent(pSceneTouchEvent);

					checkDoubleTap(pSceneTouchEvent);
				}
			} else {
				scrollDetector.onTouchEvent(pSceneTouchEvent);

				checkDoubleTap(pSceneTouchEvent);
			}

		}
		return true;
	}

	/**
	 * Two ACTION_DOWNs less than 250 ms apart count as a double tap, and resetting lastTouchTime
	 * to -1 makes a third tap start a new pair. When zoomed in, a double tap zooms out to the
	 * centre; otherwise it zooms to 2.0 at the touch point.
	 */
	private void checkDoubleTap(TouchEvent pSceneTouchEvent) {
		if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
			long currentTime = System.currentTimeMillis();
			if (currentTime - lastTouchTime < 250) {
				lastTouchTime = -1;

				if (zoomFactor > 1.0f) {
					zoomOut();
				} else {
					zoomIn(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
				}
			} else {
				lastTouchTime = currentTime;
			}
		}
	}

	private void zoomIn(float x, float y) {
		zoom(x, y, 2.0f);
	}

	public void zoomOut() {
		// Returns to zoom 1.0 centred on the camera area, for example 240,400 for the default
		// 480x800.
		zoom(cameraWidth / 2, cameraHeight / 2, 1.0f);
	}

	/**
	 * Messages (MyMessage): CHANGE_PLAYER_NOW changes player, PLAYER_WON shows the win result
	 * with a Bundle, RE_ZOOM re-applies the current player's saved camera. The Handler binds to
	 * the looper of the calling thread, so this must be called on the UI thread.
	 */
	public Handler initUIHandler() {

		this.uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case MyMessage.CHANGE_PLAYER_NOW:
					gameUtil.changePlayerNow();
					break;

				case MyMessage.PLAYER_WON:
					displayWinDialog(msg.getData());
					break;

				case MyMessage.RE_ZOOM:
					reZoom();
					break;
				}

			}
		};
		return uiHandler;
	}

	public void displayWinDialog(Bundle messageData) {
		// A missing ALL_PLAYER_FINISHED reads as false, which shows the win dialog.
		String winnerName = messageData.getString("WINNER_NAME");
		int winnerColour = messageData.getInt("WINNER_COLOUR");
		boolean isAllPlayerFinished = messageData
				.getBoolean("ALL_PLAYER_FINISHED");

		if (!isAllPlayerFinished) {
			DialogWin dialogWin = new DialogWin(GameBoard.this,
					R.style.DialogWinTheme, winnerName, winnerColour);
			dialogWin.show();
		} else {
			// Auto-save is turned off before finish(), so onStop does not store the finished game.
			shouldAutoSave = false;

			Intent intent = new Intent(GameBoard.this, RankingActivity.class);

			String playerListString = gameUtil.getFinishedPlayerListString();
			intent.putExtra("PLAYER_LIST", playerListString);
			startActivity(intent);

			finish();
		}
	}

	public void showMenu() {
		DialogPause pauseDialog = new DialogPause(GameBoard.this,
				R.style.DialogPauseTheme, this);
		pauseDialog.show();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// Back and Menu both open the pause dialog and are consumed, so Back never closes this
		// activity directly.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				|| (keyCode == KeyEvent.KEYCODE_MENU)) {

			showMenu();

			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * Auto-saves the game when the activity is no longer visible.
	 */
	@Override
	public void onStop() {
		super.onStop();
		// Save slot 1 holds the auto-save under the localised auto_save name; saveGameState skips
		// it when shouldAutoSave is false.
		saveGameState(1, getString(R.string.auto_save));

		System.gc();
	}

	@Override
	public void onDestroy() {
		// dataHelper is still null if loading never completed and no save ran.
		if (dataHelper != null) {
			dataHelper.closeDB();
		}

		if (mAdView != null) {
			mAdView.destroy();
		}

		super.onDestroy();
	}

	public void saveGameState(int saveId, String saveName) {
		if (shouldAutoSave) {
			// Created on first need, the same way onComplete does it.
			if (dataHelper == null) {
				dataHelper = GameDataHelper.getGameDataHelper(getBaseContext());
			}
			dataHelper.saveGameData(gameUtil, saveId, saveName);
		}
	}

	public float getCameraCenterX() {
		return camera.getCenterX();
	}

	public float getCameraCenterY() {
		return camera.getCenterY();
	}

	/**
	 * Animates to the current player's stored centre and zoom, and does nothing when there is no
	 * current player.
	 */
	private void reZoom() {

		Player player = gameUtil.getCurrentPlayer();
		if (player != null)
			zoom(player.camCenterX, player.camCenterY, player.zoomFactor);

	}

	/**
	 * Each pass moves each axis up to 15 units toward the target, changes zoom by 0.06, then
	 * sleeps 30 ms, so the calling thread is blocked until the animation ends. Zooming from 1.0 to
	 * 2.0 takes 17 passes (16 reach 1.96, and the 17th overshoots and is clamped), about half a
	 * second. Overshoot is clamped to the exact target values, which lets the != tests in the loop
	 * become false.
	 */
	private void zoom(float targetCenterX, float targetCenterY,
			float targetZoomFactor) {
		float cameraX = camera.getCenterX();
		float cameraY = camera.getCenterY();

		// 0 : no zoom
		// 1 : zoom in
		//-1 : zoom out
		int zoomType = 0;

		// zoomType is decided once here; the loop ends when both centres match and zoomType has
		// been reset to 0.
		if (zoomFactor < targetZoomFactor) {
			zoomType = 1;
		} else if (zoomFactor > targetZoomFactor) {
			zoomType = -1;
		}

		while ((cameraX != targetCenterX) || (cameraY != targetCenterY)
				|| (zoomType != 0)) {

			boolean shouldMoveCamera = false;

			if (targetCenterX > cameraX) {
				cameraX += cameraMoveSpeed;
				if (cameraX >= targetCenterX) {
					cameraX = targetCenterX;
				}

				shouldMoveCamera = true;
			} else if (targetCenterX < cameraX) {
				cameraX -= cameraMoveSpeed;
				if (cameraX <= targetCenterX) {
					cameraX = targetCenterX;
				}

				shouldMoveCamera = true;
			}

			if (targetCenterY > cameraY) {
				cameraY += cameraMoveSpeed;
				if (cameraY >= targetCenterY) {
					cameraY = targetCenterY;
				}

				shouldMoveCamera = true;
			} else if (targetCenterY < cameraY) {
				cameraY -= cameraMoveSpeed;
				if (cameraY <= targetCenterY) {
					cameraY = targetCenterY;
				}

				shouldMoveCamera = true;
			}

			if (shouldMoveCamera) {
				camera.setCenter(cameraX, cameraY);
			}

			if (zoomType == 1) {
				zoomFactor += 0.06;
				if (zoomFactor > targetZoomFactor) {
					zoomFactor = targetZoomFactor;

					zoomType = 0;
				}

				camera.setZoomFactor(zoomFactor);
			} else if (zoomType == -1) {
				zoomFactor -= 0.06;
				if (zoomFactor < targetZoomFactor) {
					zoomFactor = targetZoomFactor;

					zoomType = 0;
				}

				camera.setZoomFactor(zoomFactor);
			}

			try {
				Thread.sleep(zoomSleepInterval);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void changeShow2Controls(boolean show) {
		// Does nothing before onLoadScene has created gameScene.
		if (gameScene != null) {
			if (show) {
				gameScene.showTopControl();
			} else {
				gameScene.hideTopControl();
			}
		}

	}
	
	public void rotateCamera() {
		// Each call adds 60 degrees without wrapping, so six calls make a full turn.
		camera.setRotation(camera.getRotation()+60.0f);
	}

}
