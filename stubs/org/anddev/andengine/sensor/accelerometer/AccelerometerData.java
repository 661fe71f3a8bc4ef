package org.anddev.andengine.sensor.accelerometer;

/**
 * Stand-in for AndEngine's AccelerometerData: one reading, in m/s^2 per axis.
 */
public class AccelerometerData {
	private final float mX;
	private final float mY;
	private final float mZ;

	public AccelerometerData(final float pX, final float pY, final float pZ) {
		this.mX = pX;
		this.mY = pY;
		this.mZ = pZ;
	}

	public float getX() { return this.mX; }
	public float getY() { return this.mY; }
	public float getZ() { return this.mZ; }
}
