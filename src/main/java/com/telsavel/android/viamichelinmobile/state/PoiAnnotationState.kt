/*
 * Holds the POIs shown on the map, the selected one and the previously selected one, and parcels
 * them. The nullable list is written behind a 1/0 marker so that null and empty stay distinct
 * after a round trip. The two selected POIs follow and may be null.
 */
package com.telsavel.android.viamichelinmobile.state

import android.os.Parcel
import android.os.Parcelable

import com.telsavel.android.viamichelinmobile.model.PoiNG

data class PoiAnnotationState(
    val poiAnnotations: List<PoiNG>?,
    val poiAnnotationSelected: PoiNG?,
    val previousPoiSelected: PoiNG?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // 0 marks a null list. 1 is followed by the size and then each POI, so an empty list
        // writes 1 then 0.
        if (poiAnnotations == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(poiAnnotations.size)
            poiAnnotations.forEach { poiNG ->
                parcel.writeParcelable(poiNG, flags)
            }
        }
        // Written after the list, so the reader reaches these only once it has consumed every list
        // entry.
        parcel.writeParcelable(poiAnnotationSelected, flags)
        parcel.writeParcelable(previousPoiSelected, flags)
    }

    companion object CREATOR : Parcelable.Creator<PoiAnnotationState> {
        override fun createFromParcel(parcel: Parcel): PoiAnnotationState {
            // Any non-zero value is read as a present list.
            val poiAnnotationsDefined = parcel.readInt()
            val poiAnnotations: List<PoiNG>?
            if (poiAnnotationsDefined == 0) {
                poiAnnotations = null
            } else {
                val size = parcel.readInt()
                poiAnnotations = ArrayList(size)

                repeat(size) {
                    // List entries must be non-null, and !! throws on a null element.
                    poiAnnotations.add(parcel.readParcelable(PoiAnnotationState::class.java.classLoader)!!)
                }
            }
            // Unlike the list entries, these reads keep a null value, matching a null that
            // writeParcelable wrote.
            val poiAnnotationSelected: PoiNG? =
                parcel.readParcelable(PoiAnnotationState::class.java.classLoader)
            val previousPoiSelected: PoiNG? =
                parcel.readParcelable(PoiAnnotationState::class.java.classLoader)
            return PoiAnnotationState(poiAnnotations, poiAnnotationSelected, previousPoiSelected)
        }

        override fun newArray(size: Int): Array<PoiAnnotationState?> {
            return arrayOfNulls(size)
        }
    }
}
