package com.telsavel.android.viamichelinmobile.reducer

import android.content.Context

import com.telsavel.android.poi.LatLngPoi
import com.telsavel.android.poi.model.PoiAddress
import com.telsavel.android.poi.model.PoiDetail
import com.telsavel.android.poi.model.PoiSearchResult
import com.telsavel.android.poi.model.PoiType
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.common.ItineraryUtilsNG
import com.telsavel.android.viamichelinmobile.global.getDistance
import com.telsavel.android.viamichelinmobile.global.latLng
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.model.PoiItemAddress
import com.telsavel.android.viamichelinmobile.model.PoiList
import com.telsavel.android.viamichelinmobile.model.PoiListItemBase
import com.telsavel.android.viamichelinmobile.model.PoiListItemGasStation
import com.telsavel.android.viamichelinmobile.model.PoiListItemPartner
import com.telsavel.android.viamichelinmobile.model.PriceLevel
import com.telsavel.android.viamichelinmobile.model.calculatePriceLevel
import com.telsavel.android.viamichelinmobile.reducer.poilist.toAddressListItem
import com.telsavel.android.viamichelinmobile.reducer.poilist.toPoiListItem
import com.telsavel.android.viamichelinmobile.state.CategoryType
import com.telsavel.android.viamichelinmobile.state.FilterType
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG
import com.telsavel.android.viamichelinmobile.state.SortType
import com.telsavel.android.viamichelinmobile.state.extract

import java.util.Locale
import kotlin.math.abs
import kotlin.math.log10

// Number of digits in the integer part
fun Double.length(): Int = log10(abs(this)).toInt() + 1

/**
 * Locale.US keeps '.' as the decimal separator whatever the device locale. For example,
 * 3.14159.format(2) gives "3.14".
 */
fun Double.format(digits: Int) = "%.${digits}f".format(Locale.US, this)

fun buildAddress(address: PoiAddress): PoiItemAddress {
    val street = address.formattedAddress.orEmpty()

    return PoiItemAddress(
        street = StringBuilder(street).apply {
            // The comma is added only when a street exists. A city alone gives just the city, and
            // with neither the result is "".
            address.formattedCity?.let {
                if (isNotEmpty()) append(", ")
                append(it)
            }
        }.toString(),
        country = address.countryCode,
        city = address.city,
        zipCode = address.postalCode
    )
}

fun LatLngPoi.toLatLngMtp() = LatLngMtp(latitude, longitude)

private fun PoiDetail.PoiDetailPartner.toPoiListItem() = PoiListItemPartner(
    id = poiId,
    label = name,
    position = coordinate.toLatLngMtp(),
    address = buildAddress(address),
    provider = provider,
    url = urlweb,
    callToAction = callToAction
)

private fun PoiDetail.PoiDetailGasStation.toPoiListItem(
    ctx: Context,
    fuelPreference: FilterType.GasStationFilter?,
    center: LatLngMtp,
    priceLevelList: List<Pair<String, PriceLevel>>?
): PoiListItemGasStation {

    val distanceUnit = ItineraryUtilsNG.getLastOptionOrDefault(ctx).distanceUnit

    return PoiListItemGasStation(
        id = poiId,
        label = name,
        position = coordinate.toLatLngMtp(),
        address = buildAddress(address),
        chain = brand?.let { String.format(ctx.getString(R.string.poi_panel_gas_chain), it) },
        distance = getDistance(
            distance = latLng(coordinate.toLatLngMtp()).distanceTo(latLng(center)),
            distanceUnit = distanceUnit
        ),
        preference = fuelPreference,
        priceList = prices,
        currency = currency.orEmpty(),
        priceLevel = priceLevelList?.firstOrNull { it.first == poiId }?.second
    )
}

internal fun PoiTypeNG.isFilterEnable() = when (this) {
    is PoiTypeNG.Hotel -> true
    is PoiTypeNG.Restaurant -> true
    is PoiTypeNG.Tourism -> true
    is PoiTypeNG.Service -> true
    else -> false
}

internal fun PoiTypeNG.sortTypeEnable(): List<SortType> {
    // There is no else branch, so every PoiTypeNG subtype must be listed here. An empty list means
    // the type offers no sorting. Service has no Default entry.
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
    val alreadySeen = mutableListOf<CategoryType>()
    // The fold stops early on the default price range (0 to 200), so that filter is neither
    // counted nor marked as seen. Any other filter counts once per category. For example, [Stars,
    // Stars, PriceRange 0 to 200] gives 1.
    return filter?.fold(0) { acc, he ->
        var count = acc
        if (alreadySeen.contains(he.category).not()) {
            // Any filter in the PriceRange category must be a HotelFilter.PriceRangeFilter, or
            // this cast throws ClassCastException.
            if (he.category == CategoryType.PriceRange &&
                (he as FilterType.HotelFilter.PriceRangeFilter).priceRange == 0 to 200
            ) {
                // This returns the unchanged total for this step only, not from
                // getSelectedFilterCount.
                return@fold acc
            }
            count++
        }
        alreadySeen += he.category
        count
    } ?: 0
}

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
            // Price levels depend on the whole page list and the fuel filter, so every item of a
            // page gets levels from the same input.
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
 * Appends a new page of results to the items already shown. totalCount always comes from the new
 * result.
 */
internal fun PoiSearchResult<*>.buildPoiListWithPreviousList(
    ctx: Context,
    previous: List<PoiListItemBase>?,
    filters: List<FilterType>?,
    center: LatLngMtp
): PoiList<PoiListItemBase> = if (previous == null) {
    // With no previous items this is a first page, built with price colouring enabled.
    buildPoiList(ctx, filters, center, true)
} else when (this) {
    is PoiSearchResult.PoiSearchResultRestaurant -> {
        PoiList.PoiListRestaurant(
            previous + list.map { it.toPoiListItem(ctx) },
            totalCount
        )
    }
    is PoiSearchResult.PoiSearchResultHotel -> {
        PoiList.PoiListHotel(
            previous + list.map { it.toPoiListItem(ctx) },
            totalCount
        )
    }
    is PoiSearchResult.PoiSearchResultTourism -> {
        PoiList.PoiListTourism(
            previous + list.map { it.toPoiListItem(ctx) },
            totalCount
        )
    }
    is PoiSearchResult.PoiSearchResultParking -> {
        PoiList.PoiListParking(
            previous + list.map { it.toPoiListItem(ctx) },
            totalCount
        )
    }
    is PoiSearchResult.PoiSearchResultGasStation -> {
        // Price levels are computed over this page's stations only, so appended items are ranked
        // against their own page and not against the earlier ones.
        val filter = filters?.extract()
        PoiList.PoiListGasStation(
            previous + list.map {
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
        previous + list.map { it.toPoiListItem() },
        totalCount
    )
    is PoiSearchResult.AddressSearchResultHotel -> buildPoiList(ctx, filters, center, true)
}
