package org.anddev.andengine.opengl.texture;

/**
 * Stand-in for AndEngine's TextureOptions: only the two constants the game names. Nothing is
 * drawn, so they carry no filter or wrap settings.
 */
public class TextureOptions {
	public static final TextureOptions BILINEAR = new TextureOptions();
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();

	private TextureOptions() {
	}
}
