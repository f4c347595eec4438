/*
 * Defines the selectable point-of-interest categories as a sealed hierarchy that can cross a
 * Parcel, plus a helper that picks a default filter per category. The six field-less subclasses
 * each write one placeholder int and read it back unused, so their identity rests on the class
 * name that writeParcelable records. Partner instead carries a bar configuration and hands its
 * parcel data to it. getDefaultFilter yields a filter only for Service.
 */
package com.telsavel.android.viamichelinmobile.state

import android.os.Parcel
import android.os.Parcelable
import com.telsavel.android.viamichelinmobile.model.PartnerPoiBarConfig
import kotlinx.parcelize.parcelableCreator

/**
 * Being sealed, a when over PoiTypeNG can cover every subclass without an else branch.
 */
sealed class PoiTypeNG : Parcelable, PoiType {
    /**
     * These classes hold no data and do not override equals, so two None objects are not equal;
     * compare with is rather than ==.
     */
    class None : PoiTypeNG() {
        companion object CREATOR : Parcelable.Creator<None> {
            /**
             * The int read here is the placeholder from writeToParcel; it must still be consumed
             * to keep later reads aligned.
             */
            override fun createFromParcel(parcel: Parcel) = parcel.readInt().let { None() }
            override fun newArray(size: Int) = arrayOfNulls<None>(size)
        }

        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            // Writes a placeholder 1 that the matching reader discards.
            out.writeInt(1)
        }
    }
    class Tourism : PoiTypeNG() {
        companion object CREATOR : Parcelable.Creator<Tourism> {
            override fun createFromParcel(parcel: Parcel) = parcel.readInt().let { Tourism() }
            override fun newArray(size: Int) = arrayOfNulls<Tourism>(size)
        }

        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    class Restaurant : PoiTypeNG() {
        companion object CREATOR : Parcelable.Creator<Restaurant> {
            override fun createFromParcel(parcel: Parcel) = parcel.readInt().let { Restaurant() }
            override fun newArray(size: Int) = arrayOfNulls<Restaurant>(size)
        }

        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    class Hotel : PoiTypeNG() {
        companion object CREATOR : Parcelable.Creator<Hotel> {
            override fun createFromParcel(parcel: Parcel) = parcel.readInt().let { Hotel() }
            override fun newArray(size: Int) = arrayOfNulls<Hotel>(size)
        }

        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    class Parking : PoiTypeNG() {
        companion object CREATOR : Parcelable.Creator<Parking> {
            override fun createFromParcel(parcel: Parcel) = parcel.readInt().let { Parking() }
            override fun newArray(size: Int) = arrayOfNulls<Parking>(size)
        }

        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * Service is the only category for which getDefaultFilter can return a filter.
     */
    class Service : PoiTypeNG() {
        companion object CREATOR : Parcelable.Creator<Service> {
            override fun createFromParcel(parcel: Parcel) = parcel.readInt().let { Service() }
            override fun newArray(size: Int) = arrayOfNulls<Service>(size)
        }

        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    /**
     * As a data class, two Partner values with equal configs compare equal, unlike the field-less
     * categories.
     */
    data class Partner(val poiBarConfig: PartnerPoiBarConfig) : PoiTypeNG() {

        companion object CREATOR : Parcelable.Creator<Partner> {
            override fun createFromParcel(parcel: Parcel): Partner {
                // parcelableCreator looks up the generated creator for PartnerPoiBarConfig, which
                // reads back what writeToParcel below wrote.
                return Partner(parcelableCreator<PartnerPoiBarConfig>().createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<Partner?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Writes the config inline without a class name, since the reader above knows the type
            // statically.
            poiBarConfig.writeToParcel(out, flags)
        }
    }
}

/**
 * Returns a one-element list holding fuelPreference only when the receiver is Service and a
 * preference is given; Hotel with any preference, or Service with null, both give null.
 */
fun PoiTypeNG.getDefaultFilter(fuelPreference: FilterType.GasStationFilter?): List<FilterType>? =
    if (this is PoiTypeNG.Service && fuelPreference != null)
        /**
         * arrayListOf gives a mutable list, returned here under the read-only List type.
         */
        arrayListOf(fuelPreference)
    else null
