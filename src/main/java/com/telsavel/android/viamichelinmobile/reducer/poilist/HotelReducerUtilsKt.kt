package com.telsavel.android.viamichelinmobile.reducer.poilist

import android.content.Context
import com.telsavel.android.poi.model.PoiDetail
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.common.ItineraryUtilsNG
import com.telsavel.android.viamichelinmobile.global.getDistance
import com.telsavel.android.viamichelinmobile.global.latLng
import com.telsavel.android.viamichelinmobile.model.AddressListItemHotel
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.model.PoiListItemHotel
import com.telsavel.android.viamichelinmobile.model.getPrintablePrice
import com.telsavel.android.viamichelinmobile.reducer.buildAddress
import com.telsavel.android.viamichelinmobile.reducer.toLatLngMtp

/**
 * This joins the star count into a drawable name, e.g. 3 stars gives "drawable/hotel_star_3".
 */
private const val PREFIX_HOTEL = "hotel_star_"

/**
 * extension method to transform poi detail hotel to poi item for poi list
 * @param ctx the current context
 * @return a converted poi list item hotel
 */
fun PoiDetail.PoiDetailHotel.toPoiListItem(ctx: Context) = PoiListItemHotel(poiId = poiId,
        name = name,
        address = buildAddress(address),
        location = coordinate.toLatLngMtp(),
        price = priceMin?.let { getPrintablePrice(it, true, currency) },
        photoUrl = urlPhoto,
        reviews = getReviewString(ctx),
        starsImageName = getStarsImage(ctx),
        provider = provider,
        bookingUrl = urlweb,
        subtype = subtype,
        bookingId = bookingId,
        isFromMichelinGuide = isFromMichelinGuide
)
/**
 * extension method to transform poi detail hotel to address list item
 * @param ctx the curren context
 * @param center the point the distance is measured from
 * @return a converted address list item hotel
 */
fun PoiDetail.PoiDetailHotel.toAddressListItem(ctx: Context, center: LatLngMtp): AddressListItemHotel {
    // The distance unit comes from the last stored itinerary option, or the default one.
    val distanceUnit = ItineraryUtilsNG.getLastOptionOrDefault(ctx).distanceUnit
    return AddressListItemHotel(
            poiId = poiId,
            name = name,
            address = buildAddress(address),
            location = coordinate.toLatLngMtp(),
            photoUrl = urlPhoto,
            reviews = getReviewString(ctx),
            bookingUrl = urlweb,
            provider = provider,
            price = priceMin?.let { getPrintablePrice(it, true, currency) },
            distance = getDistance(coordinate.toLatLngMtp().latLng().distanceTo(center.latLng()), distanceUnit),
            bookingId = bookingId
    )
}

/**
 * The score is doubled and shown with one decimal, e.g. 4.2 gives "8.4". The default locale may
 * render the decimal point as a comma. With 120 reviews the result is "8.4 (120  <reviews
 * label>)". Null or non-positive parts are dropped, and the whole result is null when both are
 * dropped.
 */
private fun PoiDetail.PoiDetailHotel.getReviewString(ctx: Context) = review.score?.takeIf { it > 0 }?.let { String.format("%.1f", it.times(2)) }.let {
    val reviewRepresentation = review.total?.takeIf { it > 0 }?.let { "$it  " + ctx.getString(R.string.bottom_sheet_poi_list_hotel_reviews) }
    it?.let {
        reviewRepresentation?.let { reviewRepresentation -> "$it ($reviewRepresentation)" } ?: it
    } ?: reviewRepresentation
}

/**
 * This is null when stars is null or not positive. getIdentifier returns 0 when no drawable has
 * that name.
 */
private fun PoiDetail.PoiDetailHotel.getStarsImage(context: Context) = stars?.takeIf { it > 0 }?.let {
    context.resources.getIdentifier("drawable/$PREFIX_HOTEL$it", null, context.packageName)
}
