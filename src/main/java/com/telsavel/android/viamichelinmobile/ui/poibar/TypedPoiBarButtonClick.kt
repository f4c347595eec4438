/*
 * Click event carrying the checked state the click asks for and the button's POI type.
 */
package com.telsavel.android.viamichelinmobile.ui.poibar

import com.telsavel.android.viamichelinmobile.state.PoiTypeNG

data class TypedPoiBarButtonClick(val checked: Boolean, val poiType: PoiTypeNG)
