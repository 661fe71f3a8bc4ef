package org.anddev.andengine.util.modifier.ease;

/**
 * Stand-in for AndEngine's EaseCircularIn: slow start along a quarter circle.
 */
public class EaseCircularIn implements IEaseFunction {
	private static EaseCircularIn INSTANCE;

	public static EaseCircularIn getInstance() {
		if(INSTANCE == null) INSTANCE = new EaseCircularIn();
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		final float t = pSecondsElapsed / pDuration;
		return 1 - (float)Math.sqrt(1 - t * t);
	}
}
