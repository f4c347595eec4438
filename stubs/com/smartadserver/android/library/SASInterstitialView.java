/*
 * Stand-in for the SmartAdServer interstitial view (see SASAdView).
 */
package com.smartadserver.android.library;

import android.content.Context;

import com.smartadserver.android.library.ui.SASAdView;

public class SASInterstitialView extends SASAdView {

	public SASInterstitialView(Context context) {
		super(context);
	}
}
