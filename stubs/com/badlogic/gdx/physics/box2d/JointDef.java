package com.badlogic.gdx.physics.box2d;

import org.jbox2d.dynamics.Body;

/**
 * Stand-in for libgdx's Box2D JointDef, the supertype of the joint definitions; each one hands
 * on to a JBox2D joint definition, which World.createJoint uses.
 */
public abstract class JointDef {
	protected abstract org.jbox2d.dynamics.joints.JointDef getJBox2DJointDef();

	protected static Body getJBox2DBody(final com.badlogic.gdx.physics.box2d.Body pBody) {
		return pBody.getJBox2DBody();
	}
}
