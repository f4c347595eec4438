/*
 * Implements TrafficPoi as a data class that adds databaseId and an optional productId. It writes
 * all seven properties to a Parcel, starting with the coordinates, which LatLngMtp writes itself.
 * The writer and the creator must agree on the order and number of values.
 */
package com.telsavel.android.viamichelinmobile.model

import android.os.Parcel
import android.os.Parcelable

data class TrafficPoiNG(override val coords: LatLngMtp,
                        override val bearing: Int,
                        override val pictoId: Int,
                        override val roadName: String?,
                        override val description: String,
                        val databaseId: String,
                        val productId: String?) : TrafficPoi {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        coords.writeToParcel(out, flags)
        out.writeInt(bearing)
        out.writeInt(pictoId)
        // Parcel.writeString accepts null, so roadName and productId can be null and come back as
        // null.
        out.writeString(roadName)
        out.writeString(description)
        out.writeString(databaseId)
        out.writeString(productId)
    }

    companion object  CREATOR : Parcelable.Creator<TrafficPoiNG> {
        override fun createFromParcel(parcel: Parcel): TrafficPoiNG {
            // The four strings are read back in this order: roadName, description, databaseId,
            // productId.
            return TrafficPoiNG(LatLngMtp.CREATOR.createFromParcel(parcel),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<TrafficPoiNG?> = arrayOfNulls(size)
    }
}
