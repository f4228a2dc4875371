// Stand-in for AndEngine's org.anddev.andengine.entity.sprite.AnimatedSprite: a tile-sized sprite showing one tile of its region.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * No animation here; AndEngine's AnimatedSprite can cycle tiles itself via animate.
 */
public class AnimatedSprite extends Sprite {
	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight(), pTiledTextureRegion);
	}

	public int getCurrentTileIndex() {
		return ((TiledTextureRegion) mTextureRegion).getCurrentTileIndex();
	}

	public void setCurrentTileIndex(final int pTileIndex) {
		((TiledTextureRegion) mTextureRegion).setCurrentTileIndex(pTileIndex);
	}
}
