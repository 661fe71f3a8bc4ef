package org.anddev.andengine.entity.particle.emitter;

import org.anddev.andengine.util.MathUtils;

/**
 * Stand-in for AndEngine's CircleParticleEmitter: spawn points spread uniformly inside an ellipse
 * around a movable centre. Nothing is drawn.
 */
public class CircleParticleEmitter implements IParticleEmitter {
	private float mCenterX;
	private float mCenterY;
	private final float mRadiusX;
	private final float mRadiusY;

	public CircleParticleEmitter(final float pCenterX, final float pCenterY, final float pRadiusX, final float pRadiusY) {
		this.mCenterX = pCenterX;
		this.mCenterY = pCenterY;
		this.mRadiusX = pRadiusX;
		this.mRadiusY = pRadiusY;
	}

	public void setCenter(final float pCenterX, final float pCenterY) {
		this.mCenterX = pCenterX;
		this.mCenterY = pCenterY;
	}

	@Override
	public void getPositionOffset(final float[] pOffset) {
		// The square root of the radius fraction keeps the points uniform over the area.
		final double angle = MathUtils.RANDOM.nextDouble() * 2 * Math.PI;
		final double distance = Math.sqrt(MathUtils.RANDOM.nextDouble());
		pOffset[0] = this.mCenterX + (float)(Math.cos(angle) * distance) * this.mRadiusX;
		pOffset[1] = this.mCenterY + (float)(Math.sin(angle) * distance) * this.mRadiusY;
	}
}
