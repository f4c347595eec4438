/*
 * Turns a tourism POI detail into the list-item model for the POI list, using the Context for
 * resources. The distinction name is the localized sight title from resources, not data from the
 * POI. The star picture is resolved by name in the same way as for restaurants.
 */
package com.telsavel.android.viamichelinmobile.reducer.poilist

import android.content.Context
import com.telsavel.android.poi.model.PoiDetail.PoiDetailTourism
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.model.PoiListItemTourism
import com.telsavel.android.viamichelinmobile.reducer.buildAddress
import com.telsavel.android.viamichelinmobile.reducer.toLatLngMtp

/**
 * Joined with the star count to form a drawable name, for example 3 stars gives "sight_star_3".
 */
private const val PREFIX_SIGHT = "sight_star_"

/**
 * No price fields are set here, unlike the restaurant mapping.
 */
fun PoiDetailTourism.toPoiListItem(ctx: Context): PoiListItemTourism =
  PoiListItemTourism(
      poiId = poiId,
      name = name,
      address = buildAddress(address),
      location = coordinate.toLatLngMtp(),
      starsImageName = getStarsImage(ctx),
      photoUrl = urlPhoto,
      redirectionUrl = "",
      distinctionName = java.lang.String.format(ctx.getString(R.string.poi_panel_sight_title))
  )

// Resolves the drawable resource id by name, only for a positive star count
private fun PoiDetailTourism.getStarsImage(context: Context): Int? = stars?.takeIf { it > 0 }
  ?.let { starCount -> "$PREFIX_SIGHT${starCount}" }
  ?.let { nameImageStar -> context.resources.getIdentifier("drawable/$nameImageStar", null, context.packageName) }
