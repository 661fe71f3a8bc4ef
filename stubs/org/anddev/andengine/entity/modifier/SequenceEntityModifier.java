package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/**
 * Stand-in for AndEngine's SequenceEntityModifier: runs its modifiers one after another, handing
 * the time one leaves over to the next.
 */
public class SequenceEntityModifier extends EntityModifier {
	private final IEntityModifier[] mModifiers;
	private int mCurrent;

	public SequenceEntityModifier(final IEntityModifier... pModifiers) {
		this(null, pModifiers);
	}

	public SequenceEntityModifier(final IEntityModifierListener pModifierListener, final IEntityModifier... pModifiers) {
		super(0, pModifierListener);
		this.mModifiers = pModifiers;
		for(final IEntityModifier modifier : pModifiers) {
			this.mDuration += modifier.getDuration();
		}
	}

	@Override
	protected float onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
		float left = pSecondsElapsed;
		while(this.mCurrent < this.mModifiers.length) {
			final IEntityModifier modifier = this.mModifiers[this.mCurrent];
			left -= modifier.onUpdate(left, pItem);
			if(!modifier.isFinished()) break;
			this.mCurrent++;
		}
		if(this.mCurrent == this.mModifiers.length) this.finish();
		return pSecondsElapsed - left;
	}

	@Override
	public void reset() {
		super.reset();
		this.mCurrent = 0;
		for(final IEntityModifier modifier : this.mModifiers) {
			modifier.reset();
		}
	}

	@Override
	public SequenceEntityModifier clone() {
		final IEntityModifier[] modifiers = new IEntityModifier[this.mModifiers.length];
		for(int i = 0; i < modifiers.length; i++) {
			modifiers[i] = this.mModifiers[i].clone();
		}
		return new SequenceEntityModifier(this.mModifierListener, modifiers);
	}
}
