package org.anddev.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;

import org.anddev.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory. Regions take the source's real
 * size (read from the asset); no check that a region fits inside its atlas.
 */
public class BitmapTextureAtlasTextureRegionFactory {
	private static volatile String sAssetBasePath = "";

	private BitmapTextureAtlasTextureRegionFactory() {
	}

	/**
	 * An empty base path throws here, while AndEngine also accepts a path of length zero.
	 */
	public static void setAssetBasePath(final String pAssetBasePath) {
		if (pAssetBasePath == null || !pAssetBasePath.endsWith("/")) {
			throw new IllegalArgumentException("pAssetBasePath must end with '/': " + pAssetBasePath);
		}
		sAssetBasePath = pAssetBasePath;
	}

	public static TextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTexturePositionX, final int pTexturePositionY) {
		final IBitmapTextureAtlasSource pSource = new AssetBitmapTextureAtlasSource(pContext, sAssetBasePath + pAssetPath, pTexturePositionX, pTexturePositionY);
		return createFromSource(pBitmapTextureAtlas, pSource, pTexturePositionX, pTexturePositionY);
	}

	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTexturePositionX, final int pTexturePositionY, final int pTileColumns, final int pTileRows) {
		final IBitmapTextureAtlasSource pSource = new AssetBitmapTextureAtlasSource(pContext, sAssetBasePath + pAssetPath, pTexturePositionX, pTexturePositionY);
		pBitmapTextureAtlas.addTextureAtlasSource(pSource);
		return new TiledTextureRegion(pBitmapTextureAtlas, pTexturePositionX, pTexturePositionY, pSource.getWidth(), pSource.getHeight(), pTileColumns, pTileRows);
	}

	public static TextureRegion createFromSource(final BitmapTextureAtlas pBitmapTextureAtlas, final IBitmapTextureAtlasSource pTextureAtlasSource, final int pTexturePositionX, final int pTexturePositionY) {
		pBitmapTextureAtlas.addTextureAtlasSource(pTextureAtlasSource);
		return new TextureRegion(pBitmapTextureAtlas, pTexturePositionX, pTexturePositionY, pTextureAtlasSource.getWidth(), pTextureAtlasSource.getHeight());
	}
}
