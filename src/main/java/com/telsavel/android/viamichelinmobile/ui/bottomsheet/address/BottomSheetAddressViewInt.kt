/*
 * Defines the contract the address bottom sheet view fulfils. Command methods push button states,
 * travel time, address details, the paged POI list and sheet positions into the UI. The Observable
 * methods expose taps, item clicks and sheet state changes as RxJava 3 streams for a subscriber to
 * react to.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.address

import androidx.paging.PagedList
import com.telsavel.android.viamichelinmobile.model.PoiListItemBase
import com.telsavel.android.viamichelinmobile.state.AddressDetail
import com.telsavel.android.viamichelinmobile.state.SaveFavouriteState
import com.telsavel.android.viamichelinmobile.state.VehicleTypeNG
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.BottomSheetState

interface BottomSheetAddressViewInt
{
    // These empty marker types carry no data; an emission only signals that the tap happened.
    class OnItiClicked
    class OnStartClicked
    class OnOptionsClicked
    class OnFavouritesClicked
    class OnMoreHotelsClicked

    // Pairs a tapped list item with its adapter position.
    data class PoiListItemBaseAndPosition(val item: PoiListItemBase, val position: Int)

    fun displayItiButtonWithVehicle(vehicleType: VehicleTypeNG)
    fun disableItiButton(disable: Boolean)
    fun showItiButton(show: Boolean)
    fun showStartButton(show: Boolean)
    fun disableStartButton(disable: Boolean)
    fun disableOptionButton(disable: Boolean)
    fun disableFavButton(favouriteState: SaveFavouriteState)
    fun showStartProgress(show: Boolean)
    fun show()
    fun hide()
    fun displayTravelTimeInProgress()
    // TrafficColorMarkerNG picks this colour from the extra time: a traffic time of 1300 against a
    // total of 1000 gives 30%, which is ORANGE.
    fun displayTravelTime(travelTime: String, travelTimeColor: TrafficColorNG)
    fun displayTravelTimeError()
    fun displayDetailedAddress(address: AddressDetail)
    fun onItiClicked(): io.reactivex.rxjava3.core.Observable<OnItiClicked>
    fun onStartClicked(): io.reactivex.rxjava3.core.Observable<OnStartClicked>
    fun onOptionsClicked(): io.reactivex.rxjava3.core.Observable<OnOptionsClicked>
    fun onFavouritesClicked(): io.reactivex.rxjava3.core.Observable<OnFavouritesClicked>
    fun onBottomSheetStateChanged(): io.reactivex.rxjava3.core.Observable<BottomSheetState>
    fun onItemClicked(): io.reactivex.rxjava3.core.Observable<PoiListItemBaseAndPosition>
    fun onMoreHotelsClicked(): io.reactivex.rxjava3.core.Observable<OnMoreHotelsClicked>
    fun refreshPoiList(poiList: PagedList<PoiListItemBase>?)
    // These three calls request sheet positions, alongside the BottomSheetState stream above.
    fun collapseBottomSheet()
    fun halfExpandBottomSheet()
    fun expandBottomSheet()
}
