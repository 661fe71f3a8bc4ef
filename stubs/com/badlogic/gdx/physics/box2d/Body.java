package com.badlogic.gdx.physics.box2d;

import java.util.ArrayList;

import com.badlogic.gdx.math.Vector2;

import org.jbox2d.collision.shapes.Shape;
import org.jbox2d.common.Vec2;

/**
 * Stand-in for libgdx's Box2D Body; hands on to a JBox2D Body. Units are metres and radians.
 * Every getter returns a new Vector2. Changes lock the World, as stepping does.
 */
public class Body {
	private final World mWorld;
	private final org.jbox2d.dynamics.Body mBody;
	private final ArrayList<Fixture> mFixtures = new ArrayList<Fixture>();

	Body(final World pWorld, final org.jbox2d.dynamics.Body pBody) {
		this.mWorld = pWorld;
		this.mBody = pBody;
	}

	org.jbox2d.dynamics.Body getJBox2DBody() {
		return this.mBody;
	}

	/** Adds a fixture of the given JBox2D shape (metres, around the body origin). */
	public Fixture createFixture(final FixtureDef pFixtureDef, final Shape pShape) {
		final org.jbox2d.dynamics.FixtureDef fixtureDef = new org.jbox2d.dynamics.FixtureDef();
		fixtureDef.shape = pShape;
		fixtureDef.density = pFixtureDef.density;
		fixtureDef.friction = pFixtureDef.friction;
		fixtureDef.restitution = pFixtureDef.restitution;
		fixtureDef.isSensor = pFixtureDef.isSensor;
		fixtureDef.filter.categoryBits = pFixtureDef.filter.categoryBits & 0xFFFF;
		fixtureDef.filter.maskBits = pFixtureDef.filter.maskBits & 0xFFFF;
		fixtureDef.filter.groupIndex = pFixtureDef.filter.groupIndex;
		synchronized(this.mWorld) {
			final Fixture fixture = new Fixture(this.mBody.createFixture(fixtureDef));
			this.mFixtures.add(fixture);
			return fixture;
		}
	}

	public ArrayList<Fixture> getFixtureList() {
		return this.mFixtures;
	}

	/**
	 * This differs from libgdx, whose Body returns the same reused Vector2 on every call; callers
	 * here may keep the result.
	 */
	public Vector2 getPosition() {
		final Vec2 position = this.mBody.getPosition();
		return new Vector2(position.x, position.y);
	}

	public float getAngle() {
		return this.mBody.getAngle();
	}

	public Vector2 getWorldCenter() {
		final Vec2 center = this.mBody.getWorldCenter();
		return new Vector2(center.x, center.y);
	}

	/** The world position (metres) of a point given relative to the body (metres). */
	public Vector2 getWorldPoint(final Vector2 pLocalPoint) {
		final Vec2 point = this.mBody.getWorldPoint(new Vec2(pLocalPoint.x, pLocalPoint.y));
		return new Vector2(point.x, point.y);
	}

	public void setLinearDamping(final float pLinearDamping) {
		synchronized(this.mWorld) {
			this.mBody.setLinearDamping(pLinearDamping);
		}
	}

	/** Applies the force (newtons) at the world point (metres) and wakes the body. */
	public void applyForce(final Vector2 pForce, final Vector2 pPoint) {
		synchronized(this.mWorld) {
			this.mBody.setAwake(true);
			this.mBody.applyForce(new Vec2(pForce.x, pForce.y), new Vec2(pPoint.x, pPoint.y));
		}
	}
}
