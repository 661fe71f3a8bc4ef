package org.anddev.andengine.input.touch.detector;

import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Stand-in for AndEngine's ScrollDetector: reports how far a touch moved on the view since its
 * last event, in screen pixels.
 */
public class ScrollDetector {
	public interface IScrollDetectorListener {
		public void onScroll(ScrollDetector pScollDetector, TouchEvent pTouchEvent, float pDistanceX, float pDistanceY);
	}

	private final IScrollDetectorListener mScrollDetectorListener;
	private boolean mEnabled = true;
	private float mLastX;
	private float mLastY;

	public ScrollDetector(final IScrollDetectorListener pScrollDetectorListener) {
		this.mScrollDetectorListener = pScrollDetectorListener;
	}

	public void setEnabled(final boolean pEnabled) {
		this.mEnabled = pEnabled;
	}

	/**
	 * Each event, a down included (with distances 0, 0), reaches the listener here; AndEngine's
	 * detector first waits for a move past a minimum trigger distance.
	 */
	public boolean onTouchEvent(final TouchEvent pTouchEvent) {
		if(!this.mEnabled) return false;
		final float x = pTouchEvent.getMotionEvent().getX();
		final float y = pTouchEvent.getMotionEvent().getY();
		if(pTouchEvent.isActionDown()) {
			this.mLastX = x;
			this.mLastY = y;
		}
		this.mScrollDetectorListener.onScroll(this, pTouchEvent, x - this.mLastX, y - this.mLastY);
		this.mLastX = x;
		this.mLastY = y;
		return true;
	}
}
