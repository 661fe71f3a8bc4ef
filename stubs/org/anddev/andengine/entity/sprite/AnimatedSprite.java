package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Stand-in for AndEngine's AnimatedSprite: steps through all tiles of its region, each for the
 * given milliseconds, once or in a loop. After a single run it stays on the last tile and tells
 * its listener. Nothing is drawn.
 */
public class AnimatedSprite extends TiledSprite {
	public interface IAnimationListener {
		public void onAnimationEnd(AnimatedSprite pAnimatedSprite);
	}

	private boolean mAnimationRunning;
	private long mFrameDuration;
	private boolean mLoop;
	private long mAnimationProgress;
	private IAnimationListener mAnimationListener;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion);
	}

	public AnimatedSprite(final float pX, final float pY, final float pTileWidth, final float pTileHeight, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
	}

	public AnimatedSprite animate(final long pFrameDurationEach) {
		return this.animate(pFrameDurationEach, true, null);
	}

	public AnimatedSprite animate(final long pFrameDurationEach, final boolean pLoop, final IAnimationListener pAnimationListener) {
		this.mFrameDuration = Math.max(1, pFrameDurationEach);
		this.mLoop = pLoop;
		this.mAnimationListener = pAnimationListener;
		this.mAnimationProgress = 0;
		this.mAnimationRunning = true;
		this.setCurrentTileIndex(0);
		return this;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if(!this.mAnimationRunning) return;
		// Only whole milliseconds are added here, so a 0.0167 s tick counts as 16 ms and the
		// frames run a little slow; AndEngine's AnimatedSprite counts the elapsed time in
		// nanoseconds instead.
		this.mAnimationProgress += (long)(pSecondsElapsed * 1000);
		final int tileCount = this.getTextureRegion().getTileCount();
		final long frame = this.mAnimationProgress / this.mFrameDuration;
		if(this.mLoop) {
			this.setCurrentTileIndex((int)(frame % tileCount));
		} else if(frame < tileCount) {
			this.setCurrentTileIndex((int)frame);
		} else {
			this.setCurrentTileIndex(tileCount - 1);
			this.mAnimationRunning = false;
			if(this.mAnimationListener != null) this.mAnimationListener.onAnimationEnd(this);
		}
	}
}
