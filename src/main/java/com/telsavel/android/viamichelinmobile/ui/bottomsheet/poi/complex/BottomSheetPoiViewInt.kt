/*
 * Declares what a POI bottom sheet view offers its presenter: user events (itinerary, booking,
 * item taps and sheet state changes) flow out as Observable streams, while show, hide, expansion
 * level, loading and datasheet commands flow in.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.complex

import com.telsavel.android.viamichelinmobile.model.PoiListItemBase
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.BottomSheetState

import io.reactivex.rxjava3.core.Observable

interface BottomSheetPoiViewInt {
    fun onItineraryClicked(): Observable<PoiListItemBase>
    fun onBookClicked() : Observable<PoiListItemBase>
    fun onItemClicked() : Observable<PoiListItemBase>
    fun onBottomSheetStateChanged() : Observable<BottomSheetState>
    fun deinit()
    fun show(data: PoiListItemBase)
    fun hide()
    fun expandBottomSheet()
    fun halfExpandBottomSheet()
    fun collapseBottomSheet()
    fun showItem(enableBookingButton : Boolean)
    fun showLoadingDataSheet()
    fun hideLoadingDataSheet()
    /**
     * The URL is nullable, so every implementation has to accept a null datasheet address.
     */
    fun displayDatasheet(datasheetUrl: String?)
    fun clearDatasheet()
    fun inflateLayoutIfNecessary(itemBase: PoiListItemBase)
    fun displayDetailedPoi(detailedPoiListItemBase: PoiListItemBase)
    fun changeHalfExpandedRatio(halfExpandedRatio: Float)
}
