/*
 * Shows a full-screen interstitial at launch from whichever ad network AdvertisementUtils selects,
 * Google or AppNexus. doAction stores the application context, a weak reference to the activity
 * and the load start time, then starts an asynchronous load whose callbacks decide whether to show
 * the ad. An ad is shown only if it arrived within ten seconds of the start time and guidance has
 * not ended within the last fifteen minutes. On failure, dismissal or a skipped ad, the callbacks
 * record in StaticPreferencesManager that the interstitial has ended, and some of them also report
 * completion to the listener.
 */
package com.telsavel.android.viamichelinmobile.lifecycle.launching.action

import android.app.Activity
import android.content.Context

import androidx.annotation.VisibleForTesting

import com.appnexus.opensdk.AdListener
import com.appnexus.opensdk.AdSize
import com.appnexus.opensdk.AdView
import com.appnexus.opensdk.InterstitialAdView
import com.appnexus.opensdk.NativeAdResponse
import com.appnexus.opensdk.ResultCode
import com.appnexus.opensdk.SDKSettings
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.ads.AdProvider
import com.telsavel.android.viamichelinmobile.ads.AdvertisementUtils
import com.telsavel.android.viamichelinmobile.common.getAppNexusConsent
import com.telsavel.android.viamichelinmobile.common.preferences.StaticPreferencesManager

import java.lang.ref.WeakReference
import java.util.Date

import timber.log.Timber

class ShowInterstitialAction : LaunchingActionImpl() {

    /**
     * Set by doAction and read by both loaders, so neither loader may run before doAction.
     */
    private lateinit var applicationContext: Context
    /**
     * Held weakly so a pending ad callback does not by itself keep the activity in memory; callers
     * must check get() for null.
     */
    private lateinit var weakActivity : WeakReference<Activity>

    /**
     * Longest gap in milliseconds between mStartLoadingAd and the ad's arrival for it still to be
     * shown: 10000 ms is ten seconds.
     */
    private val INTERSTITIAL_ACCEPTABLE_DURATION: Long = 10000
    /**
     * Window after endGuidance during which ads are suppressed: 1000 * 60 * 15 = 900000 ms,
     * fifteen minutes.
     */
    private val SESSION_DURATION = 1000 * 60 * 15

    /**
     * Assigned only in loadAppNexusInterstitial; being lateinit, reading it earlier throws.
     */
    private lateinit var iav : InterstitialAdView

    companion object {
        /**
         * Shared by all instances; only the AppNexus branch checks it, and false skips loading
         * there.
         */
        var adsEnable = true
        /**
         * Shared by every instance and overwritten by each doAction; being lateinit, reading it
         * before the first doAction throws.
         */
        private lateinit var mStartLoadingAd: Date
        /**
         * Null until endGuidance is first called, which keeps isGuidanceEndedInLastMinutes false.
         */
        private var mEndGuidanceTime: Date? = null
            /**
             * JvmStatic exposes this as a static method for Java callers; it stamps the current
             * time as the end of guidance.
             */
            @JvmStatic
            fun endGuidance() {
                mEndGuidanceTime = Date()
            }
    }

    override fun doAction(activity: Activity, completionListener: CompletionListener) {
        mStartLoadingAd = Date()
        applicationContext = activity.applicationContext
        weakActivity = WeakReference(activity)

        // Any provider other than GOOGLE or APPNEXUS falls into the empty else and nothing is
        // loaded.
        when (AdvertisementUtils.adProvider(applicationContext)) {
            AdProvider.GOOGLE -> {
                loadGoogleAdInterstitial(applicationContext, completionListener)
            }
            AdProvider.APPNEXUS -> {

                val remoteConfig = FirebaseRemoteConfig.getInstance()

                val isAppnexusEnabled  = remoteConfig.getBoolean("appnexus_enabled")
                // Both the remote flag and the shared adsEnable switch must be true; consent is
                // then fetched asynchronously and the ad loads only when it is granted.
                if (isAppnexusEnabled && adsEnable) {
                    getAppNexusConsent { if (it) { loadAppNexusInterstitial(completionListener) } }
                }
            }
            else -> {
            }
        }
    }

    private fun loadGoogleAdInterstitial(
        context: Context,
        completionListener: CompletionListener?
    ) {

        val weakContext = WeakReference(context)
        // The listener is captured strongly by the callbacks below so onCompleted is always
        // reported.

        val isPhone = context.resources.getBoolean(R.bool.is_phone)
        val adUnitId: String
        // The phone flag picks the ad unit; any device not flagged as a phone gets the tablet
        // unit.
        if (isPhone) {
            adUnitId = context.getString(R.string.google_dfp_phone_interstitial_id)
        } else {
            adUnitId = context.getString(R.string.google_dfp_tablet_interstitial_id)
        }

        val adRequest = AdvertisementUtils.buildGoogleAdsAccordingToGdpr(context).build()

        InterstitialAd.load(
            context,
            adUnitId,
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    // Example: load started at 0 s and the ad arrived at 12 s gives 12000 > 10000,
                    // so it is skipped and the interstitial marked ended; the same happens if
                    // guidance ended 5 minutes earlier, since 300000 ≤ 900000.
                    if (isAdLoadingAcceptable() && !isGuidanceEndedInLastMinutes()) {
                        super.onAdLoaded(ad)
                        val weakActivity = weakActivity.get()
                        // Shown only while the activity is still alive; otherwise the loaded ad is
                        // dropped without showing.
                        weakActivity?.let {
                            ad.show(it)
                        }
                    } else {
                        Timber.i("show ads is not acceptable")
                        weakContext.get()?.let { weakContext ->
                            StaticPreferencesManager(weakContext)
                                .setIntertitialEnded(true)
                        }
                    }
                    // Restamped after each load, so any later acceptability check measures its ten
                    // seconds from this moment rather than from doAction.
                    mStartLoadingAd = Date()
                    ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent()
                            weakContext.get()?.let { weakContext ->
                                StaticPreferencesManager(weakContext)
                                    .setIntertitialEnded(true)
                            }
                            completionListener?.onCompleted()
                        }
                    })
                }

                // A failed load still sets the ended flag and tells the listener, just as a
                // dismissed ad does.
                override fun onAdFailedToLoad(errorCode: LoadAdError) {
                    super.onAdFailedToLoad(errorCode)
                    Timber.e("Failed to load Interstitial errorCode: $errorCode")
                    weakContext.get()?.let { weakContext ->
                        StaticPreferencesManager(weakContext)
                            .setIntertitialEnded(true)
                    }
                    completionListener?.onCompleted()
                }
            })
    }

    @VisibleForTesting
    internal fun isGuidanceEndedInLastMinutes(): Boolean {
        var guidanceEndedInLastMinutes = false
        // Example: guidance ended 10 minutes ago gives 600000 ≤ 900000, so true; 20 minutes ago
        // gives 1200000, so false. Exactly 900000 still counts as recent.
        mEndGuidanceTime?.let {
            val now = Date().time
            guidanceEndedInLastMinutes = now - it.time <= SESSION_DURATION
        }
        return guidanceEndedInLastMinutes
    }

    @VisibleForTesting
    internal fun isAdLoadingAcceptable(): Boolean {
        val now = Date().time
        // Inclusive bound: an ad arriving exactly 10000 ms after the stamp is still acceptable.
        return now - mStartLoadingAd.time <= INTERSTITIAL_ACCEPTABLE_DURATION
    }

    /**
     * Used only by the AppNexus path to choose the ad size; the Google path reads is_phone
     * instead.
     */
    private fun isTablet(context: Context): Boolean {
        return context.resources.getBoolean(R.bool.is_tablet)
    }

    private fun loadAppNexusInterstitial(completionListener: CompletionListener?) {
        val weakContext = WeakReference(applicationContext)
        SDKSettings.useHttps(true)

        // Nothing to show once the activity is gone
        val activity = weakActivity.get() ?: return

        iav = InterstitialAdView(activity)
        iav.setPlacementID(applicationContext.getString(R.string.placementID))
        // Tablets allow only a 728x1024 slot, all other devices only 320x480.
        if (isTablet(applicationContext)) {
            iav.setAllowedSizes(arrayListOf(AdSize(728, 1024)))
        } else {
            iav.setAllowedSizes(arrayListOf(AdSize(320, 480)))

        }

        iav.setAdListener(object : AdListener {


            override fun onAdLoaded(adView: AdView?) { // method called when an interstitial ad is fetched
                val interstitialAdView: InterstitialAdView = adView as InterstitialAdView

                if (isAdLoadingAcceptable() && !isGuidanceEndedInLastMinutes()) {
                    // Same ten-second and fifteen-minute gate as the Google path; when it passes,
                    // the SDK dismisses the ad by itself after the given delay of 10.
                    interstitialAdView.showWithAutoDismissDelay(10)
                } else {
                    weakContext.get()?.let {
                        StaticPreferencesManager(it)
                            .setIntertitialEnded(true)
                    }
                }
            }

            // In this listener only the failure callback calls onCompleted; loaded, collapsed and
            // the other events do not.
            override fun onAdRequestFailed( // method called when an interstitial ad is failed to fetch
                adView: AdView?,
                errorCode: ResultCode?
            ) {
                weakContext.get()?.let {
                    StaticPreferencesManager(it)
                        .setIntertitialEnded(true)
                }
                completionListener?.onCompleted()
            }

            override fun onAdClicked(adView: AdView?) {}

            // Collapse marks the interstitial ended without notifying the listener.
            override fun onAdCollapsed(adView: AdView?) { // method called when an interstitial ad is collapsed
                weakContext.get()?.let {
                    StaticPreferencesManager(it)
                        .setIntertitialEnded(true)
                }
            }

            // These remaining callbacks are required by AdListener and do nothing here.
            override fun onAdExpanded(adView: AdView?) {}
            override fun onAdClicked(adView: AdView?, url: String?) {}
            override fun onAdLoaded(nar: NativeAdResponse?) {}
        })

        // Starts the asynchronous request; its outcome arrives through the listener set above.
        iav.loadAd()
    }


}
