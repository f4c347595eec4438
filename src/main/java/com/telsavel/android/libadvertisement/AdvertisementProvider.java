package com.telsavel.android.libadvertisement;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Selects the appropriate Advertisement Manager according to what advertising managers are configured
 * The priority being smartAdServer > DFP > default manager
 */
public class AdvertisementProvider {

	private AdvertisementProvider(){

	}

	/**
	 * The manager is chosen from the default locale at call time. The listener, activity and view
	 * are set before it is returned, and requests need activity.
	 */
	public static AdvertisementManager getAdvertisementManager(final Activity inActivity, ViewGroup view, AdvertisementManager.AdvertisementManagerListener inListener){
		final AdvertisementManager adManager;
		// SmartAdServer is tried first, then DFP (French language only), then the base manager,
		// which only runs the removal timer.
		if (SmartAdServerManager.isAvailable()) {
			adManager = new SmartAdServerManager();
		} else if (GoogleDfpManager.isAvailable()){
			adManager = new GoogleDfpManager();
		} else {
			adManager = new AdvertisementManager();
		}

		adManager.setListener(inListener);
		adManager.activity = inActivity;
		adManager.advertisementView = view;

		return adManager;
	}

	public static void setGoogleDfpConfig(final String interstitialId, final String bannerId){
		// This replaces any earlier DFP config; it is static and applies to every manager selected
		// afterwards.
		GoogleDfpManager.config = new GoogleDfpManager.GoogleAdServerManagerConfig(){
			@Override
			public String getInterstitialAdvertisementId() {
				return interstitialId;
			}

			@Override
			public String getBannerAdvertisementId() {
				return bannerId;
			}
		};
	}

	/**
	 * Registers the SmartAdServer configuration used for the given language.
	 */
	public static void addSmartAdServerConfigForLocale(final String language, final int siteId, final String interstitialPageId, final int interstitialFormatId, final String bannerPageId, final int bannerFormatId){
		SmartAdServerManager.SimpleSmartAdServerManagerConfig config = new SmartAdServerManager.SimpleSmartAdServerManagerConfig(siteId, interstitialPageId, interstitialFormatId, bannerPageId, bannerFormatId);
		// Configs are keyed by the Locale.getLanguage() code, and the same language overwrites the
		// earlier entry.
		SmartAdServerManager.config.put(language, config);
	}
}
