package org.anddev.andengine.entity.modifier;

/**
 * Stand-in for AndEngine's DelayModifier: does nothing for its duration.
 */
public class DelayModifier extends EntityModifier {
	public DelayModifier(final float pDuration) {
		super(pDuration, null);
	}

	@Override
	public DelayModifier clone() {
		return new DelayModifier(this.mDuration);
	}
}
