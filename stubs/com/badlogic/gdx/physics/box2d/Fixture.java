package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

import org.jbox2d.common.Vec2;

/**
 * Stand-in for libgdx's Box2D Fixture; hands on to a JBox2D Fixture.
 */
public class Fixture {
	private final org.jbox2d.dynamics.Fixture mFixture;

	Fixture(final org.jbox2d.dynamics.Fixture pFixture) {
		this.mFixture = pFixture;
	}

	/** Whether the point (metres, world space) lies inside this fixture's shape. */
	public boolean testPoint(final Vector2 pPoint) {
		return this.mFixture.testPoint(new Vec2(pPoint.x, pPoint.y));
	}
}
