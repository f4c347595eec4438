/*
 * Action that carries a PoiSearchResult tied to a startPosition, plus the Context, nullable
 * filters and center. Unlike the initial fetch actions, it has no distance or selected type.
 */
package com.telsavel.android.viamichelinmobile.action.poi

import android.content.Context
import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.poi.model.PoiSearchResult
import com.telsavel.android.poi.model.PoiType
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.state.FilterType

data class LoadRangePoiListFetched(
    val result: PoiSearchResult<PoiType>,
    val ctx: Context,
    val startPosition: Int,
    val filters: List<FilterType>?,
    val center: LatLngMtp
) : Action
