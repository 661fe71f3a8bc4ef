package org.anddev.andengine.entity.particle;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Stand-in for AndEngine's Particle: one sprite of a particle system, centred on its spawn point,
 * moved each tick by its velocity and acceleration (px/s, px/s^2) and counting the seconds it has
 * been alive. Nothing is drawn.
 */
public class Particle extends Sprite {
	private float mVelocityX;
	private float mVelocityY;
	private float mAccelerationX;
	private float mAccelerationY;
	private float mLifeTime = 0;
	private boolean mDead = false;

	public Particle(final float pCenterX, final float pCenterY, final TextureRegion pTextureRegion) {
		super(pCenterX - pTextureRegion.getWidth() / 2f, pCenterY - pTextureRegion.getHeight() / 2f, pTextureRegion);
	}

	public float getLifeTime() { return this.mLifeTime; }
	public boolean isDead() { return this.mDead; }
	public void setDead(final boolean pDead) { this.mDead = pDead; }

	public void setVelocity(final float pVelocityX, final float pVelocityY) {
		this.mVelocityX = pVelocityX;
		this.mVelocityY = pVelocityY;
	}

	public void setAcceleration(final float pAccelerationX, final float pAccelerationY) {
		this.mAccelerationX = pAccelerationX;
		this.mAccelerationY = pAccelerationY;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if(this.mDead) {
			return;
		}
		this.mLifeTime += pSecondsElapsed;
		this.mVelocityX += this.mAccelerationX * pSecondsElapsed;
		this.mVelocityY += this.mAccelerationY * pSecondsElapsed;
		this.setPosition(this.mX + this.mVelocityX * pSecondsElapsed, this.mY + this.mVelocityY * pSecondsElapsed);
	}
}
