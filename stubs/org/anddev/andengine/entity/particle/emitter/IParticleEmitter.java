package org.anddev.andengine.entity.particle.emitter;

/**
 * Stand-in for AndEngine's IParticleEmitter: where a particle system spawns its particles.
 * Nothing is drawn.
 */
public interface IParticleEmitter {
	/** Fills pOffset[0], pOffset[1] with a random spawn point. */
	public void getPositionOffset(float[] pOffset);
}
