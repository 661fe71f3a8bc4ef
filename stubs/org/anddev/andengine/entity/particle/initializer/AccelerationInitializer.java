package org.anddev.andengine.entity.particle.initializer;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.util.MathUtils;

/**
 * Stand-in for AndEngine's AccelerationInitializer: a random acceleration (px/s^2) for each new
 * particle. Nothing is drawn.
 */
public class AccelerationInitializer implements IParticleInitializer {
	private final float mMinAccelerationX;
	private final float mMaxAccelerationX;
	private final float mMinAccelerationY;
	private final float mMaxAccelerationY;

	public AccelerationInitializer(final float pMinAccelerationX, final float pMaxAccelerationX, final float pMinAccelerationY, final float pMaxAccelerationY) {
		this.mMinAccelerationX = pMinAccelerationX;
		this.mMaxAccelerationX = pMaxAccelerationX;
		this.mMinAccelerationY = pMinAccelerationY;
		this.mMaxAccelerationY = pMaxAccelerationY;
	}

	@Override
	public void onInitializeParticle(final Particle pParticle) {
		pParticle.setAcceleration(MathUtils.random(this.mMinAccelerationX, this.mMaxAccelerationX), MathUtils.random(this.mMinAccelerationY, this.mMaxAccelerationY));
	}
}
