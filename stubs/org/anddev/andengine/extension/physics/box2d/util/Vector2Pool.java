package org.anddev.andengine.extension.physics.box2d.util;

import java.util.ArrayList;

import com.badlogic.gdx.math.Vector2;

/**
 * Stand-in for AndEngine's Vector2Pool: reuses Vector2s for the physics extension, which hands
 * on to JBox2D. Safe from any thread.
 */
public class Vector2Pool {
	private static final int MAXIMUM_SIZE = 32;
	private static final ArrayList<Vector2> sVectors = new ArrayList<Vector2>();

	public static Vector2 obtain(final float pX, final float pY) {
		Vector2 vector = null;
		synchronized(sVectors) {
			if(!sVectors.isEmpty()) {
				vector = sVectors.remove(sVectors.size() - 1);
			}
		}
		if(vector == null) {
			vector = new Vector2();
		}
		return vector.set(pX, pY);
	}

	public static void recycle(final Vector2 pVector) {
		synchronized(sVectors) {
			if(sVectors.size() < MAXIMUM_SIZE) {
				sVectors.add(pVector);
			}
		}
	}
}
