package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

/**
 * Stand-in for libgdx's Box2D BodyDef; World.createBody hands it on to a JBox2D BodyDef.
 * Position is in metres, angle in radians.
 */
public class BodyDef {
	public enum BodyType {
		StaticBody,
		KinematicBody,
		DynamicBody
	}

	public BodyType type = BodyType.StaticBody;
	public final Vector2 position = new Vector2();
	public float angle;
}
