/*
 * Connects a POI itinerary dialog to the app store, following the lifecycle of its owner. On start
 * it shows the view and subscribes to the view's choice and cancel streams. On stop it clears
 * those subscriptions and hides the view. On destroy it hides the view and detaches itself from
 * the lifecycle. A chosen button undoes the dialog's history entry. Then, depending on whether the
 * current route is a home route, it either starts a fresh itinerary search with the POI as
 * departure, step or destination, or rebuilds the current itinerary result with the POI spliced
 * into its steps and asks for itineraries again.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi_to_itisearch

import android.content.Context
import android.location.Location

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.garvetor.android.reduxrouter.Route
import com.garvetor.android.reduxrouter.SetRouteAction
import com.garvetor.search.business.GeocodedLocation
import com.garvetor.search.enums.GeocodedLocationType
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.action.ItiPoiDialogAction
import com.telsavel.android.viamichelinmobile.action.itinerary.search.AskItineraries
import com.telsavel.android.viamichelinmobile.action.itinerary.search.ConfigureOptionsOnItinerarySearch
import com.telsavel.android.viamichelinmobile.action.itinerary.search.SetItinerarySearchDestination
import com.telsavel.android.viamichelinmobile.action.router.HistoricAction
import com.telsavel.android.viamichelinmobile.common.ItineraryUtilsNG
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.global.addObserverSafely
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions
import com.telsavel.android.viamichelinmobile.model.ItineraryOptionsWithSteps
import com.telsavel.android.viamichelinmobile.model.PoiListItemBase
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.route.RoutesUtils
import com.telsavel.android.viamichelinmobile.state.AppState
import com.telsavel.android.viamichelinmobile.state.AskItineraryContext

import rx.subscriptions.CompositeSubscription

/**
 * Keeps no itinerary data of its own; every decision reads the store state at the moment a choice
 * arrives.
 */
class ItiPoiDialogPresenter(
        val ctx: Context,
        val appViewModel: AppViewModel,
        private val lifecycleOwner: LifecycleOwner,
        private val itiPoiDialogViewInt: ItiPoiDialogViewInt
) : LifecycleObserver {

    /**
     * Log tag passed to both error handlers in dispatchUserEvent.
     */
    private val TAG = "ItiPoiDialogPresenter"

    /**
     * Emptied with clear() rather than unsubscribe(), which in RxJava 1 leaves the composite
     * usable, so a later ON_START can add new subscriptions to it.
     */
    private var subscriptions = CompositeSubscription()

    init {
        // Registering here is what makes the three annotated handlers below receive the owner's
        // lifecycle events.
        lifecycleOwner.lifecycle.addObserverSafely(this)
    }

    /**
     * Runs on every start, and stop cleared the earlier subscriptions, so repeated start/stop
     * cycles do not stack duplicate listeners.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun renderStateToUI() {
        itiPoiDialogViewInt.show()

        dispatchUserEvent()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun hideDialog() {
        itiPoiDialogViewInt.hide()

        // After this the owner's lifecycle no longer holds a reference to the presenter, and no
        // further events reach it.
        lifecycleOwner.lifecycle.removeObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() {
        subscriptions.clear()

        itiPoiDialogViewInt.hide()
    }


    private fun dispatchUserEvent() {
        val store = appViewModel.store

        subscriptions.add(itiPoiDialogViewInt.onChoiceSelected().subscribe(
                {
                    // The snapshot is taken before the Undo so that the route checks and the
                    // selected POI still reflect the state with the dialog open. If no POI is
                    // selected, only the Undo happens.
                    val appState = store.state
                    store.dispatch(HistoricAction.Undo())
                    ReduxUtils.itiPoiDialogState(appState).poiItemSelected?.let { poi ->
                        if (ReduxUtils.contain(appState.navigationState.route, RouteComponent.PoiDetail))
                            configureItiDialog(appState, store, it, poi, ItiPoiDialogAction.BottomSheetOrigin.BSPoi)
                        else if (ReduxUtils.contain(appState.navigationState.route, RouteComponent.PoiListExpanded) || ReduxUtils.contain(appState.navigationState.route, RouteComponent.PoiList))
                            configureItiDialog(appState, store, it, poi, ItiPoiDialogAction.BottomSheetOrigin.BSPoiList)
                    }
                },
                {
                    logErrorAndReportToCrashlytics(TAG, "failed to get selected choice", it)
                }
        ))

        subscriptions.add(itiPoiDialogViewInt.onDialogCanceled().subscribe(
                {
                    // The cancel action is dispatched before the Undo, while the dialog's state is
                    // still current.
                    store.dispatch(ItiPoiDialogAction.ItiPoiDialogCanceled)
                    //Undo poi modal dialog state
                    store.dispatch(HistoricAction.Undo())
                },
                {
                    logErrorAndReportToCrashlytics(TAG, "failed to cancel Dialog", it)
                }
        ))
    }

    /**
     * First records which button was touched, tagged Home or ItiResult plus the bottom-sheet
     * origin. Then it picks a handler: home routes start a new search, and any other route edits
     * the existing itinerary result.
     */
    fun configureItiDialog(appState: AppState, store: AppStore, choice: ItiPoiDialogViewInt.OnChoiceSelected, poiListItemBase: PoiListItemBase, origin: ItiPoiDialogAction.BottomSheetOrigin) {
        // The application context, not ctx, is what the search actions receive.
        val applicationContext = ctx.applicationContext
        when (RoutesUtils.isRouteOnAnyHome(appState.navigationState.route)) {
            true -> {
                store.dispatch(ItiPoiDialogAction.ItiPoiDialogButtonTouched(poiListItemBase, ItiPoiDialogAction.RouteOrigin.Home, origin, choice.itiPoiDialogButton()))
                when (choice) {
                    ItiPoiDialogViewInt.OnChoiceSelected.Departure -> launchItiSearchWithDeparture(poiListItemBase, store, applicationContext)
                    ItiPoiDialogViewInt.OnChoiceSelected.Step -> launchItiSearchWithStep(appState, poiListItemBase, store, applicationContext)
                    ItiPoiDialogViewInt.OnChoiceSelected.Destination -> launchItiSearchWithDestination(poiListItemBase, store)
                }
            }
            false -> {
                store.dispatch(ItiPoiDialogAction.ItiPoiDialogButtonTouched(poiListItemBase, ItiPoiDialogAction.RouteOrigin.ItiResult, origin, choice.itiPoiDialogButton()))
                when (choice) {
                    ItiPoiDialogViewInt.OnChoiceSelected.Departure -> reloadItiWithDeparture(appState, poiListItemBase, store)
                    ItiPoiDialogViewInt.OnChoiceSelected.Step -> reloadItiWithStep(appState, poiListItemBase, store)
                    ItiPoiDialogViewInt.OnChoiceSelected.Destination -> reloadItiWithDestination(appState, poiListItemBase, store)
                }
            }
        }
    }

    /**
     * One-to-one mapping from the view's choice to the button value carried by
     * ItiPoiDialogButtonTouched.
     */
    private fun ItiPoiDialogViewInt.OnChoiceSelected.itiPoiDialogButton(): ItiPoiDialogAction.ItiPoiDialogButton =
            when (this) {
                ItiPoiDialogViewInt.OnChoiceSelected.Departure -> ItiPoiDialogAction.ItiPoiDialogButton.Departure
                ItiPoiDialogViewInt.OnChoiceSelected.Destination -> ItiPoiDialogAction.ItiPoiDialogButton.Destination
                ItiPoiDialogViewInt.OnChoiceSelected.Step -> ItiPoiDialogAction.ItiPoiDialogButton.Step
            }

    /**
     * Switches the route to ItinerarySearch first and only then sets the destination. It builds
     * the same location that PoiListItemBase.toGeocodedLocation produces, but inline.
     */
    private fun launchItiSearchWithDestination(destination: PoiListItemBase, appStore: AppStore) {
        val destinationGeo = GeocodedLocation()
        destinationGeo.latitude = destination.location.latitude
        destinationGeo.longitude = destination.location.longitude
        destinationGeo.formattedAddress = destination.name

        appStore.dispatch(SetRouteAction(Route(RouteComponent.ItinerarySearch), true))
        appStore.dispatch(SetItinerarySearchDestination(destinationGeo))
    }

    /**
     * The list has two slots: the POI as departure and an empty GeocodedLocation as the
     * destination still to be filled.
     */
    private fun launchItiSearchWithDeparture(departure: PoiListItemBase, appStore: AppStore, context: Context) {
        val locations = ArrayList<GeocodedLocation>()
        locations.add(departure.toGeocodedLocation())
        locations.add(GeocodedLocation())

        launchItiSearch(locations, appStore, context)
    }

    /**
     * The list has three slots: the user's position (tagged as current position even when there is
     * no fix), the POI as a step, and an empty destination.
     */
    private fun launchItiSearchWithStep(appState: AppState, step: PoiListItemBase, appStore: AppStore, context: Context) {
        val locations = ArrayList<GeocodedLocation>()
        locations.add(appState.userLocation.toGeocodedLocation())
        locations.add(step.toGeocodedLocation())
        locations.add(GeocodedLocation())

        launchItiSearch(locations, appStore, context)
    }

    /**
     * Works on a mutable copy of the step list, leaving the stored list untouched, and replaces
     * its last entry. For example, steps [A, B, C] become [A, B, P]. With no itinerary result, the
     * steps are null and an empty list is sent.
     */
    private fun reloadItiWithDestination(appState: AppState, destination: PoiListItemBase, appStore: AppStore) {
        val nextItineraryOptions = appState.itineraryResultState?.itineraryOptions?.copy()
                ?: ItineraryOptions()
        val filtredStep = appState.itineraryResultState?.steps?.toMutableList()
        filtredStep?.set(filtredStep.size - 1, destination.toGeocodedLocation())

        appStore.dispatch(AskItineraries(ItineraryOptionsWithSteps(nextItineraryOptions, filtredStep
                ?: listOf()), AskItineraryContext.BottomSheetPoiItiButton))
    }

    /**
     * Replaces the first step with the POI; for example, steps [A, B, C] become [P, B, C].
     */
    private fun reloadItiWithDeparture(appState: AppState, departure: PoiListItemBase, appStore: AppStore) {
        val nextItineraryOptions = appState.itineraryResultState?.itineraryOptions?.copy()
                ?: ItineraryOptions()
        val filtredStep = appState.itineraryResultState?.steps?.toMutableList()
        filtredStep?.set(0, departure.toGeocodedLocation())

        appStore.dispatch(AskItineraries(ItineraryOptionsWithSteps(nextItineraryOptions, filtredStep
                ?: listOf()), AskItineraryContext.BottomSheetPoiItiButton))
    }

    /**
     * Inserts the POI just before the last step, so the destination stays last. For example, [A,
     * C] becomes [A, P, C], and [A, B, C] becomes [A, B, P, C].
     */
    private fun reloadItiWithStep(appState: AppState, step: PoiListItemBase, appStore: AppStore) {
        val nextItineraryOptions = appState.itineraryResultState?.itineraryOptions?.copy()
                ?: ItineraryOptions()
        val filteredStep = appState.itineraryResultState?.steps?.toMutableList()
        filteredStep?.add(filteredStep.size - 1, step.toGeocodedLocation())

        appStore.dispatch(AskItineraries(ItineraryOptionsWithSteps(nextItineraryOptions, filteredStep
                ?: listOf()), AskItineraryContext.BottomSheetPoiItiButton))

    }

    /**
     * The options come from ItineraryUtilsNG.getLastOptionOrDefault for the given context;
     * locations are passed in the order the callers built them.
     */
    private fun launchItiSearch(locations: List<GeocodedLocation>, appStore: AppStore, context: Context) {
        appStore.dispatch(
                ConfigureOptionsOnItinerarySearch(
                        context,
                        locations,
                        ItineraryUtilsNG.getLastOptionOrDefault(context)
                )
        )
    }

    /**
     * Copies the coordinates and uses the POI name as the formatted address.
     */
    private fun PoiListItemBase.toGeocodedLocation(): GeocodedLocation {
        val geocodedLocation = GeocodedLocation()
        geocodedLocation.latitude = this.location.latitude
        geocodedLocation.longitude = this.location.longitude
        geocodedLocation.formattedAddress = this.name

        return geocodedLocation
    }

    /**
     * A null Location leaves latitude and longitude at GeocodedLocation's own defaults. The entry
     * is still typed as current position, so it keeps that meaning even without coordinates.
     */
    private fun Location?.toGeocodedLocation(): GeocodedLocation {
        val geocodedLocation = GeocodedLocation()
        if (this != null) {
            geocodedLocation.latitude = this.latitude
            geocodedLocation.longitude = this.longitude
        }

        geocodedLocation.locationType = GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION

        return geocodedLocation
    }
}
