/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad SDK that is not rebuilt here: only the members that
 * the app calls. Every ad request answers "no ad" (no fill), on the main thread, and the views stay empty. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Answers "no ad" on the main thread's next turn, as a request that found no fill would. */
public final class NoAd {
    public static void answer(Runnable noFill) {
        new Handler(Looper.getMainLooper()).post(noFill);
    }

    public static LoadAdError error() {
        return LoadAdError.noFill();
    }
}
