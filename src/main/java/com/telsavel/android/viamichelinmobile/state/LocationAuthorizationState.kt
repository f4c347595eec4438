/*
 * Holds whether the location permission prompt and the tracking rationale were shown, the
 * authorization status and the check context, and writes them to an Android Parcel by hand.
 * Booleans travel as 1 or 0 ints and enums by name. The nullable status is preceded by a presence
 * int, so writeToParcel and createFromParcel must keep the same order.
 */
package com.telsavel.android.viamichelinmobile.state

import android.os.Parcel
import android.os.Parcelable
import com.telsavel.android.viamichelinmobile.middleware.map.location.LocationAuthorizationStatus

data class LocationAuthorizationState(
        val locationAuthorizationShown: Boolean,
        val locationAuthorizationStatus: LocationAuthorizationStatus?,
        val rationalTrackingShown: Boolean = false,
        val checkContext: CheckLocationContext
): Parcelable {

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<LocationAuthorizationState> = object: Parcelable.Creator<LocationAuthorizationState> {
            override fun createFromParcel(parcel: Parcel): LocationAuthorizationState {

                val locationAuthorizationShown = parcel.readInt()!=0

                // A 0 presence flag means no name follows; otherwise valueOf throws if the stored
                // name matches no constant.
                val locationAuthorization = if(parcel.readInt()==0) null else LocationAuthorizationStatus.valueOf(parcel.readString()!!)

                val rationalTrackingShown = parcel.readInt()!=0

                // The context is always written, so its string is read without a presence flag.
                val checkLocationContext = CheckLocationContext.valueOf(parcel.readString()!!)

                return LocationAuthorizationState(locationAuthorizationShown, locationAuthorization, rationalTrackingShown, checkLocationContext)
            }

            override fun newArray(size: Int): Array<LocationAuthorizationState?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (locationAuthorizationShown) 1 else 0)

        if(locationAuthorizationStatus==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeString(locationAuthorizationStatus.name)
        }

        parcel.writeInt(if (rationalTrackingShown) 1 else 0)

        parcel.writeString(checkContext.name)
    }


}
