package com.telsavel.android.libadvertisement;

import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

/**
 * Forwards SmartAdServer callbacks to a handler, tagged with the advertisement type.
 */
public class SASAdResponseListener implements SASAdView.AdResponseHandler, SASAdView.OnStateChangeListener {

	/**
	 * adType is fixed at construction, so one instance is used per ad format.
	 */
	private int adType;
	SASAdvertisementHandler listener;

	SASAdResponseListener(int adType, SASAdvertisementHandler listener){
		if(listener == null)
		{
			// A null handler is rejected up front so the callbacks need no null check.
			throw new IllegalArgumentException("SASAdResponseHandler cannot be null");
		}
		this.adType = adType;
		this.listener = listener;
	}

	@Override
	public void adLoadingCompleted(SASAdElement sasAdElement) {
		listener.adLoadingCompleted(adType, sasAdElement);
	}

	@Override
	public void adLoadingFailed(Exception e) {

		listener.adLoadingFailed(adType, e);
	}

	@Override
	public void onStateChanged(SASAdView.StateChangeEvent stateChangeEvent) {
		listener.onStateChanged(adType, stateChangeEvent);
	}
}
