/*
 * Data class action pairing a Context with a non-null TrafficPoi, with no bottom sheet state.
 */
package com.telsavel.android.viamichelinmobile.action.poi

import android.content.Context
import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.model.TrafficPoi

data class PoiTrafficSelected(val context: Context, val poi: TrafficPoi): Action
