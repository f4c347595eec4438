/*
 * Remembers the latest travel-request options and fetched itineraries and uses them in two cases.
 * When location settings are satisfied for an itinerary-summary deep link, it asks for itineraries
 * again. On LaunchItiResultDetail it moves from the result screen to the detail screen and
 * dispatches the follow-up actions. The two cached fields are filled by SetTravelRequestOptions
 * and ItinerariesFetched and are never cleared. A launch does nothing until both have been set at
 * least once.
 */
package com.telsavel.android.viamichelinmobile.middleware

import android.app.Application
import com.garvetor.android.navigation.core.domain.graph.Itinerary
import com.garvetor.android.reduxrouter.Action
import com.garvetor.android.reduxrouter.Route
import com.garvetor.android.reduxrouter.SetRouteAction
import com.telsavel.android.viamichelinmobile.action.LaunchItiResultDetail
import com.telsavel.android.viamichelinmobile.action.itinerary.ItinerariesFetched
import com.telsavel.android.viamichelinmobile.action.itinerary.SaveItineraryInHistory
import com.telsavel.android.viamichelinmobile.action.itinerary.result.SetTravelRequestOptions
import com.telsavel.android.viamichelinmobile.action.itinerary.search.AskItineraries
import com.telsavel.android.viamichelinmobile.action.location.settings.LocationSettingsSatisfied
import com.telsavel.android.viamichelinmobile.action.map.SetItineraries
import com.telsavel.android.viamichelinmobile.action.router.ResetRouteVisitedFrom
import com.telsavel.android.viamichelinmobile.action.stats.SendItiResultStat
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.model.ItineraryOptionsWithSteps
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.state.AskItineraryContext
import com.telsavel.android.viamichelinmobile.state.CheckLocationContext
import me.tatarka.redux.middleware.Middleware

class ItineraryResultLauncherMiddleware(val appStore: AppStore, val application: Application) : Middleware<Action, Action> {

    /**
     * Set only by ItinerariesFetched, so a later launch reuses the last fetched list.
     */
    private var itineraries: List<Itinerary>? = null
    private var itineraryOptionsWithSteps: ItineraryOptionsWithSteps? = null

    override fun dispatch(
        next: Middleware.Next<Action, Action>,
        action: Action
    ): Action {

        when {
            action is SetTravelRequestOptions -> {
                // Options can arrive before any itineraries, which gives the deep-link retry below
                // something to ask with.
                itineraryOptionsWithSteps = action.itineraryOptionsWithSteps
            }
            action is ItinerariesFetched -> {
                itineraries = action.itineraries
                itineraryOptionsWithSteps = action.itineraryOptionsWithSteps
            }
            action is LocationSettingsSatisfied -> {
                // Location checks started from any other context pass through without a new
                // request.
                if (appStore.state.locationAuthorizationState.checkContext == CheckLocationContext.ItiSummaryDeepLink) {
                    itineraryOptionsWithSteps?.also {
                        // Passing the ItiSummaryDeepLink context lets the handler of
                        // AskItineraries tell this retry apart from a normal search.
                        appStore.dispatch(AskItineraries(it, AskItineraryContext.ItiSummaryDeepLink))
                    }
                }
            }
            action is LaunchItiResultDetail -> {
                itineraries?.also { itineraries ->
                    itineraryOptionsWithSteps?.also { itineraryOptionsWithSteps ->
                        appStore.dispatch(ResetRouteVisitedFrom(RouteComponent.ItineraryResult))
                        appStore.dispatch(SetRouteAction(Route(RouteComponent.ItineraryResult, RouteComponent.ItineraryDetail),true))
                        // SetItineraries also reaches FuelPreferenceMiddleware, which may seed the
                        // fuel preference from these options.
                        appStore.dispatch(SetItineraries(itineraries, itineraryOptionsWithSteps, application))
                        appStore.dispatch(SaveItineraryInHistory(application, itineraries, itineraryOptionsWithSteps))
                        appStore.dispatch(SendItiResultStat())
                    }
                }
            }
        }
        // The launch action itself is forwarded only after all of the dispatches above.
        return next.next(action)
    }
}
