/*
 * Contract for a bottom sheet that shows a paged list of points of interest: user gestures come
 * out as RxJava 3 observables, and display commands go in as Unit methods. A presenter subscribes
 * to the event streams and answers by calling the display methods. The three nullable streams must
 * be null-checked before subscribing.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list

import androidx.paging.PagedList
import com.telsavel.android.viamichelinmobile.model.PoiList
import com.telsavel.android.viamichelinmobile.model.PoiListItemBase
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.BottomSheetState
import io.reactivex.rxjava3.core.Observable

interface BottomSheetPoiListViewInt {

    fun onPoiListHeaderClicked(): Observable<PoiListHeaderClicked>

    /**
     * May return null, as may the two no-POI streams below, so callers must handle a missing
     * stream rather than assume one exists.
     */
    fun onPoiListFilterClicked(): Observable<PoiListFilterClicked>?

    fun onPoiListNoPoiUnzoomClicked(): Observable<NoPoiUnzoomClicked>?

    fun onPoiListNoPoiDeleteFilterClicked(): Observable<NoPoiDeleteFilterClicked>?

    fun onBottomSheetStateChanged(): Observable<BottomSheetState>

    fun onItemClicked(): Observable<PoiListItemBase>

    fun onBookClicked(): Observable<PoiListItemBase>

    fun onItineraryClicked(): Observable<PoiListItemBase>

    fun hide(): Unit

    fun show(): Unit

    fun displayLoadingSpinner(): Unit

    fun hideLoadingSpinner(): Unit

    /**
     * Takes the image and type label as nullable; filterEnable and activatedFilterCount let the
     * empty state offer filter actions alongside the message.
     */
    fun displayEmptyList(
        emptyImageName: Int?,
        emptyListPoiTypeLabelText: String?,
        filterEnable: Boolean,
        activatedFilterCount: Int
    ): Unit

    fun displayError(emptyImageName: Int?): Unit

    fun changeHalfExpandedRatio(halfExpandedRatio: Float): Unit

    fun expandBottomSheet(): Unit

    fun halfExpandBottomSheet(): Unit

    fun collapseBottomSheet(): Unit

    fun scrollToPosition(position: Int): Unit

    fun enableFilter(enabled: Boolean, activatedFilterCount: Int): Unit

    /**
     * A null list is allowed here, so implementations decide what a null refresh shows.
     */
    fun refreshPoiList(poiList: PagedList<PoiListItemBase>?): Unit

    fun displayPoiCount(label: String?): Unit

    /**
     * fuelPreference defaults to null, so callers can hide the preference by passing only show =
     * false.
     */
    fun displayFuelPreference(show: Boolean, fuelPreference: String? = null): Unit

    fun displayPriceAndDistanceLabel(show: Boolean): Unit

    fun displayFilterCount(filterCount: Int): Unit

    /**
     * Takes the loaded list and a shouldShow flag, so the implementation can decide from both
     * whether the tutorial appears.
     */
    fun displayFilterTutorialIfNeeded(poiList: PoiList<PoiListItemBase>?, shouldShow: Boolean) : Unit

    fun displayDistanceTutorialIfNeeded(poiList: PoiList<PoiListItemBase>?, shouldShow: Boolean) : Unit


    /**
     * These four classes carry no data; emitting an instance only signals which control was
     * clicked.
     */
    class PoiListHeaderClicked

    class PoiListFilterClicked

    class NoPoiDeleteFilterClicked

    class NoPoiUnzoomClicked
}
