/* Stand-in for the AppNexus (Xandr) mobile SDK (com.appnexus.opensdk), an ad SDK that no registry serves: only the
 * members that the app calls. Every ad request answers "no ad" (no fill), on the main thread, and the views stay empty. */
package com.appnexus.opensdk;

public interface AdListener {
    void onAdLoaded(AdView adView);

    void onAdLoaded(NativeAdResponse nativeAdResponse);

    void onAdRequestFailed(AdView adView, ResultCode resultCode);

    void onAdExpanded(AdView adView);

    void onAdCollapsed(AdView adView);

    void onAdClicked(AdView adView);

    void onAdClicked(AdView adView, String clickUrl);
}
