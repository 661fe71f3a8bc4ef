package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/**
 * Stand-in for AndEngine's MoveXModifier: moves the entity sideways.
 */
public class MoveXModifier extends SpanEntityModifier {
	public MoveXModifier(final float pDuration, final float pFromX, final float pToX) {
		super(pDuration, pFromX, pToX, 0, 0, null, null);
	}

	@Override
	protected void onSetValues(final IEntity pItem, final float pValueA, final float pValueB) {
		pItem.setPosition(pValueA, pItem.getY());
	}

	@Override
	public MoveXModifier clone() {
		return new MoveXModifier(this.mDuration, this.mFromA, this.mToA);
	}
}
