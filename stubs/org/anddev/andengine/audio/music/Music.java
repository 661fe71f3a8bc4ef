package org.anddev.andengine.audio.music;

/**
 * Stand-in for AndEngine's Music. There is no audio device: it keeps the playing and looping
 * state only. Volume, seeking and completion callbacks are left out.
 */
public class Music {
	private volatile boolean mPlaying;
	private volatile boolean mLooping;

	public void play() {
		this.mPlaying = true;
	}

	public void pause() {
		this.mPlaying = false;
	}

	public void resume() {
		this.mPlaying = true;
	}

	public void stop() {
		this.mPlaying = false;
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}

	public void setLooping(final boolean pLooping) {
		this.mLooping = pLooping;
	}
}
