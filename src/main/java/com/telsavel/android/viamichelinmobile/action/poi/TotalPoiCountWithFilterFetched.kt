/*
 * Data class action holding a Context, an Int total and the PoiTypeNG that total is paired with.
 */
package com.telsavel.android.viamichelinmobile.action.poi

import android.content.Context
import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG

data class TotalPoiCountWithFilterFetched(val ctx : Context, val total : Int, val selectedPoiType: PoiTypeNG): Action
