package com.telsavel.android.libadvertisement;

import android.app.Activity;
import android.os.Handler;
import android.util.TypedValue;
import android.view.ViewGroup;

/**
 * Fake Advertisement Manager if there is no SAS or DFP available
 */
public class AdvertisementManager {
	//Timeout to remove the advertisement
	public static final int AD_TIMEOUT = 10 * 1000;
	/**
	 * AD_MAX_TIMEOUT, not AD_TIMEOUT, schedules the removal; both are 10 000 ms, i.e. 10 s.
	 */
	private static final long AD_MAX_TIMEOUT = 10 * 1000;

	public static final int AD_TYPE_BANNER = 1;
	public static final int AD_TYPE_INTERSTITIAL = 0;
	//Timeout to remove the advertisement. In case the advertisement wasn't loading in time.
	public static final int AD_TIMEOUT_BANNER = 10 * 1000;
	//Whether an undismissable interstitial was presented
	protected static boolean hasPresentedUndismissableInterstitial = false;
	//Runnable that allows to remove the advertisement
	protected Runnable endAdvertRunnable;
	//Handler that allows to remove the advertisement
	private Handler handler;

	/**
	 * Listener for the AdvertisementManager.
	 */
	public interface AdvertisementManagerListener{
		void onAdReceived(AdvertisementManager advertisementManager);
		void onAdFailed(AdvertisementManager advertisementManager);
		void onAdShown(AdvertisementManager advertisementManager);
		void onAdRemoved(AdvertisementManager advertisementManager);
	}

	//Listener associated with this manager
	protected AdvertisementManagerListener listener;

	/**
	 * Vue contenant les éléments de la publicité
	 */
	protected ViewGroup advertisementView;

	/**
	 * Activité associée à cette managers
	 */
	protected Activity activity;

	/**
	 * Constructor for the AdvertisementManager
	 */
	AdvertisementManager(){
		// The flag is static and shared by every manager, so creating any manager resets it for
		// all of them.
		hasPresentedUndismissableInterstitial = false;
	}

	/**
	 * The argument is treated as dp and the result is in pixels; for example, 50 at density 2.0
	 * gives 100. activity must already be set.
	 */
	public int getDIPHeight(int heightInPixel){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightInPixel, activity.getResources().getDisplayMetrics());
	}

	/**
	 * Present the advertisement of a specific format.
	 * @param adType the type of the advertisement
     */
	public void requestAdvertisement(final int adType) {
		// onAdRemoved fires 10 s after each request whether or not an ad arrived, unless
		// a later request or onActivityDestroy cancels it first.
		if (handler != null && endAdvertRunnable != null) {
			handler.removeCallbacks(endAdvertRunnable);
		}
		endAdvertRunnable = new Runnable() {
			@Override
			public void run() {
				notifyOnAdvertisementManagerRemoveAd(adType);
			}
		};
		// new Handler() binds to the calling thread's Looper, so requests must come from a thread
		// that has one.
		handler = new Handler();
		handler.postDelayed(endAdvertRunnable, AD_MAX_TIMEOUT);
	}

	/**
	 * Check if an interstitial advertisement was presented during the session of the application and returns "true" in that case.
     */
	public boolean hasPresentedInterstitial() {
		return hasPresentedUndismissableInterstitial;
	}

	/**
	 * Do whatever is needed to present the advertisement
	 * in the given view group
	 * @param rootView the root view
     */
	public void showAdvertisement(ViewGroup rootView) {
	}

	public void onActivityPause() {
	}

	public void onActivityDestroy() {
		// Both fields are null before the first request, so destroying early does nothing.
		if (handler != null && endAdvertRunnable != null) {
			handler.removeCallbacks(endAdvertRunnable);
		}
	}

	public AdvertisementManagerListener getListener() {
		return listener;
	}

	public void setListener(AdvertisementManagerListener listener) {
		this.listener = listener;
	}

	/**
	 * adType is not forwarded; listeners receive only the manager.
	 */
	protected void notifyOnAdvertisementManagerReceivedAd(int adType){
		if(listener != null) {
			listener.onAdReceived(this);
		}
	}

	protected void notifyOnAdvertisementManagerFailedToLoadAd(int adType){
		if(listener != null) {
			listener.onAdFailed(this);
		}
	}

	protected void notifyOnAdvertisementManagerPresentAd(int adType){
		if(listener != null) {
			listener.onAdShown(this);
		}
	}

	protected void notifyOnAdvertisementManagerRemoveAd(int adType){
		if(listener != null) {
			listener.onAdRemoved(this);
		}
	}

	public void onActivityResume() {
	}


}
