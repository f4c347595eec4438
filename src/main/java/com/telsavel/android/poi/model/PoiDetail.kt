/*
 * Models the details of a point of interest as a sealed hierarchy, so a `when` over the subclasses
 * can cover every kind. Each subclass fixes the type parameter and passes a new matching PoiType
 * instance to the base constructor. It also overrides the shared name, address, coordinate and id.
 * Only the fuel price entry is Parcelable, and it writes and reads its fields in one fixed order.
 */
package com.telsavel.android.poi.model

import android.os.Parcel
import android.os.Parcelable
import com.telsavel.android.poi.LatLngPoi

/**
 * PoiDetail.kt
 *
 * model of a POI detail
 */

sealed class PoiDetail<Poi : PoiType>(
    open val type: Poi,
    open val name: String,
    open val address: PoiAddress,
    open val coordinate: LatLngPoi,
    open val poiId: String
) {
    /**
     * The type is not a constructor property here, so the generated equals, hashCode and copy
     * ignore it; two hotels with equal fields compare equal.
     */
    data class PoiDetailHotel(
        override val name: String,
        override val address: PoiAddress,
        override val coordinate: LatLngPoi,
        override val poiId: String,
        val stars: Int?,
        val priceMin: Double?,
        val currency: String,
        val urlweb: String,
        val urlPhoto: String?,
        val review: HotelReview,
        val provider: String,
        val subtype: String?,
        val bookingId: String?,
        val isFromMichelinGuide: Boolean
    ) : PoiDetail<PoiType.Hotel>(PoiType.Hotel(), name, address, coordinate, poiId) {
        /**
         * Both values are nullable, so a missing review count or score stays null instead of
         * becoming zero.
         */
        data class HotelReview(val total: Int?, val score: Double?)
    }

    data class PoiDetailRestaurant(
        override val name: String,
        override val address: PoiAddress,
        override val coordinate: LatLngPoi,
        override val poiId: String,
        val currency: String,
        val prices: Prices,
        val awards: Awards,
        val urlPhoto: String?,
        val provider: String,
        val isFromMichelinGuide: Boolean,
        val theForkPoiId: String?
    ) : PoiDetail<PoiType.Restaurant>(PoiType.Restaurant(), name, address, coordinate, poiId) {
        /**
         * Every price field is nullable, so a partly known price range keeps its gaps as null.
         */
        data class Prices(
            val priceMin: Double?,
            val priceMax: Double?,
            val priceAvg: Double?,
            val priceCategory: String?
        )

        data class Awards(
            val michelinStars: Int?,
            val isBibGourmand: Boolean?,
            val millesime: Int?
        )
    }

    data class PoiDetailTourism(
        override val name: String,
        override val address: PoiAddress,
        override val coordinate: LatLngPoi,
        override val poiId: String,
        val stars: Int?,
        val urlPhoto: String?,
        val isFromMichelinGuide: Boolean
    ) : PoiDetail<PoiType.Tourism>(PoiType.Tourism(), name, address, coordinate, poiId)

    /**
     * A null prices list is distinct from an empty one.
     */
    data class PoiDetailGasStation(
        override val name: String,
        override val address: PoiAddress,
        override val coordinate: LatLngPoi,
        override val poiId: String,
        val currency: String?,
        val brand: String?,
        val prices: List<FuelPriceGasStation>?
    ) : PoiDetail<PoiType.GasStation>(PoiType.GasStation(), name, address, coordinate, poiId)

    /**
     * It does not extend PoiDetail; it serves as the element type of the gas station's prices
     * list.
     */
    data class FuelPriceGasStation(
        val name: String,
        val idBackEnd: String,
        val price: Double,
        val timestamp: String
    ): Parcelable{
        /**
         * It returns 0 because only strings and a double are written, and no file descriptors.
         */
        override fun describeContents(): Int = 0

        /**
         * It writes name, idBackEnd, price, then timestamp; createFromParcel reads them back in
         * this exact order, so reordering either side misreads the fields.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(name)
            out.writeString(idBackEnd)
            out.writeDouble(price)
            out.writeString(timestamp)
        }

        class Creator : Parcelable.Creator<FuelPriceGasStation> {
            override fun createFromParcel(parcel: Parcel): FuelPriceGasStation {
                // The !! throws NullPointerException if a string read back is null.
                return FuelPriceGasStation(parcel.readString()!!, parcel.readString()!!, parcel.readDouble(), parcel.readString()!!)
            }

            /**
             * The framework fills the returned array of nulls.
             */
            override fun newArray(size: Int): Array<FuelPriceGasStation?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FuelPriceGasStation> = Creator()
        }

    }

    data class PoiDetailParking(
        override val name: String,
        override val address: PoiAddress,
        override val coordinate: LatLngPoi,
        override val poiId: String,
        val subType: String?,
        val urlweb: String?,
        val provider: String
    ) : PoiDetail<PoiType.Parking>(PoiType.Parking(), name, address, coordinate, poiId)

    data class PoiDetailPartner(
        override val name: String,
        override val address: PoiAddress,
        override val coordinate: LatLngPoi,
        override val poiId: String,
        val provider: String,
        val urlweb: String,
        val callToAction: String
    ) : PoiDetail<PoiType.Partner>(PoiType.Partner(), name, address, coordinate, poiId)
}
