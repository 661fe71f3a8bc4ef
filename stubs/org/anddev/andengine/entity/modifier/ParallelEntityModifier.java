package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/**
 * Stand-in for AndEngine's ParallelEntityModifier: runs its modifiers side by side until all
 * have finished.
 */
public class ParallelEntityModifier extends EntityModifier {
	private final IEntityModifier[] mModifiers;

	public ParallelEntityModifier(final IEntityModifier... pModifiers) {
		this(null, pModifiers);
	}

	public ParallelEntityModifier(final IEntityModifierListener pModifierListener, final IEntityModifier... pModifiers) {
		super(0, pModifierListener);
		this.mModifiers = pModifiers;
		for(final IEntityModifier modifier : pModifiers) {
			this.mDuration = Math.max(this.mDuration, modifier.getDuration());
		}
	}

	@Override
	protected float onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
		float used = 0;
		boolean finished = true;
		for(final IEntityModifier modifier : this.mModifiers) {
			used = Math.max(used, modifier.onUpdate(pSecondsElapsed, pItem));
			finished &= modifier.isFinished();
		}
		if(finished) this.finish();
		return used;
	}

	@Override
	public void reset() {
		super.reset();
		for(final IEntityModifier modifier : this.mModifiers) {
			modifier.reset();
		}
	}

	@Override
	public ParallelEntityModifier clone() {
		final IEntityModifier[] modifiers = new IEntityModifier[this.mModifiers.length];
		for(int i = 0; i < modifiers.length; i++) {
			modifiers[i] = this.mModifiers[i].clone();
		}
		return new ParallelEntityModifier(this.mModifierListener, modifiers);
	}
}
