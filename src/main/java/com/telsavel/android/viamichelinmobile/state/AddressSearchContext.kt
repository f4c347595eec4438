/*
 * Describes the context of an address search: none, adding a step, or replacing the step at a
 * given position. Each subclass implements Parcelable with its own CREATOR, so a value is restored
 * through the creator of its concrete subclass.
 */
package com.telsavel.android.viamichelinmobile.state

import android.os.Parcel
import android.os.Parcelable

sealed class AddressSearchContext: Parcelable {
    /**
     * A plain class, not an object or data class, so two None instances compare unequal; test with
     * is rather than ==.
     */
    class None: AddressSearchContext() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        companion object CREATOR : Parcelable.Creator<None> {
            override fun createFromParcel(parcel: Parcel): None {
                // Reads back the int that writeToParcel wrote, so later reads from the same parcel
                // stay aligned.
                parcel.readInt()
                return None()
            }

            override fun newArray(size: Int): Array<None?> {
                return arrayOfNulls(size)
            }
        }
    }

    class AddStep: AddressSearchContext() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        companion object CREATOR : Parcelable.Creator<AddStep> {
            override fun createFromParcel(parcel: Parcel): AddStep {
                parcel.readInt()
                return AddStep()
            }

            override fun newArray(size: Int): Array<AddStep?> {
                return arrayOfNulls(size)
            }
        }
    }


    data class ReplaceStep(val position: Int): AddressSearchContext() {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * ReplaceStep(2) writes the int 2 and comes back as ReplaceStep(2), equal to the original
         * because data class equality compares position.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(position)
        }

        companion object CREATOR : Parcelable.Creator<ReplaceStep> {
            override fun createFromParcel(parcel: Parcel): ReplaceStep {
                return ReplaceStep(parcel.readInt())
            }

            override fun newArray(size: Int): Array<ReplaceStep?> {
                return arrayOfNulls(size)
            }
        }
    }
}
