package org.anddev.andengine.audio.music;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for AndEngine's MusicManager: it only keeps the music created through MusicFactory.
 * No MediaPlayer, no audio device.
 */
public class MusicManager {
	private final List<Music> mMusics = new CopyOnWriteArrayList<Music>();

	public MusicManager() {
	}

	void add(final Music pMusic) {
		this.mMusics.add(pMusic);
	}
}
