package com.telsavel.android.viamichelinmobile.action.poi

import android.content.Context
import com.garvetor.android.reduxrouter.Action

/**
 * Triggers the load of an indexed list range
 */
data class LoadRangePoiListRequested(val ctx: Context, val startPosition: Int, val loadSize: Int) : Action
