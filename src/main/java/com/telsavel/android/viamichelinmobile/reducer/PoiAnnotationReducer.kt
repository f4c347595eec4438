/*
 * Turns point-of-interest actions into map annotation state, and converts fetched POI details into
 * marker models for each category. On a list fetch, PoiAnnotationReducer may first compute
 * gas-station price levels across the whole result. It then maps each PoiDetail through toPoiNG,
 * which picks a category model and a marker image pair from the private helpers. Selection actions
 * set or clear the selected annotation. Traffic selections store the prior selection in
 * previousPoiSelected, so unselecting traffic restores it. Restaurant and tourism star markers are
 * found by resource name at runtime through getStarResourcePair, while the other markers use fixed
 * drawable ids.
 */
package com.telsavel.android.viamichelinmobile.reducer

import android.content.Context
import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.poi.LatLngPoi
import com.telsavel.android.poi.model.PoiDetail
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.poi.InitialPoiListFetched
import com.telsavel.android.viamichelinmobile.action.poi.InitialPoiListFetchedError
import com.telsavel.android.viamichelinmobile.action.poi.PoiListSelected
import com.telsavel.android.viamichelinmobile.action.poi.PoiListUnSelected
import com.telsavel.android.viamichelinmobile.action.poi.PoiSelected
import com.telsavel.android.viamichelinmobile.action.poi.PoiTrafficSelected
import com.telsavel.android.viamichelinmobile.action.poi.PoiTrafficUnSelected
import com.telsavel.android.viamichelinmobile.action.poi.PoiUnSelected
import com.telsavel.android.viamichelinmobile.global.DeviceUtils
import com.telsavel.android.viamichelinmobile.model.GasStationPoiNG
import com.telsavel.android.viamichelinmobile.model.HotelPoiNG
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.model.ParkingPoiNG
import com.telsavel.android.viamichelinmobile.model.PartnerPoiNG
import com.telsavel.android.viamichelinmobile.model.PoiNG
import com.telsavel.android.viamichelinmobile.model.PriceLevel
import com.telsavel.android.viamichelinmobile.model.RestaurantPoiNG
import com.telsavel.android.viamichelinmobile.model.SightPoiNG
import com.telsavel.android.viamichelinmobile.model.TrafficPoi
import com.telsavel.android.viamichelinmobile.model.calculatePriceLevel
import com.telsavel.android.viamichelinmobile.model.getPrice
import com.telsavel.android.viamichelinmobile.reducer.poilist.isProviderAvailable
import com.telsavel.android.viamichelinmobile.state.FilterType
import com.telsavel.android.viamichelinmobile.state.PoiAnnotationState
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG
import com.telsavel.android.viamichelinmobile.state.extract
import me.tatarka.redux.Reducer

class PoiAnnotationReducer : Reducer<Action, PoiAnnotationState> {
    /**
     * Every action not listed here falls to the else branch, which returns the same state instance
     * unchanged.
     */
    override fun reduce(action: Action, state: PoiAnnotationState): PoiAnnotationState = when (action) {
        is InitialPoiListFetched -> {
            // Both values stay null for every category except Service, so other POIs are converted
            // with no fuel preference and no price level.
            var priceLevels: List<Pair<String, PriceLevel>>? = null
            var gasStationFilter: FilterType.GasStationFilter? = null
            if (action.selectedPoiType is PoiTypeNG.Service) {
                // With no filters, gasStationFilter stays null, and calculatePriceLevel and
                // getPrice both receive null as the preference.
                action.filters?.let {
                    gasStationFilter = it.extract()
                }
                // The Service branch treats every fetched item as a gas station detail, and the
                // pairs returned by calculatePriceLevel are later matched to items by poiId.
                val annotations = action.result.list as List<PoiDetail.PoiDetailGasStation>
                priceLevels = calculatePriceLevel(annotations, gasStationFilter)
            }

            // Each detail looks up its level by poiId. With duplicate ids the first matching pair
            // wins, and an id with no pair gets null, while toPoiNG's Service branch requires a
            // non-null level.
            val poiNGs = action.result.list.map { poiDetail ->
                val poiNG = poiDetail.toPoiNG(
                    poiType = action.selectedPoiType,
                    ctx = action.ctx,
                    fuelPreference = gasStationFilter,
                    priceLevel = priceLevels?.find { it.first == poiDetail.poiId }?.second
                )
                poiNG
            }
            // Only the annotation list is replaced; the current selection and previousPoiSelected
            // keep their values.
            state.copy(poiAnnotations = poiNGs)
        }
        is InitialPoiListFetchedError -> state.copy(poiAnnotations = null, poiAnnotationSelected = null)
        is PoiListSelected -> state.copy(poiAnnotations = null, poiAnnotationSelected = null)
        is PoiListUnSelected -> state.copy(poiAnnotations = null, poiAnnotationSelected = null)
        is PoiSelected -> state.copy(poiAnnotationSelected = action.poi)
        is PoiUnSelected -> state.copy(poiAnnotationSelected = null)
        is PoiTrafficSelected -> {
            // Keeps the first non-traffic selection across consecutive traffic picks. For example,
            // selecting POI A and then traffic T1 stores A as previous. Picking traffic T2 next
            // still keeps A rather than T1, so unselecting later restores A.
            val previousPoiSelected = state.previousPoiSelected ?: state.poiAnnotationSelected
            state.copy(poiAnnotationSelected = action.poi, previousPoiSelected = previousPoiSelected)
        }
        is PoiTrafficUnSelected -> {
            // A restore happens only while a traffic POI is shown, so an unselect does not
            // override a regular POI chosen afterwards. Clearing previousPoiSelected lets the next
            // traffic pick start fresh.
            if (state.poiAnnotationSelected is TrafficPoi) {
                state.copy(poiAnnotationSelected = state.previousPoiSelected, previousPoiSelected = null)
            } else {
                state
            }
        }
        else -> state
    }
}

/**
 * A prefix combines with a star count to form drawable names; for example, PREFIX_RESTO with 2
 * stars gives marker_resto_2 and marker_resto_2_selected.
 */
private const val PREFIX_RESTO = "marker_resto_"
private const val PREFIX_SIGHT = "marker_tourism_"

/**
 * Each branch casts the receiver to the detail subtype that matches poiType, so a detail of
 * another subtype throws ClassCastException, and None is rejected with an exception. The default
 * null priceLevel suits every branch except Service, which dereferences it with !!.
 */
fun PoiDetail<*>.toPoiNG(poiType: PoiTypeNG, ctx: Context, fuelPreference: FilterType.GasStationFilter?, priceLevel: PriceLevel? = null): PoiNG {
    val poiNG = when (poiType) {
        is PoiTypeNG.Hotel -> {
            this as PoiDetail.PoiDetailHotel
            // Hotel and parking helpers take no Context because all their markers are fixed
            // drawable ids, unlike restaurant and tourism, which look up star images by name.
            val markerImagePair = this.getMarkerImagePair()
            HotelPoiNG(coordinate.latLngMtp(), priceMin, currency, markerImagePair.selected, markerImagePair.default, poiId)
        }
        is PoiTypeNG.Restaurant -> {
            this as PoiDetail.PoiDetailRestaurant
            val markerImagePair = this.getMarkerImagePair(ctx)
            RestaurantPoiNG(coordinate.latLngMtp(), markerImagePair.selected, markerImagePair.default, poiId)
        }
        is PoiTypeNG.Tourism -> {
            this as PoiDetail.PoiDetailTourism
            val markerImagePair = this.getMarkerImagePair(ctx)
            SightPoiNG(coordinate.latLngMtp(), markerImagePair.selected, markerImagePair.default, poiId)
        }
        is PoiTypeNG.Parking -> {
            this as PoiDetail.PoiDetailParking
            val markerImagePair = this.getMarkerImagePair()
            ParkingPoiNG(coordinate.latLngMtp(), markerImagePair.selected, markerImagePair.default, poiId)
        }
        is PoiTypeNG.Service -> {
            this as PoiDetail.PoiDetailGasStation
            // The displayed price depends on the chosen fuel preference; a null price or a null
            // level makes the marker fall back to the default service images.
            val gasStationPrice = getPrice(this.prices, this.currency, fuelPreference)
            val markerImagePair = this.getMarkerImagePair(gasStationPrice, priceLevel)
            GasStationPoiNG(
                coordinate.latLngMtp(),
                gasStationPrice,
                priceLevel!!,
                this.currency,
                markerImagePair.selected,
                markerImagePair.default,
                poiId
            )
        }
        is PoiTypeNG.Partner -> {
            // Partner markers are remote images. Each URL is the configured resource base plus the
            // device density name and a fixed file name, one for the plain icon and one for the
            // active icon.
            PartnerPoiNG(
                coordinate.latLngMtp(),
                poiType.poiBarConfig.resourceURLString + DeviceUtils.getDensityName(ctx) + "/ad_in_map_icon.png",
                poiType.poiBarConfig.resourceURLString + DeviceUtils.getDensityName(ctx) + "/ad_in_map_icon-actif.png",
                poiType.poiBarConfig.type,
                poiType.poiBarConfig.idCampaign,
                poiType.poiBarConfig.type,
                poiType.poiBarConfig.provider,
                poiType.poiBarConfig.database,
                this.name,
                poiType.poiBarConfig.urlTracking,
                poiType.poiBarConfig.didomiVendorId
            )
        }
        is PoiTypeNG.None -> throw Exception("PoiTypeNG None cannot be converted to PoiNG")
    }
    return poiNG
}

/**
 * Copies only latitude and longitude into the app's own coordinate type.
 */
private fun LatLngPoi.latLngMtp(): LatLngMtp {
    return LatLngMtp(
        latitude = this.latitude,
        longitude = this.longitude
    )
}

/**
 * Awards are checked in priority order: a positive star count beats Bib Gourmand, which beats a
 * millesime entry. A null star count counts as 0, so a restaurant with 1 star and Bib Gourmand
 * gets the star marker.
 */
private fun PoiDetail.PoiDetailRestaurant.getMarkerImagePair(ctx: Context): MarkerImagePair =
    if (this.awards.michelinStars ?: 0 > 0) {
        val resourcePair = getStarResourcePair(ctx, PREFIX_RESTO, this.awards.michelinStars!!)
        MarkerImagePair(resourcePair.first, resourcePair.second)
    } else if (this.awards.isBibGourmand == true) {
        MarkerImagePair(R.drawable.marker_resto_bib, R.drawable.marker_resto_bib_selected)
    } else if (this.awards.millesime != null) {
        MarkerImagePair(R.drawable.marker_resto_default_selection, R.drawable.marker_resto_default_selection_selected)
    } else {
        MarkerImagePair(R.drawable.marker_resto_default, R.drawable.marker_resto_default_selected)
    }

/**
 * A null, zero or negative star count falls back to the default tourism markers.
 */
private fun PoiDetail.PoiDetailTourism.getMarkerImagePair(ctx: Context): MarkerImagePair =
    stars?.takeIf { it > 0 }?.let {
        val resourcePair = getStarResourcePair(ctx, PREFIX_SIGHT, it)
        MarkerImagePair(resourcePair.first, resourcePair.second)
    } ?: MarkerImagePair(R.drawable.marker_tourism_default, R.drawable.marker_tourism_default_selected)

/**
 * A bookable marker needs both an available provider and a non-null web URL; missing either one
 * gives the default parking markers.
 */
private fun PoiDetail.PoiDetailParking.getMarkerImagePair(): MarkerImagePair =
    if (provider.isProviderAvailable() && this.urlweb != null) {
        MarkerImagePair(R.drawable.marker_parking_bookable, R.drawable.marker_parking_bookable_selected)
    } else {
        MarkerImagePair(R.drawable.marker_parking_default, R.drawable.marker_parking_default_selected)
    }

// Resolves the default and selected drawable ids by their resource names
private fun getStarResourcePair(ctx: Context, prefix: String, starNumber: Int): Pair<Int, Int> {
    val defaultImage = prefix + starNumber
    // getIdentifier returns 0 when no drawable has that name, so a star count without matching
    // resources yields id 0 for that marker.
    val defaultIdentifier = ctx.resources.getIdentifier("drawable/${defaultImage}", null, ctx.packageName)
    // The selected name is the default name plus _selected, so both images must follow this naming
    // to be found.
    val selectedImage = prefix + starNumber + "_selected"
    val selectedIdentifier = ctx.resources.getIdentifier("drawable/${selectedImage}", null, ctx.packageName)
    return Pair(defaultIdentifier, selectedIdentifier)
}

/**
 * Without a price, only the Michelin guide flag decides between the selection marker and the plain
 * default hotel marker. With a price, the same flag picks the selection variant within each price
 * tier.
 */
private fun PoiDetail.PoiDetailHotel.getMarkerImagePair(): MarkerImagePair = when {
    priceMin == null -> if (this.isFromMichelinGuide) {
        MarkerImagePair(R.drawable.marker_hotel_default_selection, R.drawable.marker_hotel_default_selection_selected)
    } else {
        MarkerImagePair(R.drawable.marker_hotel_default, R.drawable.marker_hotel_default_selected)
    }
    else -> {
        // Tiers by the number of digits of priceMin's integer part (Double.length). For example,
        // 45.0 gives tier 2 and 120.0 gives tier 3.
        when (priceMin!!.length()) {
            // A result of 0 maps to tier 1, and results of 1 and 2 share tier 2; every larger
            // result falls to tier 3.
            0 -> {
                if (!this.isFromMichelinGuide) {
                    MarkerImagePair(R.drawable.marker_hotel_1, R.drawable.marker_hotel_1_selected)
                } else {
                    MarkerImagePair(R.drawable.marker_hotel_1_selection, R.drawable.marker_hotel_1_selection_selected)
                }
            }
            1, 2 -> {
                if (!this.isFromMichelinGuide) {
                    MarkerImagePair(R.drawable.marker_hotel_2, R.drawable.marker_hotel_2_selected)
                } else {
                    MarkerImagePair(R.drawable.marker_hotel_2_selection, R.drawable.marker_hotel_2_selection_selected)
                }
            }
            else -> {
                if (!this.isFromMichelinGuide) {
                    MarkerImagePair(R.drawable.marker_hotel_3, R.drawable.marker_hotel_3_selected)
                } else {
                    MarkerImagePair(R.drawable.marker_hotel_3_selection, R.drawable.marker_hotel_3_selection_selected)
                }
            }
        }
    }
}

/**
 * The marker is coloured by level only when both the price text and the level are present;
 * otherwise the default service markers are used.
 */
private fun PoiDetail.PoiDetailGasStation.getMarkerImagePair(price: String?, priceLevel: PriceLevel?) =
    if (price == null || priceLevel == null) {
        MarkerImagePair(R.drawable.marker_service_default, R.drawable.marker_service_default_selected)
    } else {
        MarkerImagePair(getGasStationMarkerImage(priceLevel), getGasStationMarkerSelectedImage(priceLevel))
    }

/**
 * Maps each price level to its unselected marker. getGasStationMarkerSelectedImage mirrors this
 * mapping for the selected state, so the two must change together.
 */
fun getGasStationMarkerImage(priceLevel: PriceLevel) = when (priceLevel) {
    PriceLevel.HIGH -> R.drawable.marker_service_price_high
    PriceLevel.MEDIUM -> R.drawable.marker_service_price_medium
    PriceLevel.LOW -> R.drawable.marker_service_price_low
}

fun getGasStationMarkerSelectedImage(priceLevel: PriceLevel) = when (priceLevel) {
    PriceLevel.HIGH -> R.drawable.marker_service_price_high_selected
    PriceLevel.MEDIUM -> R.drawable.marker_service_price_medium_selected
    PriceLevel.LOW -> R.drawable.marker_service_price_low_selected
}
