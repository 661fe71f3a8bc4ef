package org.anddev.andengine.engine.camera.hud;

import org.anddev.andengine.entity.scene.Scene;

/**
 * Stand-in for AndEngine's HUD: a scene drawn over the camera. The game only names the type.
 */
public class HUD extends Scene {
}
