/*
 * Loads and shows adverts through the shared AdvertDisplayManager singleton: type 0 requests a
 * fullscreen ad and type 1 a classic banner, each with a subtype from the static config. App id,
 * version and the locale-derived country and language come from config and idsLanguageLUT. The
 * display manager answers through the AdInAppsInterface callbacks, which post their work to
 * mOrangeAdHandler. There, listeners are notified and a received ad is placed in
 * advertisementView. requestAdvertisement creates the manager reference, activity pause and
 * destroy pause it or drop it, and onApplicationDestroy destroys the singleton.
 */
package com.telsavel.android.libadvertisement;

import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sylario.adinapps.AdInAppsInterface;
import com.sylario.adinapps.AdvertDisplayManager;
import com.sylario.adinapps.model.data.Advertising;
import com.sylario.adinapps.ui.AbstractAdvert;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class OrangeAdServerManager extends AdvertisementManager implements AdInAppsInterface {
	
	/**
	 * Shared by all instances and read by every getter below, so it must be set before any
	 * request, or those getters throw.
	 */
	public static  OrangeAdServerManagerConfig config;

	public interface OrangeAdServerManagerConfig {
		String getAppId();
		String getAppVersion();
		String getInterstitialSubType();
		String getBannerSubType();
	}
	

	/**
	 * Maps a language code to {language, country}, for example "fr" to {"fr", "FR"}; any other
	 * language has no entry.
	 */
	protected static final Map<String, String[]> idsLanguageLUT;	
	static {
		idsLanguageLUT = new HashMap<String, String[]>();
		idsLanguageLUT.put("en", new String[]{"en", "GB"});
		idsLanguageLUT.put("fr", new String[]{"fr", "FR"});
	};
	
	

	/**
	 * For example, with config set, a German default locale gives false because "de" has no entry.
	 */
	public static boolean isAvailable() {
		return (config != null && getIds() != null);
	}
	
	protected static String[] getIds() {
		return idsLanguageLUT.get(Locale.getDefault().getLanguage());
	}
	
	public String getAppId() {
		return config.getAppId();
	}
	
	public String getAppVersion() {
		return config.getAppVersion();
	}

	/**
	 * Any id other than 0, not only 1, selects the banner subtype.
	 */
	public String getSubType(int adTypeId) {
		return adTypeId == 0 ? config.getInterstitialSubType() : config.getBannerSubType();
	}
	

	/**
	 * An unmapped language such as "es" yields null rather than a default country.
	 */
	public String getCountryId() {
		String[] lcIds  = idsLanguageLUT.get(Locale.getDefault().getLanguage());
		return lcIds != null ? lcIds[1] : null;
	}
		
	public String getLanguageId() {
		String[] lcIds = idsLanguageLUT.get(Locale.getDefault().getLanguage());
		return  lcIds != null ? lcIds[0] : null;
	}

	private AdvertDisplayManager mOrangeAdDisplayManager;
	/**
	 * Created with the looper of the constructing thread, so posted callbacks run on that thread.
	 */
	private final Handler mOrangeAdHandler = new Handler();


	@Override
	public void requestAdvertisement(int adTypeId) {
		super.requestAdvertisement(adTypeId);
		// A later request resumes the existing manager; the first one fetches the singleton.
		if (mOrangeAdDisplayManager != null) {
			mOrangeAdDisplayManager.onResume();
		} else {
			mOrangeAdDisplayManager = AdvertDisplayManager.getInstance();
		}
		switch (adTypeId) {
		// interstitial orange ad request
		case 0:
			// Only type 0 calls init; a type 1 request goes straight to getAdvertising. The boxed
			// adTypeId comes back as the parameter of onAdReceived.
			mOrangeAdDisplayManager.init(this.activity, this.getAppId(), this.getAppVersion(), this.getCountryId(), this.getLanguageId());
			mOrangeAdDisplayManager.getAdvertising(this.activity, this.mOrangeAdHandler, Advertising.TYPE_FULLSCREEN, this.getSubType(0), this, new Integer(adTypeId));
			break;
		// banner orange ad request
		case 1:
			mOrangeAdDisplayManager.getAdvertising(this.activity, this.mOrangeAdHandler, Advertising.TYPE_CLASSIC, this.getSubType(1), this, new Integer(adTypeId));
			break;
		}
	}


	@Override
	public void onActivityPause() {
		super.onActivityPause();
		// Pausing is skipped when the activity is finishing.
		if (!this.activity.isFinishing() && this.mOrangeAdDisplayManager != null) {
			this.mOrangeAdDisplayManager.onPause();
		}
	}


	@Override
	public void onActivityDestroy() {
		super.onActivityDestroy();
		// Only the reference is dropped; the singleton itself is destroyed solely by
		// onApplicationDestroy.
		if (this.mOrangeAdDisplayManager != null) {
			this.mOrangeAdDisplayManager = null;
		}
	}

	public static void onApplicationDestroy() {
		AdvertDisplayManager.getInstance().onDestroy();
	}

	
	/** from AdInAppsInterface **/

	@Override
	public void onAdClicked(AbstractAdvert ad) {

	}

	@Override
	public void onAdFailed(int status, String reason, Object parameter, int adTypeId) {
		this.mOrangeAdHandler.post(new Runnable() {
			@Override
			public void run() {
				notifyOnAdvertisementManagerFailedToLoadAd(adTypeId);
			}
		});
	}

	@Override
	public void onAdMinTimeComplete(final AbstractAdvert ad) {
		this.mOrangeAdHandler.post(new Runnable() {
			@Override
			public void run() {
				// Always reports the interstitial type, whichever ad finished.
				notifyOnAdvertisementManagerRemoveAd(AD_TYPE_INTERSTITIAL);
			}
		});
	}

	@Override
	public void onAdReceived(final AbstractAdvert ad, final Object parameter) {
		if (ad != null) {
			this.mOrangeAdHandler.post(new Runnable() {
				@Override
				public void run() {
					// Stays -1 when the cast fails, which leads to the default case below.
					Integer adTypeId = new Integer(-1);
					if (OrangeAdServerManager.this.activity.isFinishing()) {
						return;
					}
					try {
						adTypeId = (Integer) parameter;
					} catch (ClassCastException e) {
						Log.e("LibAdvertisement", "Expected Integer but was not");
					}
					// Listeners learn of receipt before the view is attached, and of presentation
					// only after addView.
					OrangeAdServerManager.this.notifyOnAdvertisementManagerReceivedAd(adTypeId);
					ViewGroup.LayoutParams params;
					switch (adTypeId) {
					// interstitial orange ad request
					case 0:
						// The interstitial fills its parent, is centred and has a resizable image.
						params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
						((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_IN_PARENT);
						ad.setPrimaryImageResizable(true);
						break;
					// banner orange ad request
					case 1:
						// The banner is full width with a height from getDIPHeight(50), and its
						// image is not resized.
						int dpHeight = OrangeAdServerManager.this.getDIPHeight(50);
						params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, dpHeight);
						ad.setPrimaryImageResizable(false);
						break;
					default:
						// Unknown ids get zero-size params, so the ad is added but takes no space.
						params = new RelativeLayout.LayoutParams(0, 0);
						break;
					}
					// Clearing first keeps at most one ad in the container.
					OrangeAdServerManager.this.advertisementView.removeAllViews();
					OrangeAdServerManager.this.advertisementView.addView(ad, params);
					OrangeAdServerManager.this.notifyOnAdvertisementManagerPresentAd(adTypeId);
				}
			});
		}
	}
}
