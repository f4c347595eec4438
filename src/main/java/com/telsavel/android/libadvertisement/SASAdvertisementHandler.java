package com.telsavel.android.libadvertisement;

import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

/**
 * Listener for SmartAdserver
 */
public interface SASAdvertisementHandler {

	/**
	 * adType is the AD_TYPE_* value given to the SASAdResponseListener that forwards the call.
	 */
	void adLoadingCompleted(int adType, SASAdElement sasAdElement);
	void adLoadingFailed(int adType, Exception e);
	void onStateChanged(int adType, SASAdView.StateChangeEvent stateChangeEvent);
}
