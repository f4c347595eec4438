/*
 * Holds the address bottom-sheet state and turns it into an Android Parcel and back. writeToParcel
 * writes the fields in a fixed order, and CREATOR.createFromParcel reads them back in that same
 * order, so any change to one must be matched in the other.
 */
package com.telsavel.android.viamichelinmobile.state

import android.os.Parcel
import android.os.Parcelable
import com.telsavel.android.viamichelinmobile.model.AddressListItemHotel
import com.telsavel.android.viamichelinmobile.model.PoiList
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.address.TrafficColorNG

data class BottomSheetAddressState(
    val addressDetail: AddressDetail?,
    val saveFavouriteState: SaveFavouriteState,
    val travelTimeToAddress: String = "",
    val travelTimeColor: TrafficColorNG,
    val itiToAddressState: ItiToAddressState? = null,
    val vehicleType: VehicleTypeNG,
    val guidanceLauncherButtonState: GuidanceLauncherButtonState,
    val hotelList: PoiList<AddressListItemHotel>?,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable values are preceded by a presence flag (0 = null, 1 = present)
        if (addressDetail == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            addressDetail.writeToParcel(parcel, flags)
        }
        // Enum-like values travel as their name strings and are rebuilt with valueOf, so a name
        // with no matching constant would make reading throw.
        parcel.writeString(saveFavouriteState.name)
        parcel.writeString(travelTimeToAddress)
        parcel.writeString(travelTimeColor.name)
        if (itiToAddressState == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(itiToAddressState.name)
        }
        parcel.writeString(vehicleType.name)
        parcel.writeString(guidanceLauncherButtonState.name)
        // writeParcelable records null itself, so hotelList needs no presence flag of its own.
        parcel.writeParcelable(hotelList, flags)
    }

    override fun describeContents(): Int {
        // 0 declares no file descriptors among the contents.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BottomSheetAddressState> {
        override fun createFromParcel(parcel: Parcel): BottomSheetAddressState {
            // Arguments are read in write order; each readInt flag decides whether the next value
            // is read or null is passed.
            return BottomSheetAddressState(
                if (parcel.readInt() == 0) null else AddressDetail.CREATOR.createFromParcel(parcel),
                SaveFavouriteState.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                TrafficColorNG.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else ItiToAddressState.valueOf(parcel.readString()!!),
                VehicleTypeNG.valueOf(parcel.readString()!!),
                GuidanceLauncherButtonState.valueOf(parcel.readString()!!),
                parcel.readParcelable(
                    BottomSheetAddressState::class.java.classLoader
                )
            )
        }

        /**
         * Gives an array of nulls of the requested size.
         */
        override fun newArray(size: Int): Array<BottomSheetAddressState?> {
            return arrayOfNulls(size)
        }
    }
}
