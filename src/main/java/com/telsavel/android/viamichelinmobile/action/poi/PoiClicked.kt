/*
 * Redux-router action that carries the clicked point of interest, which may be null.
 */
package com.telsavel.android.viamichelinmobile.action.poi

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.model.PoiNG

data class PoiClicked(val poi: PoiNG?) : Action
