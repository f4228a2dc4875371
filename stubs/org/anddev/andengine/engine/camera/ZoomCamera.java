// Stand-in for AndEngine's org.anddev.andengine.engine.camera.ZoomCamera: the visible part of the scene at a zoom, centre and rotation.
package org.anddev.andengine.engine.camera;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.input.touch.TouchEvent;

public class ZoomCamera {
	private float mMinX;
	private float mMaxX;
	private float mMinY;
	private float mMaxY;
	private float mZoomFactor = 1.0f;
	private float mRotation = 0;
	private HUD mHUD;

	public ZoomCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
		mMinX = pX;
		mMaxX = pX + pWidth;
		mMinY = pY;
		mMaxY = pY + pHeight;
	}

	public float getMinX() {
		final float centerX = getCenterX();
		return centerX - (centerX - mMinX) / mZoomFactor;
	}

	public float getMaxX() {
		final float centerX = getCenterX();
		return centerX + (mMaxX - centerX) / mZoomFactor;
	}

	public float getMinY() {
		final float centerY = getCenterY();
		return centerY - (centerY - mMinY) / mZoomFactor;
	}

	public float getMaxY() {
		final float centerY = getCenterY();
		return centerY + (mMaxY - centerY) / mZoomFactor;
	}

	public float getWidth() {
		return mMaxX - mMinX;
	}

	public float getHeight() {
		return mMaxY - mMinY;
	}

	public float getCenterX() {
		return (mMinX + mMaxX) / 2;
	}

	public float getCenterY() {
		return (mMinY + mMaxY) / 2;
	}

	public void setCenter(final float pCenterX, final float pCenterY) {
		final float dX = pCenterX - getCenterX();
		final float dY = pCenterY - getCenterY();
		mMinX += dX;
		mMaxX += dX;
		mMinY += dY;
		mMaxY += dY;
	}

	public void offsetCenter(final float pX, final float pY) {
		setCenter(getCenterX() + pX, getCenterY() + pY);
	}

	public float getZoomFactor() {
		return mZoomFactor;
	}

	public void setZoomFactor(final float pZoomFactor) {
		mZoomFactor = pZoomFactor;
	}

	public float getRotation() {
		return mRotation;
	}

	public void setRotation(final float pRotation) {
		mRotation = pRotation;
	}

	public HUD getHUD() {
		return mHUD;
	}

	public void setHUD(final HUD pHUD) {
		mHUD = pHUD;
	}

	public void convertSurfaceToSceneTouchEvent(final TouchEvent pTouchEvent, final float pRelativeX, final float pRelativeY) {
		float x = getMinX() + pRelativeX * (getMaxX() - getMinX());
		float y = getMinY() + pRelativeY * (getMaxY() - getMinY());
		if (mRotation != 0) {
			final double angle = Math.toRadians(-mRotation);
			final float cos = (float) Math.cos(angle);
			final float sin = (float) Math.sin(angle);
			final float dX = x - getCenterX();
			final float dY = y - getCenterY();
			x = getCenterX() + cos * dX - sin * dY;
			y = getCenterY() + sin * dX + cos * dY;
		}
		pTouchEvent.set(x, y);
	}
}
