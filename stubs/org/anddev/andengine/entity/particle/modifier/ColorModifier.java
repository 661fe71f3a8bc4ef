package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

/**
 * Stand-in for AndEngine's particle ColorModifier: moves a particle's colour from one value to
 * another between two ages (seconds). Nothing is drawn.
 */
public class ColorModifier extends BaseTimedParticleModifier {
	private final float mFromRed;
	private final float mToRed;
	private final float mFromGreen;
	private final float mToGreen;
	private final float mFromBlue;
	private final float mToBlue;

	public ColorModifier(final float pFromRed, final float pToRed, final float pFromGreen, final float pToGreen, final float pFromBlue, final float pToBlue, final float pFromTime, final float pToTime) {
		super(pFromTime, pToTime);
		this.mFromRed = pFromRed;
		this.mToRed = pToRed;
		this.mFromGreen = pFromGreen;
		this.mToGreen = pToGreen;
		this.mFromBlue = pFromBlue;
		this.mToBlue = pToBlue;
	}

	@Override
	protected void onSetValue(final Particle pParticle, final float pProgress) {
		pParticle.setColor(interpolate(this.mFromRed, this.mToRed, pProgress), interpolate(this.mFromGreen, this.mToGreen, pProgress), interpolate(this.mFromBlue, this.mToBlue, pProgress));
	}
}
