/*
 * Parcelable holder of three consumption figures: city, road and highway. writeToParcel writes
 * them in that order, and Creator reads them back in the same order. This works because Kotlin
 * evaluates constructor arguments left to right, and changing either order would swap the values.
 */
package com.telsavel.android.viamichelinmobile.state

import android.os.Parcel
import android.os.Parcelable

class VMFuelConsumption constructor(
        val city: Double,
        val road: Double,
        val highway: Double
) : Parcelable {

    override fun toString(): String {
        return "VMFuelConsumption{" +
                "city=" + city +
                ", road=" + road +
                ", highway=" + highway +
                '}'
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(city)
        dest.writeDouble(road)
        dest.writeDouble(highway)
    }

    class Creator : Parcelable.Creator<VMFuelConsumption> {
        override fun createFromParcel(`in`: Parcel): VMFuelConsumption {
            return VMFuelConsumption(`in`.readDouble(), `in`.readDouble(), `in`.readDouble())
        }

        override fun newArray(size: Int): Array<VMFuelConsumption?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VMFuelConsumption> = Creator()
    }
}
