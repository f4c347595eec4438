/*
 * Redux middleware that turns an itinerary search request into validated route steps and then into
 * the itinerary request actions. A validate click stores the options and steps in fields. If a
 * step is the user's current position, start() waits until location settings are reported
 * satisfied for the itinerary-search context. start() removes empty and consecutive duplicate
 * steps, checks that at least two usable and distinct steps remain, fills in current-position
 * coordinates, and dispatches the steps, options and itinerary request. Other handlers load the
 * initial options and fill in default fuel prices, and pausing MainActivity cancels a pending
 * location fetch.
 */
package com.telsavel.android.viamichelinmobile.middleware

import android.app.Application
import android.content.Context
import android.location.Location
import android.text.TextUtils
import android.widget.Toast
import com.garvetor.android.reduxrouter.Action
import com.garvetor.search.business.GeocodedLocation
import com.garvetor.search.enums.GeocodedLocationType
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.common.LifeCycleAction
import com.telsavel.android.viamichelinmobile.action.common.LifeCycleEvent
import com.telsavel.android.viamichelinmobile.action.itinerary.search.AskItineraries
import com.telsavel.android.viamichelinmobile.action.itinerary.search.CurrentLocationFailed
import com.telsavel.android.viamichelinmobile.action.itinerary.search.CurrentLocationFetched
import com.telsavel.android.viamichelinmobile.action.itinerary.search.InitItinerarySearchOption
import com.telsavel.android.viamichelinmobile.action.itinerary.search.ItinerarySearchValidateClicked
import com.telsavel.android.viamichelinmobile.action.itinerary.search.ResolveCurrentLocation
import com.telsavel.android.viamichelinmobile.action.itinerary.search.SetItinerarySearchOption
import com.telsavel.android.viamichelinmobile.action.itinerary.search.UpdateFuelCostWithDefaultIfNecessary
import com.telsavel.android.viamichelinmobile.action.itinerary.search.UpdateItiSearchOption
import com.telsavel.android.viamichelinmobile.action.itinerary.search.UpdateSteps
import com.telsavel.android.viamichelinmobile.action.location.settings.CheckLocationSettings
import com.telsavel.android.viamichelinmobile.action.location.settings.LocationSettingsSatisfied
import com.telsavel.android.viamichelinmobile.common.ItineraryUtils
import com.telsavel.android.viamichelinmobile.common.ItineraryUtilsNG
import com.telsavel.android.viamichelinmobile.common.LocationUtils
import com.telsavel.android.viamichelinmobile.common.database.TelsaVelDatabase
import com.telsavel.android.viamichelinmobile.common.fueldata.FuelDataReferential
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions
import com.telsavel.android.viamichelinmobile.middleware.map.location.CurrentLocationResolver
import com.telsavel.android.viamichelinmobile.model.ItineraryOptionsWithSteps
import com.telsavel.android.viamichelinmobile.state.AskItineraryContext
import com.telsavel.android.viamichelinmobile.state.CheckLocationContext
import com.telsavel.android.viamichelinmobile.state.FuelTypeNG
import com.telsavel.android.viamichelinmobile.ui.utils.MToast
import me.tatarka.redux.middleware.Middleware
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.Observable

/**
 * 604,800,000 ms, which fits in an Int; it is widened to Long when compared with the millisecond
 * difference.
 */
private const val oneWeek = 1000 * 60 * 60 * 24 * 7

open class ItinerarySearchMiddleware(val appStore: AppStore,
                                     val application: Application,
                                     val fuelDataReferential: FuelDataReferential?) : Middleware<Action, Action> {

    private val TAG = "ItinerarySearchMiddleware"
    /**
     * Set only by ItinerarySearchValidateClicked; start() reads it, so calling start() before any
     * validate click throws UninitializedPropertyAccessException.
     */
    private lateinit var steps: List<GeocodedLocation>
    /**
     * Same precondition as steps: a LocationSettingsSatisfied in the itinerary-search context must
     * follow a validate click, or reading this throws.
     */
    private lateinit var options: ItineraryOptions
    /**
     * Holds the pending current-location fetch so that a MainActivity pause can cancel it before
     * it launches an itinerary.
     */
    private var subscription: Subscription? = null

    /**
     * Side-effect dispatches happen before the original action is forwarded, so reducers see those
     * actions first; every action, handled or not, goes through next.next and its result is
     * returned.
     */
    override fun dispatch(next: Middleware.Next<Action, Action>, action: Action): Action {
        when (action) {
            is LifeCycleAction -> {
                val context = action.activityOrFragment
                if (context is MainActivity && action.event == LifeCycleEvent.ON_PAUSE) {
                    // After unsubscribe neither callback runs, so a paused screen gets no
                    // CurrentLocationFetched and no itinerary launch.
                    subscription?.unsubscribe()
                }
            }
            is ItinerarySearchValidateClicked -> {
                // A copy is stored so that later changes to the action's options object do not
                // alter what start() will use; steps, by contrast, are kept by reference.
                options = action.options.copy()
                steps = action.steps

                // With a current-position step, start() is deferred until
                // LocationSettingsSatisfied arrives; otherwise it runs at once.
                if (hasCurrentLocationToResolve(steps)) {
                    appStore.dispatch(CheckLocationSettings(action.activity, CheckLocationContext.ItinerarySearch))
                } else {
                    start(options)
                }
            }
            is LocationSettingsSatisfied -> {
                // Other features also check location settings, so only a check started for
                // itinerary search may launch the search.
                if (appStore.state.locationAuthorizationState.checkContext == CheckLocationContext.ItinerarySearch) {
                    start(options)
                }
            }
            is InitItinerarySearchOption -> {
                var useLastOrDefaultOptions = true
                // Options equal to a fresh ItineraryOptions() are treated like missing options and
                // replaced by the last used or default ones.
                var lastUsedOptions = if (appStore.state.itinerarySearchState?.itineraryOptions == ItineraryOptions()) {
                    getLastOptionOrDefault(application)
                } else if (appStore.state.itinerarySearchState?.itineraryOptions == null) {
                            getLastOptionOrDefault(application)
                        } else {
                            // keep the options already set in the state
                            useLastOrDefaultOptions = false
                            // The non-null assertion relies on the previous branch having ruled
                            // out null.
                            appStore.state.itinerarySearchState?.itineraryOptions!!
                }
                // Default fuel costs are applied when no itinerary was stored during the last week
                val oldItineraryFlag = useLastOrDefaultOptions && (lastItineraryTimestampMillis < 0 || System.currentTimeMillis() - lastItineraryTimestampMillis > oneWeek)
                // Retrieve fuel cost by default according fuel type, currency and vehicule capacity
                if (oldItineraryFlag) {
                    // With no referential the loaded prices are kept. Because the flag requires
                    // freshly loaded options, the state's own options object is never mutated
                    // here. Example: last itinerary 8 days ago gives 691,200,000 > 604,800,000, so
                    // defaults apply; a negative timestamp means no history and also applies them.
                    fuelDataReferential?.let {
                        lastUsedOptions.carFuelCost = it.getDefaultFuelPrice(lastUsedOptions.fuelType, lastUsedOptions.currency, lastUsedOptions.capacity)
                        // The motorbike price always uses gasoline, whatever fuel type the car
                        // uses, with the same currency and capacity.
                        lastUsedOptions.motoFuelCost = it.getDefaultFuelPrice(FuelTypeNG.GASOLINE, lastUsedOptions.currency, lastUsedOptions.capacity)
                    }
                }


                // The chosen options reach the state only through this action; the triggering
                // action itself carries no options.
                appStore.dispatch(SetItinerarySearchOption(lastUsedOptions))
            }
            is UpdateFuelCostWithDefaultIfNecessary -> {
                // Costs are recomputed only when fuel type, currency or capacity differ from the
                // state, so prices the user typed survive other option edits.
                if (hasFuelOptionsChanged(action)) {
                    // Retrieve fuel cost by default according fuel type, currency and vehicule capacity
                        fuelDataReferential?.let {
                            // The action's options are mutated in place before next.next, so
                            // reducers receive the default prices.
                            action.options.carFuelCost = it.getDefaultFuelPrice(action.options.fuelType, action.options.currency, action.options.capacity)
                            action.options.motoFuelCost = it.getDefaultFuelPrice(FuelTypeNG.GASOLINE, action.options.currency, action.options.capacity)
                        }

                }
            }
        }
        return next.next(action)
    }

    /**
     * If the state has no options, each right-hand side is null, so any non-null field on the
     * action counts as a change.
     */
    private fun hasFuelOptionsChanged(action: UpdateFuelCostWithDefaultIfNecessary) =
            action.options.fuelType != appStore.state.itinerarySearchState?.itineraryOptions?.fuelType
                    || action.options.currency != appStore.state.itinerarySearchState?.itineraryOptions?.currency
                    || action.options.capacity != appStore.state.itinerarySearchState?.itineraryOptions?.capacity

    /**
     * May be called from any thread; observeOn posts the toast to the main thread. The
     * subscription is not stored, so a pause does not cancel it.
     */
    fun onError(errorMessage: String) {
        Observable.just(errorMessage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { errorMsg -> MToast.showStandardToast(application, errorMsg, Toast.LENGTH_LONG) }
    }

    /**
     * Mutates the GeocodedLocation objects themselves, which are shared with the steps field;
     * every current-position entry gets the same coordinates and its provider set to the enum's
     * name.
     */
    private fun updateCurrentLocation(locations: List<GeocodedLocation>, userLocation: Location) {

        for (location in locations) {
            if (location.locationType == GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION) {
                location.latitude = userLocation.latitude
                location.longitude = userLocation.longitude
                location.provider = GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION.name
            }

        }
    }

    /**
     * Order matters: steps and options reach the state before AskItineraries carries both, tagged
     * as coming from a validated search.
     */
    private fun onLaunchItinerary(itineraryLocations: List<GeocodedLocation>, itineraryOptions: ItineraryOptions) {

        appStore.dispatch(UpdateSteps(itineraryLocations, application))
        appStore.dispatch(UpdateItiSearchOption(itineraryOptions))
        appStore.dispatch(AskItineraries(ItineraryOptionsWithSteps(itineraryOptions, itineraryLocations), AskItineraryContext.ItiSearchValidated))


    }

    /**
     * Read from the database on each access; the freshness check in InitItinerarySearchOption
     * reads it twice. Open so a subclass can supply another value.
     */
    open val lastItineraryTimestampMillis: Long get() = TelsaVelDatabase.getInstance(application).historyDB.lastItineraryTimestampMillis

    /**
     * Uses the steps field together with the given options. Validation runs before any location
     * request, so invalid input never triggers a location fetch.
     */
    fun start(itineraryOptions: ItineraryOptions) {
        // get the origin and destination and waypoints if exists

        var locationList = removeUselessLocations(steps.toMutableList())

        // The error names the first empty step as departure, destination or stage.
        if (!containsAtLeastTwoNonNullAndNonEmptyLocations(locationList)) {
            onError(getEmptyStepErrorMessage(locationList))
            return
        }

        // Example: departure and destination with the same locationId collapse only to the
        // two-entry list kept by removeDuplicates, which fails here.
        if (!containsAtLeastTwoDifferentLocations(locationList)) {
            onError(application.getString(R.string.error_departure_destination_are_the_same_message))
            return
        }

        if (hasCurrentLocationToResolve(locationList)) {
            // Dispatched before subscribing, so the state records a pending resolution before any
            // result or failure arrives.
            appStore.dispatch(ResolveCurrentLocation())
            // resolve the current position before launching the itinerary
            val observable = CurrentLocationResolver().getCurrentLocationObs(appStore).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
            // Both callbacks run on the main thread. On failure no itinerary is launched; the user
            // gets a short toast and the error is logged and reported.
            subscription = observable.subscribe(
                    { currentLocation ->
                        appStore.dispatch(CurrentLocationFetched())
                        updateCurrentLocation(locationList, currentLocation)
                        onLaunchItinerary(locationList, itineraryOptions)
                    },
                    { error ->
                        appStore.dispatch(CurrentLocationFailed())
                        Toast.makeText(application, application.getString(R.string.unable_to_find_location_with_best_accuracy), Toast.LENGTH_SHORT).show()
                        logErrorAndReportToCrashlytics(TAG, "failed to find location", error);
                    },
                    { })
        } else {
            onLaunchItinerary(locationList, itineraryOptions)
        }


    }

    /**
     * A step counts if it has a non-empty concatenated address or is a current-position step;
     * coordinates alone do not count. Example: ["Paris", "", current position] counts 2 and
     * passes.
     */
    private fun containsAtLeastTwoNonNullAndNonEmptyLocations(locations: List<GeocodedLocation>?): Boolean {
        if (locations == null) {
            return false
        }

        var cptLocationNotEmpty = 0

        for (locationToTest in locations) {
            if (!TextUtils.isEmpty(LocationUtils.getConcatenatedAddress(locationToTest)) || locationToTest.locationType == GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION) {
                cptLocationNotEmpty++

            }
        }

        return cptLocationNotEmpty >= 2
    }

    private fun containsAtLeastTwoDifferentLocations(itineraryLocations: List<GeocodedLocation>): Boolean {

        // Only adjacent pairs are compared, and a pair of two current-position steps never counts
        // as different. With fewer than two entries the range 0..-1 is empty and the result is
        // false.
        for (i in 0..itineraryLocations.size - 2) {
            if (!equals(itineraryLocations[i], itineraryLocations[i + 1])) {
                if (itineraryLocations[i].locationType != GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION
                        || itineraryLocations[i + 1].locationType != GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * True for any current-position step, even one whose coordinates are already filled.
     */
    private fun hasCurrentLocationToResolve(locations: List<GeocodedLocation>): Boolean {
        for (location in locations) {
            if (location.locationType == GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION) {
                return true
            }
        }
        return false
    }

    private fun getEmptyStepErrorMessage(locations: List<GeocodedLocation>): String {
        // Produces "<step title> : <empty address text>".
        return getStepTitleForErrorMessage(locations) + " : " + application.getString(R.string.empty_address)
    }

    private fun getStepTitleForErrorMessage(locationList: List<GeocodedLocation>): String {
        val destinationIndex = locationList.size - 1
        val indexOfFirst = getIndexOfFirstEmptyLocation(locationList)
        // When no empty step is found the index is -1, which gives "stage", except for an empty
        // list, where destinationIndex is also -1 and "destination" is returned. For a one-entry
        // list index 0 matches departure first.
        return if (indexOfFirst == 0) {
            application.getString(R.string.departure)
        } else if (indexOfFirst == destinationIndex) {
            application.getString(R.string.destination)
        } else {
            application.getString(R.string.stage)
        }
    }

    private fun getIndexOfFirstEmptyLocation(locations: List<GeocodedLocation>): Int {
        val len = locations.size
        for (i in 0 until len) {
            // Stricter than the count in containsAtLeastTwoNonNullAndNonEmptyLocations: a step
            // with resolved coordinates but no address is not reported as empty here.
            if (!LocationUtils.areCoordinatesResolved(locations[i]) &&
                    TextUtils.isEmpty(LocationUtils.getConcatenatedAddress(locations[i])) &&
                    locations[i].locationType != GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION) {
                return i
            }
        }
        return -1
    }

    /**
     * Empty steps must go first, so that duplicates separated only by an empty step become
     * adjacent and collapse.
     */
    private fun removeUselessLocations(locations: MutableList<GeocodedLocation>): List<GeocodedLocation> {
        val usefulLocations = removeAllEmptyLocations(locations)
        return removeDuplicates(usefulLocations)
    }

    private fun removeDuplicates(itineraryLocations: List<GeocodedLocation>): List<GeocodedLocation> {
        val duplicateFreeLocationList: MutableList<GeocodedLocation> = ArrayList()

        // When ItineraryUtils.routeHasSteps rejects the list, it is copied unchanged without
        // deduplication.
        if (!ItineraryUtils.routeHasSteps(itineraryLocations)) {
            duplicateFreeLocationList.addAll(itineraryLocations)
            return duplicateFreeLocationList
        }

        duplicateFreeLocationList.add(ItineraryUtils.getDeparture(itineraryLocations))

        // Each entry is kept only if it differs from its predecessor, so only consecutive
        // duplicates collapse. Example: for [A, A, B], only B is added after the departure; for
        // [A, B, A], both B and A are added.
        for (i in 0..itineraryLocations.size - 2) {
            if (!equals(itineraryLocations[i], itineraryLocations[i + 1])) {
                duplicateFreeLocationList.add(itineraryLocations[i + 1])
            }
        }
        // An all-equal list keeps two entries, so start() reports equal departure and destination.
        if (duplicateFreeLocationList.size == 1) {
            duplicateFreeLocationList.add(itineraryLocations.last())
        }

        return duplicateFreeLocationList
    }

    /**
     * Mutates the caller's list. Steps with an empty address are removed unless they are
     * current-position steps, and removal stops as soon as ItineraryUtils.routeHasSteps no longer
     * holds for the list.
     */
    private fun removeAllEmptyLocations(locations: MutableList<GeocodedLocation>): MutableList<GeocodedLocation> {
        var i = 0
        while (i < locations.size && ItineraryUtils.routeHasSteps(locations)) {

            val loc = locations[i]
            if (TextUtils.isEmpty(LocationUtils.getConcatenatedAddress(loc))) {
                if (loc.locationType != GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION) {
                    locations.removeAt(i)
                    // i is not advanced because removeAt shifts the next element into index i.
                    continue
                }
            }
            i++

        }
        return locations
    }

    /**
     * A two-argument helper, not Any.equals. Coordinates decide only when both ids are null. If
     * only one id is null the steps differ.
     */
    private fun equals(location: GeocodedLocation, locationToCompare: GeocodedLocation): Boolean {
        return if (isLocationIdAreNull(location, locationToCompare)) {
            isLocationEquals(location, locationToCompare)
        } else {
            areStringsEqual(location.locationId, locationToCompare.locationId)
        }
    }

    /**
     * Exact equality, so coordinates differing by any amount make the steps different.
     */
    private fun isLocationEquals(location: GeocodedLocation,
                                 locationToCompare: GeocodedLocation) =
            location.latitude == locationToCompare.latitude
                    && location.longitude == locationToCompare.longitude

    private fun isLocationIdAreNull(location: GeocodedLocation,
                                    locationToCompare: GeocodedLocation) =
            location.locationId == null && locationToCompare.locationId == null

    /**
     * Both null counts as equal; otherwise the first must be non-null and equal to the second.
     */
    private fun areStringsEqual(
            firstStr: String?,
            secondStr: String?) =
            firstStr == null && secondStr == null ||
                    firstStr != null && firstStr == secondStr

    /**
     * Open so a subclass can replace the source of the last used or default options.
     */
    open fun getLastOptionOrDefault(context: Context): ItineraryOptions {
        return ItineraryUtilsNG.getLastOptionOrDefault(context)
    }
}
