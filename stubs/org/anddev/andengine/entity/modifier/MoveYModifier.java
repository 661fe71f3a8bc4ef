package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/**
 * Stand-in for AndEngine's MoveYModifier: moves the entity up or down.
 */
public class MoveYModifier extends SpanEntityModifier {
	public MoveYModifier(final float pDuration, final float pFromY, final float pToY) {
		super(pDuration, pFromY, pToY, 0, 0, null, null);
	}

	@Override
	protected void onSetValues(final IEntity pItem, final float pValueA, final float pValueB) {
		pItem.setPosition(pItem.getX(), pValueA);
	}

	@Override
	public MoveYModifier clone() {
		return new MoveYModifier(this.mDuration, this.mFromA, this.mToA);
	}
}
