package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

/**
 * Part of the stand-ins for AndEngine's particle modifiers, not a class the game names: the shared
 * base of the from/to modifiers. The start value is set on init; while the particle's age is in
 * [fromTime, toTime] the value moves linearly to the end value, which is held afterwards. Before
 * fromTime the value is left alone. Nothing is drawn.
 */
abstract class BaseTimedParticleModifier implements IParticleModifier {
	private final float mFromTime;
	private final float mToTime;

	BaseTimedParticleModifier(final float pFromTime, final float pToTime) {
		this.mFromTime = pFromTime;
		this.mToTime = pToTime;
	}

	/** Applies the value at pProgress, from 0 (start value) to 1 (end value). */
	protected abstract void onSetValue(Particle pParticle, float pProgress);

	protected static float interpolate(final float pFrom, final float pTo, final float pProgress) {
		return pFrom + (pTo - pFrom) * pProgress;
	}

	@Override
	public void onInitializeParticle(final Particle pParticle) {
		this.onSetValue(pParticle, 0);
	}

	@Override
	public void onUpdateParticle(final Particle pParticle) {
		final float age = pParticle.getLifeTime();
		if(age < this.mFromTime) {
			return;
		}
		final float span = this.mToTime - this.mFromTime;
		final float progress = (span <= 0 || age >= this.mToTime) ? 1 : (age - this.mFromTime) / span;
		this.onSetValue(pParticle, progress);
	}
}
