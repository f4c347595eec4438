/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad SDK that is not rebuilt here: only the members that
 * the app calls. Every ad request answers "no ad" (no fill), on the main thread, and the views stay empty. */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
