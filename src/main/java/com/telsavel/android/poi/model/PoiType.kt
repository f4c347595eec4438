/*
 * Empty marker classes naming each point kind; only Hotel is open to subclassing.
 */
package com.telsavel.android.poi.model

sealed class PoiType {
    open class Hotel : PoiType()
    class Restaurant : PoiType()
    class Tourism : PoiType()
    class Parking : PoiType()
    class GasStation : PoiType()
    class Partner : PoiType()
}
