// Stand-in for AndEngine's org.anddev.andengine.opengl.texture.Texture: checks that the images placed on it fit.
package org.anddev.andengine.opengl.texture;

public class Texture {
	private final int mWidth;
	private final int mHeight;
	private String mUnloadableSource;

	/**
	 * Options are ignored; AndEngine applies their filtering and wrap modes on GPU upload.
	 */
	public Texture(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public void addTextureSource(final String pAssetPath, final int pX, final int pY, final int pWidth, final int pHeight) {
		if (pWidth <= 0 || pHeight <= 0) {
			mUnloadableSource = pAssetPath;
		}
		if (pX < 0 || pY < 0 || pX + pWidth > mWidth || pY + pHeight > mHeight) {
			throw new IllegalArgumentException("image " + pAssetPath + " does not fit in its texture");
		}
	}

	void load() {
		if (mUnloadableSource != null) {
			throw new IllegalArgumentException("image " + mUnloadableSource + " could not be read");
		}
	}
}
