/*
 * Models a gas-station list entry that adds distance, currency, fuel prices, fuel preference and
 * price level to the base location fields, and gives it its own Parcel layout. writeToParcel and
 * CREATOR.createFromParcel are a matched pair and must change together. The order is id, name,
 * location, flagged address, subtitle, distance, currency, flagged price list, fuel preference,
 * then flagged price level. The provider handed to the base is always null and is not written.
 * equals and hashCode cover the same ten constructor values, so the two stay consistent.
 */
package com.telsavel.android.viamichelinmobile.model

import android.os.Parcel
import android.os.Parcelable
import com.telsavel.android.poi.model.PoiDetail
import com.telsavel.android.viamichelinmobile.state.FilterType
import kotlinx.parcelize.parcelableCreator

data class PoiListItemGasStation(
    override val poiId: String,
    override val name: String,
    override val location: LatLngMtp,
    override val address: PoiItemAddress?,
    val subTitle: String?,
    val distance: String?,
    val currency: String,
    val prices: List<PoiDetail.FuelPriceGasStation>?,
    val fuelPreference: FilterType.GasStationFilter?,
    val priceLevel: PriceLevel?
) : PoiListItemBase(poiId, name, location, address, null), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(poiId)
        parcel.writeString(name)
        location.writeToParcel(parcel, flags)
        val address = this.address
        if (address == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            address.writeToParcel(parcel, flags)
        }
        parcel.writeString(subTitle)
        parcel.writeString(distance)
        parcel.writeString(currency)
        // A null list writes only 0. Otherwise the method writes 1, then the size, then each
        // element, so a list of two prices writes 1, 2 and two parcelables.
        if (prices == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(prices.size)
            for (i in prices.indices) {
                parcel.writeParcelable(prices[i], flags)
            }
        }
        // writeParcelable records a null value itself, so fuelPreference needs no separate
        // presence flag here.
        parcel.writeParcelable(fuelPreference, flags)
        if (priceLevel == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            // The enum is stored by its name and rebuilt with valueOf, so renaming a PriceLevel
            // constant breaks reading parcels written before the rename.
            parcel.writeString(priceLevel.name)
        }
    }

    @Suppress("LongMethod")
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PoiListItemGasStation) return false

        // Compares exactly the values that hashCode mixes, so objects that are equal always have
        // equal hashes.
        if (poiId != other.poiId) return false
        if (name != other.name) return false
        if (location != other.location) return false
        if (address != other.address) return false
        if (subTitle != other.subTitle) return false
        if (distance != other.distance) return false
        if (currency != other.currency) return false
        if (prices != other.prices) return false
        if (fuelPreference != other.fuelPreference) return false
        if (priceLevel != other.priceLevel) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the ten values with the usual multiplier of 31, in constructor order, and a null
        // value contributes 0.
        var result = poiId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + location.hashCode()
        result = 31 * result + (address?.hashCode() ?: 0)
        result = 31 * result + (subTitle?.hashCode() ?: 0)
        result = 31 * result + (distance?.hashCode() ?: 0)
        result = 31 * result + currency.hashCode()
        result = 31 * result + (prices?.hashCode() ?: 0)
        result = 31 * result + (fuelPreference?.hashCode() ?: 0)
        result = 31 * result + (priceLevel?.hashCode() ?: 0)
        return result
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PoiListItemGasStation> {
            override fun createFromParcel(parcel: Parcel): PoiListItemGasStation {
                return PoiListItemGasStation(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    LatLngMtp.CREATOR.createFromParcel(parcel),
                    if (0 == parcel.readInt()) null else parcelableCreator<PoiItemAddress>().createFromParcel(parcel),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()!!,
                    if (0 == parcel.readInt()) null else parcel.readInt().let { count ->
                        ArrayList<PoiDetail.FuelPriceGasStation>(count).apply {
                            // Reads the number of elements given by the stored count, each one
                            // written by writeParcelable. The !! throws if an element comes back
                            // null.
                            repeat(count) {
                                add(parcel.readParcelable(PoiListItemGasStation::class.java.classLoader)!!)
                            }
                        }
                    },
                    parcel.readParcelable<FilterType.GasStationFilter>(PoiListItemGasStation::class.java.classLoader),
                    if (0 == parcel.readInt()) null else PriceLevel.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<PoiListItemGasStation?> {
                return arrayOfNulls(size)
            }

        }
    }
}
