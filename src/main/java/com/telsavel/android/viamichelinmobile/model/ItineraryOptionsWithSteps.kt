/*
 * Bundles itinerary options with an ordered list of geocoded locations, whose first and last
 * entries serve as start and end. Parcelling hands the options to their own writeToParcel, then
 * writes the step count, then each location. CREATOR reads them back in that same order.
 */
package com.telsavel.android.viamichelinmobile.model

import android.os.Parcel
import android.os.Parcelable

import com.garvetor.search.business.GeocodedLocation
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions
import com.telsavel.android.viamichelinmobile.state.VehicleTypeNG

/**
 * Custom data class to store the [ItineraryOptions] with the corresponding list of steps.
 */
data class ItineraryOptionsWithSteps(
        val itineraryOptions: ItineraryOptions,
        val steps: List<GeocodedLocation>
) : Parcelable {

    /**
     * For example, a CAR with useTrafficInCost set to true gives true, while the same flag with
     * any other vehicle type gives false.
     */
    fun shouldUseTrafficInCost() =
            when (itineraryOptions.vehicleType) {
                VehicleTypeNG.CAR -> itineraryOptions.useTrafficInCost
                // If the selected vehicle is not a car, return directly false.
                // Don't use TMC for other vehicles.
                else -> false
            }

    /**
     * Null when steps is empty. With a single step, start and end are the same location.
     */
    val startLocation: GeocodedLocation?
        get() = steps.firstOrNull()

    val endLocation: GeocodedLocation?
        get() = steps.lastOrNull()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        itineraryOptions.writeToParcel(parcel, flags)
        parcel.writeInt(steps.size)
        steps.forEach { parcel.writeParcelable(it, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ItineraryOptionsWithSteps> {
        override fun createFromParcel(parcel: Parcel): ItineraryOptionsWithSteps {
            val options = ItineraryOptions.CREATOR.createFromParcel(parcel)
            // The count written before the items tells the reader how many readParcelable calls to
            // make.
            val stepCount = parcel.readInt()
            val steps = ArrayList<GeocodedLocation?>(stepCount)
            repeat(stepCount) {
                steps += parcel.readParcelable<GeocodedLocation>(ItineraryOptionsWithSteps::class.java.classLoader)
            }
            // The cast does not check elements, so the list built above is passed through as is.
            @Suppress("UNCHECKED_CAST")
            return ItineraryOptionsWithSteps(options, steps as List<GeocodedLocation>)
        }

        override fun newArray(size: Int): Array<ItineraryOptionsWithSteps?> {
            return arrayOfNulls(size)
        }
    }
}
