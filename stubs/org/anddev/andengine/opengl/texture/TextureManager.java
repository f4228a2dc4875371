// Stand-in for AndEngine's org.anddev.andengine.opengl.texture.TextureManager: loading fails on a texture whose image could not be read.
package org.anddev.andengine.opengl.texture;

public class TextureManager {
	/**
	 * This loads at once and can throw here, whereas AndEngine only queues textures for its GL
	 * thread.
	 */
	public void loadTextures(final Texture... pTextures) {
		for (final Texture texture : pTextures) {
			texture.load();
		}
	}

	/** The stand-in draws nothing and holds no GPU memory, so there is nothing to free. */
	public void unloadTexture(final Texture pTexture) {
	}
}
