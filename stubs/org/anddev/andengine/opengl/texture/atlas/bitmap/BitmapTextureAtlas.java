package org.anddev.andengine.opengl.texture.atlas.bitmap;

import android.graphics.Bitmap;

import java.util.ArrayList;

import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

/**
 * Stand-in for AndEngine's BitmapTextureAtlas. Loading runs each source's onLoadBitmap and sets
 * the loaded flag; the bitmaps are dropped, not uploaded to GL (no texture id, no options
 * applied). A source added while loaded is loaded at once.
 */
public class BitmapTextureAtlas implements ITexture {
	public enum BitmapTextureFormat {
		RGBA_8888,
		RGB_565
	}

	private final int mWidth;
	private final int mHeight;
	private final BitmapTextureFormat mBitmapTextureFormat;
	private final ArrayList<IBitmapTextureAtlasSource> mTextureAtlasSources = new ArrayList<IBitmapTextureAtlasSource>();
	private volatile boolean mLoadedToHardware;

	public BitmapTextureAtlas(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		this(pWidth, pHeight, BitmapTextureFormat.RGBA_8888);
	}

	/**
	 * Any width and height pass here, while AndEngine's atlas throws IllegalArgumentException when
	 * either is not a power of two.
	 */
	public BitmapTextureAtlas(final int pWidth, final int pHeight, final BitmapTextureFormat pBitmapTextureFormat) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mBitmapTextureFormat = pBitmapTextureFormat;
	}

	public int getWidth() {
		return this.mWidth;
	}

	public int getHeight() {
		return this.mHeight;
	}

	/**
	 * Nothing checks that the source fits inside the atlas, unlike AndEngine, which throws
	 * IllegalArgumentException for a source placed outside it.
	 */
	public synchronized void addTextureAtlasSource(final IBitmapTextureAtlasSource pTextureAtlasSource) {
		this.mTextureAtlasSources.add(pTextureAtlasSource);
		if (this.mLoadedToHardware) {
			pTextureAtlasSource.onLoadBitmap(this.getBitmapConfig());
		}
	}

	@Override
	public boolean isLoadedToHardware() {
		return this.mLoadedToHardware;
	}

	@Override
	public synchronized void loadToHardware() {
		final Bitmap.Config pBitmapConfig = this.getBitmapConfig();
		for (final IBitmapTextureAtlasSource pTextureAtlasSource : this.mTextureAtlasSources) {
			pTextureAtlasSource.onLoadBitmap(pBitmapConfig);
		}
		this.mLoadedToHardware = true;
	}

	@Override
	public synchronized void unloadFromHardware() {
		this.mLoadedToHardware = false;
	}

	private Bitmap.Config getBitmapConfig() {
		return this.mBitmapTextureFormat == BitmapTextureFormat.RGB_565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
	}
}
