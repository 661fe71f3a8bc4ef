package org.anddev.andengine.entity.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

import org.anddev.andengine.entity.Entity;

/**
 * Stand-in for AndEngine's ScreenCapture. Nothing is drawn here, so on the next tick it writes a
 * blank PNG of the asked size to the path and calls back; an IOException is reported as a failure.
 */
public class ScreenCapture extends Entity {
	public interface IScreenCaptureCallback {
		public void onScreenCaptured(String pFilePath);
		public void onScreenCaptureFailed(String pFilePath, Exception pException);
	}

	private int mWidth;
	private int mHeight;
	private String mFilePath;
	private IScreenCaptureCallback mCallback;

	public void capture(final int pWidth, final int pHeight, final String pFilePath, final IScreenCaptureCallback pCallback) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mFilePath = pFilePath;
		this.mCallback = pCallback;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		final IScreenCaptureCallback callback = this.mCallback;
		if(callback == null) return;
		this.mCallback = null;
		final Bitmap bitmap = Bitmap.createBitmap(this.mWidth, this.mHeight, Bitmap.Config.ARGB_8888);
		try {
			final FileOutputStream out = new FileOutputStream(this.mFilePath);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			callback.onScreenCaptured(this.mFilePath);
		} catch (final IOException e) {
			callback.onScreenCaptureFailed(this.mFilePath, e);
		} finally {
			bitmap.recycle();
		}
	}
}
