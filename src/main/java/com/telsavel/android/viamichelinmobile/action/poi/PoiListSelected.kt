/*
 * Data class action that carries a POI type, a center, a distance, optional filters and a sort
 * order, and passes HALF_EXPANDED up to BottomSheetAction.
 */
package com.telsavel.android.viamichelinmobile.action.poi

import android.content.Context
import com.telsavel.android.viamichelinmobile.action.BottomSheetAction
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.state.FilterType
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG
import com.telsavel.android.viamichelinmobile.state.SortType
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.BottomSheetState

/**
 * As a data class, equality compares all six fields, ctx included, and filters may be null as well
 * as empty.
 */
data class PoiListSelected(
    val ctx: Context,
    val poiType: PoiTypeNG,
    val center: LatLngMtp,
    val dist: Int,
    val filters: List<FilterType>?,
    val sortType: SortType
): BottomSheetAction(BottomSheetState.HALF_EXPANDED)
