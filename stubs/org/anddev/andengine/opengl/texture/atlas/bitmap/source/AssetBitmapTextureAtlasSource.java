package org.anddev.andengine.opengl.texture.atlas.bitmap.source;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.opengl.texture.source.BaseTextureAtlasSource;

/**
 * Stand-in for AndEngine's AssetBitmapTextureAtlasSource. The size is the asset's real pixel
 * size, read at construction; a missing or undecodable asset throws IllegalArgumentException.
 * onLoadBitmap decodes the whole asset; nothing is uploaded to GL.
 */
public class AssetBitmapTextureAtlasSource extends BaseTextureAtlasSource implements IBitmapTextureAtlasSource {
	private final Context mContext;
	private final String mAssetPath;
	private final int mWidth;
	private final int mHeight;

	public AssetBitmapTextureAtlasSource(final Context pContext, final String pAssetPath, final int pTexturePositionX, final int pTexturePositionY) {
		super(pTexturePositionX, pTexturePositionY);
		this.mContext = pContext;
		this.mAssetPath = pAssetPath;

		final BitmapFactory.Options pOptions = new BitmapFactory.Options();
		pOptions.inJustDecodeBounds = true;
		try (InputStream pIn = pContext.getAssets().open(pAssetPath)) {
			BitmapFactory.decodeStream(pIn, null, pOptions);
		} catch (final IOException e) {
			throw new IllegalArgumentException("Cannot open asset: " + pAssetPath, e);
		}
		// A bad asset fails the constructor here; AndEngine's source logs the error and is left
		// with a width and height of 0.
		if (pOptions.outWidth <= 0 || pOptions.outHeight <= 0) {
			throw new IllegalArgumentException("Cannot decode asset: " + pAssetPath);
		}
		this.mWidth = pOptions.outWidth;
		this.mHeight = pOptions.outHeight;
	}

	@Override
	public int getWidth() {
		return this.mWidth;
	}

	@Override
	public int getHeight() {
		return this.mHeight;
	}

	@Override
	public Bitmap onLoadBitmap(final Bitmap.Config pBitmapConfig) {
		final BitmapFactory.Options pOptions = new BitmapFactory.Options();
		pOptions.inPreferredConfig = pBitmapConfig;
		try (InputStream pIn = this.mContext.getAssets().open(this.mAssetPath)) {
			return BitmapFactory.decodeStream(pIn, null, pOptions);
		} catch (final IOException e) {
			throw new IllegalArgumentException("Cannot open asset: " + this.mAssetPath, e);
		}
	}

	@Override
	public AssetBitmapTextureAtlasSource clone() {
		return new AssetBitmapTextureAtlasSource(this.mContext, this.mAssetPath, this.mTexturePositionX, this.mTexturePositionY);
	}
}
