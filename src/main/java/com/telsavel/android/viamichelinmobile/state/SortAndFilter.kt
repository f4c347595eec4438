/*
 * Pairs a sort choice with an optional filter list and flattens both into a Parcel. The sort enum
 * is stored by name, and the list is stored behind a presence flag and a count.
 */
package com.telsavel.android.viamichelinmobile.state

import android.os.Parcel
import android.os.Parcelable

data class SortAndFilter(val sortType: SortType, val filter: List<FilterType>?) :
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sortType.name)
        // A 0 flag marks a null list and a 1 marks a present one, so an empty list comes back
        // empty rather than null; createFromParcel reads this same flag before the count.
        if (filter == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(filter.size)
            filter.forEach {
                parcel.writeParcelable(it, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<SortAndFilter> {
        override fun createFromParcel(parcel: Parcel): SortAndFilter {
            // valueOf needs the stored name to still match a SortType constant exactly.
            val sortType = SortType.valueOf(parcel.readString()!!)
            val filter: ArrayList<FilterType>? = if (parcel.readInt() == 0) null else {
                val list = parcel.readInt()
                ArrayList<FilterType>(list).apply {
                    repeat(list) {
                        add(parcel.readParcelable(SortAndFilter::class.java.classLoader))
                    }
                }
            }
            return SortAndFilter(sortType, filter)
        }

        override fun newArray(size: Int): Array<SortAndFilter?> {
            return arrayOfNulls(size)
        }
    }
}
