// Stand-in for AndEngine's org.anddev.andengine.opengl.texture.TextureOptions: the filtering constant; nothing is drawn.
package org.anddev.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();
}
