package com.telsavel.android.libadvertisement;

import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.Locale;

/**
 * Google Advertisement Manager
 */
public class GoogleDfpManager extends AdvertisementManager implements GoogleAdListener.GoogleAdListenerInterface {
	public static final String ADVERTISEMENT_MANAGER_TAG = "Advertisement Manager";
	private PublisherInterstitialAd interstitialAd;
	private PublisherAdView bannerView;
	static GoogleAdServerManagerConfig config;
	/**
	 * There is one listener per format, so callbacks report which ad they concern.
	 */
	private GoogleAdListener interstitialListener = new GoogleAdListener(AdvertisementManager.AD_TYPE_INTERSTITIAL, this);
	private GoogleAdListener bannerListener = new GoogleAdListener(AdvertisementManager.AD_TYPE_BANNER, this);

	public interface GoogleAdServerManagerConfig {
		public String getInterstitialAdvertisementId();

		public String getBannerAdvertisementId();
	}

	GoogleDfpManager() {
	}

	static boolean isAvailable(){
		// Both conditions are checked only when the provider selects a manager. setGoogleDfpConfig
		// must have run and the default language must be French.
		return config != null && ("fr".equals(Locale.getDefault().getLanguage()));
	}

	@Override
	public void requestAdvertisement(int adType) {
		// super starts the 10 s removal timer before the load begins.
		super.requestAdvertisement(adType);
		PublisherAdRequest adRequest = buildAdRequest();
		switch (adType) {
			case AdvertisementManager.AD_TYPE_INTERSTITIAL:
				loadInterstitialAd(adRequest);
				break;
			case AdvertisementManager.AD_TYPE_BANNER:
				loadBannerAd(adRequest);
				break;
			default:
				Log.e(ADVERTISEMENT_MANAGER_TAG, "Unknown advertisement type");
				break;
		}
	}

	private PublisherAdRequest buildAdRequest() {
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
				.build();
		return adRequest;
	}

	private void loadBannerAd(PublisherAdRequest adRequest) {
		if (bannerView != null) {
			bannerView.destroy();
		}
		bannerView = new PublisherAdView(activity);
		bannerView.setAdSizes(AdSize.BANNER);
		// config must be non-null here; the provider guarantees this only through isAvailable.
		bannerView.setAdUnitId(config.getBannerAdvertisementId());
		bannerView.setAdListener(bannerListener);
		bannerView.loadAd(adRequest);
	}

	private void loadInterstitialAd(PublisherAdRequest adRequest) {
		interstitialAd = new PublisherInterstitialAd(activity);
		interstitialAd.setAdUnitId(config.getInterstitialAdvertisementId());
		interstitialAd.setAdListener(interstitialListener);
		interstitialAd.loadAd(adRequest);
	}

	@Override
	public void onAdClosed(int type) {
		notifyOnAdvertisementManagerRemoveAd(type);
	}

	@Override
	public void onAdOpened(int type) {
		notifyOnAdvertisementManagerPresentAd(type);
	}

	@Override
	public void onAdLoaded(int type) {
		notifyOnAdvertisementManagerReceivedAd(type);
	}

	@Override
	public void onAdFailedToLoad(int type) {
		notifyOnAdvertisementManagerFailedToLoadAd(type);
	}

	/**
	 * Leaving the application is not reported to the manager's listener.
	 */
	@Override
	public void onAdLeftApplication(int type) {

	}

	@Override
	public void onActivityPause() {
		super.onActivityPause();
		if (bannerView != null) {
			bannerView.pause();
		}
	}

	@Override
	public void onActivityDestroy() {
		// super cancels the removal timer before the banner is destroyed.
		super.onActivityDestroy();
		if (bannerView != null) {
			bannerView.destroy();
		}
	}

	@Override
	public void onActivityResume() {
		super.onActivityResume();
		if (bannerView != null) {
			bannerView.resume();
		}
	}

	@Override
	public void showAdvertisement(ViewGroup rootView) {
		super.showAdvertisement(rootView);
		// The interstitial is shown only if it has finished loading by this call; otherwise
		// nothing happens.
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}

		// The banner is attached even if it has not loaded yet, and only once.
		if (bannerView != null && rootView != null && bannerView.getParent() == null) {
			rootView.addView(bannerView);
		}
	}
}
