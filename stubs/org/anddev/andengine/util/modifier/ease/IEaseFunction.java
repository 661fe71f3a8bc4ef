package org.anddev.andengine.util.modifier.ease;

/**
 * Stand-in for AndEngine's IEaseFunction: maps elapsed time to progress (0 to 1, may overshoot).
 */
public interface IEaseFunction {
	public float getPercentage(float pSecondsElapsed, float pDuration);

	public static final IEaseFunction DEFAULT = new IEaseFunction() {
		@Override
		public float getPercentage(final float pSecondsElapsed, final float pDuration) {
			return pSecondsElapsed / pDuration;
		}
	};
}
