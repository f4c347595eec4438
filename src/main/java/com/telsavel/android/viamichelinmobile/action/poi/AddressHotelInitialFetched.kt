/*
 * Action that carries a PoiSearchResult with the Context, the center, a distance, the selected
 * PoiTypeNG and a nullable filter list. It has the same fields as InitialPoiListFetched but is a
 * separate type, so handlers can treat the two differently.
 */
package com.telsavel.android.viamichelinmobile.action.poi

import android.content.Context
import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.poi.model.PoiSearchResult
import com.telsavel.android.poi.model.PoiType
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.state.FilterType
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG

data class AddressHotelInitialFetched(
    val result: PoiSearchResult<PoiType>,
    val ctx: Context,
    val center: LatLngMtp,
    val dist: Int,
    val selectedPoiType: PoiTypeNG,
    val filters: List<FilterType>?
) : Action
