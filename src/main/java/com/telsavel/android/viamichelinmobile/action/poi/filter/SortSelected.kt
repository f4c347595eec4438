/*
 * A data-class action holding one SortType, so equal selections compare equal.
 */
package com.telsavel.android.viamichelinmobile.action.poi.filter

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.state.SortType

data class SortSelected(val selectedSort:SortType):Action
