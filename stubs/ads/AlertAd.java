package ads;

import android.app.Activity;

/**
 * Stand-in for the alert (interstitial) ad service, which is not rebuilt here: it shows nothing
 * and records how often an ad was asked for and shown.
 */
public class AlertAd {
	private int mRequestCount;
	private int mShowCount;
	private boolean mLoaded;

	public void load(final Activity pActivity) {
		this.mRequestCount++;
		this.mLoaded = true;
	}

	public void show() {
		if(!this.mLoaded) return;
		this.mLoaded = false;
		this.mShowCount++;
	}

	public int getRequestCount() {
		return this.mRequestCount;
	}

	public int getShowCount() {
		return this.mShowCount;
	}
}
