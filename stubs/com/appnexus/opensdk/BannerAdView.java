/* Stand-in for the AppNexus (Xandr) mobile SDK (com.appnexus.opensdk), an ad SDK that no registry serves: only the
 * members that the app calls. Every ad request answers "no ad" (no fill), on the main thread, and the views stay empty. */
package com.appnexus.opensdk;

import android.content.Context;

public class BannerAdView extends AdView {
    private int autoRefreshInterval;
    private boolean shouldServePSAs;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdSize(int width, int height) { }
    public void setAutoRefreshInterval(int interval) { this.autoRefreshInterval = interval; }
    public int getAutoRefreshInterval() { return autoRefreshInterval; }
    public void setShouldServePSAs(boolean shouldServePSAs) { this.shouldServePSAs = shouldServePSAs; }
}
