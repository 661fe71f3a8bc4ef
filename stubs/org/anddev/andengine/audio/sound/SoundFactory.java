package org.anddev.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for AndEngine's SoundFactory. It opens the asset (so a missing file throws
 * IOException) and closes it again; nothing is decoded or played.
 */
public class SoundFactory {
	private static volatile String sAssetBasePath = "";

	private SoundFactory() {
	}

	/**
	 * Refuses an empty path, which AndEngine also accepts.
	 */
	public static void setAssetBasePath(final String pAssetBasePath) {
		if (pAssetBasePath == null || !pAssetBasePath.endsWith("/")) {
			throw new IllegalArgumentException("pAssetBasePath must end with '/': " + pAssetBasePath);
		}
		sAssetBasePath = pAssetBasePath;
	}

	public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext, final String pAssetPath) throws IOException {
		final String pPath = sAssetBasePath + pAssetPath;
		// Opened only to prove the asset exists.
		pContext.getAssets().open(pPath).close();
		final Sound pSound = new Sound();
		pSoundManager.add(pSound);
		return pSound;
	}
}
