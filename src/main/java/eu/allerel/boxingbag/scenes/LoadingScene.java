/*
 * Minimal scene that starts its resource load through the base class when constructed; every
 * lifecycle hook is empty and onKeyDown returns false.
 */
package eu.allerel.boxingbag.scenes;

import android.view.KeyEvent;

public class LoadingScene extends GameScene {

	public LoadingScene() {
		LoadResources(true);
	}

	@Override
	protected boolean onKeyDown(int keyCode, KeyEvent event) {

		return false;
	}

	@Override
	protected void onLoadComplete() {
	}

	@Override
	protected void onLoadResources() {
	}

	@Override
	protected void onLoadScene() {
	}

	@Override
	protected void onUnloadScene() {
	}

	@Override
	protected void onGamePaused() {
	}

	@Override
	protected void onGameResumed() {
	}
}
