/*
 * Plain action that holds a Context, a LatLngMtp center and an Int radius, all fixed at
 * construction.
 */
package com.telsavel.android.viamichelinmobile.action.poi

import android.content.Context
import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.model.LatLngMtp

class PoiListRefresh(val context: Context, val center: LatLngMtp, val radiusDistance: Int) : Action
