// Stand-in for AndEngine's org.anddev.andengine.entity.scene.background.ColorBackground: a scene's background colour.
package org.anddev.andengine.entity.scene.background;

public class ColorBackground {
	private final float mRed;
	private final float mGreen;
	private final float mBlue;

	public ColorBackground(final float pRed, final float pGreen, final float pBlue) {
		mRed = pRed;
		mGreen = pGreen;
		mBlue = pBlue;
	}
}
