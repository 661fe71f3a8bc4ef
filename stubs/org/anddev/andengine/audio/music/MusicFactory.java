package org.anddev.andengine.audio.music;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for AndEngine's MusicFactory. It opens the asset (so a missing file throws
 * IOException) and closes it again; no MediaPlayer is made.
 */
public class MusicFactory {
	private static volatile String sAssetBasePath = "";

	private MusicFactory() {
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

	public static Music createMusicFromAsset(final MusicManager pMusicManager, final Context pContext, final String pAssetPath) throws IOException {
		final String pPath = sAssetBasePath + pAssetPath;
		// Opened only to prove the asset exists.
		pContext.getAssets().open(pPath).close();
		final Music pMusic = new Music();
		pMusicManager.add(pMusic);
		return pMusic;
	}
}
