package com.badlogic.gdx.physics.box2d.joints;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.JointDef;

import org.jbox2d.common.Vec2;

/**
 * Stand-in for libgdx's Box2D RevoluteJointDef: two bodies turning about one shared point.
 * Hands on to JBox2D's RevoluteJointDef.
 */
public class RevoluteJointDef extends JointDef {
	private final org.jbox2d.dynamics.joints.RevoluteJointDef mJointDef = new org.jbox2d.dynamics.joints.RevoluteJointDef();

	public RevoluteJointDef() {
	}

	/** Joins the bodies at the anchor (metres, world space), from where they are now. */
	public void initialize(final Body pBodyA, final Body pBodyB, final Vector2 pAnchor) {
		this.mJointDef.initialize(getJBox2DBody(pBodyA), getJBox2DBody(pBodyB), new Vec2(pAnchor.x, pAnchor.y));
	}

	@Override
	protected org.jbox2d.dynamics.joints.JointDef getJBox2DJointDef() {
		return this.mJointDef;
	}
}
