package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/**
 * Stand-in for AndEngine's RotationModifier: turns the entity (degrees).
 */
public class RotationModifier extends SpanEntityModifier {
	public RotationModifier(final float pDuration, final float pFromRotation, final float pToRotation) {
		super(pDuration, pFromRotation, pToRotation, 0, 0, null, null);
	}

	@Override
	protected void onSetValues(final IEntity pItem, final float pValueA, final float pValueB) {
		pItem.setRotation(pValueA);
	}

	@Override
	public RotationModifier clone() {
		return new RotationModifier(this.mDuration, this.mFromA, this.mToA);
	}
}
