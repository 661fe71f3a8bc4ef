package org.anddev.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/**
 * Stand-in for AndEngine's Font (and its stroke variant). It measures text with an
 * android.graphics.Paint at the font's size and typeface; no glyphs are rendered into the atlas
 * and the stroke settings are only kept.
 */
public class Font {
	private final BitmapTextureAtlas mTexture;
	private final Typeface mTypeface;
	private final float mSize;
	private final int mColor;
	private final float mStrokeWidth;
	private final int mStrokeColor;
	private final Paint mPaint;
	private final float mLineHeight;

	public Font(final BitmapTextureAtlas pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
		this(pTexture, pTypeface, pSize, pAntiAlias, pColor, 0, pColor);
	}

	public Font(final BitmapTextureAtlas pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor, final float pStrokeWidth, final int pStrokeColor) {
		this.mTexture = pTexture;
		this.mTypeface = pTypeface;
		this.mSize = pSize;
		this.mColor = pColor;
		this.mStrokeWidth = pStrokeWidth;
		this.mStrokeColor = pStrokeColor;

		this.mPaint = new Paint();
		this.mPaint.setTypeface(pTypeface);
		this.mPaint.setTextSize(pSize);
		this.mPaint.setAntiAlias(pAntiAlias);
		final Paint.FontMetrics pFontMetrics = this.mPaint.getFontMetrics();
		this.mLineHeight = (float) Math.ceil(pFontMetrics.descent - pFontMetrics.ascent);
	}

	public float getLineHeight() {
		return this.mLineHeight;
	}

	public synchronized float getStringWidth(final String pText) {
		return this.mPaint.measureText(pText);
	}
}
