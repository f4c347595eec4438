package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads listener (play-services-ads is not served by the registries here;
 * an ad SDK is not rebuilt): the callbacks of an ad's life, doing nothing by default.
 */
public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdOpened() {
	}

	public void onAdLoaded() {
	}
}
