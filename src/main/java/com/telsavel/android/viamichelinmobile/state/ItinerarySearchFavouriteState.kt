/*
 * Holds the itinerary search favourites screen state and parcels it by hand. writeToParcel stores
 * the boolean as int 1 or 0, then the nullable list as a presence flag, its size and each
 * element's own body. createFromParcel reads the same sequence back, so the two must change
 * together.
 */
package com.telsavel.android.viamichelinmobile.state

import android.os.Parcel
import android.os.Parcelable
import com.telsavel.android.viamichelinmobile.ui.itinerary.search.favouritehistory.ItiFormElementsNG

data class ItinerarySearchFavouriteState(
    val unConnectedViewDisplayed: Boolean = true,
    val itineraries: List<ItiFormElementsNG>? = emptyList(),
) : Parcelable {
    companion object{
        @JvmField
        val CREATOR = object : Parcelable.Creator<ItinerarySearchFavouriteState> {
            override fun createFromParcel(parcel: Parcel): ItinerarySearchFavouriteState {
                // Any non-zero int reads back as true, although writeToParcel only ever writes 1
                // or 0.
                val unConnectedViewDisplayed = parcel.readInt() != 0
                // Null and empty stay distinct. Null writes just 0. An empty list writes 1 then 0
                // and comes back as an empty ArrayList.
                val itineraries = if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    val iti = ArrayList<ItiFormElementsNG>(size).apply {
                        for (i in 0 until size) {
                            add(ItiFormElementsNG.CREATOR.createFromParcel(parcel))
                        }
                    }
                    iti
                }
                return ItinerarySearchFavouriteState(unConnectedViewDisplayed, itineraries)
            }

            override fun newArray(size: Int): Array<ItinerarySearchFavouriteState?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeInt(if (unConnectedViewDisplayed) 1 else 0)
            if (itineraries == null) writeInt(0) else {
                writeInt(1)
                writeInt(itineraries.size)
                itineraries.forEach {
                    // Elements are written bare, with no class name, matching the direct
                    // ItiFormElementsNG.CREATOR reads above.
                    it.writeToParcel(this, flags)
                }
            }
        }
    }
}
