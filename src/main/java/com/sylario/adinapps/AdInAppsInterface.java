package com.sylario.adinapps;

import com.sylario.adinapps.ui.AbstractAdvert;

/**
 * Callbacks for adverts requested through AdvertDisplayManager. They may run on the worker thread
 * that getAdvertising starts rather than on the caller's thread, so implementations must move any
 * UI work themselves.
 */
public interface AdInAppsInterface {
	
	/**
	 * Method used to inform that a advertising was received by the SDK
	 * 
	 * @param advertising
	 * @param parameters
	 */
	public void onAdReceived(AbstractAdvert advertising, Object parameters);
	
	/**
	 * Method used to inform that an advert have been clicked
	 * 
	 * @param advertising
	 */
	public void onAdClicked(AbstractAdvert advertising);
	
	/**
	 * Method used to inform that the sdk is unable to retrieve and advertisement
	 * 
	 * @param type
	 *            of the requested advertising
	 * @param subType 
	 * @param parameters
	 * @param errorCode
	 */
	public void onAdFailed(int type, String subType, Object parameters, int errorCode);
	
	
	/**
	 * Method used to inform that the minimum time of advertisement's display is
	 * over.
	 * 
	 * @param advertising
	 */
	public void onAdMinTimeComplete(AbstractAdvert advertising);

}
