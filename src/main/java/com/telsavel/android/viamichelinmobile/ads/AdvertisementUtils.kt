/*
 * Helpers for ads. One picks the ad provider named by the ads_sdk string resource. The other
 * starts an Ad Manager request builder and adds the device position as custom targeting only when
 * the synchronous consent check passes. The builder is returned unbuilt, so callers can add more
 * before calling build().
 */
package com.telsavel.android.viamichelinmobile.ads

import android.content.Context
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.common.getGoogleDFPConsentSync
import com.telsavel.android.viamichelinmobile.common.LocationUtils

class AdvertisementUtils {

    companion object {

        @JvmStatic
        fun adProvider(context: Context): AdProvider {
            return AdProvider.fromId(context.getString(R.string.ads_sdk))
        }

        @JvmStatic
        fun buildGoogleAdsAccordingToGdpr(ctx: Context): AdManagerAdRequest.Builder {
            val adRequestBuilder = AdManagerAdRequest.Builder()
            addingPositionIfNeed(ctx, adRequestBuilder)

            return adRequestBuilder
        }

        /**
         * Adds targeting only when consent is true and a last known location is not null. For
         * example, latitude 48.85 becomes the key "lat" with the value "48.85". In any other case
         * the builder is left unchanged.
         */
        private fun addingPositionIfNeed(ctx: Context, adRequestBuilder: AdManagerAdRequest.Builder) {
            if (getGoogleDFPConsentSync()) {
                LocationUtils.getClassicLastKnowLocation(ctx)?.let { location ->
                    adRequestBuilder.addCustomTargeting("lat", location.latitude.toString())
                    adRequestBuilder.addCustomTargeting("long", location.longitude.toString())
                }
            }
        }
    }
}
