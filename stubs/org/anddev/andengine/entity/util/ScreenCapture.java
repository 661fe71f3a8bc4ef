package org.anddev.andengine.entity.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;

import org.anddev.andengine.entity.Entity;

/**
 * Stand-in for AndEngine's ScreenCapture. Nothing is drawn here, so after the current frame (on
 * the main Looper, also while the scene's updates are paused) it writes a blank PNG of the asked
 * size to the path and calls back; an IOException is reported as a failure.
 */
public class ScreenCapture extends Entity {
	public interface IScreenCaptureCallback {
		public void onScreenCaptured(String pFilePath);
		public void onScreenCaptureFailed(String pFilePath, Exception pException);
	}

	public void capture(final int pWidth, final int pHeight, final String pFilePath, final IScreenCaptureCallback pCallback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = Bitmap.createBitmap(pWidth, pHeight, Bitmap.Config.ARGB_8888);
				try {
					final FileOutputStream out = new FileOutputStream(pFilePath);
					try {
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					} finally {
						out.close();
					}
					pCallback.onScreenCaptured(pFilePath);
				} catch (final IOException e) {
					pCallback.onScreenCaptureFailed(pFilePath, e);
				} finally {
					bitmap.recycle();
				}
			}
		});
	}
}
