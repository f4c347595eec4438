package com.telsavel.android.viamichelinmobile.action.poi.filter

import android.content.Context
import com.garvetor.android.reduxrouter.Action

/**
 * Puts the sort back to default and clears every filter of the POI list.
 */
class ResetSortAndFilters(val context: Context) : Action
