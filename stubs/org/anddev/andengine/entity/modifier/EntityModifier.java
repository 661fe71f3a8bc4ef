package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/**
 * Stand-in base for AndEngine's entity modifiers: runs for its duration on elapsed time and
 * tells its listener when it starts and finishes.
 */
public abstract class EntityModifier implements IEntityModifier {
	protected float mDuration;
	protected final IEntityModifierListener mModifierListener;
	protected float mSecondsElapsed;
	private boolean mStarted;
	private boolean mFinished;
	private boolean mRemoveWhenFinished = true;

	public EntityModifier(final float pDuration, final IEntityModifierListener pModifierListener) {
		this.mDuration = pDuration;
		this.mModifierListener = pModifierListener;
	}

	@Override
	public float getDuration() { return this.mDuration; }
	@Override
	public boolean isFinished() { return this.mFinished; }
	@Override
	public boolean isRemoveWhenFinished() { return this.mRemoveWhenFinished; }
	@Override
	public void setRemoveWhenFinished(final boolean pRemoveWhenFinished) { this.mRemoveWhenFinished = pRemoveWhenFinished; }

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if(this.mFinished) return 0;
		if(!this.mStarted) {
			this.mStarted = true;
			this.onManagedInitialize(pItem);
			if(this.mModifierListener != null) this.mModifierListener.onModifierStarted(this, pItem);
		}
		final float used = this.onManagedUpdate(pSecondsElapsed, pItem);
		if(this.mFinished) {
			if(this.mModifierListener != null) this.mModifierListener.onModifierFinished(this, pItem);
		}
		return used;
	}

	/** Advances the modifier; it returns the time used and calls finish() when done. */
	protected float onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
		final float used = Math.min(pSecondsElapsed, this.mDuration - this.mSecondsElapsed);
		this.mSecondsElapsed += used;
		this.onSetValues(pItem);
		if(this.mSecondsElapsed >= this.mDuration) this.finish();
		return used;
	}

	protected void finish() {
		this.mFinished = true;
	}

	protected void onManagedInitialize(final IEntity pItem) {
	}

	protected void onSetValues(final IEntity pItem) {
	}

	@Override
	public void reset() {
		this.mSecondsElapsed = 0;
		this.mStarted = false;
		this.mFinished = false;
	}

	@Override
	public abstract EntityModifier clone();
}
