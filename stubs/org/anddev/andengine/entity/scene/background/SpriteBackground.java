package org.anddev.andengine.entity.scene.background;

import org.anddev.andengine.entity.sprite.Sprite;

/**
 * Stand-in for AndEngine's SpriteBackground: a clear colour with a sprite behind the scene.
 * Nothing is drawn.
 */
public class SpriteBackground {
	private final Sprite mSprite;

	/**
	 * Colour ignored here; AndEngine keeps it.
	 */
	public SpriteBackground(final float pRed, final float pGreen, final float pBlue, final Sprite pSprite) {
		this.mSprite = pSprite;
	}
}
