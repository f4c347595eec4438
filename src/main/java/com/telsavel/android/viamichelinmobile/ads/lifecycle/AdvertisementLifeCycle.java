/*
 * Decides when to show a full-screen interstitial ad and loads it from the provider that
 * AdvertisementUtils picks. Each onStart clears the request flag and calls requestIfNeed. A load
 * happens only when the activity is started and not finishing, the first launch is over 24 hours
 * old, and no request has been made since that start. The guidance and roaming screens must also
 * be hidden, and the last allowed request must be over 15 minutes ago. That last time is read from
 * preferences in onCreate and written back in onDestroy. A Google ad is shown only if it loads
 * within 10 seconds of its request.
 */
package com.telsavel.android.viamichelinmobile.ads.lifecycle;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.garvetor.android.navigation.ui.common.lifecycle.LifeCycle;
import com.garvetor.android.utils.MLog;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.ui.SASAdView;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.ads.AdProvider;
import com.telsavel.android.viamichelinmobile.ads.AdvertisementUtils;
import com.telsavel.android.viamichelinmobile.common.LocationUtils;
import com.telsavel.android.viamichelinmobile.common.displays.ScreenHistory;
import com.telsavel.android.viamichelinmobile.common.preferences.PreferencesManager;
import com.telsavel.android.viamichelinmobile.common.preferences.StaticPreferencesManager;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AdvertisementLifeCycle extends LifeCycle<AppCompatActivity> {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    public static final int TIME_BETWEEN_FIRST_LAUNCH = 86400000; // 24h;
    /**
     * A loaded Google interstitial is still shown if it arrives within this 10,000 ms window after
     * the request started.
     */
    private static final long INTERSTITIAL_ACCEPTABLE_DURATION = 10000L;
    /**
     * 15 × 60 × 1000 = 900,000 ms is the minimum gap between two requests; it is public and not
     * final, so other code can change it.
     */
    public static int TIME_BETWEEN_TWO_ADVERTISEMENT_REQUESTS_IN_MS = 15 * 60 * 1000;

    private boolean isStarted = false;

    PreferencesManager preferencesManager;
    StaticPreferencesManager staticPreferencesManager;
    /**
     * Set when a request starts and cleared in onStart, which allows at most one request per
     * start.
     */
    private boolean advertisementRequested = false;
    /**
     * Epoch milliseconds, updated by isLastInterstitialDisplaySufficientTimeAgo when a request
     * passes every check rather than when an ad actually appears.
     */
    private long lastInterstitialDisplayTime;

    /**
     * isAdLoadingAcceptable measures against this start time, and onAdLoaded clears it, so a later
     * load callback for the same request is not shown.
     */
    private Date mStartLoadingAd;
    private SASInterstitialView mInterstitialView;

    private ScreenHistory screenHistory;

    public AdvertisementLifeCycle(Context ctx) {
        preferencesManager = new PreferencesManager(ctx.getApplicationContext());
        staticPreferencesManager = new StaticPreferencesManager(ctx.getApplicationContext());
        screenHistory = ScreenHistory.getScreenHistory(ctx.getApplicationContext());
    }

    @Override
    public void onCreate(AppCompatActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        lastInterstitialDisplayTime = preferencesManager.getLastInterstitialDisplayTime();
        // Records the first launch date only once, and isFirstLaunchMoreThan24h compares against
        // it.
        if (staticPreferencesManager.isFirstLaunch()) {
            staticPreferencesManager.initFirstLaunchDate();
        }

    }

    @Override
    public void onDestroy(AppCompatActivity activity) {
        super.onDestroy(activity);
        // Persisting the in-memory time keeps the 15-minute gap in force across activity
        // instances.
        PreferencesManager.setLastInterstitialDisplayTime(activity, lastInterstitialDisplayTime);

        if (mInterstitialView != null) {
            mInterstitialView.onDestroy();
        }
    }

    @Override
    public void onStart(AppCompatActivity activity) {
        super.onStart(activity);
        isStarted = true;
        // Clearing the flag lets each return to the foreground make one new attempt.
        advertisementRequested = false;
        requestIfNeed();
    }

    @Override
    public void onStop(AppCompatActivity activity) {
        super.onStop(activity);
        MLog.i("PUB", "Stop");
        isStarted = false;
    }

    private void requestIfNeed() {
        if (shouldRequestAdvertisement()) {
            advertisementRequested = true;
            mStartLoadingAd = new Date();
            // Any provider other than GOOGLE takes the SAS path.
            if (AdvertisementUtils.adProvider(getActivity()) == AdProvider.GOOGLE)
                loadGoogleAdInterstitial();
            else
                loadSmartAdInterstitial();
        }
    }

    protected void loadGoogleAdInterstitial() {
        Context context = getActivityOrFragment();
        boolean isPhone = context.getResources().getBoolean(R.bool.is_phone);
        final String adUnitId = isPhone
                ? context.getString(R.string.google_dfp_phone_interstitial_id)
                : context.getString(R.string.google_dfp_tablet_interstitial_id);
        final PublisherInterstitialAd mGoogleInterstitial = new PublisherInterstitialAd(context.getApplicationContext());
        mGoogleInterstitial.setAdUnitId(adUnitId);
        // Create ad request.
        final PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();
        // Latitude and longitude are added as custom targeting only when the default language is
        // French and a last known location exists.
        if (Locale.getDefault().getLanguage().equals(Locale.FRENCH.getLanguage())) {
            Location loc = LocationUtils.getClassicLastKnowLocation(getActivity());
            if (loc != null) {
                adRequestBuilder.addCustomTargeting("lat", String.valueOf(loc.getLatitude()));
                adRequestBuilder.addCustomTargeting("long", String.valueOf(loc.getLongitude()));
            }
        }
        // Begin loading your interstitial.
        mGoogleInterstitial.loadAd(adRequestBuilder.build());
        mGoogleInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Example: with the request at t=0, an ad loaded at t=8 s is shown and one loaded
                // at t=12 s is dropped; the start time is cleared in both cases.
                if (isAdLoadingAcceptable()) {
                    super.onAdLoaded();
                    mGoogleInterstitial.show();
                }
                mStartLoadingAd = null;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failure is only logged, and advertisementRequested stays true, so there is no
                // retry before the next onStart.
                super.onAdFailedToLoad(errorCode);
                MLog.d("PUB", "Failed to load Interstitial");
            }
        });
    }

    private boolean isAdLoadingAcceptable() {
        // Gives false when no request is pending, and the limit is inclusive, so exactly 10,000 ms
        // still counts.
        return mStartLoadingAd != null && (new Date().getTime() - mStartLoadingAd.getTime() <= INTERSTITIAL_ACCEPTABLE_DURATION);
    }

    protected void loadSmartAdInterstitial() {
        SASAdView.enableLogging();
        Context context = getActivityOrFragment();
        if (context != null) {
            // Destroys the previous SAS interstitial before replacing it, so only one is held at a
            // time.
            if (mInterstitialView != null) {
                mInterstitialView.onDestroy();
            }
            mInterstitialView = new SASInterstitialView(getActivity());
            mInterstitialView.loadAd(context.getResources().getInteger(R.integer.site_id),
                    context.getString(R.string.interstitial_page_id),
                    context.getResources().getInteger(R.integer.interstitial_format_id),
                    true,
                    "");
        }
    }

    /**
     * Example: while the guidance screen is visible the chain stops before the time check, so
     * lastInterstitialDisplayTime stays unchanged.
     */
    private boolean shouldRequestAdvertisement() {
        // The && chain short-circuits in this order. The time check resets the last display time,
        // so it runs last, only once every other check has passed.
        return
                !getActivity().isFinishing()
                        && isFirstLaunchMoreThan24h()
                        && isStarted
                        && !advertisementRequested && !screenHistory.isGuidanceScreenVisible() && !screenHistory.isRoamingScreenVisible()
                        && isLastInterstitialDisplaySufficientTimeAgo();
    }

    /**
     * @return true if the app has been launched 24h ago
     */
    public Boolean isFirstLaunchMoreThan24h() {
        long time = staticPreferencesManager.getFirstLaunchDate();

        // A stored value of -1 counts as having no date, so no ad is requested.
        if (time == -1) {
            return false;
        } else {
            long now = new Date().getTime();

            // The comparison is strict, so a first launch exactly 86,400,000 ms ago still gives
            // false.
            return now - time > TIME_BETWEEN_FIRST_LAUNCH;
        }
    }

    /**
     * Check that the last interstitial ad has been presented a sufficient time ago
     *
     * @return true if enough time has passed; the last display time is then reset to now
     */
    protected boolean isLastInterstitialDisplaySufficientTimeAgo() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Example: last time 1,000,000 and now 1,900,001 gives a gap of 900,001, which is over
        // 900,000, so it returns true and the last time becomes 1,900,001; a gap of exactly
        // 900,000 returns false.
        if (currentTime - lastInterstitialDisplayTime > TIME_BETWEEN_TWO_ADVERTISEMENT_REQUESTS_IN_MS) {
            lastInterstitialDisplayTime = currentTime;
            return true;
        }
        return false;
    }

}
