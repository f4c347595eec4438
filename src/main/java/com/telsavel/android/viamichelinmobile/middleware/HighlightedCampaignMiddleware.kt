/*
 * Caches the itineraries and options from the latest ItinerariesFetched. On
 * RequestHighlightedCampaign it asks a CampaignObservable for campaigns along the first cached
 * itinerary and dispatches HighlightedCampaignFetched when any come back. On
 * HighlightedCampaignClicked it opens the campaign's affiliation URL with an ACTION_VIEW intent. A
 * campaign request does nothing until an ItinerariesFetched has filled both cached fields, so that
 * order of actions is required. Each action is then forwarded unchanged.
 */
package com.telsavel.android.viamichelinmobile.middleware

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.garvetor.android.navigation.core.domain.graph.Itinerary
import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.itinerary.HighlightedCampaignClicked
import com.telsavel.android.viamichelinmobile.action.itinerary.HighlightedCampaignFetched
import com.telsavel.android.viamichelinmobile.action.itinerary.ItinerariesFetched
import com.telsavel.android.viamichelinmobile.action.itinerary.RequestHighlightedCampaign
import com.telsavel.android.viamichelinmobile.common.LocationUtils
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.global.LocalUtilsNG
import com.telsavel.android.viamichelinmobile.middleware.highlight.CampaignObservable
import com.telsavel.android.viamichelinmobile.model.ItineraryOptionsWithSteps
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import me.tatarka.redux.middleware.Middleware
import java.util.Locale

class HighlightedCampaignMiddleware (val appStore: AppStore, val application: Application) : Middleware<Action, Action> {
    /**
     * Null until the first ItinerariesFetched arrives, and replaced by each later one. These
     * fields are never cleared.
     */
    private var itineraries : List<Itinerary>? = null
    private var itineraryOptionsWithSteps : ItineraryOptionsWithSteps? = null

    private val TAG = "HighlightedCampaignMiddleware"

    override fun dispatch(next: Middleware.Next<Action, Action>, action: Action?): Action {
        if (action is ItinerariesFetched){
            itineraries = action.itineraries
            itineraryOptionsWithSteps = action.itineraryOptionsWithSteps
        }
        else if (action is RequestHighlightedCampaign){
            // Both cached values must be present. Only the first itinerary is used, and first()
            // throws if the fetched list is empty.
            itineraries?.also { itineraries ->
                itineraryOptionsWithSteps?.also { itineraryOptionsWithSteps ->
                    val locale = LocalUtilsNG.getLocale(application)
                    // The aid, origin and page values are read from string resources on each
                    // request.
                    requestCampaigns(locale,itineraryOptionsWithSteps,itineraries.first(),getAid(application),getOrigin(application), getPage(application))
                }
            }
        }
        else if (action is HighlightedCampaignClicked){
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(action.affiliationURL)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-activity context such as the Application. It is added on API 23 and lower and on
            // API 28 and higher, but not on 24 to 27.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // The click action is still forwarded to next after the viewer is launched.
            application.startActivity(intent)
        }
        return next.next(action)
    }

    private fun requestCampaigns(locale : Locale, optionsWithSteps: ItineraryOptionsWithSteps, itinerary: Itinerary, aid : String, origin : String, page : String){
        val startLocation = optionsWithSteps.startLocation
        val endLocation = optionsWithSteps.endLocation
        // If either end of the trip has no location, no request is made.
        if (startLocation != null && endLocation != null) {
            val departureName = LocationUtils.getAddressForDisplay(application,startLocation)
            val arrivalName = LocationUtils.getAddressForDisplay(application,endLocation)

            val campaignObservable = CampaignObservable()
            // The total distance is divided by 1000 before it is sent, so 150000 becomes 150. The
            // work runs on a new thread and results are handled on the main thread.
            campaignObservable.requestCampaigns(
                locale,
                startLocation,
                endLocation,
                itinerary.summary.totalDistance / 1000,
                departureName,
                arrivalName,
                aid,
                origin,
                page
            )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { campaigns ->
                        if (campaigns.isNotEmpty()){
                            // An empty campaign list dispatches nothing, so earlier campaign state
                            // is left as it is. Errors are only logged and reported.
                            appStore.dispatch(HighlightedCampaignFetched(campaigns))
                        }
                    },
                    { throwable ->
                        logErrorAndReportToCrashlytics(TAG, "on error request campaigns", throwable)
                    })
        }
    }

    private fun getAid(ctx: Context) = ctx.getString(R.string.booking_tracking)

    private fun getOrigin(ctx: Context) = ctx.getString(R.string.affiliation_origin)

    private fun getPage(ctx: Context) = ctx.getString(R.string.affiliation_page)

}
