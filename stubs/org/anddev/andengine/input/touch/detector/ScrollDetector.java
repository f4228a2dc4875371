// Stand-in for AndEngine's org.anddev.andengine.input.touch.detector.ScrollDetector: reports the distance moved since the last point.
package org.anddev.andengine.input.touch.detector;

import org.anddev.andengine.input.touch.TouchEvent;

public class ScrollDetector {
	private static final float TRIGGER_SCROLL_MINIMUM_DISTANCE = 10;

	private final IScrollDetectorListener mScrollDetectorListener;
	private boolean mEnabled = true;
	private boolean mTriggered;
	private float mLastX;
	private float mLastY;

	public ScrollDetector(final IScrollDetectorListener pScrollDetectorListener) {
		mScrollDetectorListener = pScrollDetectorListener;
	}

	public void setEnabled(final boolean pEnabled) {
		mEnabled = pEnabled;
	}

	public boolean onTouchEvent(final TouchEvent pSceneTouchEvent) {
		if (!mEnabled) {
			return false;
		}
		final float touchX = getX(pSceneTouchEvent);
		final float touchY = getY(pSceneTouchEvent);
		switch (pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			mLastX = touchX;
			mLastY = touchY;
			mTriggered = false;
			return true;
		case TouchEvent.ACTION_MOVE:
		case TouchEvent.ACTION_UP:
		case TouchEvent.ACTION_CANCEL:
			final float distanceX = touchX - mLastX;
			final float distanceY = touchY - mLastY;
			if (mTriggered || Math.abs(distanceX) > TRIGGER_SCROLL_MINIMUM_DISTANCE || Math.abs(distanceY) > TRIGGER_SCROLL_MINIMUM_DISTANCE) {
				mScrollDetectorListener.onScroll(this, pSceneTouchEvent, distanceX, distanceY);
				mLastX = touchX;
				mLastY = touchY;
				mTriggered = true;
			}
			return true;
		default:
			return false;
		}
	}

	protected float getX(final TouchEvent pTouchEvent) {
		return pTouchEvent.getX();
	}

	protected float getY(final TouchEvent pTouchEvent) {
		return pTouchEvent.getY();
	}

	public static interface IScrollDetectorListener {
		public void onScroll(final ScrollDetector pScollDetector, final TouchEvent pTouchEvent, final float pDistanceX, final float pDistanceY);
	}
}
