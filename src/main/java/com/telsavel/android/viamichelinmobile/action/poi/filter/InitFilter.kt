/*
 * An action bundling a Context, an integer total count and the selected PoiTypeNG; as a plain
 * class, it compares by identity.
 */
package com.telsavel.android.viamichelinmobile.action.poi.filter

import android.content.Context
import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG

class InitFilter(val ctx:Context, val totalCount:Int,
                 val selectedPoiType : PoiTypeNG):Action
