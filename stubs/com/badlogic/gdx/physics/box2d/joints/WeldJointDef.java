package com.badlogic.gdx.physics.box2d.joints;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.JointDef;

import org.jbox2d.common.Vec2;

/**
 * Stand-in for libgdx's Box2D WeldJointDef: two bodies held together rigidly. Hands on to
 * JBox2D's WeldJointDef.
 */
public class WeldJointDef extends JointDef {
	private final org.jbox2d.dynamics.joints.WeldJointDef mJointDef = new org.jbox2d.dynamics.joints.WeldJointDef();

	public WeldJointDef() {
	}

	/** Welds the bodies at the anchor (metres, world space), as they are placed now. */
	public void initialize(final Body pBodyA, final Body pBodyB, final Vector2 pAnchor) {
		this.mJointDef.initialize(getJBox2DBody(pBodyA), getJBox2DBody(pBodyB), new Vec2(pAnchor.x, pAnchor.y));
	}

	@Override
	protected org.jbox2d.dynamics.joints.JointDef getJBox2DJointDef() {
		return this.mJointDef;
	}
}
