/*
 * Fires background tracking pings for partner content while forwarding every action unchanged. It
 * reacts to three actions: a partner POI list being selected, a partner POI being selected, and a
 * route whose last component is the road sheet. For POI pings, it reads the advertising id from
 * Google Play services when they are available and from the Huawei client otherwise, puts the id
 * into the URL template, and sends only if the vendor consent callback agrees. Road-sheet pings
 * use each ad pixel URL as it is and are gated on a purpose consent instead. Every ping runs in
 * GlobalScope on the IO dispatcher, so dispatch never waits for it.
 */
package com.telsavel.android.viamichelinmobile.middleware

import android.app.Application
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.garvetor.android.reduxrouter.Action
import com.garvetor.android.reduxrouter.SetRouteAction
import com.telsavel.android.common.isGooglePlayServicesAvailable
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.action.poi.PoiListSelected
import com.telsavel.android.viamichelinmobile.action.poi.PoiSelected
import com.telsavel.android.viamichelinmobile.common.getPartnerConsent
import com.telsavel.android.viamichelinmobile.common.getPartnerConsentWithPurpose
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.middleware.request.partner.TrackingPartnerObservable
import com.telsavel.android.viamichelinmobile.model.PartnerPoiNG
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import me.tatarka.redux.middleware.Middleware

class TrackingPartnerMiddleware(val appStore: AppStore, val application: Application) : Middleware<Action, Action> {
    private val TAG = "TrackingPartnerMiddleware"

    override fun dispatch(next: Middleware.Next<Action, Action>, action: Action): Action {
        when (action) {
            // Partner POI list selected
            is PoiListSelected -> {
                val poiType = action.poiType

                // Only partner POI types carry a tracking URL and vendor id; any other type passes
                // through with no request.
                if (poiType is PoiTypeNG.Partner) {
                    sendTrackingRequestIfNeeded(poiType.poiBarConfig.urlTracking, poiType.poiBarConfig.didomiVendorId)
                }
            }
            // Partner POI selected
            is PoiSelected -> {
                val poi = action.poi

                if (poi is PartnerPoiNG) {
                    sendTrackingRequestIfNeeded(poi.urlTracking, poi.didomiVendorId)
                }
            }
            // Route set with the road sheet as last component
            is SetRouteAction -> {
                if (ReduxUtils.lastComponentIs(action.route, RouteComponent.RoadSheet)) {
                    // The ad configs are read from the current store state, before this action has
                    // reached the reducers. Any null link in the state chain behaves like an empty
                    // list.
                    val adPartnerConfigs = appStore.state.itineraryResultState?.bottomSheetItineraryState?.adPartnerConfigs
                    if (!adPartnerConfigs.isNullOrEmpty()) {
                        // Each config starts its own coroutine and consent check, so three configs
                        // give three independent pings.
                        adPartnerConfigs.forEach { sendTrackingRequestIfNeededWithPurpose(it.trackingPixelUrl, "measure_ad_performance") }
                    }
                }
            }
        }

        // The action is forwarded right after the coroutines are launched, whether or not any ping
        // is sent or succeeds.
        return next.next(action)
    }

    /**
     * The returned Job is ignored by the callers, so nothing cancels or awaits these requests.
     */
    private fun sendTrackingRequestIfNeeded(url: String?, didomiVendorId: String?) = GlobalScope.launch(Dispatchers.IO) {
        if (isGooglePlayServicesAvailable(application)) {
            val advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(this@TrackingPartnerMiddleware.application)

            sendTrackingInfo(url, advertisingIdInfo.id, didomiVendorId)
        } else {
            try {
                val advertisingIdInfo = com.huawei.hms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(this@TrackingPartnerMiddleware.application)

                // The Huawei client can return null here; in that case no ping is sent.
                if (advertisingIdInfo != null) {
                    sendTrackingInfo(url, advertisingIdInfo.id, didomiVendorId)
                }
            } catch (e: IOException) {
                logErrorAndReportToCrashlytics(TAG, e.toString(), e)
            }
        }
    }

    private fun sendTrackingInfo(url: String?, advertisingUID: String?, didomiVendorId: String?) {
        val trackingUrl = buildTrackingUrl(url, advertisingUID)

        // A ping is sent only when all three values are present. The URL is null when the template
        // has no placeholder or the id is empty, so those cases end here silently.
        if (advertisingUID != null && trackingUrl != null && didomiVendorId != null) {
            getPartnerConsent(didomiVendorId) { userAgreesTracking ->
                if (userAgreesTracking) {
                    // The response body is discarded; only failures are logged and reported.
                    TrackingPartnerObservable()
                        .notify(trackingUrl)
                        .subscribe({ responseBody ->
                        }, { error -> logErrorAndReportToCrashlytics(TAG, error.toString(), error) })
                }
            }
        }
    }

    private fun sendTrackingRequestIfNeededWithPurpose(url: String?, didomiPurposeId: String?) = GlobalScope.launch(Dispatchers.IO) {
        // Unlike the POI path, no advertising id is fetched and no placeholder is replaced, so the
        // URL is requested exactly as configured.
        if (url != null && didomiPurposeId != null) {
            getPartnerConsentWithPurpose(didomiPurposeId) { userAgreesTrack ->
                if (userAgreesTrack) {
                    TrackingPartnerObservable()
                        .notify(url)
                        .subscribe({ responseBody ->
                        }, { error -> logErrorAndReportToCrashlytics(TAG, error.toString(), error) })
                }
            }
        }
    }

    /**
     * For example, "a?id={{tracking_id}}" with id "xyz" gives "a?id=xyz". A URL without the
     * placeholder returns null even when an id exists, so such URLs are never pinged.
     */
    fun buildTrackingUrl(url: String?, advertisingUID: String?): String? {
        return if (url != null && url.contains("{{tracking_id}}")) {
            if (advertisingUID.isNullOrEmpty()) {
                null
            } else {
                url.replace("{{tracking_id}}", advertisingUID)
            }
        } else {
            null
        }
    }
}
