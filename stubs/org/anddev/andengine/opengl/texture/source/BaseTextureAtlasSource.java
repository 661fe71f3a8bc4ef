package org.anddev.andengine.opengl.texture.source;

/**
 * Stand-in for AndEngine's BaseTextureAtlasSource: only the texture position. Subclasses supply
 * getWidth, getHeight, onLoadBitmap and clone (through IBitmapTextureAtlasSource).
 */
public abstract class BaseTextureAtlasSource {
	protected final int mTexturePositionX;
	protected final int mTexturePositionY;

	public BaseTextureAtlasSource(final int pTexturePositionX, final int pTexturePositionY) {
		this.mTexturePositionX = pTexturePositionX;
		this.mTexturePositionY = pTexturePositionY;
	}

	public int getTexturePositionX() {
		return this.mTexturePositionX;
	}

	public int getTexturePositionY() {
		return this.mTexturePositionY;
	}
}
