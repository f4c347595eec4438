/*
 * Action carrying a whole PoiList of PoiListItemBase items; it is not a data class, so equality is
 * by identity.
 */
package com.telsavel.android.viamichelinmobile.action.poi

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.model.PoiList
import com.telsavel.android.viamichelinmobile.model.PoiListItemBase

class ReInitPoiList(val poiList: PoiList<PoiListItemBase>) : Action
