/* Stand-in for the AppNexus (Xandr) mobile SDK (com.appnexus.opensdk), an ad SDK that no registry serves: only the
 * members that the app calls. Every ad request answers "no ad" (no fill), on the main thread, and the views stay empty. */
package com.appnexus.opensdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** An ad view that stays empty: loadAd answers "no ad" to its listener. */
public abstract class AdView extends FrameLayout {
    private String placementID;
    private AdListener adListener;
    private boolean opensNativeBrowser;

    protected AdView(Context context) {
        super(context);
    }

    public void setPlacementID(String placementID) { this.placementID = placementID; }
    public String getPlacementID() { return placementID; }
    public void setAdListener(AdListener adListener) { this.adListener = adListener; }
    public void setOpensNativeBrowser(boolean opensNativeBrowser) { this.opensNativeBrowser = opensNativeBrowser; }

    public boolean loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) adListener.onAdRequestFailed(this, ResultCode.UNABLE_TO_FILL);
        });
        return true;
    }

    public void destroy() {
        adListener = null;
    }
}
