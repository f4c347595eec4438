/*
 * Adapts one Algolia hit, held as a GeocodedLocation plus a drawable resource id, to the Address
 * interface used by the search UI. The engine sets queryId, objectId and position after
 * construction. Name and address text come from the location's ambiguityDescription and
 * formattedAddress.
 */
package com.telsavel.android.viamichelinmobile.search.business.address.model

import android.graphics.drawable.Drawable
import com.garvetor.search.business.GeocodedLocation
import com.garvetor.search.enums.GeocodedLocationType

class AlgoliaAddress(
    private val mtpLocation: GeocodedLocation,
    private val vectorResId: Int
) : Address {
    /**
     * Starts as an empty array rather than null, so getAddressHighlights returns an empty array
     * until ranges are set.
     */
    private var highlights: Array<Array<Int?>>? = emptyArray()
    var queryId: String? = null
    var objectId: String? = null
    var position: Int? = null
    val type: GeocodedLocationType
        get() = mtpLocation.locationType

    override fun getName(): String? {
        return mtpLocation.ambiguityDescription;
    }

    override fun getAddress(): String? {
        return mtpLocation.formattedAddress;
    }

    override fun setAddressHighlights(range: Array<Array<Int?>>?) {
        this.highlights = range
    }

    override fun getAddressHighlights(): Array<Array<Int?>>? {
        return highlights
    }

    override fun getPhoto(): Drawable? {
        return null
    }

    override fun setNameHighlights(nameHighlights: Array<Array<Int>>?) {}

    override fun getNameHighlights(): Array<Array<Int>>? {
        return emptyArray()
    }

    override fun getGeocodedLocation(): GeocodedLocation {
        return mtpLocation
    }

    val vectorId: Int
        get() = vectorResId

}
