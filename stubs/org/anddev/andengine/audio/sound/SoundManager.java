package org.anddev.andengine.audio.sound;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for AndEngine's SoundManager: it only keeps the sounds created through SoundFactory.
 * No SoundPool, no audio device.
 */
public class SoundManager {
	private final List<Sound> mSounds = new CopyOnWriteArrayList<Sound>();

	public SoundManager() {
	}

	void add(final Sound pSound) {
		this.mSounds.add(pSound);
	}
}
