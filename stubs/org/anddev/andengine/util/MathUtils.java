package org.anddev.andengine.util;

import java.util.Random;

/**
 * Stand-in for AndEngine's MathUtils: the random helper the game calls.
 */
public class MathUtils {
	public static final Random RANDOM = new Random();

	/** A float between pMin and pMax, both ends included. */
	public static float random(final float pMin, final float pMax) {
		return pMin + RANDOM.nextFloat() * (pMax - pMin);
	}
}
