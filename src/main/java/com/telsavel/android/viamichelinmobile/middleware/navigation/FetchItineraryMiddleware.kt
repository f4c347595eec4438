/*
 * Turns itinerary-request actions into route fetches through a guidance service, then dispatches
 * the results back into the store. When a request action arrives, any pending work is cancelled,
 * the service is started and bound, and once it is bound an Observable is subscribed. That
 * Observable registers an EventListener on GuidanceBus and asks the connector for itineraries. The
 * listener converts the bus's result or error event into an emission, unregisters itself and
 * unbinds the service. The subscription, the registered listener and the last options are shared
 * between requests, and stopItiRequest clears the listener before each new request.
 */
package com.telsavel.android.viamichelinmobile.middleware.navigation

import android.app.Application
import android.location.Location
import android.widget.Toast

import com.garvetor.android.navigation.core.bus.BusEvent
import com.garvetor.android.navigation.core.bus.GuidanceBus
import com.garvetor.android.navigation.core.business.ItineraryBusiness
import com.garvetor.android.navigation.core.domain.graph.Itinerary
import com.garvetor.android.navigation.core.domain.option.TravelRequestOption
import com.garvetor.android.reduxrouter.Action
import com.garvetor.search.business.GeocodedLocation
import com.garvetor.search.enums.GeocodedLocationType
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.LaunchItiResultDetail
import com.telsavel.android.viamichelinmobile.action.address.AddressDetailFetched
import com.telsavel.android.viamichelinmobile.action.itinerary.ItinerariesFetched
import com.telsavel.android.viamichelinmobile.action.itinerary.ItinerariesForStepsCanceled
import com.telsavel.android.viamichelinmobile.action.itinerary.ItinerariesToAddressFetchCanceled
import com.telsavel.android.viamichelinmobile.action.itinerary.ItinerariesToAddressFetchedError
import com.telsavel.android.viamichelinmobile.action.itinerary.ItinerariesToAddressRequested
import com.telsavel.android.viamichelinmobile.action.itinerary.search.AskItineraries
import com.telsavel.android.viamichelinmobile.action.menu.MenuItemClick
import com.telsavel.android.viamichelinmobile.common.ItineraryUtilsNG
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.guidance.fragments.GuidanceServiceBindObserver
import com.telsavel.android.viamichelinmobile.guidance.fragments.GuidanceServiceConnectorAdvanced
import com.telsavel.android.viamichelinmobile.itinerary.business.TravelRequestOptionsMaker
import com.telsavel.android.viamichelinmobile.model.ItineraryOptionsWithSteps
import com.telsavel.android.viamichelinmobile.model.toItineraryOptionsWithSteps
import com.telsavel.android.viamichelinmobile.route.RoutesUtils
import com.telsavel.android.viamichelinmobile.state.AskItineraryContext
import com.telsavel.android.viamichelinmobile.state.toNG
import com.telsavel.android.viamichelinmobile.ui.itinerary.search.favouritehistory.convertToTravelRequestOption

import java.util.ArrayList

import me.tatarka.redux.middleware.Middleware

import rx.Emitter
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Every action is forwarded with next.next after its side effects run, so downstream middleware
 * and reducers always see it.
 */
class FetchItineraryMiddleware(
    val appStore: AppStore,
    val application: Application,
    val connector: GuidanceServiceConnectorAdvanced) : Middleware<Action, Action> {
    /**
     * Tag passed to the crash-reporting logger in the AskItineraries error path.
     */
    private val TAG = "FetchItineraryMiddleware"

    /**
     * Stream of the fetch currently in flight; each onBinded callback unsubscribes the previous
     * one before storing its own.
     */
    private var subscription: Subscription? = null
    /**
     * Listener currently registered on GuidanceBus; stopItiRequest unregisters it and sets this
     * back to null.
     */
    private var eventListener: EventListener? = null
    /**
     * Assigned inside the Observable create blocks; the location overload assigns it only when a
     * destination is given.
     */
    private lateinit var itineraryOptionsWithSteps: ItineraryOptionsWithSteps

    var itiBusiness: ItineraryBusiness = ItineraryBusiness()

    override fun dispatch(next: Middleware.Next<Action, Action>, action: Action): Action {
        when (action) {
            is ItinerariesToAddressRequested -> {
                // Announces that any earlier fetch is dropped, and stopItiRequest then tears that
                // fetch down before a new one begins.
                this.appStore.dispatch(ItinerariesToAddressFetchCanceled())
                this.stopItiRequest()

                // A route needs an origin, so a missing origin dispatches the error action at once
                // instead of binding the service.
                if (action.from != null) {
                    this.connector.startService()
                    // The observer is added before doBindService so the bind callback is already
                    // registered when binding completes.
                    this.connector.addGuidanceServiceBindObserver(object : GuidanceServiceBindObserver {

                        override fun onBinded() {
                            this@FetchItineraryMiddleware.subscription?.unsubscribe()

                            this@FetchItineraryMiddleware.subscription = this@FetchItineraryMiddleware.launchItiRequest(action.from, action.to).subscribe(
                                { fetched -> this@FetchItineraryMiddleware.appStore.dispatch(fetched) },
                                {
                                    // Any failure of this stream becomes the generic error action;
                                    // unlike AskItineraries, no toast is shown.
                                    this@FetchItineraryMiddleware.appStore.dispatch(ItinerariesToAddressFetchedError(application))
                                })
                        }
                    })
                    this.connector.doBindService()
                } else {
                    this.appStore.dispatch(ItinerariesToAddressFetchedError(application))
                }
            }
            is AskItineraries -> {
                // AskItineraries already carries full options and steps, so there is no origin
                // check here.
                this.stopItiRequest()

                this.connector.startService()
                this.connector.addGuidanceServiceBindObserver(object : GuidanceServiceBindObserver {

                    override fun onBinded() {
                        this@FetchItineraryMiddleware.subscription?.unsubscribe()

                        // Both the subscription and the delivery of results run on the main
                        // thread, where the Toast and the store dispatch in the error handler
                        // execute.
                        this@FetchItineraryMiddleware.subscription = this@FetchItineraryMiddleware
                                .launchItiRequest(action.itineraryOptionsWithSteps)
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                { fetched -> this@FetchItineraryMiddleware.appStore.dispatch(fetched) },
                                { error ->
                                    var message = application.getString(R.string.error_message)

                                    // The error is logged and reported before the user message is
                                    // chosen.
                                    logErrorAndReportToCrashlytics(TAG, "LaunchItineraryRequestError", error)
                                    // Only bus request errors are wrapped in
                                    // ItineraryRequestException, so only they get a
                                    // server-specific message built from the shipment and vehicle
                                    // type; every other error keeps the generic string.
                                    if (error is ItineraryRequestException) {
                                        val requestErrorEvent = error.requestErrorEvent

                                        val shipment = requestErrorEvent.shipment
                                        val vehicleType = requestErrorEvent.options.vehicleType

                                        message = ServerErrorCodeFormatterNG.getFormattedErrorMessage(application, shipment, vehicleType.toNG())
                                    }
                                    Toast.makeText(application, message, Toast.LENGTH_SHORT).show()

                                    this@FetchItineraryMiddleware.appStore.dispatch(ItinerariesToAddressFetchedError(application))
                                })
                    }
                })
                this.connector.doBindService()
            }
            is ItinerariesFetched -> if(this.appStore.state.askItineraryContext != AskItineraryContext.BottomSheetAddress) this.appStore.dispatch(LaunchItiResultDetail())
            is ItinerariesForStepsCanceled -> this.stopItiRequest()
            is ItinerariesToAddressFetchCanceled -> this.stopItiRequest()
            is MenuItemClick -> this.stopItiRequest()
            is AddressDetailFetched -> {
                // Only on a home route does a fetched address start a fetch from the user's
                // location; the BottomSheetAddress context makes the later ItinerariesFetched skip
                // opening the result detail.
                if (RoutesUtils.isRouteOnAnyHome(appStore.state.navigationState.route)){
                    appStore.dispatch(ItinerariesToAddressRequested(appStore.state.userLocation, action.detailedAddress, AskItineraryContext.BottomSheetAddress))
                }
            }
        }
        return next.next(action)
    }

    /**
     * Cancels the service request and resets guidance, then unregisters the listener so a late bus
     * event cannot reach an old emitter. The Rx subscription itself is not unsubscribed here.
     */
    private fun stopItiRequest() {
        this.connector.cancelItineraries()
        this.connector.resetGuidance()

        this.eventListener?.let { GuidanceBus.getInstance().unregister(it) }
        this.eventListener = null
    }

    /**
     * The work runs only on subscription. Steps are the current position followed by the
     * destination; with a null destination nothing is registered or requested, and the stream
     * emits nothing.
     */
    fun launchItiRequest(userLocation: Location?, destination: GeocodedLocation?): Observable<ItinerariesFetched> {
        return Observable.create(
                { subscriber ->
                    val geocodedLocations = ArrayList<GeocodedLocation>()

                    val fromStep = GeocodedLocation()
                    // The !! throws on a null location; dispatch reaches this only after checking
                    // action.from for null.
                    fromStep.latitude = userLocation!!.getLatitude()
                    fromStep.longitude = userLocation.getLongitude()
                    fromStep.locationType = GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION
                    geocodedLocations.add(fromStep)

                    if (null != destination) {
                        geocodedLocations.add(destination)

                        // Uses the last saved itinerary options, or the defaults, together with
                        // the two-step list, and keeps them so the listener can pair them with the
                        // results.
                        this.itineraryOptionsWithSteps = ItineraryOptionsWithSteps(ItineraryUtilsNG.getLastOptionOrDefault(application), geocodedLocations)
                        // Options
                        val options = this.itineraryOptionsWithSteps.convertToTravelRequestOption()

                        // The listener is registered on the bus before askItineraries, so a fast
                        // response event cannot arrive before anyone is listening.
                        val listener = EventListener(subscriber, this.connector, this.itineraryOptionsWithSteps)
                        this.eventListener = listener
                        GuidanceBus.getInstance().register(listener)

                        this.connector.askItineraries(options)
                    }
                }, Emitter.BackpressureMode.BUFFER)
    }

    /**
     * Same flow as the location overload, but the caller supplies the steps and options, and the
     * request parameters are built with TravelRequestOptionsMaker.
     */
    fun launchItiRequest(options: ItineraryOptionsWithSteps): Observable<ItinerariesFetched> {
        return Observable.create(
                { subscriber ->
                    this.itineraryOptionsWithSteps = options

                    val listener = EventListener(subscriber, this.connector, this.itineraryOptionsWithSteps)
                    this.eventListener = listener
                    GuidanceBus.getInstance().register(listener)

                    //get the options for the iti request
                    val itineraryParams = TravelRequestOptionsMaker(options.steps, options.itineraryOptions).create()

                    this.connector.askItineraries(itineraryParams)
                }, Emitter.BackpressureMode.BUFFER)
    }


    /**
     * Bridges GuidanceBus events to one Rx emitter. Each handler unregisters the listener first,
     * so later bus events no longer reach this emitter.
     */
    open class EventListener {
        val emitter: Emitter<ItinerariesFetched>
        private val connector: GuidanceServiceConnectorAdvanced
        private val itineraryOptionsWithSteps: ItineraryOptionsWithSteps
        /**
         * Only the success handler checks this flag; the error handler unbinds the service in
         * every case.
         */
        private val shouldUnbind: Boolean

        constructor(emitter: Emitter<ItinerariesFetched>,
                    connector: GuidanceServiceConnectorAdvanced,
                    itineraryOptionsWithSteps: ItineraryOptionsWithSteps,
                    shouldUnbind: Boolean = true) {
            this.emitter = emitter
            this.connector = connector
            this.itineraryOptionsWithSteps = itineraryOptionsWithSteps
            this.shouldUnbind = shouldUnbind
        }

        /**
         * Converts bus-level travel options to ItineraryOptionsWithSteps so ItinerariesFetched
         * carries the same model in either case.
         */
        constructor(emitter: Emitter<ItinerariesFetched>, connector: GuidanceServiceConnectorAdvanced, travelRequestOptions: TravelRequestOption<GeocodedLocation>, shouldUnbind: Boolean = true)
                : this(emitter, connector, travelRequestOptions.toItineraryOptionsWithSteps(), shouldUnbind)


        fun onEventBackgroundThread(newItineraries: BusEvent.NewItineraries) {
            GuidanceBus.getInstance().unregister(this)

            // The shipment is cast to a list of itineraries and paired with the options that
            // produced it.
            val res = newItineraries.shipment as List<Itinerary>
            this.emitter.onNext(ItinerariesFetched(res, this.itineraryOptionsWithSteps))
            // The service is unbound before onCompleted, so it is released by the time the stream
            // finishes.
            if (this.shouldUnbind) {
                this.connector.doUnbindService()
            }
            this.emitter.onCompleted()
        }

        fun onEventBackgroundThread(error: BusEvent.RequestErrorEvent) {
            GuidanceBus.getInstance().unregister(this)

            this.connector.doUnbindService()
            // The bus event is wrapped so the AskItineraries error handler can read its shipment
            // and vehicle type.
            this.emitter.onError(ItineraryRequestException(error))
        }
    }

    /**
     * Carries the failed bus event through onError to the subscriber.
     */
    class ItineraryRequestException(val requestErrorEvent: BusEvent.RequestErrorEvent) : Exception()
}
