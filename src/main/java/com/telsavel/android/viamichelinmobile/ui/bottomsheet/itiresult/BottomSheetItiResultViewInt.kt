/*
 * Defines the contract between the itinerary result bottom sheet presenter and its view. The view
 * exposes user actions as RxJava Observables of small event classes, and the presenter drives the
 * view through its display, show, hide and enable methods. The click events are built by the
 * ClickLambda mappers in this package, which turn Unit click signals into these event types.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.itiresult

import com.telsavel.android.viamichelinmobile.model.PartnerItiSummaryConfig
import com.telsavel.android.viamichelinmobile.state.ItineraryDetail
import com.telsavel.android.viamichelinmobile.state.SaveFavouriteState
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.BottomSheetState
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.address.TrafficColorNG

import io.reactivex.rxjava3.core.Observable

/**
 * Interface of the itinerary result bottom sheet view.
 */
interface BottomSheetItiResultViewInt {
    /**
     * These event classes have no fields and are not data classes, so two instances are equal only
     * if they are the same object; only the event type carries meaning.
     */
    class OnZcrMessagesClicked
    class OnFavouritesClicked
    class OnCostButtonClicked
    class OnStartClicked
    class OnOptionsClicked
    class OnRoadSheetClicked
    /**
     * As a data class, two ad events with the same url and name compare equal.
     */
    data class OnAdsClicked(val url: String, val name: String)
    class OnSummaryCarbonClicked

    fun onBottomSheetStateChanged(): Observable<BottomSheetState>

    /**
     * Emits the selected tab index, the same index space that selectTab takes.
     */
    fun onItiTabSelected(): Observable<Int>

    fun onZcrMessagesClicked(): Observable<OnZcrMessagesClicked>

    fun onFavouritesClicked(): Observable<OnFavouritesClicked>

    fun onCostButtonClicked(): Observable<OnCostButtonClicked>

    fun onStartClicked(): Observable<OnStartClicked>

    fun onOptionsClicked(): Observable<OnOptionsClicked>

    fun onRoadSheetClicked(): Observable<OnRoadSheetClicked>

    /**
     * The return type is nullable, so callers must handle a missing stream before subscribing.
     */
    fun onSummaryCarbonClicked(): Observable<OnSummaryCarbonClicked>?

    fun onAdsClicked():ArrayList<Observable<OnAdsClicked>>

    fun showLoadingRoadSheet()

    fun hideLoadingRoadSheet()

    fun showRoadSheetButton()
    /**
     * Display or hide roadsheet icon.
    */
    fun updateRoadsheetButton(hasMessages: Boolean)

    fun hideRoadSheetButton()

    fun show()

    fun hide()

    fun halfExpandBottomSheet()

    fun collapseBottomSheet()

    fun expandBottomSheet()

    fun scrollToTop()

    fun selectTab(selectedIndex: Int)

    /**
     * travelTimeColor may be null, so implementations must handle a travel time with no traffic
     * colour.
     */
    fun displayTravelTime(travelTime: String, travelTimeColor: TrafficColorNG?)

    fun displaySummary(iti: ItineraryDetail, isCarbonHelperVisible: Boolean)

    fun displayDetailedIti(list: List<ItineraryDetail>)

    fun displayRoadsheetTutorial()

    fun showStartButton(show: Boolean)

    fun showStartProgress(show: Boolean)

    fun disableStartButton(disable: Boolean)

    fun showCostButton(show: Boolean)

    fun displayRoadsheet(roadsheet: String, roadsheetSummary: String, htmlContent: String)

    fun clearRoadsheet()

    fun disableFavButton(favouriteState: SaveFavouriteState)

    fun showError()

    /**
     * adsList may be null as well as empty, and implementations must accept both.
     */
    fun displayItiSummaryAds(adsList: List<PartnerItiSummaryConfig>?)
}
