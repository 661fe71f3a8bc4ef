package org.anddev.andengine.entity;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.modifier.IEntityModifier;

/**
 * Stand-in for AndEngine's IEntity: a node of the scene tree with position, scale, rotation,
 * colour, children, modifiers and update handlers. Nothing is drawn.
 */
public interface IEntity extends IUpdateHandler {
	public float getX();
	public float getY();
	public float getInitialX();
	public float getInitialY();
	public void setPosition(float pX, float pY);

	public float getRotation();
	public void setRotation(float pRotation);
	public void setRotationCenter(float pRotationCenterX, float pRotationCenterY);

	public float getScaleX();
	public float getScaleY();
	public void setScale(float pScale);
	public void setScale(float pScaleX, float pScaleY);
	public void setScaleCenter(float pScaleCenterX, float pScaleCenterY);

	public float getRed();
	public float getGreen();
	public float getBlue();
	public float getAlpha();
	public void setAlpha(float pAlpha);
	public void setColor(float pRed, float pGreen, float pBlue);
	public void setColor(float pRed, float pGreen, float pBlue, float pAlpha);

	public boolean isVisible();
	public void setVisible(boolean pVisible);
	public int getZIndex();
	public void setZIndex(int pZIndex);

	public boolean hasParent();
	public IEntity getParent();
	public void setParent(IEntity pParent);
	public int getChildCount();
	public IEntity getChild(int pIndex);
	public void attachChild(IEntity pEntity);
	public boolean detachChild(IEntity pEntity);
	public boolean detachSelf();
	public void detachChildren();
	public void sortChildren();

	public void registerUpdateHandler(IUpdateHandler pUpdateHandler);
	public boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler);
	public void registerEntityModifier(IEntityModifier pEntityModifier);
	public boolean unregisterEntityModifier(IEntityModifier pEntityModifier);
	public void clearEntityModifiers();

	public float[] getSceneCenterCoordinates();
	public float[] convertLocalToSceneCoordinates(float pX, float pY);
	public float[] convertSceneToLocalCoordinates(float pX, float pY);
}
