/*
 * Holds one itinerary search as immutable data: the ordered route steps, the route options, the
 * address search context, the favourite state and a vehicle-type flag. It moves that data through
 * an Android Parcel by hand. The two initial factories build the same default of two steps, the
 * first marked as current position and the second an empty location; they differ only in how
 * ItineraryOptions is made. writeToParcel and CREATOR.createFromParcel must handle the fields in
 * the same order: step count, each step, options, address context, favourite state, then the flag
 * as an int.
 */
package com.telsavel.android.viamichelinmobile.state

import android.app.Application
import android.os.Parcel
import android.os.Parcelable
import com.garvetor.search.business.GeocodedLocation
import com.garvetor.search.enums.GeocodedLocationType
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions

data class ItinerarySearchState(
        val steps: List<GeocodedLocation>,
        val itineraryOptions: ItineraryOptions,
        val addressSearchContext: AddressSearchContext,
        val itinerarySearchFavouriteState: ItinerarySearchFavouriteState,
        val vehicleTypeAppEvent: Boolean = false
):Parcelable {

        companion object{
                @JvmStatic
                fun initial(application: Application): ItinerarySearchState {
                        return ItinerarySearchState(
                                steps = listOf(GeocodedLocation().apply { locationType = GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION},
                                        GeocodedLocation()),
                                itineraryOptions = ItineraryOptions(application),
                                addressSearchContext = AddressSearchContext.None(),
                                itinerarySearchFavouriteState = ItinerarySearchFavouriteState(true)
                        )
                }

                fun initial(): ItinerarySearchState {
                        return ItinerarySearchState(
                                steps = listOf(GeocodedLocation().apply { locationType = GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION},
                                        GeocodedLocation()),
                                itineraryOptions = ItineraryOptions(),
                                addressSearchContext = AddressSearchContext.None(),
                                itinerarySearchFavouriteState = ItinerarySearchFavouriteState(true)
                        )
                }

                @JvmField
                val CREATOR: Parcelable.Creator<ItinerarySearchState> = object: Parcelable.Creator<ItinerarySearchState> {
                        override fun createFromParcel(parcel: Parcel): ItinerarySearchState {


                                // The count written first tells the reader how many step entries
                                // follow, e.g. 3 means three readParcelable calls.
                                val size1 = parcel.readInt()
                                // readParcelable yields nullable values, hence the unchecked cast
                                // when the state is built.
                                val list1 = MutableList(size1) { parcel.readParcelable<GeocodedLocation>(ItinerarySearchState::class.java.classLoader)}
                                // Options and favourite state are written with their own
                                // writeToParcel, without the class header that writeParcelable
                                // adds, so they are read back through their CREATOR directly.
                                val option = ItineraryOptions.CREATOR.createFromParcel(parcel)
                                // The context was written with writeParcelable from a non-null
                                // property; a null read throws here.
                                val searchContext = parcel.readParcelable<AddressSearchContext>(ItinerarySearchState::class.java.classLoader)!!
                                val favouriteState = ItinerarySearchFavouriteState.CREATOR.createFromParcel(parcel)
                                // Any nonzero int is true, matching the 1 or 0 written last.
                                val vehicleTypeAppEvent =  parcel.readInt()!= 0

                                @Suppress("UNCHECKED_CAST")
                                return ItinerarySearchState(list1 as List<GeocodedLocation>, option, searchContext,favouriteState, vehicleTypeAppEvent)
                        }

                        override fun newArray(size: Int): Array<ItinerarySearchState?> {
                                return arrayOfNulls(size)
                        }
                }
        }

        override fun describeContents(): Int {
                return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(steps.size)
                for (step in steps) {
                        parcel.writeParcelable(step, flags)
                }

                itineraryOptions.writeToParcel(parcel, flags)
                parcel.writeParcelable(addressSearchContext, flags)
                itinerarySearchFavouriteState.writeToParcel(parcel,flags)
                parcel.writeInt(if (vehicleTypeAppEvent) 1 else 0)


        }
}
