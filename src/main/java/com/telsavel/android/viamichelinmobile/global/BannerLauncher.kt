/*
 * Shows one banner ad inside a host ViewGroup, using Google Ad Manager or AppNexus as chosen by
 * AdvertisementUtils.adProvider. loadBanner stores the host, and each loader replaces the host's
 * children with its new ad view. Reloading destroys the previous view of the same provider before
 * building a new one. destroy releases whichever ad views exist but leaves the fields set.
 */
package com.telsavel.android.viamichelinmobile.global

import android.content.Context
import android.view.ViewGroup
import com.appnexus.opensdk.BannerAdView
import com.appnexus.opensdk.SDKSettings
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.ads.AdProvider
import com.telsavel.android.viamichelinmobile.ads.AdvertisementUtils
import com.telsavel.android.viamichelinmobile.common.getAppNexusConsent

class BannerLauncher {

    /**
     * Each field keeps the last view of its provider so reloads and destroy can release it;
     * switching provider only detaches the other view and does not destroy it.
     */
    private var appNexusBannerView: BannerAdView? = null
    private var mAdView: AdManagerAdView? = null
    /**
     * This is the host container for both providers, not only Google ones.
     */
    private var googleAdBannerView: ViewGroup? = null


    fun loadBanner(bannerView: ViewGroup) {
        googleAdBannerView = bannerView
        val context = bannerView.context
        when (AdvertisementUtils.adProvider(context)) {
            AdProvider.GOOGLE -> {
                loadGoogleAdBanner()
            }
            AdProvider.APPNEXUS -> {
                val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                // AppNexus loads only when the remote flag is true and the consent callback passes
                // true; otherwise the host is left unchanged.
                if (firebaseRemoteConfig.getBoolean("appnexus_enabled")) {
                    getAppNexusConsent {
                        if (it) {
                            loadAppNexusBanner(context)
                        }
                    }
                }

            }
            else -> {
            }
        }
    }

    fun destroy() {
        mAdView?.destroy()
        appNexusBannerView?.destroy()
    }

    /**
     * Construct the ad object and make the ad request.
     */
    private fun loadGoogleAdBanner() {
        val bannerView = googleAdBannerView ?: return
        // The ad view is built from the application context, not the view's own context.
        val appContext = bannerView.context.applicationContext


        mAdView?.destroy()
        mAdView = AdManagerAdView(appContext).also {
            bannerView.removeAllViews()
            bannerView.addView(it)
            val bannerBuilder = AdvertisementUtils.buildGoogleAdsAccordingToGdpr(appContext)

            // Any resource value other than "BANNER" gives LARGE_BANNER.
            if (appContext.getString(R.string.ads_banner_size) == "BANNER")
                it.setAdSizes(AdSize.BANNER)
            else it.setAdSizes(AdSize.LARGE_BANNER)

            // The ad unit is picked by the is_tablet boolean resource.
            it.adUnitId = if (appContext.isTablet())
                appContext.getString(R.string.google_dfp_tablet_banner_id)
            else
                appContext.getString(R.string.google_dfp_phone_banner_id)
            it.loadAd(bannerBuilder.build())
        }
    }

    private fun Context.isTablet(): Boolean {
        return resources.getBoolean(R.bool.is_tablet)
    }

    private fun loadAppNexusBanner(context: Context) {
        SDKSettings.useHttps(true)
        appNexusBannerView?.destroy()
        appNexusBannerView = BannerAdView(context).apply {
            setPlacementID(context.getString(R.string.placementID))
        }


        appNexusBannerView?.setAdSize(320, 100)

        // The refresh interval is 60 * 1000 = 60000.
        appNexusBannerView?.autoRefreshInterval = 60 * 1000
        // if you want the server to return Public Service Ads if no other ad is available.
        appNexusBannerView?.setShouldServePSAs(true)
        appNexusBannerView?.setOpensNativeBrowser(true)
        // This removes any Google view from the host without destroying it.
        googleAdBannerView?.removeAllViews()
        googleAdBannerView?.addView(appNexusBannerView)


        appNexusBannerView?.loadAd()
    }
}
