/*
 * Fills a container view with one banner ad from the provider that AdvertisementUtils picks.
 * loadBanner stores the container first, and every later step reads it, including getContext, so
 * the loaders rely on that order. Each loader removes the container's children before adding its
 * own ad view, so a repeated call replaces the earlier banner. The Google path requests a
 * BANNER-size ad and adds location targeting for French locales. The SAS path builds a banner 50
 * dp high and only logs its load results and state changes.
 */
package com.telsavel.android.viamichelinmobile.ads.lifecycle;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.ads.AdProvider;
import com.telsavel.android.viamichelinmobile.ads.AdvertisementUtils;
import com.telsavel.android.viamichelinmobile.common.LocationUtils;

import java.util.Locale;

public class BannerLauncher {

    /**
     * Holds the latest SAS banner and is left unset on the Google path.
     */
    private SASBannerView mBannerView;
    private ViewGroup bannerView;

    public void loadBanner(ViewGroup bannerView) {
        // Stored before the null check, so a null argument also clears the earlier container.
        this.bannerView = bannerView;
        // bannerView is the container that receives the ad view
        if (bannerView != null) {
            if (AdvertisementUtils.adProvider(getContext()) == AdProvider.GOOGLE)
                loadGoogleAdBanner();
            else
                loadSmartAdBanner();
        }
    }

    private void loadGoogleAdBanner() {
        PublisherAdView mAdView = new PublisherAdView(getContext());
        // Removes any ad the container already held before adding the new view.
        bannerView.removeAllViews();
        bannerView.addView(mAdView);
        // Create ad request.
        final PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();
        // Size and unit id must be set before loadAd builds the request.
        mAdView.setAdSizes(AdSize.BANNER);
        mAdView.setAdUnitId(getContext().getString(R.string.google_dfp_banner_id));
        // Location targeting only for the French locale
        if (Locale.getDefault().getLanguage().equals(Locale.FRENCH.getLanguage())) {
            Location loc = LocationUtils.getClassicLastKnowLocation(getContext());
            if (loc != null) {
                adRequestBuilder.addCustomTargeting("lat", String.valueOf(loc.getLatitude()));
                adRequestBuilder.addCustomTargeting("long", String.valueOf(loc.getLongitude()));
            }
        }
        // Start loading the ad.
        mAdView.loadAd(adRequestBuilder.build());
    }

    private void loadSmartAdBanner() {
        mBannerView = new SASBannerView(getContext());

        // Converts 50 dp to pixels for the screen density; for example, density 3.0 gives 150 px,
        // and the result is cut to an int for the height.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getContext().getResources().getDisplayMetrics());
        mBannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) px));

        bannerView.removeAllViews();
        bannerView.addView(mBannerView);
        // Start the ad loading. Use the known parameters.
        // The listener is an anonymous inner class of the AdResponseHandler interface that logs the
        // loading result
        mBannerView.loadAd(getContext().getResources().getInteger(R.integer.site_id),
                getContext().getString(R.string.banner_page_id),
                getContext().getResources().getInteger(R.integer.banner_format_id),
                true, "null", new SASAdView.AdResponseHandler() {
                    @Override
                    public void adLoadingCompleted(SASAdElement sasAdElement) {
                        Log.d("PUB", sasAdElement.toString());
                    }

                    @Override
                    public void adLoadingFailed(Exception e) {
                        Log.d("PUB", e.toString());

                    }

                });

        // Add a state listener to log The state change event type values received
        mBannerView.addStateChangeListener(new SASAdView.OnStateChangeListener() {
            @Override
            public void onStateChanged(SASAdView.StateChangeEvent stateChangeEvent) {
                // Only types 0, 1 and 2 are logged, under the names written below, and any other
                // type is ignored.
                switch (stateChangeEvent.getType()) {

                    case 0:
                        Log.d("PUB", "VIEW_EXPANDED");
                        break;
                    case 1:
                        Log.d("PUB", "VIEW_DEFAULT");
                        break;
                    case 2:
                        Log.d("PUB", "VIEW_HIDDEN");
                        break;
                }
            }
        });
    }

    /**
     * Needs bannerView to be set, and it is called only after loadBanner's null check.
     */
    private Context getContext() {
        return bannerView.getContext();
    }
}
