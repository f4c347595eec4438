/*
 * Builds each new PoiState from an incoming action, and turns POI search results into typed list
 * items for display. Every call first passes the action to the annotation and sort/filter
 * sub-reducers, then a when on the action type replaces list, refresh-button, bottom-sheet or
 * category state. Fetched results become a PoiList through buildPoiList, or through
 * buildPoiListWithPreviousList for paged loads that append to the items already shown. The refresh
 * button is tracked against a saved center and zoom, which are replaced only when the button is
 * shown. Top-level helpers format addresses, count active filter categories and give the sort
 * options for each POI type.
 */
package com.telsavel.android.viamichelinmobile.reducer

import android.content.Context
import android.location.Location

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.PartnerPoiBarFetched
import com.telsavel.android.viamichelinmobile.action.map.MapCenter
import com.telsavel.android.viamichelinmobile.action.poi.InitialPoiListFetched
import com.telsavel.android.viamichelinmobile.action.poi.InitialPoiListFetchedError
import com.telsavel.android.viamichelinmobile.action.poi.LoadRangePoiListFetched
import com.telsavel.android.viamichelinmobile.action.poi.LoadRangePoiListFetchedError
import com.telsavel.android.viamichelinmobile.action.poi.PoiListRefresh
import com.telsavel.android.viamichelinmobile.action.poi.PoiListSelected
import com.telsavel.android.viamichelinmobile.action.poi.PoiListUnSelected
import com.telsavel.android.viamichelinmobile.action.poi.PoiSelected
import com.telsavel.android.viamichelinmobile.action.poi.PoiTrafficSelected
import com.telsavel.android.viamichelinmobile.action.poi.PoiTrafficUnSelected
import com.telsavel.android.viamichelinmobile.action.poi.SavePoiListPosition
import com.telsavel.android.viamichelinmobile.action.poi.filter.SortAndFilterValidate
import com.telsavel.android.viamichelinmobile.model.LatLngBoundsMtp
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.state.BottomSheetPoiState
import com.telsavel.android.viamichelinmobile.state.BottomSheetTrafficState
import com.telsavel.android.viamichelinmobile.state.PoiListState
import com.telsavel.android.viamichelinmobile.state.PoiRefreshButtonState
import com.telsavel.android.viamichelinmobile.state.PoiState
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG
import com.telsavel.android.viamichelinmobile.state.SortAndFilter
import com.telsavel.android.viamichelinmobile.state.SortAndFilterPoiState
import com.telsavel.android.viamichelinmobile.state.SortType

import me.tatarka.redux.Reducer
import com.telsavel.android.poi.LatLngPoi
import com.telsavel.android.poi.model.PoiAddress
import com.telsavel.android.poi.model.PoiDetail
import com.telsavel.android.poi.model.PoiSearchResult
import com.telsavel.android.poi.model.PoiType
import com.telsavel.android.viamichelinmobile.common.ItineraryUtilsNG
import com.telsavel.android.viamichelinmobile.global.getDistance
import com.telsavel.android.viamichelinmobile.global.latLng
import com.telsavel.android.viamichelinmobile.model.PoiItemAddress
import com.telsavel.android.viamichelinmobile.model.PoiList
import com.telsavel.android.viamichelinmobile.model.PoiListItemBase
import com.telsavel.android.viamichelinmobile.model.PoiListItemGasStation
import com.telsavel.android.viamichelinmobile.model.PoiListItemPartner
import com.telsavel.android.viamichelinmobile.model.PoiListItemHotel
import com.telsavel.android.viamichelinmobile.model.PoiListItemParking
import com.telsavel.android.viamichelinmobile.model.PoiListItemRestaurant
import com.telsavel.android.viamichelinmobile.model.PoiListItemTourism
import com.telsavel.android.viamichelinmobile.model.PriceLevel
import com.telsavel.android.viamichelinmobile.model.calculatePriceLevel
import com.telsavel.android.viamichelinmobile.reducer.poilist.toAddressListItem
import com.telsavel.android.viamichelinmobile.reducer.poilist.toPoiListItem
import com.telsavel.android.viamichelinmobile.state.CategoryType
import com.telsavel.android.viamichelinmobile.state.FilterType
import com.telsavel.android.viamichelinmobile.state.extract
import java.util.Locale
import kotlin.math.abs
import kotlin.math.log10

/**
 * Holds no state of its own between calls, only the two sub-reducers; every result is a copy of
 * the state it was given.
 */
class PoiReducer : Reducer<Action, PoiState> {

    /**
     * Runs on every action before the action-specific branch, so that branch sees and may
     * overwrite the annotation state it produced.
     */
    private val poiAnnotationReducer = PoiAnnotationReducer()
    /**
     * Only called when the incoming state has a sort/filter state; a null one stays null until
     * PoiListSelected creates it.
     */
    private val sortAndFilterPoiReducer = SortAndFilterPoiReducer()

    override fun reduce(action: Action, state: PoiState): PoiState {
        // Reads the editing filters of the incoming state, before the sort/filter sub-reducer has
        // handled this action; null when there is no sort/filter state.
        val types = if (state.sortAndFilterPoiState != null) state.sortAndFilterPoiState?.editing?.filter else null
        // getSelectedFilterCount returns 0 for a null list, so this is never null; only the
        // SortAndFilterValidate branch uses it, and it reflects the editing filters as they stood
        // before this action.
        val numberOfFiltersSelect: Int? = getSelectedFilterCount(types)
        var newState =
            state.copy(poiAnnotationState = poiAnnotationReducer.reduce(action, state.poiAnnotationState),
                sortAndFilterPoiState = if (state.sortAndFilterPoiState != null) sortAndFilterPoiReducer.reduce(action, state.sortAndFilterPoiState) else null)
        when (action){
            is InitialPoiListFetched -> {
                // First page of a search: the list state is rebuilt from scratch rather than
                // copied. A totalCount of 0 or less shows the empty view with its type label and
                // image. The refresh button stays Visible only if it already was; IsAnimating, set
                // by PoiListRefresh, becomes Invisible here.
                newState = newState.copy(
                    poiRefreshButtonState = this.isRefreshButtonVisible(newState),
                    poiListState = PoiListState(
                        isVisibleEmptyList = action.result.totalCount <= 0,
                        isVisibleError = false,
                        isVisibleLoadingSpinner = false,
                        totalPoiLabelText = buildTotalPoiCountText(action.result.totalCount, newState.selectedPoiType, action.ctx),
                        emptyListPoiTypeLabelText = buildEmptyListPoiTypeLabelText(newState.selectedPoiType, action.result.totalCount <= 0),
                        emptyListPoiTypeImageName = getResourceForPoiType(newState.selectedPoiType, action.result.totalCount <= 0),
                        poiList = action.result.buildPoiList(action.ctx, action.filters, action.center, true),
                        needRefreshPoiList = true,
                        mapCenter = action.center,
                        radiusDistance = action.dist,
                        filterEnable = newState.selectedPoiType.isFilterEnable(),
                        activatedFilterCount = getSelectedFilterCount(action.filters)
                    )
                )
            }
            is LoadRangePoiListFetched -> {
                // Next page of a search: new items are appended to the current list, and
                // totalCount comes from the new result. When poiListState is null the safe-call
                // copy leaves it null and nothing is shown.
                newState = newState.copy(
                    poiListState = newState.poiListState?.copy(
                        isVisibleLoadingSpinner = false,
                        poiList = action.result.buildPoiListWithPreviousList(action.ctx,
                            newState.poiListState?.poiList?.list,
                            action.filters, action.center)
                    )
                )
            }
            is LoadRangePoiListFetchedError -> {
                // A failed page load only stops the spinner; items already loaded stay in the
                // list.
                newState = newState.copy(
                    poiListState = newState.poiListState?.copy(
                        isVisibleLoadingSpinner = false
                    )
                )
            }
            is InitialPoiListFetchedError -> {
                // A failed first load shows the refresh button as a retry and shows the type's
                // empty-list image as if no results were found. A null poiListState stays null.
                newState = newState.copy(
                        poiRefreshButtonState = PoiRefreshButtonState.Visible,
                    poiListState = newState.poiListState?.copy(
                        isVisibleError = true,
                        isVisibleLoadingSpinner = false,
                        emptyListPoiTypeImageName =  getResourceForPoiType(newState.selectedPoiType, true),
                        filterEnable = newState.selectedPoiType.isFilterEnable(),
                    )
                )
            }
            is PoiListSelected -> {
                // Choosing a POI type starts a fresh loading list and hides the refresh button.
                // Both the applied and the editing SortAndFilter start with Default sort and the
                // action's filters, which replaces whatever the sub-reducer produced. For example,
                // choosing Service lists Distance, PriceAscending and PriceDescending as the
                // allowed sorts.
                newState = newState.copy(
                        selectedPoiType = action.poiType,
                        poiRefreshButtonState = PoiRefreshButtonState.Invisible,
                        poiListState = PoiListState(
                                isVisibleEmptyList = false,
                                isVisibleError = false,
                                isVisibleLoadingSpinner = true,
                                totalPoiLabelText = null,
                                emptyListPoiTypeLabelText = null,
                                emptyListPoiTypeImageName = null,
                                poiList = null,
                                needRefreshPoiList = false,
                                mapCenter = action.center,
                                radiusDistance = action.dist,
                                filterEnable = false,
                                activatedFilterCount = 0
                        ),
                        sortAndFilterPoiState = SortAndFilterPoiState(
                            action.poiType.sortTypeEnable(),
                            SortAndFilter(
                                sortType = SortType.Default,
                                filter = action.filters
                            ),
                            SortAndFilter(
                                sortType = SortType.Default,
                                filter = action.filters
                            ),
                            null,
                            false
                        )
                )
            }
            is PoiListUnSelected -> {
                // Clears all list and filter state; with selectedPoiType set to None, later
                // SetBounds actions return early.
                newState = newState.copy(
                        selectedPoiType = PoiTypeNG.None(),
                        poiRefreshButtonState = PoiRefreshButtonState.Invisible,
                        poiListState = null,
                        sortAndFilterPoiState = null
                )
            }
            is PoiSelected -> {
                // Matches the tapped POI to a list item by == on its location. The sheet holds
                // null when there is no list, no tapped POI or no item at those coordinates.
                newState = newState.copy(
                    bottomSheetPoiState = BottomSheetPoiState(newState.poiListState?.poiList?.list?.firstOrNull { it.location == action.poi?.coords })
                )
            }
            is SavePoiListPosition -> {
                // Keeps the list's scroll position so it can be restored; nothing is stored while
                // poiListState is null.
                newState = newState.copy(
                    poiListState = newState.poiListState?.copy(
                        position = action.position
                    )
                )
            }
            is PartnerPoiBarFetched -> {
                // Partner categories are dropped first so that a repeated fetch does not duplicate
                // them, and the new partners are put at the front. Example: [Hotel, PartnerA,
                // Restaurant] with partners [PartnerB] gives [PartnerB, Hotel, Restaurant].
                val poiCategories = mutableListOf<PoiTypeNG>().apply {
                    addAll(newState.poiCategories.filter { it !is PoiTypeNG.Partner })
                    addAll(0, action.partners)
                }

                newState = newState.copy(
                    poiCategories = poiCategories
                )
            }
            is PoiTrafficSelected -> {
                // Opens the traffic sheet for the tapped POI; the second field always starts null
                // here.
                newState = newState.copy(
                        bottomSheetTrafficState = BottomSheetTrafficState(
                            action.poi,
                            null
                        )
                )
            }
            is PoiTrafficUnSelected -> {
                // Closes the traffic sheet by setting both fields to null rather than dropping the
                // state.
                newState = newState.copy(
                        bottomSheetTrafficState = BottomSheetTrafficState(
                            null,
                            null
                        )
                )
            }
            is MapCenter.SetBounds -> {
                // With no POI type selected the refresh button is irrelevant. The early return
                // still keeps the sub-reducer results in newState.
                if (newState.selectedPoiType is PoiTypeNG.None) return newState
                // Compares against the center and zoom saved when the button was last shown, not
                // against the previous map position.
                val hasMapMovedOnKm = hasMapMovedOneKm(action.bounds,action.zoom, newState.lastCenterForRefreshButton, newState.lastZoomForRefreshButton)
                // When the map has not moved enough, nothing changes and the saved reference stays
                // put, so several small pans add up until their total distance from it passes 1
                // km.
                if(hasMapMovedOnKm) {
                    newState = newState.copy(
                            poiRefreshButtonState = PoiRefreshButtonState.Visible,
                            lastCenterForRefreshButton = action.bounds.center,
                            lastZoomForRefreshButton = action.zoom
                    )
                }
            }
            is PoiListRefresh -> {
                // A manual refresh animates the button and resets the list to loading at scroll
                // position 0. The previous activated filter count is carried over because the
                // filters stay the same.
                newState = newState.copy(
                    poiRefreshButtonState = PoiRefreshButtonState.IsAnimating,
                    poiListState = PoiListState(
                        isVisibleEmptyList = false,
                        isVisibleError = false,
                        isVisibleLoadingSpinner = true,
                        totalPoiLabelText = null,
                        emptyListPoiTypeLabelText = null,
                        emptyListPoiTypeImageName = null,
                        poiList = null,
                        needRefreshPoiList = false,
                        mapCenter = action.center,
                        radiusDistance = action.radiusDistance,
                        position = 0,
                        filterEnable = false,
                        activatedFilterCount = newState.poiListState?.activatedFilterCount ?: 0
                    ))
            }
            is SortAndFilterValidate -> {
                // Resets the list content while keeping center, radius and filter availability
                newState = newState.copy(
                    poiListState = newState.poiListState?.copy(
                        isVisibleEmptyList = false,
                        isVisibleError = false,
                        isVisibleLoadingSpinner =  true,
                        totalPoiLabelText = null,
                        emptyListPoiTypeLabelText = null,
                        emptyListPoiTypeImageName = null,
                        poiList = null,
                        needRefreshPoiList = false,
                        position = 0,
                        activatedFilterCount = numberOfFiltersSelect ?: 0
                    )
                )
            }
        }
        // Branches that match no action return the state as changed by the two sub-reducers only.
        return newState
    }

    /**
     * Keeps Visible and turns every other button state, including IsAnimating, into Invisible.
     */
    private fun isRefreshButtonVisible(state: PoiState): PoiRefreshButtonState {
        return if (state.poiRefreshButtonState == PoiRefreshButtonState.Visible) PoiRefreshButtonState.Visible else PoiRefreshButtonState.Invisible
    }


    /**
     * Returns null when total is 0 or less. Otherwise it gives the count and a localized label,
     * e.g. 12 hotels gives "12 " followed by the hotel label. None gives an empty string and
     * Partner gives its bar title with no count.
     */
    private fun buildTotalPoiCountText(total: Int, poiType: PoiTypeNG, ctx: Context): String? {
        return if (total > 0) when(poiType) {
            is PoiTypeNG.None -> ""
            is PoiTypeNG.Tourism -> total.toString() + " " + ctx.resources.getString(R.string.bottom_sheet_poi_list_total_label_tourism)
            is PoiTypeNG.Restaurant -> total.toString() + " " + ctx.resources.getString(R.string.bottom_sheet_poi_list_total_label_restaurant)
            is PoiTypeNG.Hotel -> total.toString() + " " + ctx.resources.getString(R.string.bottom_sheet_poi_list_total_label_hotel)
            is PoiTypeNG.Parking -> total.toString() + " " + ctx.resources.getString(R.string.bottom_sheet_poi_list_total_label_parkings)
            is PoiTypeNG.Service -> total.toString() + " " + ctx.resources.getString(R.string.bottom_sheet_poi_list_total_label_gasstation)
            is PoiTypeNG.Partner -> poiType.poiBarConfig.barTitle
        } else null
    }

    /**
     * Only Partner lists get a label on the empty view, and only when they are empty.
     */
    private fun buildEmptyListPoiTypeLabelText(poiType: PoiTypeNG, isEmpty : Boolean): String? {
        return if (isEmpty && poiType is PoiTypeNG.Partner){
            poiType.poiBarConfig.barTitle
        } else null
    }

    /**
     * Gives a drawable only for an empty list of a built-in type; None and Partner give null, and
     * so does any list that is not empty.
     */
    private fun getResourceForPoiType(poiType: PoiTypeNG, isEmpty: Boolean): Int? {
        if (!isEmpty) return null
        return when(poiType) {
            is PoiTypeNG.None -> null
            is PoiTypeNG.Tourism -> R.drawable.ic_tourisme_color
            is PoiTypeNG.Restaurant -> R.drawable.ic_restaurant_color
            is PoiTypeNG.Hotel -> R.drawable.ic_hotel_color
            is PoiTypeNG.Parking -> R.drawable.ic_parking_color
            is PoiTypeNG.Service -> R.drawable.ic_services_color
            is PoiTypeNG.Partner -> null
        }
    }


    /**
     * True when there is no saved center, when the zoom differs at all (exact Double comparison),
     * or when the two centers are more than 1000 m apart. For example, centers 1.2 km apart at the
     * same zoom give true, and 800 m apart give false.
     */
    private fun hasMapMovedOneKm(centerForSetBounds: LatLngBoundsMtp, zoomForSetBounds: Double, newCenterForRefresh: LatLngMtp?, newZoomForRefresh: Double): Boolean{
        newCenterForRefresh ?: return true
        val zoomIsEqual = (zoomForSetBounds == newZoomForRefresh)
       if (!zoomIsEqual) {
            return true
        }
        // distanceBetween writes the distance in meters to index 0 and, when the array is long
        // enough, the initial and final bearings to indexes 1 and 2.
        val distances = FloatArray(3)
        Location.distanceBetween(centerForSetBounds.center.latitude, centerForSetBounds.center.longitude, newCenterForRefresh.latitude, newCenterForRefresh.longitude, distances)
        if (distances[0] > 1000) {
            return true
        }
        return  false
    }
}

// Number of digits in the integer part
fun Double.length(): Int = log10(abs(this)).toInt() + 1

/**
 * Uses Locale.US so the decimal separator is always a dot whatever the device language; e.g.
 * 3.14159.format(2) gives "3.14".
 */
fun Double.format(digits: Int) = "%.${digits}f".format(Locale.US, this)

/**
 * Joins street and city with ", " only when both are present. Example: "1 Main St" and "Paris"
 * give "1 Main St, Paris", no street gives "Paris", and no city gives the street alone.
 */
fun buildAddress(address: PoiAddress): PoiItemAddress {
    val street = address.formattedAddress.orEmpty()

    return PoiItemAddress(
        address = StringBuilder(street).apply {
            address.formattedCity?.let {
                if (isNotEmpty()) append(", ")
                append(it)
            }
        }.toString(),
        country = address.countryCode,
        city = address.city,
        postalCode = address.postalCode
    )
}

/**
 * Copies latitude and longitude unchanged into the app's own coordinate type.
 */
fun LatLngPoi.toLatLngMtp() = LatLngMtp(latitude, longitude)

/**
 * Maps a partner result to its list item; urlweb becomes redirectionUrl and no Context is needed.
 */
private fun PoiDetail.PoiDetailPartner.toPoiListItem() = PoiListItemPartner(
    poiId = poiId,
    name = name,
    location = coordinate.toLatLngMtp(),
    address = buildAddress(address),
    provider = provider,
    redirectionUrl = urlweb,
    callToAction = callToAction
)

/**
 * The distance is the straight-line distance from the search center, formatted in the user's
 * distance unit. The price level is looked up by poiId and is null when no list is given or the id
 * is not in it. The subtitle is null when there is no brand.
 */
private fun PoiDetail.PoiDetailGasStation.toPoiListItem(
    ctx: Context,
    fuelPreference: FilterType.GasStationFilter?,
    center: LatLngMtp,
    priceLevelList: List<Pair<String, PriceLevel>>?
): PoiListItemGasStation {

    // Read again for each gas station converted, from the last saved itinerary options or their
    // default.
    val distanceUnit = ItineraryUtilsNG.getLastOptionOrDefault(ctx).distanceUnit

    return PoiListItemGasStation(
        poiId = poiId,
        name = name,
        location = coordinate.toLatLngMtp(),
        address = buildAddress(address),
        subTitle = brand?.let { String.format(ctx.getString(R.string.poi_panel_gas_chain), it) },
        distance = getDistance(
            distance = coordinate.toLatLngMtp().latLng().distanceTo(center.latLng()),
            distanceUnit = distanceUnit
        ),
        fuelPreference = fuelPreference,
        prices = prices,
        currency = currency.orEmpty(),
        priceLevel = priceLevelList?.firstOrNull { it.first == poiId }?.second
    )
}

/**
 * Hotel, Restaurant, Tourism and Service have filters; Parking, Partner and None do not.
 */
internal fun PoiTypeNG.isFilterEnable() = when (this) {
    is PoiTypeNG.Hotel -> true
    is PoiTypeNG.Restaurant -> true
    is PoiTypeNG.Tourism -> true
    is PoiTypeNG.Service -> true
    else -> false
}

/**
 * Gives the sort options offered for each type; an empty list means sorting is not offered.
 * Service has no Default sort.
 */
internal fun PoiTypeNG.sortTypeEnable(): List<SortType> {
    return when (this) {
        is PoiTypeNG.Parking -> listOf()
        is PoiTypeNG.Partner -> listOf()
        is PoiTypeNG.Hotel -> listOf(
            SortType.Default,
            SortType.Distance,
            SortType.Reviews,
            SortType.PriceAscending,
            SortType.PriceDescending
        )

        is PoiTypeNG.Restaurant -> listOf(
            SortType.Default,
            SortType.Distance,
            SortType.PriceAscending,
            SortType.PriceDescending
        )

        is PoiTypeNG.Tourism -> listOf(
            SortType.Default,
            SortType.Distance
        )

        is PoiTypeNG.Service -> listOf(
            SortType.Distance,
            SortType.PriceAscending,
            SortType.PriceDescending
        )

        is PoiTypeNG.None -> listOf()
    }
}

// Counts distinct filter categories; the default price range does not count as selected
internal fun getSelectedFilterCount(filter: List<FilterType>?): Int {
    // Categories counted so far. Example: [PriceRange 0 to 200, Stars A, Stars B] counts 1,
    // because the default price range is skipped and Stars B shares its category with Stars A. Any
    // filter with the PriceRange category is cast to HotelFilter.PriceRangeFilter.
    val alreadySeen = mutableListOf<CategoryType>()
    return filter?.fold(0) { acc, he ->
        var count = acc
        if (alreadySeen.contains(he.category).not()) {
            if (he.category == CategoryType.PriceRange &&
                (he as FilterType.HotelFilter.PriceRangeFilter).priceRange == 0 to 200
            ) {
                // Returning early also skips recording the category, so a later non-default
                // PriceRange filter in the same list is still counted.
                return@fold acc
            }
            count++
        }
        // Added even when already present; contains only checks membership, so duplicates change
        // nothing.
        alreadySeen += he.category
        count
    } ?: 0
}

/**
 * Maps each search result kind to its matching PoiList kind; totalCount is copied from the result
 * and may exceed the items in this page. withColour only affects gas stations, where false leaves
 * every price level null.
 */
fun <P : PoiType> PoiSearchResult<P>.buildPoiList(
    ctx: Context,
    filters: List<FilterType>?,
    center: LatLngMtp,
    withColour: Boolean
): PoiList<PoiListItemBase> = when (this) {
    is PoiSearchResult.PoiSearchResultRestaurant -> PoiList.PoiListRestaurant(
        list.map { it.toPoiListItem(ctx) },
        totalCount
    )

    is PoiSearchResult.PoiSearchResultHotel -> PoiList.PoiListHotel(
        list.map { it.toPoiListItem(ctx) },
        totalCount
    )

    is PoiSearchResult.PoiSearchResultTourism -> PoiList.PoiListTourism(
        list.map { it.toPoiListItem(ctx) },
        totalCount
    )

    is PoiSearchResult.PoiSearchResultParking -> PoiList.PoiListParking(
        list.map { it.toPoiListItem(ctx) },
        totalCount
    )

    is PoiSearchResult.PoiSearchResultGasStation -> PoiList.PoiListGasStation(
        list.map {
            // Extracted again for each item, and with withColour the price levels are worked out
            // over the whole page each time, so every station is ranked against its own page.
            val filter = filters?.extract()
            it.toPoiListItem(
                ctx,
                filter,
                center,
                if (withColour) calculatePriceLevel(
                    list,
                    filter
                ) else null
            )
        },
        totalCount
    )
    is PoiSearchResult.PoiSearchResultPartner -> PoiList.PoiListPartner(
        list.map { it.toPoiListItem() },
        totalCount
    )
    is PoiSearchResult.AddressSearchResultHotel -> PoiList.AddressListHotel(
        list.map { it.toAddressListItem(ctx, center) },
        totalCount
    )
}

/**
 * Appends a new page to previous items of the same kind; previous is cast unchecked, so it must
 * hold items matching this result's kind. With no previous list it builds as for a first page.
 * AddressSearchResultHotel is always rebuilt from this page alone, dropping previous items.
 */
internal fun PoiSearchResult<*>.buildPoiListWithPreviousList(
    ctx: Context,
    previous: List<PoiListItemBase>?,
    filters: List<FilterType>?,
    center: LatLngMtp
): PoiList<PoiListItemBase> = if (previous == null) {
    // A null previous list means there is nothing to append to, so price colouring is applied as
    // for a first page.
    buildPoiList(ctx, filters, center, true)
} else when (this) {
    is PoiSearchResult.PoiSearchResultRestaurant -> {
        PoiList.PoiListRestaurant(
            (previous as List<PoiListItemRestaurant>) + list.map { it.toPoiListItem(ctx) },
            totalCount
        )
    }
    is PoiSearchResult.PoiSearchResultHotel -> {
        PoiList.PoiListHotel(
            (previous as List<PoiListItemHotel>) + list.map { it.toPoiListItem(ctx) },
            totalCount
        )
    }
    is PoiSearchResult.PoiSearchResultTourism -> {
        PoiList.PoiListTourism(
            (previous as List<PoiListItemTourism>) + list.map { it.toPoiListItem(ctx) },
            totalCount
        )
    }
    is PoiSearchResult.PoiSearchResultParking -> {
        PoiList.PoiListParking(
            (previous as List<PoiListItemParking>) + list.map { it.toPoiListItem(ctx) },
            totalCount
        )
    }
    is PoiSearchResult.PoiSearchResultGasStation -> {
        // Extracted once for the page. Price levels are computed over the new page only, while
        // earlier items keep the levels they were given when their own page loaded.
        val filter = filters?.extract()
        PoiList.PoiListGasStation(
            (previous as List<PoiListItemGasStation>) + list.map {
                it.toPoiListItem(
                    ctx,
                    filter,
                    center,
                    calculatePriceLevel(list, filter)
                )
            },
            totalCount
        )
    }
    is PoiSearchResult.PoiSearchResultPartner -> PoiList.PoiListPartner(
        (previous as List<PoiListItemPartner>) + list.map { it.toPoiListItem() },
        totalCount
    )
    is PoiSearchResult.AddressSearchResultHotel -> buildPoiList(ctx, filters, center, true)
}
