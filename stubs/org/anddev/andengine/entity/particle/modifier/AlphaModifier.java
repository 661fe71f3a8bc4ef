package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

/**
 * Stand-in for AndEngine's particle AlphaModifier: fades a particle's alpha from one value to
 * another between two ages (seconds). Nothing is drawn.
 */
public class AlphaModifier extends BaseTimedParticleModifier {
	private final float mFromAlpha;
	private final float mToAlpha;

	public AlphaModifier(final float pFromAlpha, final float pToAlpha, final float pFromTime, final float pToTime) {
		super(pFromTime, pToTime);
		this.mFromAlpha = pFromAlpha;
		this.mToAlpha = pToAlpha;
	}

	@Override
	protected void onSetValue(final Particle pParticle, final float pProgress) {
		pParticle.setAlpha(interpolate(this.mFromAlpha, this.mToAlpha, pProgress));
	}
}
