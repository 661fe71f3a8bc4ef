package org.anddev.andengine.entity.scene;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.SmartList;

/**
 * Stand-in for AndEngine's Scene: the root entity the engine shows. It may hold a child scene,
 * which is shown over it; a modal child takes the updates and touches. A touch goes to the child
 * scene first, then to the touch areas (topmost first; true consumes), then to the scene's
 * touch listener. Nothing is drawn.
 */
public class Scene extends Entity {
	public interface IOnSceneTouchListener {
		public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent);
	}

	private final SmartList<BaseRectangle> mTouchAreas = new SmartList<BaseRectangle>();
	private IOnSceneTouchListener mOnSceneTouchListener;
	private Scene mParentScene;
	private Scene mChildScene;
	private boolean mChildSceneModalUpdate;
	private boolean mChildSceneModalTouch;
	private SpriteBackground mBackground;
	private boolean mBackgroundEnabled = true;

	public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
		this.mOnSceneTouchListener = pOnSceneTouchListener;
	}

	public void registerTouchArea(final BaseRectangle pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public boolean unregisterTouchArea(final BaseRectangle pTouchArea) {
		return this.mTouchAreas.remove(pTouchArea);
	}

	public SmartList<BaseRectangle> getTouchAreas() {
		return this.mTouchAreas;
	}

	public void setBackground(final SpriteBackground pBackground) { this.mBackground = pBackground; }
	public void setBackgroundEnabled(final boolean pBackgroundEnabled) { this.mBackgroundEnabled = pBackgroundEnabled; }

	public Scene getChildScene() { return this.mChildScene; }
	public boolean hasChildScene() { return this.mChildScene != null; }

	/**
	 * pModalDraw is ignored here since nothing is drawn; in AndEngine a modal-draw child keeps
	 * this scene from being drawn beneath it.
	 */
	public void setChildScene(final Scene pChildScene, final boolean pModalDraw, final boolean pModalUpdate, final boolean pModalTouch) {
		pChildScene.mParentScene = this;
		this.mChildScene = pChildScene;
		this.mChildSceneModalUpdate = pModalUpdate;
		this.mChildSceneModalTouch = pModalTouch;
	}

	public void clearChildScene() {
		this.mChildScene = null;
	}

	/** Closes the child scene, and this scene where it is itself a child. */
	public void back() {
		this.clearChildScene();
		if(this.mParentScene != null) {
			this.mParentScene.clearChildScene();
			this.mParentScene = null;
		}
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		final Scene childScene = this.mChildScene;
		if(childScene == null || !this.mChildSceneModalUpdate) {
			super.onManagedUpdate(pSecondsElapsed);
		}
		if(childScene != null) {
			childScene.onUpdate(pSecondsElapsed);
		}
	}

	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final Scene childScene = this.mChildScene;
		if(childScene != null) {
			final boolean handled = childScene.onSceneTouchEvent(pSceneTouchEvent);
			if(handled || this.mChildSceneModalTouch) return handled;
		}
		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();
		final Object[] areas = this.mTouchAreas.toArray();
		for(int i = areas.length - 1; i >= 0; i--) {
			final BaseRectangle area = (BaseRectangle)areas[i];
			if(area.contains(x, y)) {
				final float[] local = area.convertSceneToLocalCoordinates(x, y);
				if(area.onAreaTouched(pSceneTouchEvent, local[0], local[1])) return true;
			}
		}
		return this.mOnSceneTouchListener != null && this.mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
	}
}
