/* Stand-in for the AppNexus (Xandr) mobile SDK (com.appnexus.opensdk), an ad SDK that no registry serves: only the
 * members that the app calls. Every ad request answers "no ad" (no fill), on the main thread, and the views stay empty. */
package com.appnexus.opensdk;

import android.content.Context;

import java.util.ArrayList;

public class InterstitialAdView extends AdView {
    private ArrayList<AdSize> allowedSizes = new ArrayList<>();

    public InterstitialAdView(Context context) {
        super(context);
    }

    public void setAllowedSizes(ArrayList<AdSize> allowedSizes) { this.allowedSizes = allowedSizes; }

    /** There is never an ad to show. */
    public int showWithAutoDismissDelay(int delayInSeconds) {
        return 0;
    }
}
