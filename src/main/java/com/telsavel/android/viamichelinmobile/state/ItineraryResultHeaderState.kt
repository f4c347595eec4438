/*
 * Holds the header shown for an itinerary result: optional departure and arrival labels, three
 * optional image ids and a visibility flag. initial() supplies the empty, hidden starting value.
 * Parceling uses a separate nested Creator class, which is published through the CREATOR field.
 */
package com.telsavel.android.viamichelinmobile.state

import android.os.Parcel
import android.os.Parcelable

data class ItineraryResultHeaderState(
    val departureLabel: String?,
    val arrivalLabel: String?,
    val departureImg: Int?,
    val arrivalImg: Int?,
    val vehicleImg: Int?,
    val isItiResultHeaderVisible: Boolean,
) : Parcelable {

    // Parcelable implementation
    override fun describeContents(): Int = 0

    /**
     * Each nullable Int is written as a presence flag, followed by its value only when one is
     * present. For example, departureImg=null, arrivalImg=5, vehicleImg=null writes 0, 1, 5, 0
     * after the two labels.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(departureLabel)
        parcel.writeString(arrivalLabel)

        // Write departure image
        if (departureImg == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(departureImg)
        }

        // Write arrival image
        if (arrivalImg == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(arrivalImg)
        }

        // Write vehicle image
        if (vehicleImg == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(vehicleImg)
        }

        // Write visibility flag
        parcel.writeInt(if (isItiResultHeaderVisible) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ItineraryResultHeaderState> = Creator()

        /**
         * Starts with no labels and no images, and with the header hidden.
         */
        @JvmStatic
        fun initial(): ItineraryResultHeaderState {
            return ItineraryResultHeaderState(
                null,
                null,
                null,
                null,
                null,
                false
            )
        }
    }

    class Creator : Parcelable.Creator<ItineraryResultHeaderState> {
        /**
         * Named arguments are evaluated in the order they are written. For each image, the flag is
         * read first, and a second readInt happens only when the flag is nonzero. This mirrors
         * writeToParcel's layout.
         */
        override fun createFromParcel(parcel: Parcel): ItineraryResultHeaderState {
            return ItineraryResultHeaderState(
                departureLabel = parcel.readString(),
                arrivalLabel = parcel.readString(),
                departureImg = if (parcel.readInt() == 0) null else parcel.readInt(),
                arrivalImg = if (parcel.readInt() == 0) null else parcel.readInt(),
                vehicleImg = if (parcel.readInt() == 0) null else parcel.readInt(),
                isItiResultHeaderVisible = parcel.readInt() != 0,
            )
        }

        /**
         * Gives an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<ItineraryResultHeaderState?> {
            return arrayOfNulls(size)
        }
    }
}
