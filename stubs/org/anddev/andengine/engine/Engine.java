// Stand-in for AndEngine's org.anddev.andengine.engine.Engine: updates the scene about 60 times a second on the main Looper and feeds it touches.
package org.anddev.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.extension.input.touch.controller.MultiTouchController;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.TextureManager;

public class Engine implements View.OnTouchListener {
	private static final long UPDATE_INTERVAL_MILLISECONDS = 16;

	private final EngineOptions mEngineOptions;
	private final TextureManager mTextureManager = new TextureManager();
	private final SoundManager mSoundManager;
	private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Ticks every 16 ms on the main Looper instead of AndEngine's own update thread, so runnables
	 * queued through runOnUpdateThread run on the UI thread here.
	 */
	private final Runnable mUpdateRunnable = new Runnable() {
		@Override
		public void run() {
			final long now = SystemClock.uptimeMillis();
			onUpdate((now - mLastTick) / 1000f);
			mLastTick = now;
			mHandler.postDelayed(this, UPDATE_INTERVAL_MILLISECONDS);
		}
	};
	private MultiTouchController mTouchController;
	private Scene mScene;
	private boolean mRunning = false;
	private long mLastTick;
	private int mSurfaceWidth;
	private int mSurfaceHeight;

	public Engine(final EngineOptions pEngineOptions) {
		mEngineOptions = pEngineOptions;
		mSoundManager = pEngineOptions.needsSound() ? new SoundManager() : null;
	}

	public EngineOptions getEngineOptions() {
		return mEngineOptions;
	}

	public TextureManager getTextureManager() {
		return mTextureManager;
	}

	public SoundManager getSoundManager() {
		if (mSoundManager == null) {
			throw new IllegalStateException("the engine options ask for no sound");
		}
		return mSoundManager;
	}

	public void setScene(final Scene pScene) {
		mScene = pScene;
	}

	public void setTouchController(final MultiTouchController pTouchController) {
		mTouchController = pTouchController;
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		synchronized (mUpdateThreadRunnables) {
			mUpdateThreadRunnables.add(pRunnable);
		}
	}

	public void start() {
		if (!mRunning) {
			mRunning = true;
			mLastTick = SystemClock.uptimeMillis();
			mHandler.postDelayed(mUpdateRunnable, UPDATE_INTERVAL_MILLISECONDS);
		}
	}

	public void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mUpdateRunnable);
	}

	protected void onUpdate(final float pSecondsElapsed) {
		final ArrayList<Runnable> runnables;
		synchronized (mUpdateThreadRunnables) {
			runnables = new ArrayList<Runnable>(mUpdateThreadRunnables);
			mUpdateThreadRunnables.clear();
		}
		for (final Runnable runnable : runnables) {
			runnable.run();
		}
		final HUD hud = mEngineOptions.getCamera().getHUD();
		if (hud != null) {
			hud.onUpdate(pSecondsElapsed);
		}
		if (mScene != null) {
			mScene.onUpdate(pSecondsElapsed);
		}
	}

	@Override
	public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
		if (!mRunning) {
			return false;
		}
		mSurfaceWidth = pView.getWidth();
		mSurfaceHeight = pView.getHeight();
		if (mTouchController != null) {
			mTouchController.onHandleMotionEvent(pMotionEvent, this);
		} else {
			onTouchEvent(pMotionEvent.getX(), pMotionEvent.getY(), pMotionEvent.getAction(), pMotionEvent);
		}
		return true;
	}

	public boolean onTouchEvent(final float pSurfaceX, final float pSurfaceY, final int pAction, final MotionEvent pMotionEvent) {
		final ZoomCamera camera = mEngineOptions.getCamera();
		final float relativeX = pSurfaceX / mSurfaceWidth;
		final float relativeY = pSurfaceY / mSurfaceHeight;
		final TouchEvent touchEvent = new TouchEvent(relativeX * camera.getWidth(), relativeY * camera.getHeight(), pAction, pMotionEvent);
		final HUD hud = camera.getHUD();
		if (hud != null && hud.onSceneTouchEvent(touchEvent)) {
			return true;
		}
		camera.convertSurfaceToSceneTouchEvent(touchEvent, relativeX, relativeY);
		return mScene != null && mScene.onSceneTouchEvent(touchEvent);
	}
}
