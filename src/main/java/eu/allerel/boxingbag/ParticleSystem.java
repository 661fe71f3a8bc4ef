package eu.allerel.boxingbag;

import java.util.ArrayList;
import java.util.Iterator;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.emitter.IParticleEmitter;
import org.anddev.andengine.entity.particle.initializer.IParticleInitializer;
import org.anddev.andengine.entity.particle.modifier.IParticleModifier;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.MathUtils;
import org.anddev.andengine.util.SmartList;

/**
 * Entity that spawns particles of one texture region from its emitter, at a rate between a minimum
 * and a maximum per second and never more than a maximum alive, then ages them through its
 * modifiers until they expire. The emitter points are used as local coordinates, so the system
 * belongs under an entity at the scene origin.
 */
public class ParticleSystem extends Entity {
	private final IParticleEmitter mParticleEmitter;
	private final int mMaxParticles;
	private final TextureRegion mTextureRegion;
	private float mMinRate;
	private float mMaxRate;
	private int mSourceBlendFunction;
	private int mDestinationBlendFunction;

	// Fraction of a particle carried over to the next tick.
	private float mParticlesDue = 0;
	private final float[] mSpawnPoint = new float[2];

	private final SmartList<IParticleInitializer> mInitializers = new SmartList<IParticleInitializer>();
	private final SmartList<IParticleModifier> mModifiers = new SmartList<IParticleModifier>();
	// Alive particles; only touched on the update thread.
	private final ArrayList<Particle> mParticles = new ArrayList<Particle>();

	public ParticleSystem(final IParticleEmitter pParticleEmitter, final float pMinRate, final float pMaxRate, final int pMaxParticles, final TextureRegion pTextureRegion) {
		// The system sits at 0,0, so the emitter's points are used as they are.
		super(0, 0);
		this.mParticleEmitter = pParticleEmitter;
		this.mMinRate = pMinRate;
		this.mMaxRate = pMaxRate;
		this.mMaxParticles = pMaxParticles;
		this.mTextureRegion = pTextureRegion;
	}

	/** Spawn rate range, in particles per second. */
	public void setRate(final float pMinRate, final float pMaxRate) {
		this.mMinRate = pMinRate;
		this.mMaxRate = pMaxRate;
	}

	/** A fixed spawn rate; 0 emits nothing. */
	public void setRate(final float pRate) {
		this.setRate(pRate, pRate);
	}

	public void addParticleInitializer(final IParticleInitializer pParticleInitializer) {
		this.mInitializers.add(pParticleInitializer);
	}

	public void addParticleModifier(final IParticleModifier pParticleModifier) {
		this.mModifiers.add(pParticleModifier);
	}

	public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
		this.mSourceBlendFunction = pSourceBlendFunction;
		this.mDestinationBlendFunction = pDestinationBlendFunction;
	}

	public int getParticleCount() {
		return this.mParticles.size();
	}

	@Override
	public void onManagedUpdate(final float pSecondsElapsed) {
		// Moves and ages the particles already alive.
		super.onManagedUpdate(pSecondsElapsed);

		// Whole particles are spawned and the fraction is kept. For example, at 30 per second and
		// 0.05 s per tick: 1.5 is due, 1 spawns and 0.5 carries over, so 2 spawn on the next tick.
		this.mParticlesDue += MathUtils.random(this.mMinRate, this.mMaxRate) * pSecondsElapsed;
		final int due = (int)this.mParticlesDue;
		// Particles over the cap are dropped, not saved up for later.
		this.mParticlesDue -= due;
		// With a cap of 50 and 48 alive, a due of 5 spawns 2. While the system is full, count is 0
		// or less and nothing spawns.
		final int count = Math.min(due, this.mMaxParticles - this.mParticles.size());
		for(int i = 0; i < count; i++) {
			this.spawnParticle();
		}

		// New particles get their first update too, at age 0.
		final Iterator<Particle> iterator = this.mParticles.iterator();
		while(iterator.hasNext()) {
			final Particle particle = iterator.next();
			for(final IParticleModifier modifier : this.mModifiers) {
				modifier.onUpdateParticle(particle);
			}
			if(particle.isDead()) {
				// Removing through the iterator avoids a ConcurrentModificationException. The
				// particle leaves both the list and the entity tree.
				iterator.remove();
				this.detachChild(particle);
			}
		}
	}

	private void spawnParticle() {
		// One array is reused for every spawn; its values are read into the particle's constructor
		// at once.
		this.mParticleEmitter.getPositionOffset(this.mSpawnPoint);
		final Particle particle = new Particle(this.mSpawnPoint[0], this.mSpawnPoint[1], this.mTextureRegion);
		// The blend function is copied at spawn time, so a later setBlendFunction affects only new
		// particles.
		particle.setBlendFunction(this.mSourceBlendFunction, this.mDestinationBlendFunction);
		for(final IParticleInitializer initializer : this.mInitializers) {
			initializer.onInitializeParticle(particle);
		}
		// Modifiers initialize after the initializers, so they see the values the initializers
		// set.
		for(final IParticleModifier modifier : this.mModifiers) {
			modifier.onInitializeParticle(particle);
		}
		this.mParticles.add(particle);
		this.attachChild(particle);
	}
}
