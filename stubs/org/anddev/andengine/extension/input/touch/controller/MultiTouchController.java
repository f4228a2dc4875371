// Stand-in for AndEngine's org.anddev.andengine.extension.input.touch.controller.MultiTouchController: one touch event per pointer.
package org.anddev.andengine.extension.input.touch.controller;

import android.view.MotionEvent;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.extension.input.touch.exception.MultiTouchException;
import org.anddev.andengine.input.touch.TouchEvent;

public class MultiTouchController {
	public MultiTouchController() throws MultiTouchException {
		if (!MultiTouch.isSupportedByAndroidVersion()) {
			throw new MultiTouchException();
		}
	}

	public void onHandleMotionEvent(final MotionEvent pMotionEvent, final Engine pEngine) {
		switch (pMotionEvent.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			fireTouchEvent(pMotionEvent, pMotionEvent.getActionIndex(), TouchEvent.ACTION_DOWN, pEngine);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			fireTouchEvent(pMotionEvent, pMotionEvent.getActionIndex(), TouchEvent.ACTION_UP, pEngine);
			break;
		case MotionEvent.ACTION_CANCEL:
			fireTouchEvent(pMotionEvent, pMotionEvent.getActionIndex(), TouchEvent.ACTION_CANCEL, pEngine);
			break;
		case MotionEvent.ACTION_MOVE:
			for (int i = pMotionEvent.getPointerCount() - 1; i >= 0; i--) {
				fireTouchEvent(pMotionEvent, i, TouchEvent.ACTION_MOVE, pEngine);
			}
			break;
		}
	}

	private static void fireTouchEvent(final MotionEvent pMotionEvent, final int pPointerIndex, final int pAction, final Engine pEngine) {
		// Drops the pointer ID; AndEngine's controller puts each pointer's ID on its TouchEvent so
		// touches stay apart.
		pEngine.onTouchEvent(pMotionEvent.getX(pPointerIndex), pMotionEvent.getY(pPointerIndex), pAction, pMotionEvent);
	}
}
