// Stand-in for AndEngine's org.anddev.andengine.opengl.texture.Texture: checks that the images placed on it fit.
package org.anddev.andengine.opengl.texture;

public class Texture {
	private final int mWidth;
	private final int mHeight;
	private String mUnloadableSource;

	public Texture(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public void addTextureSource(final String pAssetPath, final int pX, final int pY, final int pWidth, final int pHeight) {
		if (pWidth <= 0 || pHeight <= 0) {
			mUnloadableSource = pAssetPath;
		}
		if (pX < 0 || pY < 0 || pX + pWidth > mWidth || pY + pHeight > mHeight) {
			throw new IllegalArgumentException("Supplied TextureSource must not exceed bounds of Texture.");
		}
	}

	void load() {
		if (mUnloadableSource != null) {
			throw new IllegalArgumentException("AssetTextureSource(" + mUnloadableSource + ") returned a null Bitmap.");
		}
	}
}
