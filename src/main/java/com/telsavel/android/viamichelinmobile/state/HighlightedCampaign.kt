/*
 * Holds six optional text fields for a highlighted campaign and lets them travel in a Parcel.
 * writeToParcel and createFromParcel handle the fields purely by position in one fixed order, so
 * adding, removing or reordering a property means changing both methods together.
 */
package com.telsavel.android.viamichelinmobile.state

import android.os.Parcel
import android.os.Parcelable

data class HighlightedCampaign(
    val name: String?,
    val message: String?,
    val highlightText: String?,
    val highlightColor: String?,
    val affiliationURL: String?,
    val imageURL: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<HighlightedCampaign> {
        override fun createFromParcel(parcel: Parcel): HighlightedCampaign {
            // Each readString takes the next string in sequence, so this order must match
            // writeToParcel exactly; a mismatch silently puts values into the wrong properties.
            return HighlightedCampaign(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<HighlightedCampaign?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.name)
        parcel.writeString(this.message)
        parcel.writeString(this.highlightText)
        parcel.writeString(this.highlightColor)
        parcel.writeString(this.affiliationURL)
        parcel.writeString(this.imageURL)
    }

    override fun describeContents(): Int {
        return 0
    }
}
