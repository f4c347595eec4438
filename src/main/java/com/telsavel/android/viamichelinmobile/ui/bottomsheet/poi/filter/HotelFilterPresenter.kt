/*
 * Presenter for the hotel filter sheet, built on top of FilterPresenter's result-count binding.
 * State flows to the view from a one-time snapshot of the editing filter and from an observer that
 * resets the view when that filter becomes empty. In the other direction, each checkbox click or
 * price change rebuilds the full filter list from the view and dispatches it to the store as
 * FilterSelected.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.filter

import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map

import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.poi.filter.FilterSelected
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.filter
import com.telsavel.android.viamichelinmobile.global.getPoiState
import com.telsavel.android.viamichelinmobile.state.FilterType

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable

class HotelFilterPresenter(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val appViewModel: AppViewModel,
    private val poiFilterViewInt: PoiHotelFilterViewImpl
) : FilterPresenter(lifecycleOwner, appViewModel, poiFilterViewInt) {
    /**
     * Holds only the user-action subscription and is separate from the parent's private
     * disposable. It must stay declared above the init block so it already exists when
     * dispatchUserActions adds to it.
     */
    private val subscriptions = CompositeDisposable()

    /**
     * Runs after FilterPresenter's constructor; rendering comes first so the view shows the stored
     * selection before its click and price streams are subscribed.
     */
    init {
        renderStateToUI()
        dispatchUserActions()
    }

    override fun renderStateToUI() {
        super.renderStateToUI()

        // This is a single snapshot, not an observer, so within this presenter later edits reach
        // the checkboxes only through the empty-list reset below. A null state or a null filter
        // leaves the checkboxes untouched.
        appViewModel.state.value?.let { appState ->
            appState.getPoiState().sortAndFilterPoiState?.editing?.let {
                if (it.filter != null) {
                    poiFilterViewInt.selectFilter(filterSelectedToFilterMap(it.filter as List<FilterType.HotelFilter>))
                }
            }
        }

        val filter = appViewModel.state.value?.getPoiState()?.sortAndFilterPoiState?.editing?.filter
        // Takes the first PriceRangeFilter in the list; when there is none, or no state at all,
        // the slider falls back to 0..200.
        val priceFilter = filter?.firstNotNullOfOrNull {
            if (it is FilterType.HotelFilter.PriceRangeFilter) {
                it
            } else {
                null
            }
        }

        poiFilterViewInt.setPriceRange(priceFilter?.priceRange ?: Pair(0, 200))

        //CLEAR BUTTON
        appViewModel.state.map {
            return@map it.getPoiState().sortAndFilterPoiState?.editing?.filter
        }.distinctUntilChanged().filter { it != null && it.isEmpty() }.observe(lifecycleOwner) {
            poiFilterViewInt.setPriceRange(Pair(0, 200))
            poiFilterViewInt.selectFilter(filterSelectedToFilterMap(emptyList()))
        }
    }

    private fun dispatchUserActions() {
        subscriptions.add(
            Observable.merge(
                poiFilterViewInt.getFilterClickedObs(), poiFilterViewInt.getPriceRangeObs()
            ).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // An emission from either stream is only a trigger: the whole selection is
                    // re-read from the view, so the dispatched list is complete, not a delta. A
                    // PriceRangeFilter is always appended, e.g. a ticked Michelin guide and no
                    // range gives [MichelinGuide, PriceRangeFilter(0..200)].
                    val filterList = filterMapToFilterSelected(poiFilterViewInt.getFilterSelectedMap())
                    filterList.add(FilterType.HotelFilter.PriceRangeFilter(poiFilterViewInt.getPriceRange() ?: Pair(0, 200)))
                    appViewModel.store.dispatch(
                        FilterSelected(
                            context = context,
                            selectedFilter = filterList
                        )
                    )
                }
        )

    }

    /**
     * Keeps the keys whose value is true, in the map's iteration order; {TwoStarsHotel=true,
     * FacilitiesPool=false} gives [TwoStarsHotel].
     */
    private fun filterMapToFilterSelected(map: Map<FilterType, Boolean>) = ArrayList<FilterType>().also{
        for(entry in map.entries) {
            if(entry.value){
                it.add(entry.key)
            }
        }
    }

    /**
     * Starts every checkbox id at false, then sets true for each filter that has an id, so the
     * view gets explicit unticks as well as ticks. Filters with no id are ignored, e.g.
     * [MichelinGuide, PriceRangeFilter] ticks only michelin_guide_checkbox.
     */
    private fun filterSelectedToFilterMap(list: List<FilterType.HotelFilter>) : Map<Int, Boolean> {
        return LinkedHashMap<Int, Boolean>().also { map ->
            map[R.id.bnb_checkbox] = false
            map[R.id.camping_checkbox] = false
            map[R.id.hotel_checkbox] = false
            map[R.id.apartment_checkbox] = false
            map[R.id.one_star_hotel_checkbox] = false
            map[R.id.two_stars_hotel_checkbox] = false
            map[R.id.three_stars_hotel_checkbox] = false
            map[R.id.four_stars_hotel_checkbox] = false
            map[R.id.five_stars_hotel_checkbox] = false
            map[R.id.filter_hotel_facilities_internet] = false
            map[R.id.filter_hotel_facilities_parking] = false
            map[R.id.filter_hotel_facilities_shuttle] = false
            map[R.id.filter_hotel_facilities_fitness] = false
            map[R.id.filter_hotel_facilities_non_smoking] = false
            map[R.id.filter_hotel_facilities_pool] = false
            map[R.id.filter_hotel_facilities_spa] = false
            map[R.id.five_stars_hotel_checkbox] = false
            map[R.id.filter_hotel_facilities_family] = false
            map[R.id.filter_hotel_facilities_pet] = false
            map[R.id.filter_hotel_facilities_access_handi] = false
            map[R.id.filter_hotel_facilities_restaurant] = false
            map[R.id.michelin_guide_checkbox] = false

            list.forEach {
                val id = filterIdFromType(it)
                if (id != null) {
                    map[id] = true
                }
            }
        }
    }

    /**
     * Maps each checkbox-backed hotel filter to its view id; any other type, PriceRangeFilter
     * included, yields null.
     */
    private fun filterIdFromType(filter: FilterType.HotelFilter): Int? = when {
        filter is FilterType.HotelFilter.MichelinGuide -> R.id.michelin_guide_checkbox
        filter is FilterType.HotelFilter.AccommodationBnb -> R.id.bnb_checkbox
        filter is FilterType.HotelFilter.AccommodationCamping -> R.id.camping_checkbox
        filter is FilterType.HotelFilter.AccommmodationHotel -> R.id.hotel_checkbox
        filter is FilterType.HotelFilter.AccommodationApartment -> R.id.apartment_checkbox
        filter is FilterType.HotelFilter.OneStarHotel -> R.id.one_star_hotel_checkbox
        filter is FilterType.HotelFilter.TwoStarsHotel -> R.id.two_stars_hotel_checkbox
        filter is FilterType.HotelFilter.ThreeStarsHotel -> R.id.three_stars_hotel_checkbox
        filter is FilterType.HotelFilter.FourStarsHotel -> R.id.four_stars_hotel_checkbox
        filter is FilterType.HotelFilter.FiveStarsHotel -> R.id.five_stars_hotel_checkbox
        filter is FilterType.HotelFilter.FacilitiesInternet -> R.id.filter_hotel_facilities_internet
        filter is FilterType.HotelFilter.FacilitiesParking -> R.id.filter_hotel_facilities_parking
        filter is FilterType.HotelFilter.FacilitiesShuttle -> R.id.filter_hotel_facilities_shuttle
        filter is FilterType.HotelFilter.FacilitiesFitness -> R.id.filter_hotel_facilities_fitness
        filter is FilterType.HotelFilter.FacilitiesNonSmoking -> R.id.filter_hotel_facilities_non_smoking
        filter is FilterType.HotelFilter.FacilitiesPool -> R.id.filter_hotel_facilities_pool
        filter is FilterType.HotelFilter.FacilitiesSpa -> R.id.filter_hotel_facilities_spa
        filter is FilterType.HotelFilter.FacilitiesFamily -> R.id.filter_hotel_facilities_family
        filter is FilterType.HotelFilter.FacilitiesPet -> R.id.filter_hotel_facilities_pet
        filter is FilterType.HotelFilter.FacilitiesHandi -> R.id.filter_hotel_facilities_access_handi
        filter is FilterType.HotelFilter.FacilitiesRestaurant -> R.id.filter_hotel_facilities_restaurant
        else -> null
    }


    /**
     * Clears both Rx disposables, which stay reusable afterwards, and the view. The LiveData
     * observers are not part of these disposables and are removed when lifecycleOwner is
     * destroyed.
     */
    override fun clear(){
        super.clear()
        poiFilterViewInt.clear()
        subscriptions.clear()
    }
}
