// Stand-in for AndEngine's org.anddev.andengine.opengl.texture.region.TiledTextureRegion: an image cut into tiles, one of them current.
package org.anddev.andengine.opengl.texture.region;

public class TiledTextureRegion extends TextureRegion {
	private final int mTileColumns;
	private final int mTileRows;
	private int mCurrentTileIndex = 0;

	public TiledTextureRegion(final int pWidth, final int pHeight, final int pTileColumns, final int pTileRows) {
		super(pWidth, pHeight);
		mTileColumns = pTileColumns;
		mTileRows = pTileRows;
	}

	public int getTileWidth() {
		return getWidth() / mTileColumns;
	}

	public int getTileHeight() {
		return getHeight() / mTileRows;
	}

	public int getCurrentTileIndex() {
		return mCurrentTileIndex;
	}

	public void setCurrentTileIndex(final int pTileIndex) {
		mCurrentTileIndex = pTileIndex;
	}
}
