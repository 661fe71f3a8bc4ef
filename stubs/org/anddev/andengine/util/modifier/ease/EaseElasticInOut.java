package org.anddev.andengine.util.modifier.ease;

/**
 * Stand-in for AndEngine's EaseElasticInOut: a spring that winds up, then overshoots and settles.
 */
public class EaseElasticInOut implements IEaseFunction {
	private static EaseElasticInOut INSTANCE;

	public static EaseElasticInOut getInstance() {
		if(INSTANCE == null) INSTANCE = new EaseElasticInOut();
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		final float t = 2 * pSecondsElapsed / pDuration;
		if(t <= 0) return 0;
		if(t >= 2) return 1;
		final float period = 0.45f;
		final float s = period / 4;
		if(t < 1) {
			final float u = t - 1;
			return (float)(-0.5 * Math.pow(2, 10 * u) * Math.sin((u - s) * 2 * Math.PI / period));
		}
		final float u = t - 1;
		return (float)(0.5 * Math.pow(2, -10 * u) * Math.sin((u - s) * 2 * Math.PI / period) + 1);
	}
}
