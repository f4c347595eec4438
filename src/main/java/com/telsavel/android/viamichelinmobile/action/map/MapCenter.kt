/*
 * Sealed map action whose only subtype, SetBounds, bundles a Context, LatLngBoundsMtp bounds and a
 * zoom level; as a data class, it compares by all three values.
 */
package com.telsavel.android.viamichelinmobile.action.map

import android.content.Context
import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.model.LatLngBoundsMtp

sealed class MapCenter : Action {
    data class SetBounds(val ctx: Context, val bounds: LatLngBoundsMtp, val zoom: Double) : MapCenter()

}
