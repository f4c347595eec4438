/*
 * Carries a campaign's five non-null texts. It writes them to a Parcel as five strings in
 * declaration order, and CREATOR reads them back in that same order to rebuild the state.
 */
package com.telsavel.android.viamichelinmobile.state

import android.os.Parcel
import android.os.Parcelable

data class HighlightedCampaignState(val name: String, val message: String, val highlight: String, val affiliationURL: String, val imageURL: String): Parcelable {
  /**
   * The write order here must match the argument order in createFromParcel.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(name)
    parcel.writeString(message)
    parcel.writeString(highlight)
    parcel.writeString(affiliationURL)
    parcel.writeString(imageURL)
  }

  override fun describeContents(): Int = 0

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<HighlightedCampaignState> {
      // Each !! asserts that the string is present, so a parcel holding null or too few strings at
      // any position throws here instead of producing a half-built state.
      override fun createFromParcel(parcel: Parcel) = HighlightedCampaignState(parcel.readString()!!,
                                                                               parcel.readString()!!,
                                                                               parcel.readString()!!,
                                                                               parcel.readString()!!,
                                                                               parcel.readString()!!)

      // Returns an empty array of the requested size for the Parcelable framework to fill.
      override fun newArray(size: Int) = arrayOfNulls<HighlightedCampaignState>(size)
    }
  }
}
