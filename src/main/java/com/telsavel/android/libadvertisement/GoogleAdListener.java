package com.telsavel.android.libadvertisement;

import com.google.android.gms.ads.AdListener;

/**
 * Listener for Google Dfp
 *
 */
public class GoogleAdListener extends AdListener {

	private int adType;
	private GoogleAdListenerInterface listener;

	/**
	 * Kept private so every instance has a non-null handler and an ad type.
	 */
	private GoogleAdListener(){}

	/**
	 * Tagging callbacks with adType lets one handler serve both the banner and the interstitial.
	 */
	public GoogleAdListener(int adType, GoogleAdListenerInterface listener){
		if(listener == null){
			throw new IllegalArgumentException("AdvertisementManagerListener must not be null");
		}
		this.adType = adType;
		this.listener = listener;
	}

	@Override
	public void onAdClosed() {
		// Each override calls super first and then forwards; the DFP errorCode is dropped when
		// forwarding.
		super.onAdClosed();
		listener.onAdClosed(adType);
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		listener.onAdFailedToLoad(adType);
	}

	@Override
	public void onAdLeftApplication() {
		super.onAdLeftApplication();
		listener.onAdLeftApplication(adType);
	}

	@Override
	public void onAdOpened() {
		super.onAdOpened();
		listener.onAdOpened(adType);
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		listener.onAdLoaded(adType);
	}

	public interface GoogleAdListenerInterface {
		public abstract void onAdClosed(int type);
		public abstract void onAdOpened(int type);
		public abstract void onAdLoaded(int type);
		public abstract void onAdLeftApplication(int type);
		public abstract void onAdFailedToLoad(int type);
	}
}
