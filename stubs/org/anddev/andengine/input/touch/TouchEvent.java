// Stand-in for AndEngine's org.anddev.andengine.input.touch.TouchEvent: a touch in scene coordinates with its MotionEvent.
package org.anddev.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent {
	public static final int ACTION_CANCEL = MotionEvent.ACTION_CANCEL;
	public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
	public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;
	public static final int ACTION_UP = MotionEvent.ACTION_UP;

	private float mX;
	private float mY;
	private final int mAction;
	private final MotionEvent mMotionEvent;

	/**
	 * No pointer ID here; AndEngine's TouchEvent carries one and is pooled through obtain.
	 */
	public TouchEvent(final float pX, final float pY, final int pAction, final MotionEvent pMotionEvent) {
		mX = pX;
		mY = pY;
		mAction = pAction;
		mMotionEvent = pMotionEvent;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public void set(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	public int getAction() {
		return mAction;
	}

	public MotionEvent getMotionEvent() {
		return mMotionEvent;
	}
}
