package com.telsavel.android.libadvertisement;

import android.view.ViewGroup;

import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Smart Advertisement Manager
 */
public class SmartAdServerManager extends AdvertisementManager implements SASAdvertisementHandler {

	/**
	 * This static map is shared by all managers, keyed by language code and filled by
	 * AdvertisementProvider.addSmartAdServerConfigForLocale.
	 */
	static final Map<String, SmartAdServerManagerConfig> config = new HashMap<>();
	private SASInterstitialView mSmartAdInterstitialView;
	private SASBannerView bannerView;
	private static final String TAG = SmartAdServerManager.class.getSimpleName();
	private SASAdResponseListener bannerListener = new SASAdResponseListener(AdvertisementManager.AD_TYPE_BANNER, this);
	private SASAdResponseListener interstitialListener = new SASAdResponseListener(AdvertisementManager.AD_TYPE_INTERSTITIAL, this);
	/** Adds the banner to the ad's layout once, on the UI thread; a banner already attached stays as it is. */
	private final Runnable attachBanner = new Runnable() {
		@Override
		public void run() {
			if (bannerView != null && bannerView.getParent() == null) {
				advertisementView.addView(bannerView);
			}
		}
	};

	public interface SmartAdServerManagerConfig {
		public int getSiteId();

		public String getInterstitielPageId();

		public int getInterstitielFormatId();

		public String getBannerPageId();

		public int getBannerFormatId();
	}

	SmartAdServerManager() {
	}

	/**
	 * Available only when a config exists for the current default language.
	 */
	static boolean isAvailable(){
		return getCurrentConfig() != null;
	}

	static SmartAdServerManagerConfig getCurrentConfig(){
		// The lookup runs on each call, so a locale change between calls changes the ids that are
		// used.
		return config.get(Locale.getDefault().getLanguage());
	}

	/**
	 * Recuperation du site SmartAdServer en fonction de la locale
	 *
	 * @return l'identifiant du site, -1 si aucune configuration
	 */
	public int getSiteId() {
		SmartAdServerManagerConfig lcConfig = getCurrentConfig();
		// Returns -1 when no config exists for the current language.
		return lcConfig != null ? lcConfig.getSiteId() : -1;
	}

	/**
	 * Recuperation des locations de pub
	 *
	 * @param type type de la pub
	 * @return l'identifiant de page, null si inconnu
	 */
	public String getPageId(int type) {
		SmartAdServerManagerConfig lcConfig = getCurrentConfig();
		if (lcConfig != null) {
			// An unknown type gives a null page id here and -1 from getFormatId.
			switch (type) {
				case AD_TYPE_INTERSTITIAL:
					return lcConfig.getInterstitielPageId();
				case AD_TYPE_BANNER:
					return lcConfig.getBannerPageId();
				default:
					return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Recuperation du format de pub
	 *
	 * @param type type de la pub
	 * @return format la publicite demandee
	 */
	public int getFormatId(int type) {
		SmartAdServerManagerConfig lcConfig = getCurrentConfig();
		if (lcConfig != null) {
			switch (type) {
				case AD_TYPE_INTERSTITIAL:
					return lcConfig.getInterstitielFormatId();
				case AD_TYPE_BANNER:
					return lcConfig.getBannerFormatId();
				default:
					return -1;
			}
		} else {
			return -1;
		}
	}

	/**
	 * Appelle le SAS pour afficher une publicité.
	 *
	 * @param adTypeId type de la pub
	 */
	@Override
	public void requestAdvertisement(final int adTypeId) {
		// super starts the 10 s removal timer. Unknown types start only that timer, and load
		// nothing.
		super.requestAdvertisement(adTypeId);
		switch (adTypeId) {
			case AD_TYPE_INTERSTITIAL:
				// On cree une vue de type SASInterstitialView
				if (mSmartAdInterstitialView != null) {
					mSmartAdInterstitialView.onDestroy();
				}
				mSmartAdInterstitialView = new SASInterstitialView(activity);
				//On ajoute un listener pour la SASInterstitialView
				mSmartAdInterstitialView.addStateChangeListener(interstitialListener);
				// On appelle le SAS pour afficher la pub
				mSmartAdInterstitialView.loadAd(getSiteId(), getPageId(AdvertisementManager.AD_TYPE_INTERSTITIAL), getFormatId(AdvertisementManager.AD_TYPE_INTERSTITIAL), true, "null", interstitialListener, 10000);
				// The view gets only the state listener; load results arrive through the handler
				// passed to loadAd.
				break;
			case AD_TYPE_BANNER:
				// On créé une banniere
				if (bannerView != null) {
					final SASBannerView oldBannerView = bannerView;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (oldBannerView.getParent() != null) {
								((ViewGroup) oldBannerView.getParent()).removeView(oldBannerView);
							}
							oldBannerView.onDestroy();
						}
					});
				}
				bannerView = new SASBannerView(activity);
				// The banner is full width and 50 dp tall, converted to pixels by getDIPHeight.
				ViewGroup.LayoutParams bannerViewLayoutParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, getDIPHeight(50));
				bannerView.setLayoutParams(bannerViewLayoutParams);
				// On appelle le SAS pour afficher la pub
				bannerView.loadAd(getSiteId(), getPageId(AdvertisementManager.AD_TYPE_BANNER), getFormatId(AdvertisementManager.AD_TYPE_BANNER), true, "null", bannerListener, AD_TIMEOUT_BANNER);
				break;
			default:
				break;
		}
	}


	@Override
	public void adLoadingCompleted(int adType, SASAdElement sasAdElement) {
		notifyOnAdvertisementManagerReceivedAd(adType);
		// addView is posted to the UI thread. advertisementView must be non-null whenever a banner
		// exists.
		activity.runOnUiThread(attachBanner);
	}

	@Override
	public void adLoadingFailed(int adType, Exception e) {
		notifyOnAdvertisementManagerFailedToLoadAd(adType);
	}

	/**
	 * Cette fonction est appelee par l'activite a sa destruction. Pour liberer
	 * les ressources de la pub.
	 */
	@Override
	public void onActivityDestroy() {
		// The SAS views are released before super cancels the removal timer.
		if (mSmartAdInterstitialView != null) {
			mSmartAdInterstitialView.onDestroy();
		}
		if (bannerView != null) {
			bannerView.onDestroy();
		}
		super.onActivityDestroy();
	}



	@Override
	public void onStateChanged(int adType, SASAdView.StateChangeEvent stateChangeEvent) {
		// Raw state codes of SASAdView.StateChangeEvent
		switch (stateChangeEvent.getType()) {
			// Types 0 and 3 attach the banner and report it shown, type 2 reports removal, and
			// other types are ignored. As in adLoadingCompleted, addView is posted to the UI
			// thread.
			case 0:
			case 3:
				activity.runOnUiThread(attachBanner);
				notifyOnAdvertisementManagerPresentAd(adType);
				break;
			case 2:
				notifyOnAdvertisementManagerRemoveAd(adType);
				break;
			default:
				break;
		}
	}

	/**
	 * Plain holder with public fields, so values can still change after registration.
	 */
	static class SimpleSmartAdServerManagerConfig implements SmartAdServerManagerConfig{
		public SimpleSmartAdServerManagerConfig(int siteId, String interstitialPageId, int interstitialFormatId, String bannerPageId, int bannerFormatId){
			this.siteId = siteId;
			this.interstitialPageId = interstitialPageId;
			this.interstitialFormatId = interstitialFormatId;
			this.bannerFormatId = bannerFormatId;
			this.bannerPageId = bannerPageId;
		}

		public int siteId;

		public String interstitialPageId;
		public int interstitialFormatId;

		public String bannerPageId;
		public int bannerFormatId;

		@Override
		public int getSiteId() {
			return siteId;
		}

		@Override
		public String getInterstitielPageId() {
			return interstitialPageId;
		}

		@Override
		public int getInterstitielFormatId() {
			return interstitialFormatId;
		}

		@Override
		public String getBannerPageId() {
			return bannerPageId;
		}

		@Override
		public int getBannerFormatId() {
			return bannerFormatId;
		}
	}
}
