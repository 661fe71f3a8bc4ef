package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

/**
 * Stand-in for AndEngine's particle ScaleModifier: scales a particle from one value to another
 * between two ages (seconds). Nothing is drawn.
 */
public class ScaleModifier extends BaseTimedParticleModifier {
	private final float mFromScale;
	private final float mToScale;

	public ScaleModifier(final float pFromScale, final float pToScale, final float pFromTime, final float pToTime) {
		super(pFromTime, pToTime);
		this.mFromScale = pFromScale;
		this.mToScale = pToScale;
	}

	@Override
	protected void onSetValue(final Particle pParticle, final float pProgress) {
		pParticle.setScale(interpolate(this.mFromScale, this.mToScale, pProgress));
	}
}
