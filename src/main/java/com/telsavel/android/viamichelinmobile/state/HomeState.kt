/*
 * Groups the map, address sheet, point-of-interest, dialog and bottom sheet states into one
 * parcelable value for the home screen. writeToParcel has each nested state write itself, in turn,
 * into one shared Parcel, and CREATOR reads them back in that same sequence, so that order is the
 * stored format. The two initial factories build the same starting state and differ only in
 * whether MapState.initial receives a Context.
 */
package com.telsavel.android.viamichelinmobile.state

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.BottomSheetState
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.address.TrafficColorNG
import kotlinx.parcelize.parcelableCreator

data class HomeState(
        val mapState: MapState,
        val bottomSheetAddressState: BottomSheetAddressState,
        val poiState: PoiState,
        val itiPoiDialogState: ItiPoiDialogState,
        val bottomSheetState: BottomSheetState?) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomeState> = object : Parcelable.Creator<HomeState> {
            override fun createFromParcel(parcel: Parcel): HomeState {
                // The last value is a 0/1 flag telling whether a BottomSheetState name follows;
                // valueOf throws if the stored name matches no current enum constant.
                return HomeState(
                        parcelableCreator<MapState>().createFromParcel(parcel),
                        BottomSheetAddressState.CREATOR.createFromParcel(parcel),
                        PoiState.CREATOR.createFromParcel(parcel),
                        ItiPoiDialogState.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else BottomSheetState.valueOf(parcel.readString()!!))
            }

            override fun newArray(size: Int): Array<HomeState?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun initial(ctx: Context): HomeState {
            val mapState = MapState.initial(ctx)
            // Starting address state uses SaveFavouriteState.NONE, an empty string, green traffic
            // colour, the car vehicle type and GuidanceLauncherButtonState.NONE.
            return HomeState(
                    mapState,
                    BottomSheetAddressState(null, SaveFavouriteState.NONE, "",
                            TrafficColorNG.GREEN, null, VehicleTypeNG.CAR, GuidanceLauncherButtonState.NONE, null),
                    PoiState.initial(),
                    ItiPoiDialogState(),
                    null
            )
        }

        fun initial(): HomeState {
            val mapState = MapState.initial()
            return HomeState(
                    mapState,
                    BottomSheetAddressState(null, SaveFavouriteState.NONE, "",
                            TrafficColorNG.GREEN, null, VehicleTypeNG.CAR, GuidanceLauncherButtonState.NONE, null),
                    PoiState.initial(),
                    ItiPoiDialogState(),
                    null
            )
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        mapState.writeToParcel(dest, flags)
        bottomSheetAddressState.writeToParcel(dest, flags)
        poiState.writeToParcel(dest, flags)
        itiPoiDialogState.writeToParcel(dest, flags)
		// Writes 0 for a null bottom sheet, or 1 followed by the enum name, matching the flag
		// check in createFromParcel.
		if (bottomSheetState==null) dest.writeInt(0) else {
			dest.writeInt(1)
       		dest.writeString(bottomSheetState.name)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

}
