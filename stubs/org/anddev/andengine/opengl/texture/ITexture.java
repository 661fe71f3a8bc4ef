package org.anddev.andengine.opengl.texture;

/**
 * Stand-in for AndEngine's ITexture, holding only the members the game and the TextureManager
 * call. Nothing goes to GL: "hardware" is only a loaded flag.
 */
public interface ITexture {
	public boolean isLoadedToHardware();

	public void loadToHardware();

	public void unloadFromHardware();
}
