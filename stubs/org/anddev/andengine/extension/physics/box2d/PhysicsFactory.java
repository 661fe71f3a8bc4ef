package org.anddev.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.collision.shapes.Shape;
import org.jbox2d.common.Vec2;

/**
 * Stand-in for AndEngine's PhysicsFactory: builds Box2D bodies (handed on to JBox2D) for shapes.
 * A body's origin is the shape's middle and its angle is the shape's rotation; 32 pixels to the
 * metre.
 */
public class PhysicsFactory {

	/** Elasticity becomes the restitution; the last three are the collision filter bits. */
	public static FixtureDef createFixtureDef(final float pDensity, final float pElasticity, final float pFriction, final boolean pSensor, final short pCategoryBits, final short pMaskBits, final short pGroupIndex) {
		final FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = pDensity;
		fixtureDef.restitution = pElasticity;
		fixtureDef.friction = pFriction;
		fixtureDef.isSensor = pSensor;
		fixtureDef.filter.categoryBits = pCategoryBits;
		fixtureDef.filter.maskBits = pMaskBits;
		fixtureDef.filter.groupIndex = pGroupIndex;
		return fixtureDef;
	}

	/** A box of the shape's (scaled) size around its middle, turned as the shape is. */
	public static Body createBoxBody(final PhysicsWorld pPhysicsWorld, final BaseRectangle pShape, final BodyDef.BodyType pBodyType, final FixtureDef pFixtureDef) {
		final float ratio = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		final PolygonShape box = new PolygonShape();
		box.setAsBox(pShape.getWidthScaled() / 2 / ratio, pShape.getHeightScaled() / 2 / ratio);
		return createBody(pPhysicsWorld, pShape, pBodyType, pFixtureDef, box);
	}

	/** A convex polygon; the vertices are in metres around the shape's middle. */
	public static Body createPolygonBody(final PhysicsWorld pPhysicsWorld, final BaseRectangle pShape, final Vector2[] pVertices, final BodyDef.BodyType pBodyType, final FixtureDef pFixtureDef) {
		final Vec2[] vertices = new Vec2[pVertices.length];
		for(int i = 0; i < pVertices.length; i++) {
			vertices[i] = new Vec2(pVertices[i].x, pVertices[i].y);
		}
		final PolygonShape polygon = new PolygonShape();
		polygon.set(vertices, vertices.length);
		return createBody(pPhysicsWorld, pShape, pBodyType, pFixtureDef, polygon);
	}

	private static Body createBody(final PhysicsWorld pPhysicsWorld, final BaseRectangle pShape, final BodyDef.BodyType pBodyType, final FixtureDef pFixtureDef, final Shape pFixtureShape) {
		final float ratio = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		final float[] middle = PhysicsConnector.getMiddle(pShape);
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = pBodyType;
		bodyDef.position.set(middle[0] / ratio, middle[1] / ratio);
		bodyDef.angle = (float)Math.toRadians(pShape.getRotation());
		// One lock for body and fixture, so no step sees the body without its fixture.
		synchronized(pPhysicsWorld.mWorld) {
			final Body body = pPhysicsWorld.createBody(bodyDef);
			body.createFixture(pFixtureDef, pFixtureShape);
			return body;
		}
	}
}
