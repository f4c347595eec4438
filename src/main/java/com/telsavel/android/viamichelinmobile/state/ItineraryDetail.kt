/*
 * Holds the details of one itinerary result and lets them travel through an Android Parcel, for
 * example inside a Bundle. writeToParcel and createFromParcel share one fixed field order, which
 * acts as the format. The optional traffic colour is written as a presence flag, followed by the
 * enum name when a colour exists.
 */
package com.telsavel.android.viamichelinmobile.state

import android.os.Parcel
import android.os.Parcelable
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.address.TrafficColorNG

data class ItineraryDetail(
    val travelTime: String,
    val distance: String,
    val price: String?,
    val isCar: Boolean,
    val travelTimeColor: TrafficColorNG?,
    val summaryMessages: List<String>,
    val summaryTotalTime: String,
    val summaryTrafficTime: String,
    val summaryTotalDistance: String,
    val summaryTotalCost: String,
    val summaryCarbon: String,
    val lawMessage: String,
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * This order is the format. createFromParcel reads values back in exactly this sequence, so
     * adding, removing or moving a field means changing both methods the same way.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(travelTime)
        parcel.writeString(distance)
        parcel.writeString(price)
        // The reader treats any nonzero int as true.
        parcel.writeInt(if (isCar) 1 else 0)
        
        // A flag of 0 means no colour and nothing follows. A flag of 1 means the enum constant's
        // name follows. Because the colour is stored by name, renaming a constant makes valueOf
        // throw IllegalArgumentException for parcels written under the old name.
        if (travelTimeColor == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(travelTimeColor.name)
        }
        
        parcel.writeStringList(summaryMessages)
        parcel.writeString(summaryTotalTime)
        parcel.writeString(summaryTrafficTime)
        parcel.writeString(summaryTotalDistance)
        parcel.writeString(summaryTotalCost)
        parcel.writeString(summaryCarbon)
        parcel.writeString(lawMessage)
    }

    companion object CREATOR : Parcelable.Creator<ItineraryDetail> {
        override fun createFromParcel(parcel: Parcel): ItineraryDetail {
            // Every string except price is read with !!, so a parcel holding null for any of them
            // throws NullPointerException.
            return ItineraryDetail(
                travelTime = parcel.readString()!!,
                distance = parcel.readString()!!,
                price = parcel.readString(),
                isCar = parcel.readInt() != 0,
                travelTimeColor = if (parcel.readInt() == 0) null else TrafficColorNG.valueOf(parcel.readString()!!),
                summaryMessages = parcel.createStringArrayList()!!,
                summaryTotalTime = parcel.readString()!!,
                summaryTrafficTime = parcel.readString()!!,
                summaryTotalDistance = parcel.readString()!!,
                summaryTotalCost = parcel.readString()!!,
                summaryCarbon = parcel.readString()!!,
                lawMessage = parcel.readString()!!
            )
        }

        /**
         * Gives Android an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<ItineraryDetail?> {
            return arrayOfNulls(size)
        }
    }
}
