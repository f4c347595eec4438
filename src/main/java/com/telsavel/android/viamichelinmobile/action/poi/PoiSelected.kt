/*
 * Data class action with a Context and a nullable PoiNG that also passes HALF_EXPANDED to
 * BottomSheetAction, so the poi may be absent.
 */
package com.telsavel.android.viamichelinmobile.action.poi

import android.content.Context
import com.telsavel.android.viamichelinmobile.action.BottomSheetAction
import com.telsavel.android.viamichelinmobile.model.PoiNG
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.BottomSheetState

data class PoiSelected(val context: Context, val poi: PoiNG?): BottomSheetAction(BottomSheetState.HALF_EXPANDED)
