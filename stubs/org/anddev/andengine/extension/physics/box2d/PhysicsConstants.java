package org.anddev.andengine.extension.physics.box2d;

/**
 * Stand-in for AndEngine's PhysicsConstants; the physics itself is handed on to JBox2D.
 */
public class PhysicsConstants {
	/** Scene pixels per physics metre. */
	public static final float PIXEL_TO_METER_RATIO_DEFAULT = 32.0f;
}
