/*
 * Contract for a POI bar: load buttons for given POI types, expose them, and show the hotel
 * tutorial.
 */
package com.telsavel.android.viamichelinmobile.ui.poibar

import com.telsavel.android.viamichelinmobile.state.PoiTypeNG

interface PoiBarViewInt {

    fun getPoiBarButtonList(): MutableList<TypedPoiBarButtonInt>

    fun loadPoiBarButton(poiList: List<PoiTypeNG>)

    fun displayHotelTutorial()

}
