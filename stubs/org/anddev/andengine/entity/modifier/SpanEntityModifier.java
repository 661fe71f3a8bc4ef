package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/**
 * Stand-in base for AndEngine's from-to entity modifiers: moves one or two values from their
 * start to their end over the duration, along an ease function.
 */
public abstract class SpanEntityModifier extends EntityModifier {
	protected final float mFromA;
	protected final float mToA;
	protected final float mFromB;
	protected final float mToB;
	protected final IEaseFunction mEaseFunction;

	public SpanEntityModifier(final float pDuration, final float pFromA, final float pToA, final float pFromB, final float pToB, final IEntityModifierListener pModifierListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pModifierListener);
		this.mFromA = pFromA;
		this.mToA = pToA;
		this.mFromB = pFromB;
		this.mToB = pToB;
		this.mEaseFunction = pEaseFunction == null ? IEaseFunction.DEFAULT : pEaseFunction;
	}

	@Override
	protected void onManagedInitialize(final IEntity pItem) {
		this.onSetValues(pItem, this.mFromA, this.mFromB);
	}

	@Override
	protected void onSetValues(final IEntity pItem) {
		final float percentage = this.mDuration <= 0 ? 1 : this.mEaseFunction.getPercentage(this.mSecondsElapsed, this.mDuration);
		this.onSetValues(pItem, this.mFromA + (this.mToA - this.mFromA) * percentage, this.mFromB + (this.mToB - this.mFromB) * percentage);
	}

	protected abstract void onSetValues(IEntity pItem, float pValueA, float pValueB);
}
