/*
 * A restaurant entry in a POI list. It adds photo, stars, distinction, price and booking fields to
 * the common base fields, and can be written to and rebuilt from an Android Parcel. The Parcel
 * constructor must read the fields in exactly the order writeToParcel writes them. The nullable
 * address and the nullable Int fields go in as a 0/1 flag, followed by the value only when the
 * flag is 1. CREATOR rebuilds instances by calling that constructor.
 */
package com.telsavel.android.viamichelinmobile.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class PoiListItemRestaurant (
    override val poiId: String,
    override val name: String,
    override val location: LatLngMtp,
    override val address: PoiItemAddress?,
    override val provider: String?,
    val photoUrl: String?,
    val starsImageName: Int?,
    val distinctionName: String?,
    val priceMin: String?,
    val priceMax: String?,
    val priceAvg: String?,
    val priceCategoryImgId: Int?,
    val redirectionUrl: String,
    val theForkPoiId: String?) : PoiListItemBase(poiId, name, location, address, provider), Parcelable {
        /**
         * The reads must follow writeToParcel step by step, or every later field shifts. poiId,
         * name and redirectionUrl are forced with !!, so a parcel holding null for any of them
         * throws NullPointerException here.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            LatLngMtp.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else parcelableCreator<PoiItemAddress>().createFromParcel(parcel),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(poiId)
            parcel.writeString(name)
            location.writeToParcel(parcel, flags)
            // A 0 marks a null address, so the reader skips it. A 1 means the address data
            // follows.
            if (address == null)
                parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                address.writeToParcel(parcel, flags)
            }
            // Nullable strings need no flag, because writeString and readString carry null
            // themselves.
            parcel.writeString(provider)
            parcel.writeString(photoUrl)
            // starsImageName takes two ints when present (3 is written as 1, 3) and only one int
            // when null (0). The constructor reads the flag first to tell these apart.
            if (starsImageName == null)
                parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(starsImageName)
            }
            parcel.writeString(distinctionName)
            parcel.writeString(priceMin)
            parcel.writeString(priceMax)
            parcel.writeString(priceAvg)
            // priceCategoryImgId follows the same flag-then-value scheme as starsImageName.
            if (priceCategoryImgId == null)
                parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(priceCategoryImgId)
            }
            parcel.writeString(redirectionUrl)
            parcel.writeString(theForkPoiId)

        }

        /**
         * Parcelable.Creator rebuilds instances through the Parcel constructor; newArray returns
         * an array filled with nulls.
         */
        companion object CREATOR : Parcelable.Creator<PoiListItemRestaurant> {
            override fun createFromParcel(parcel: Parcel): PoiListItemRestaurant {
                return PoiListItemRestaurant(parcel)
            }

            override fun newArray(size: Int): Array<PoiListItemRestaurant?> {
                return arrayOfNulls(size)
            }
        }
}
