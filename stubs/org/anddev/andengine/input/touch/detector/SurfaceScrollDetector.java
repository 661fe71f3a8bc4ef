package org.anddev.andengine.input.touch.detector;

/**
 * Stand-in for AndEngine's SurfaceScrollDetector: a scroll detector for the whole view.
 */
public class SurfaceScrollDetector extends ScrollDetector {
	public SurfaceScrollDetector(final IScrollDetectorListener pScrollDetectorListener) {
		super(pScrollDetectorListener);
	}
}
