package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

/**
 * Stand-in for AndEngine's ExpireModifier: ends a particle's life once it is the given number of
 * seconds old. Nothing is drawn.
 */
public class ExpireModifier implements IParticleModifier {
	private final float mLifeTime;

	public ExpireModifier(final float pLifeTime) {
		this.mLifeTime = pLifeTime;
	}

	@Override
	public void onInitializeParticle(final Particle pParticle) {
	}

	@Override
	public void onUpdateParticle(final Particle pParticle) {
		if(pParticle.getLifeTime() >= this.mLifeTime) {
			pParticle.setDead(true);
		}
	}
}
