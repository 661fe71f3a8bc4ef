package org.anddev.andengine.opengl.texture;

/**
 * Stand-in for AndEngine's TextureManager. It loads and unloads at once on the calling thread
 * instead of queueing GL uploads for the GL thread; there is no GL upload.
 */
public class TextureManager {
	public TextureManager() {
	}

	public synchronized void loadTextures(final ITexture... pTextures) {
		for (final ITexture pTexture : pTextures) {
			this.loadTexture(pTexture);
		}
	}

	public synchronized void loadTexture(final ITexture pTexture) {
		if (!pTexture.isLoadedToHardware()) {
			pTexture.loadToHardware();
		}
	}

	public synchronized void unloadTexture(final ITexture pTexture) {
		if (pTexture.isLoadedToHardware()) {
			pTexture.unloadFromHardware();
		}
	}
}
