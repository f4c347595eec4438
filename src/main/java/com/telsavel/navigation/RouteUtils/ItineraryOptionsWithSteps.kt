/*
 * Bundles itinerary options with an ordered list of geocoded steps and makes the pair Parcelable.
 * The parcel holds the options, then a step count, then each step, and createFromParcel reads them
 * back in that order.
 */
package com.telsavel.navigation.RouteUtils

import android.os.Parcel
import android.os.Parcelable

data class ItineraryOptionsWithSteps(
    val itineraryOptions: ItineraryOptions,
    val steps: List<GeocodedLocation>
) : Parcelable {

    /**
     * Both ends come from steps, so they are null on an empty list and the same object when there
     * is one step.
     */
    val startLocation: GeocodedLocation? get() = steps.firstOrNull()
    val endLocation: GeocodedLocation? get() = steps.lastOrNull()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        itineraryOptions.writeToParcel(parcel, flags)
        parcel.writeInt(steps.size)
        steps.forEach { parcel.writeParcelable(it, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ItineraryOptionsWithSteps> {
        override fun createFromParcel(parcel: Parcel): ItineraryOptionsWithSteps {
            val options = ItineraryOptions.CREATOR.createFromParcel(parcel)
            // Steps are stored as a count followed by that many parcelables
            val steps = parcel.readInt().let { size ->
                ArrayList<GeocodedLocation?>(size).apply {
                    // readParcelable may yield null, so the list is built nullable and cast
                    // afterwards.
                    repeat(size) { add(parcel.readParcelable(ItineraryOptionsWithSteps::class.java.classLoader)) }
                }
            }
            @Suppress("UNCHECKED_CAST")
            return ItineraryOptionsWithSteps(options, steps as List<GeocodedLocation>)
        }

        override fun newArray(size: Int): Array<ItineraryOptionsWithSteps?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ItineraryOptionsWithSteps> = Creator()
    }
}
