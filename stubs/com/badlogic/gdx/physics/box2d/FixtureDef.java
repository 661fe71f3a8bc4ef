package com.badlogic.gdx.physics.box2d;

/**
 * Stand-in for libgdx's Box2D FixtureDef; Body.createFixture hands it on to a JBox2D FixtureDef.
 * It holds no shape: the factory passes the shape alongside it.
 */
public class FixtureDef {
	public float density = 0;
	public float friction = 0.2f;
	public float restitution = 0;
	public boolean isSensor = false;
	public final Filter filter = new Filter();
}
