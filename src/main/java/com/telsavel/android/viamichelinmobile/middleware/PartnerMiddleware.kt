/*
 * Turns partner-related actions into network loads and a browser launch.
 * LoadPoiBarPartnerConfiguration fetches the partner configuration, keeps the entries for the
 * device language, builds a logo URL for each item, preloads the logo, and dispatches the
 * resulting partner POI types. SetItineraries fetches partner summaries for the first itinerary,
 * picks an image for the screen density, and dispatches them. SummaryAdsClic opens its URL in a
 * browser. Results and errors arrive asynchronously, and every action is forwarded right away.
 */
package com.telsavel.android.viamichelinmobile.middleware

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.garvetor.android.navigation.core.domain.graph.Itinerary
import com.garvetor.android.reduxrouter.Action
import com.squareup.picasso.Picasso
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.poi.PartnerRepository
import com.telsavel.android.poi.parser.json.PartnerContent
import com.telsavel.android.viamichelinmobile.action.LoadPoiBarPartnerConfiguration
import com.telsavel.android.viamichelinmobile.action.PartnerItiSummaryFetched
import com.telsavel.android.viamichelinmobile.action.PartnerPoiBarFetched
import com.telsavel.android.viamichelinmobile.action.itinerary.result.SummaryAdsClic
import com.telsavel.android.viamichelinmobile.action.map.SetItineraries
import com.telsavel.android.viamichelinmobile.common.LocationUtils
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.global.DeviceUtils
import com.telsavel.android.viamichelinmobile.global.LocalUtilsNG
import com.telsavel.android.viamichelinmobile.middleware.request.partner.PartnerItiSummary
import com.telsavel.android.viamichelinmobile.middleware.request.partner.PartnerItiSummaryRepository
import com.telsavel.android.viamichelinmobile.model.ItineraryOptionsWithSteps
import com.telsavel.android.viamichelinmobile.model.PartnerItiSummaryConfig
import com.telsavel.android.viamichelinmobile.model.PartnerPoiBarConfig
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import me.tatarka.redux.middleware.Middleware
import timber.log.Timber
import java.util.Locale

private const val TAG = "PartnerMiddleware"

class PartnerMiddleware(
        private val appStore: AppStore,
        private val partnerRepository: PartnerRepository,
        private val partnerItiSummaryRepository: PartnerItiSummaryRepository,
        private val computationScheduler: Scheduler,
        private val mainScheduler: Scheduler,
        private val application: Application
) : Middleware<Action, Action> {

    /**
     * Uses the default repositories, the computation scheduler for background work and the Android
     * main thread for delivery.
     */
    constructor(appStore: AppStore, application: Application)
            : this(
            appStore,
            PartnerRepository(),
            PartnerItiSummaryRepository(),
            Schedulers.computation(),
            AndroidSchedulers.mainThread(),
            application
    )


    override fun dispatch(next: Middleware.Next<Action, Action>, action: Action): Action {
        when (action) {
            is LoadPoiBarPartnerConfiguration -> loadPoiBarPartner(action)
            is SetItineraries -> loadItiSummaryPartner(action.itineraryOptionsWithSteps, action.itineraries[0])
            is SummaryAdsClic -> {
                // An empty URL is ignored. The action is still forwarded.
                if (!action.url.isEmpty()) {
                    val browserIntent = Intent(Intent.ACTION_VIEW)
                    browserIntent.data = Uri.parse(action.url)
                    // Started from the application context: NEW_TASK is added except on API 24 to 27
                    if (Build.VERSION.SDK_INT <= 23 || Build.VERSION.SDK_INT >= 28) {
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    // The intent's data was just set from Uri.parse, and it is checked for null
                    // before the activity is started.
                    if (browserIntent.data != null) {
                        application.startActivity(browserIntent)
                    }

                }
            }
        }


        return next.next(action)
    }

    /**
     * Fetches summaries for the given route, converts each one to a PartnerItiSummaryConfig, and
     * dispatches them all in one list.
     */
    private fun loadItiSummaryPartner(itineraryOptions: ItineraryOptionsWithSteps, itineraryDetail: Itinerary) {


        // Each fetched list is split into single items, subscribed on the computation scheduler,
        // so the conversion below runs there.
        val iti = partnerItiSummaryConfigurationObservable(itineraryOptions, itineraryDetail)
                .flatMap { Observable.fromIterable(it).subscribeOn(computationScheduler) }
                .map { partnerItiSummary ->
                    val densityName = DeviceUtils.getDensityName(application)
                    // An exact density name picks its matching image. Any other name, such as
                    // "xxxhdpi", falls to androidXxxhdpi. A null result, whether from a missing
                    // path or missing imagesPath, falls back to the default image.
                    val imageUrlForDensity = when (densityName) {
                        "xxhdpi" -> partnerItiSummary.imagesPath?.androidXxhdpi
                        "hdpi" -> partnerItiSummary.imagesPath?.androidHdpi
                        "mdpi" -> partnerItiSummary.imagesPath?.androidMdpi
                        "xhdpi" -> partnerItiSummary.imagesPath?.androidXhdpi
                        else -> partnerItiSummary.imagesPath?.androidXxxhdpi
                    } ?: partnerItiSummary.imagesPath?.default
                    // Joins the map's values with newlines in the map's iteration order. For
                    // example, values "Fast" and "Cheap" give "Fast\nCheap". An empty map gives
                    // "".
                    val highlightDesc = partnerItiSummary.promiseDescMap.entries.fold("", { acc, entry ->
                        val descFormated = if (acc.isEmpty()) "${entry.value}" else "$acc\n${entry.value}"
                        descFormated
                    })
                    PartnerItiSummaryConfig(
                            partnerItiSummary.name,
                            partnerItiSummary.idAdServed,
                            partnerItiSummary.promiseTitle,
                            highlightDesc,
                            partnerItiSummary.cta,
                            imageUrlForDensity,
                            partnerItiSummary.tracking,
                            partnerItiSummary.pixel,
                            partnerItiSummary.highlightMap
                    )
                }.toList()

        // No observeOn is applied, so the dispatch runs on whichever thread emits the final list.
        // Errors are reported and printed, and nothing is dispatched.
        iti.subscribe(
                { partnerConfig ->
                    appStore.dispatch(PartnerItiSummaryFetched(partnerConfig))
                },
                { error ->
                    val message = "on error to fetch Iti Summary Partner $error"
                    logErrorAndReportToCrashlytics("PartnerMiddleware", message, error)
                    error.printStackTrace()
                })

    }

    /**
     * Entries whose language matches the device's default language, ignoring case, are flattened
     * into their items. Each item is mapped to a config with a logo URL, its logo is preloaded,
     * and it is wrapped as PoiTypeNG.Partner. All of this runs on the computation scheduler. The
     * collected list is delivered on the main scheduler.
     */
    private fun loadPoiBarPartner(action: LoadPoiBarPartnerConfiguration) {
        val partnerObservable = partnerPoiBarConfigurationObservable()
                .flatMap { Observable.fromIterable(it) }
                .filter { it.language.equals(Locale.getDefault().language, true) }
                .flatMap { Observable.fromIterable(it.list).subscribeOn(computationScheduler) }
                .map {
                    // The path has the form "/android/v9/<density>/". With density "hdpi" and
                    // imgUrl "a", the full path is "a/android/v9/hdpi/partner_poibar_logo.png".
                    val path = "/android/v9/${DeviceUtils.getDensityName(action.ctx)}/"
                    // Joining can double a slash, e.g. "a/" + "/android/v9/hdpi/"; every "//" not
                    // preceded by ":" is collapsed to "/".
                    val fullPath = "${it.imgUrl}${path}partner_poibar_logo.png".replace(Regex("(?<!:)//"), "/")
                    PartnerPoiBarConfig(resourceURLString = it.imgUrl,
                            type = it.type,
                            provider = it.provider,
                            database = it.database,
                            idCampaign = it.idCampaign,
                            barTitle = it.barTitle,
                            urlLogoPoiBar = fullPath,
                            urlTracking = it.urlTracking,
                            didomiVendorId = it.didomiVendorId,
                            poiBarSelectedTextColor = it.poiBarSelectedTextColor

                    )
                }
                .map {
                    // A failed preload is only logged. The item is still emitted, so the partner
                    // appears without a cached logo.
                    try {
                        warmImageCache(it.urlLogoPoiBar, action.ctx)
                    } catch (e: Exception) {
                        Timber.w(e, "could not preload partner logo ${it.urlLogoPoiBar}")
                    }
                    it
                }
                .map { PoiTypeNG.Partner(it) }
                .toList()
                .subscribeOn(computationScheduler)
                .observeOn(mainScheduler)
                .toObservable()


        // If no entry matches the language, or the configuration is empty, the fetch still
        // completes with an empty list, and an empty PartnerPoiBarFetched is dispatched.
        partnerObservable.subscribe(
                { t ->
                    appStore.dispatch(PartnerPoiBarFetched(t))
                },
                { error ->
                    val message = "on error to fetch Partner $error"
                    logErrorAndReportToCrashlytics("PartnerMiddleware", message, error)
                    error.printStackTrace()
                },
                { Timber.d("on completed to fetch Partner") })

    }

    /**
     * Picasso's get() loads the image synchronously, blocking the calling thread. That is why it
     * is called inside the computation-scheduled chain.
     */
    private fun warmImageCache(path: String, ctx: Context) {
        Picasso.get().load(path).get()
    }


    /**
     * A null vmPartnerConfs becomes an empty list, so the downstream chain receives no entries
     * instead of failing.
     */
    private fun partnerPoiBarConfigurationObservable(): Observable<List<PartnerContent>> {
        return partnerRepository.getConf()
                .map { it.vmPartnerConfs ?: emptyList() }
    }

    /**
     * Both locations must be non-null. The !! throws here, before the chain is subscribed, so that
     * error propagates out of dispatch instead of reaching the onError handler.
     */
    private fun partnerItiSummaryConfigurationObservable(itineraryOptions: ItineraryOptionsWithSteps, itineraryDetail: Itinerary): Observable<List<PartnerItiSummary>> {
        val origin = itineraryOptions.startLocation!!
        val startLocationAddress = LocationUtils.getAddressForDisplay(application, origin)
        val destination = itineraryOptions.endLocation!!
        val endLocationAddress = LocationUtils.getAddressForDisplay(application, destination)

        // The first argument is totalDistance divided by 1000. Coordinates are sent as
        // "latitude,longitude" strings, and addresses as display text from LocationUtils.
        return partnerItiSummaryRepository
                .getItiSummaryConf(itineraryDetail.summary.totalDistance / 1000,
                        startLocationAddress,
                        "${origin.latitude},${origin.longitude}",
                        endLocationAddress,
                        "${destination.latitude},${destination.longitude}",
                        LocalUtilsNG.getLocale(application))
    }


}
