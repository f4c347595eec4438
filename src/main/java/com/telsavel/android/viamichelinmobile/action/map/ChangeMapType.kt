/*
 * Action holding a single MapType value and nothing else.
 */
package com.telsavel.android.viamichelinmobile.action.map

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.home.map.models.MapType

class ChangeMapType(val mapType: MapType) : Action
