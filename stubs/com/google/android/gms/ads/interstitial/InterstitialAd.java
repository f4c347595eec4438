/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad SDK that is not rebuilt here: only the members that
 * the app calls. Every ad request answers "no ad" (no fill), on the main thread, and the views stay empty. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.NoAd;

public abstract class InterstitialAd {
    /** Never loads one: the callback is told that there is no ad. */
    public static void load(Context context, String adUnitId, AdRequest adRequest, final InterstitialAdLoadCallback callback) {
        NoAd.answer(() -> callback.onAdFailedToLoad(NoAd.error()));
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
