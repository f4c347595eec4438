/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad SDK that is not rebuilt here: only the members that
 * the app calls, old and new SDK forms side by side. Every ad request answers "no ad" (no fill), on the main thread, and
 * the views stay empty. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() { }
    public void onAdFailedToLoad(LoadAdError error) { }
    public void onAdFailedToLoad(int errorCode) { }
    public void onAdOpened() { }
    public void onAdClosed() { }
    public void onAdClicked() { }
    public void onAdLeftApplication() { }
}
