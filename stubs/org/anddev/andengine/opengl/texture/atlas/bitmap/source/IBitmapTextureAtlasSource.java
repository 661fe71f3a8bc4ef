package org.anddev.andengine.opengl.texture.atlas.bitmap.source;

import android.graphics.Bitmap;

/**
 * Stand-in for AndEngine's IBitmapTextureAtlasSource, with only the members the game and the
 * atlas call.
 */
public interface IBitmapTextureAtlasSource {
	public int getTexturePositionX();

	public int getTexturePositionY();

	public int getWidth();

	public int getHeight();

	public Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig);

	public IBitmapTextureAtlasSource clone();
}
