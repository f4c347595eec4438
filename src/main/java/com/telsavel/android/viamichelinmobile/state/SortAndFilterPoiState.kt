/*
 * Holds sort-and-filter state for points of interest: the offered sort types, the applied choice,
 * an optional in-progress edit, a result label and a spinner flag. It parcels this field by field,
 * and SortAndFilter writes and reads its own part of the same Parcel. Extension functions below
 * map gas-station filters to display labels and back, and query filter lists.
 */
package com.telsavel.android.viamichelinmobile.state

import android.os.Parcel
import android.os.Parcelable
import com.telsavel.android.viamichelinmobile.global.exhaustive

data class SortAndFilterPoiState(
        val sortTypes: List<SortType>,
        val validated: SortAndFilter,
        val editing: SortAndFilter?,
        val resultCountString: String?,
        val isSpinnerVisible: Boolean
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(sortTypes.size)
        sortTypes.forEach {
            parcel.writeString(it.name)
        }
        // The nested states are written inline rather than through writeParcelable, so the reader
        // must call SortAndFilter.createFromParcel at exactly this position in the stream.
        validated.writeToParcel(parcel, flags)
        if (editing == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            editing.writeToParcel(parcel, flags)
        }
        parcel.writeString(resultCountString)
        parcel.writeInt(if (isSpinnerVisible) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<SortAndFilterPoiState> {
        override fun createFromParcel(parcel: Parcel): SortAndFilterPoiState {
            val sortTypesCount = parcel.readInt()
            val sortTypesArray = ArrayList<SortType>(sortTypesCount).apply {
                repeat(sortTypesCount) {
                    add(SortType.valueOf(parcel.readString()!!))
                }
            }
            // Kotlin evaluates these arguments left to right, which matches the write order: sort
            // types, validated, the editing flag and then editing, the label, and the spinner
            // flag.
            return SortAndFilterPoiState(
                    sortTypesArray,
                    SortAndFilter.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else SortAndFilter.createFromParcel(parcel),
                    parcel.readString(),
                    parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<SortAndFilterPoiState?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * Maps each gas-station filter class to its display label. toGasStationFilter reverses this
 * mapping, so any label changed here must change there too, or the round trip returns null.
 */
fun FilterType.GasStationFilter.getName(): String = when (this) {
        is FilterType.GasStationFilter.B7 -> "Gazole"
        is FilterType.GasStationFilter.E5_95 -> "SP 95"
        is FilterType.GasStationFilter.E85 -> "Ethanol"
        is FilterType.GasStationFilter.GPL -> "GPL"
        is FilterType.GasStationFilter.E10 -> "SP 95 - E10"
        is FilterType.GasStationFilter.E5_98 -> "SP 98"
        is FilterType.GasStationFilter.B7_Premium -> "Gazole Premium"
        is FilterType.GasStationFilter.CNG -> "M\u00e9thane"
    }.exhaustive

/**
 * Inverse of getName. The match is exact, so any other spelling or case gives null.
 */
fun String.toGasStationFilter(): FilterType.GasStationFilter? = when (this) {
    "GPL" -> FilterType.GasStationFilter.GPL()
    "SP 95" -> FilterType.GasStationFilter.E5_95()
    "SP 98" -> FilterType.GasStationFilter.E5_98()
    "Ethanol" -> FilterType.GasStationFilter.E85()
    "Gazole Premium" -> FilterType.GasStationFilter.B7_Premium()
    "SP 95 - E10" -> FilterType.GasStationFilter.E10()
    "M\u00e9thane" -> FilterType.GasStationFilter.CNG()
    "Gazole" -> FilterType.GasStationFilter.B7()
    else -> null
}

// Matches on the concrete filter class, not on equality
fun List<FilterType>.containsFilterType(search: FilterType): Boolean =
    any { it.javaClass == search.javaClass }

/**
 * Only the first element is read, and it is cast to a gas-station filter, so the list is expected
 * to hold such filters; an empty list gives null.
 */
fun List<FilterType>.extract(): FilterType.GasStationFilter? =
    if (isEmpty()) null else get(0) as FilterType.GasStationFilter
