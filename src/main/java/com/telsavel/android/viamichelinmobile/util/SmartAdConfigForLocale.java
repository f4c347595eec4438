/*
 * Registers advertisement settings for the Italian, Spanish and German locales with the
 * advertisement provider, reading every value from string resources. The constructor stores the
 * context in a static field and immediately registers all three locales. The static init methods
 * can also be called directly, but only after that field is set, because every helper reads
 * resources through it.
 */
package com.telsavel.android.viamichelinmobile.util;

import android.content.Context;

import com.telsavel.android.libadvertisement.AdvertisementProvider;
import com.telsavel.android.viamichelinmobile.R;

public class SmartAdConfigForLocale {
	/**
	 * Because this field is static, all instances share it, and each new instance replaces the
	 * context left by the previous one.
	 */
	private static Context context;

	public SmartAdConfigForLocale(Context context) {
		SmartAdConfigForLocale.context = context;
		initAdvertisementConfig();
	}

	private static String getLanguage(int langResourceId) {
		return context.getResources().getString(langResourceId);
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException when the resource text is not a plain decimal
	 * int, for example when it is empty or contains spaces.
	 */
	private static int getSiteId(int siteIdResourceId) {
		return Integer.parseInt(context.getResources().getString(siteIdResourceId));
	}

	private static String getInterstitialPageId(int interPageIDResourceId) {
		return context.getResources().getString(interPageIDResourceId);
	}

	private static int getInterstitialFormatId(int interFormatIDResourceId) {
		return Integer.parseInt(context.getResources().getString(interFormatIDResourceId));
	}

	private static String getBannerPageId(int bannerPageIDResourceId) {
		return context.getResources().getString(bannerPageIDResourceId);
	}

	private static int getBannerFormatId(int bannerFormatIDResourceId) {
		return Integer.parseInt(context.getResources().getString(bannerFormatIDResourceId));
	}

	/**
	 * Locales are registered in the order Italian, Spanish, German, so an exception in one call
	 * skips the locales after it.
	 */
	public static void initAdvertisementConfig() {
		initAdvertisementItalianConfig();
		initAdvertisementSpainConfig();
		initAdvertisementDeutschConfig();
	}

	public static void initAdvertisementItalianConfig() {
		// Arguments follow the provider's order: language, site id, interstitial page and format
		// ids, then banner page and format ids.
		AdvertisementProvider.addSmartAdServerConfigForLocale(
				getLanguage(R.string.it_country),
				getSiteId(R.string.it_site_id),
				getInterstitialPageId(R.string.it_interstitial_page_id),
				getInterstitialFormatId(R.string.it_interstitial_format_id),
				getBannerPageId(R.string.it_banner_page_id),
				getBannerFormatId(R.string.it_banner_format_id));
	}

	public static void initAdvertisementSpainConfig() {
		AdvertisementProvider.addSmartAdServerConfigForLocale(
				getLanguage(R.string.es_country),
				getSiteId(R.string.es_site_id),
				getInterstitialPageId(R.string.es_interstitial_page_id),
				getInterstitialFormatId(R.string.es_interstitial_format_id),
				getBannerPageId(R.string.es_banner_page_id),
				getBannerFormatId(R.string.es_banner_format_id));
	}

	public static void initAdvertisementDeutschConfig() {
		AdvertisementProvider.addSmartAdServerConfigForLocale(
				getLanguage(R.string.de_country),
				getSiteId(R.string.de_site_id),
				getInterstitialPageId(R.string.de_interstitial_page_id),
				getInterstitialFormatId(R.string.de_interstitial_format_id),
				getBannerPageId(R.string.de_banner_page_id),
				getBannerFormatId(R.string.de_banner_format_id));
	}
}
