/*
 * Texture source wrapping an Android bitmap. When the engine loads it, the bitmap can be cut to a
 * mask's alpha and covered by an overlay. The mask and overlay are set through the package-private
 * setters before loading. onLoadBitmap then composes them into a new ARGB_8888 bitmap and ignores
 * the config it is given.
 */
package eu.allerel.boxingbag;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.source.BaseTextureAtlasSource;

public class BitmapTextureAtlasSource extends BaseTextureAtlasSource implements IBitmapTextureAtlasSource {
	// ===========================================================
	// Fields
	// ===========================================================
	private Bitmap mBitmap;
	private Bitmap mMask;
	private Bitmap mOverlay;

	// ===========================================================
	// Constructors
	// ===========================================================
	public BitmapTextureAtlasSource(final int pTexturePositionX, final int pTexturePositionY, final Bitmap pBitmap) {
		super(pTexturePositionX, pTexturePositionY);
		this.mBitmap = pBitmap;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	@Override
	public int getWidth() {
		// The size always comes from the base bitmap, even though a masked result takes the mask's
		// dimensions.
		return this.mBitmap.getWidth();
	}

	@Override
	public int getHeight() {
		return this.mBitmap.getHeight();
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	@Override
	public Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig) {
		// Without a mask, the base is copied. With a mask, a transparent canvas the size of the
		// mask gets the base drawn first. The mask is then drawn in DST_IN mode, which keeps base
		// pixels only where the mask has alpha. The same mask-sized rect is both source and
		// destination, so the base is cropped, not scaled.
		Bitmap pDest;
		if (this.mMask == null) {
			pDest = this.mBitmap.copy(Bitmap.Config.ARGB_8888, false);
		} else {
			pDest = Bitmap.createBitmap(mMask.getWidth(), mMask.getHeight(), Bitmap.Config.ARGB_8888);
			final Rect rect = new Rect(0, 0, mMask.getWidth(), mMask.getHeight());
			Canvas canvas = new Canvas(pDest);
			canvas.drawARGB(0, 0, 0, 0);
			final Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(0xffffffff);
			canvas.drawBitmap(this.mBitmap.copy(Bitmap.Config.ARGB_8888, false), rect, rect, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(mMask.copy(Bitmap.Config.ARGB_8888, false), rect, rect, paint);
		}
		// The overlay is drawn at the origin at its own size, with normal source-over blending, on
		// top of whichever result came before.
		if (mOverlay != null && pDest != null) {
			Canvas canvas = new Canvas(pDest);
			final Paint paint = new Paint();
			paint.setAntiAlias(true);
			final Rect rect = new Rect(0, 0, mOverlay.getWidth(), mOverlay.getHeight());
			canvas.drawBitmap(this.mOverlay.copy(Bitmap.Config.ARGB_8888, false), rect, rect, paint);
		}
		return pDest;
	}

	@Override
	public BitmapTextureAtlasSource clone() {
		return new BitmapTextureAtlasSource(this.getTexturePositionX(),
				this.getTexturePositionY(), this.mBitmap);
	}

	// ===========================================================
	// Methods
	// ===========================================================
	void setMask(Bitmap pMask) {
		this.mMask = pMask;
	}

	void setOverlay(Bitmap pOverlay) {
		this.mOverlay = pOverlay;
	}

}
