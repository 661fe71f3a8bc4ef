package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.joints.Joint;

/**
 * Stand-in for libgdx's Box2D World; hands on to a JBox2D World. Bodies are built on loader
 * threads while the update thread steps, so stepping and every change lock this object.
 */
public class World {
	private final org.jbox2d.dynamics.World mWorld;

	public World(final Vector2 pGravity, final boolean pAllowSleep) {
		this.mWorld = new org.jbox2d.dynamics.World(new Vec2(pGravity.x, pGravity.y));
		this.mWorld.setAllowSleep(pAllowSleep);
	}

	/**
	 * Locks this object, unlike libgdx, whose World does no locking of its own.
	 */
	public synchronized void step(final float pTimeStep, final int pVelocityIterations, final int pPositionIterations) {
		this.mWorld.step(pTimeStep, pVelocityIterations, pPositionIterations);
	}

	public synchronized Body createBody(final BodyDef pBodyDef) {
		final org.jbox2d.dynamics.BodyDef bodyDef = new org.jbox2d.dynamics.BodyDef();
		switch(pBodyDef.type) {
			case StaticBody:
				bodyDef.type = BodyType.STATIC;
				break;
			case KinematicBody:
				bodyDef.type = BodyType.KINEMATIC;
				break;
			default:
				bodyDef.type = BodyType.DYNAMIC;
				break;
		}
		bodyDef.position.set(pBodyDef.position.x, pBodyDef.position.y);
		bodyDef.angle = pBodyDef.angle;
		return new Body(this, this.mWorld.createBody(bodyDef));
	}

	public synchronized Joint createJoint(final JointDef pJointDef) {
		return this.mWorld.createJoint(pJointDef.getJBox2DJointDef());
	}

	/** Copies the values; the caller may reuse the vector. */
	public synchronized void setGravity(final Vector2 pGravity) {
		this.mWorld.setGravity(new Vec2(pGravity.x, pGravity.y));
	}
}
