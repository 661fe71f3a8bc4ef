package org.anddev.andengine.entity.particle.initializer;

import org.anddev.andengine.entity.particle.Particle;

/**
 * Stand-in for AndEngine's IParticleInitializer: sets up each new particle once. Nothing is drawn.
 */
public interface IParticleInitializer {
	public void onInitializeParticle(Particle pParticle);
}
