package com.badlogic.gdx.math;

/**
 * Stand-in for libgdx's Vector2 (the Box2D API that AndEngine's physics extension bundles); the
 * physics behind it is JBox2D. set, mul and add change this vector in place and return it.
 */
public class Vector2 {
	public float x;
	public float y;

	public Vector2() {
	}

	public Vector2(final float pX, final float pY) {
		this.x = pX;
		this.y = pY;
	}

	public Vector2 set(final float pX, final float pY) {
		this.x = pX;
		this.y = pY;
		return this;
	}

	public Vector2 mul(final float pScalar) {
		this.x *= pScalar;
		this.y *= pScalar;
		return this;
	}

	public Vector2 add(final float pX, final float pY) {
		this.x += pX;
		this.y += pY;
		return this;
	}
}
