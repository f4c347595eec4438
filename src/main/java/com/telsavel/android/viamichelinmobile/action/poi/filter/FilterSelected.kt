/*
 * An action carrying a Context and the selected filter types; as a data class, it compares by
 * value.
 */
package com.telsavel.android.viamichelinmobile.action.poi.filter

import android.content.Context
import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.state.FilterType

data class FilterSelected(val context:Context, val selectedFilter:List<FilterType>):Action
