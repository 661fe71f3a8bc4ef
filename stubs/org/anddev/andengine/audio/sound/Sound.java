package org.anddev.andengine.audio.sound;

/**
 * Stand-in for AndEngine's Sound. There is no audio device: play() only counts the plays.
 * Volume, rate, loop and stop are left out.
 */
public class Sound {
	private int mPlayCount;

	public synchronized void play() {
		this.mPlayCount++;
	}

	public synchronized int getPlayCount() {
		return this.mPlayCount;
	}
}
