/*
 * Stand-in for the Google Ad Manager (DFP) interstitial: no ad server is reached, so every load ends in
 * "no fill" and it is never loaded.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class PublisherInterstitialAd {

	private AdListener adListener;

	private String adUnitId;

	public PublisherInterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(PublisherAdRequest adRequest) {
		if (adListener != null) {
			adListener.onAdFailedToLoad(PublisherAdRequest.ERROR_CODE_NO_FILL);
		}
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
