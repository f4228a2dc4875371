// Stand-in for AndEngine's org.anddev.andengine.extension.input.touch.detector.PinchZoomDetector: zoom by the two fingers' distance ratio.
package org.anddev.andengine.extension.input.touch.detector;

import android.view.MotionEvent;

import org.anddev.andengine.extension.input.touch.controller.MultiTouch;
import org.anddev.andengine.extension.input.touch.exception.MultiTouchException;
import org.anddev.andengine.input.touch.TouchEvent;

public class PinchZoomDetector {
	private static final float TRIGGER_PINCHZOOM_MINIMUM_DISTANCE = 10;

	private final IPinchZoomDetectorListener mPinchZoomDetectorListener;
	private boolean mPinchZooming = false;
	private float mInitialDistance;
	private float mCurrentDistance;

	public PinchZoomDetector(final IPinchZoomDetectorListener pPinchZoomDetectorListener) throws MultiTouchException {
		if (!MultiTouch.isSupportedByAndroidVersion()) {
			throw new MultiTouchException();
		}
		mPinchZoomDetectorListener = pPinchZoomDetectorListener;
	}

	public boolean isZooming() {
		return mPinchZooming;
	}

	/**
	 * Always handles the event and returns true; AndEngine's detector can be switched off with
	 * setEnabled, then returning false.
	 */
	public boolean onTouchEvent(final TouchEvent pSceneTouchEvent) {
		final MotionEvent motionEvent = pSceneTouchEvent.getMotionEvent();
		switch (motionEvent.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			if (!mPinchZooming) {
				mInitialDistance = getPointerDistance(motionEvent);
				if (mInitialDistance > TRIGGER_PINCHZOOM_MINIMUM_DISTANCE) {
					mCurrentDistance = mInitialDistance;
					mPinchZooming = true;
					mPinchZoomDetectorListener.onPinchZoomStarted(this, pSceneTouchEvent);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPinchZooming) {
				mCurrentDistance = getPointerDistance(motionEvent);
				mPinchZoomDetectorListener.onPinchZoom(this, pSceneTouchEvent, mCurrentDistance / mInitialDistance);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			if (mPinchZooming) {
				mPinchZooming = false;
				mPinchZoomDetectorListener.onPinchZoomFinished(this, pSceneTouchEvent, mCurrentDistance / mInitialDistance);
			}
			break;
		}
		return true;
	}

	private static float getPointerDistance(final MotionEvent pMotionEvent) {
		return (float) Math.hypot(pMotionEvent.getX(0) - pMotionEvent.getX(1), pMotionEvent.getY(0) - pMotionEvent.getY(1));
	}

	public static interface IPinchZoomDetectorListener {
		public void onPinchZoomStarted(final PinchZoomDetector pPinchZoomDetector, final TouchEvent pSceneTouchEvent);
		public void onPinchZoom(final PinchZoomDetector pPinchZoomDetector, final TouchEvent pTouchEvent, final float pZoomFactor);
		public void onPinchZoomFinished(final PinchZoomDetector pPinchZoomDetector, final TouchEvent pTouchEvent, final float pZoomFactor);
	}
}
