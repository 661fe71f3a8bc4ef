package org.anddev.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.primitive.BaseRectangle;

/**
 * Stand-in for AndEngine's PhysicsConnector: on each update it puts the shape where its body is
 * in the JBox2D world. The body origin is the shape's middle (metres x 32 = pixels); the body
 * angle in radians becomes the shape's rotation in degrees (both clockwise, y points down).
 */
public class PhysicsConnector {
	private final BaseRectangle mShape;
	private final Body mBody;
	private final boolean mUpdatePosition;
	private final boolean mUpdateRotation;

	public PhysicsConnector(final BaseRectangle pShape, final Body pBody, final boolean pUpdatePosition, final boolean pUpdateRotation) {
		this.mShape = pShape;
		this.mBody = pBody;
		this.mUpdatePosition = pUpdatePosition;
		this.mUpdateRotation = pUpdateRotation;
	}

	public void onUpdate(final float pSecondsElapsed) {
		if(this.mUpdateRotation) {
			this.mShape.setRotation((float)Math.toDegrees(this.mBody.getAngle()));
		}
		if(this.mUpdatePosition) {
			final Vector2 position = this.mBody.getPosition();
			final float ratio = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
			// Moves the shape so its middle lands on the body, whatever its rotation centre.
			final float[] middle = getMiddle(this.mShape);
			this.mShape.setPosition(this.mShape.getX() + position.x * ratio - middle[0], this.mShape.getY() + position.y * ratio - middle[1]);
		}
	}

	/** Where the shape's middle is drawn, in pixels of its parent's space (the scene's). */
	static float[] getMiddle(final BaseRectangle pShape) {
		final float[] sceneMiddle = pShape.convertLocalToSceneCoordinates(pShape.getWidth() / 2, pShape.getHeight() / 2);
		final IEntity parent = pShape.getParent();
		return parent == null ? sceneMiddle : parent.convertSceneToLocalCoordinates(sceneMiddle[0], sceneMiddle[1]);
	}
}
