package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/**
 * Stand-in for AndEngine's LoopEntityModifier: restarts its modifier each time it finishes,
 * for ever.
 */
public class LoopEntityModifier extends EntityModifier {
	private final IEntityModifier mModifier;

	public LoopEntityModifier(final IEntityModifier pModifier) {
		super(Float.POSITIVE_INFINITY, null);
		this.mModifier = pModifier;
	}

	@Override
	protected float onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
		// Leftover time after the inner modifier ends is dropped; AndEngine carries it over.
		this.mModifier.onUpdate(pSecondsElapsed, pItem);
		if(this.mModifier.isFinished()) this.mModifier.reset();
		return pSecondsElapsed;
	}

	@Override
	public void reset() {
		super.reset();
		this.mModifier.reset();
	}

	@Override
	public LoopEntityModifier clone() {
		return new LoopEntityModifier(this.mModifier.clone());
	}
}
