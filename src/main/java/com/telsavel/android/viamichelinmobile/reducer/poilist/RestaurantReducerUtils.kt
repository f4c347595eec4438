/*
 * Turns a restaurant POI detail into the list-item model shown in the POI list, using the given
 * Context to reach Android resources and strings. The min, max and average prices are each
 * formatted with the POI's currency only when present, so a missing price stays null in the item.
 * The star or Bib Gourmand picture and the guide-year label come from the private helpers below.
 */
package com.telsavel.android.viamichelinmobile.reducer.poilist

import android.content.Context
import com.telsavel.android.poi.model.PoiDetail.PoiDetailRestaurant
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.model.PoiListItemRestaurant
import com.telsavel.android.viamichelinmobile.model.getPriceCategoryDrawableId
import com.telsavel.android.viamichelinmobile.model.getPrintablePrice
import com.telsavel.android.viamichelinmobile.reducer.buildAddress
import com.telsavel.android.viamichelinmobile.reducer.toLatLngMtp

/**
 * Joined with the star count to form a drawable name, for example 2 stars gives "resto_star_2",
 * looked up as "drawable/resto_star_2".
 */
private const val PREFIX_RESTO = "resto_star_"
/**
 * Drawable name used only when the star count is missing or zero and the Bib Gourmand flag is
 * true.
 */
private const val RESTO_BIB = "resto_bib"

/**
 * The Context is needed by the image, label and price-category lookups, which all read app
 * resources.
 */
fun PoiDetailRestaurant.toPoiListItem(ctx: Context) =
    PoiListItemRestaurant (
        poiId = poiId,
        name = name,
        location = coordinate.toLatLngMtp(),
        address = buildAddress(address),
        provider = provider,
        photoUrl = urlPhoto,
        starsImageName = getStarsImage(ctx),
        distinctionName = getProviderLabel(ctx),
        priceMin = prices.priceMin?.let { getPrintablePrice(it, true, currency) },
        priceMax = prices.priceMax?.let { getPrintablePrice(it, true, currency) },
        priceAvg = prices.priceAvg?.let { getPrintablePrice(it, true, currency) },
        priceCategoryImgId = prices.priceCategory?.let { getPriceCategoryDrawableId(it, currency, ctx) },
        redirectionUrl = "",
        theForkPoiId = theForkPoiId
    )

// Resolves the drawable resource id by name; stars take precedence over the Bib Gourmand award
private fun PoiDetailRestaurant.getStarsImage(context: Context): Int? = (if ((awards.michelinStars ?: 0) > 0) "$PREFIX_RESTO${awards.michelinStars}" else if (awards.isBibGourmand ?: false) RESTO_BIB else null)
    ?.let { nameImageStar -> context.resources.getIdentifier("drawable/$nameImageStar", null, context.packageName) }

/**
 * Returns a display label, or null so the item shows no guide distinction.
 */
private fun PoiDetailRestaurant.getProviderLabel(ctx: Context): String? {
    // A label is built when the millesime is set; without it the result is null.
    return awards.millesime?.let {
        // The millesime value is inserted into the localized format string from resources.
        String.format(ctx.getString(R.string.poi_panel_restaurant_guide_millesime), it)
    }
}
