package org.anddev.andengine.util.modifier.ease;

/**
 * Stand-in for AndEngine's EaseQuadOut: fast start, slowing to the end.
 */
public class EaseQuadOut implements IEaseFunction {
	private static EaseQuadOut INSTANCE;

	public static EaseQuadOut getInstance() {
		if(INSTANCE == null) INSTANCE = new EaseQuadOut();
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		final float t = pSecondsElapsed / pDuration;
		return -t * (t - 2);
	}
}
