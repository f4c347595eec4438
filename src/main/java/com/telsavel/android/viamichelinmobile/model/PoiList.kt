/*
 * Wraps one batch of points of interest, one sealed subclass per kind, each holding the items plus
 * a separate total count, and lets it cross process or bundle borders as a Parcelable. Every
 * subclass writes the item count, then each item, then totalCount, and its CREATOR reads them back
 * in exactly that order. Six subclasses write items inline through the item's own writeToParcel
 * and read them through that item type's CREATOR, so no class name goes into the parcel.
 * AddressListHotel instead uses writeParcelable and readParcelable, which record each item's class
 * and need a class loader to read it back. A field added to a subclass must be written and read at
 * the same position, or every later read shifts.
 */
package com.telsavel.android.viamichelinmobile.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The out variance on P lets any subclass, say PoiListHotel, be passed where a
 * PoiList<PoiListItemBase> is expected. The open constructor properties are overridden by each
 * data class, so equals, hashCode and copy work on the subclass fields.
 */
sealed class PoiList<out P : PoiListItemBase>(
        open val list: List<P>,
        open val totalCount: Int
) : Parcelable {

    /**
     * Parcel layout: int n, then n hotel items written inline, then int totalCount. totalCount is
     * stored apart from list.size, so a batch of 20 items can carry a total of 135.
     */
    data class PoiListHotel(
            override val list: List<PoiListItemHotel>,
            override val totalCount: Int
    ) : PoiList<PoiListItemHotel>(list, totalCount), Parcelable {

        /**
         * Returns 0 to report that the parcel holds no file descriptors.
         */
        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            with(out) {
                // The size goes first so the reader knows how many items to read before it reaches
                // totalCount.
                writeInt(list.size)
                // Items are written without any class header, so reading them back depends on
                // PoiListItemHotel.CREATOR consuming exactly what writeToParcel produced.
                list.forEach { it.writeToParcel(out, flags) }

                // Written last, so it has to be read only after the item loop.
                writeInt(totalCount)
            }
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<PoiListHotel> = object : Parcelable.Creator<PoiListHotel> {
                override fun createFromParcel(parcel: Parcel): PoiListHotel {
                    // Named arguments are evaluated in the order they appear, so list is read
                    // before totalCount, matching the write order. Swapping them would read the
                    // item count as the total.
                    return PoiListHotel(
                            list = mutableListOf<PoiListItemHotel>().apply {
                                // readInt is called once, for the count. A count of 0, or any
                                // negative value, runs no iterations and gives an empty list.
                                repeat(parcel.readInt()) {
                                    add(PoiListItemHotel.CREATOR.createFromParcel(parcel))
                                }
                            },
                            totalCount = parcel.readInt()
                    )
                }

                // Required by Parcelable.Creator. The array starts with every slot null.
                override fun newArray(size: Int): Array<PoiListHotel?> {
                    return arrayOfNulls(size)
                }
            }

        }

    }

    /**
     * Same layout and read order as PoiListHotel, with tourism items read through
     * PoiListItemTourism.CREATOR.
     */
    data class PoiListTourism(
            override val list: List<PoiListItemTourism>,
            override val totalCount: Int
    ) : PoiList<PoiListItemTourism>(list, totalCount), Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            with(out) {
                writeInt(list.size)
                list.forEach { it.writeToParcel(out, flags) }

                writeInt(totalCount)
            }
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<PoiListTourism> = object : Parcelable.Creator<PoiListTourism> {
                override fun createFromParcel(parcel: Parcel): PoiListTourism {
                    // List is read before totalCount, in the order written.
                    return PoiListTourism(
                            list = mutableListOf<PoiListItemTourism>().apply {
                                repeat(parcel.readInt()) {
                                    add(PoiListItemTourism.CREATOR.createFromParcel(parcel))
                                }
                            },
                            totalCount = parcel.readInt()
                    )
                }

                override fun newArray(size: Int): Array<PoiListTourism?> {
                    return arrayOfNulls(size)
                }
            }

        }

    }

    /**
     * Same layout as PoiListHotel, with restaurant items.
     */
    data class PoiListRestaurant(
            override val list: List<PoiListItemRestaurant>,
            override val totalCount: Int
    ) : PoiList<PoiListItemRestaurant>(list, totalCount), Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            with(out) {
                writeInt(list.size)
                list.forEach { it.writeToParcel(out, flags) }

                writeInt(totalCount)
            }
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<PoiListRestaurant> = object : Parcelable.Creator<PoiListRestaurant> {
                override fun createFromParcel(parcel: Parcel): PoiListRestaurant {
                    // Reads the count, then that many restaurant items, then totalCount.
                    return PoiListRestaurant(
                            list = mutableListOf<PoiListItemRestaurant>().apply {
                                repeat(parcel.readInt()) {
                                    add(PoiListItemRestaurant.CREATOR.createFromParcel(parcel))
                                }
                            },
                            totalCount = parcel.readInt()
                    )
                }

                override fun newArray(size: Int): Array<PoiListRestaurant?> {
                    return arrayOfNulls(size)
                }
            }

        }

    }

    /**
     * Same layout as PoiListHotel, with parking items.
     */
    data class PoiListParking(
            override val list: List<PoiListItemParking>,
            override val totalCount: Int
    ) : PoiList<PoiListItemParking>(list, totalCount), Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            with(out) {
                writeInt(list.size)
                list.forEach { it.writeToParcel(out, flags) }

                writeInt(totalCount)
            }
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<PoiListParking> = object : Parcelable.Creator<PoiListParking> {
                override fun createFromParcel(parcel: Parcel): PoiListParking {
                    // Reads in write order: count, items, totalCount.
                    return PoiListParking(
                            list = mutableListOf<PoiListItemParking>().apply {
                                repeat(parcel.readInt()) {
                                    add(PoiListItemParking.CREATOR.createFromParcel(parcel))
                                }
                            },
                            totalCount = parcel.readInt()
                    )
                }

                override fun newArray(size: Int): Array<PoiListParking?> {
                    return arrayOfNulls(size)
                }
            }

        }

    }

    /**
     * Same layout as PoiListHotel, with gas station items.
     */
    data class PoiListGasStation(
            override val list: List<PoiListItemGasStation>,
            override val totalCount: Int
    ) : PoiList<PoiListItemGasStation>(list, totalCount), Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            with(out) {
                writeInt(list.size)
                list.forEach { it.writeToParcel(out, flags) }

                writeInt(totalCount)
            }
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<PoiListGasStation> = object : Parcelable.Creator<PoiListGasStation> {
                override fun createFromParcel(parcel: Parcel): PoiListGasStation {
                    // Reads in write order: count, items, totalCount.
                    return PoiListGasStation(
                            list = mutableListOf<PoiListItemGasStation>().apply {
                                repeat(parcel.readInt()) {
                                    add(PoiListItemGasStation.CREATOR.createFromParcel(parcel))
                                }
                            },
                            totalCount = parcel.readInt()
                    )
                }

                override fun newArray(size: Int): Array<PoiListGasStation?> {
                    return arrayOfNulls(size)
                }
            }

        }

    }

    /**
     * Same layout as PoiListHotel, with partner items.
     */
    data class PoiListPartner(
            override val list: List<PoiListItemPartner>,
            override val totalCount: Int
    ) : PoiList<PoiListItemPartner>(list, totalCount), Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            with(out) {
                writeInt(list.size)
                list.forEach { it.writeToParcel(out, flags) }

                writeInt(totalCount)
            }
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<PoiListPartner> = object : Parcelable.Creator<PoiListPartner> {
                override fun createFromParcel(parcel: Parcel): PoiListPartner {
                    // Reads in write order: count, items, totalCount.
                    return PoiListPartner(
                            list = mutableListOf<PoiListItemPartner>().apply {
                                repeat(parcel.readInt()) {
                                    add(PoiListItemPartner.CREATOR.createFromParcel(parcel))
                                }
                            },
                            totalCount = parcel.readInt()
                    )
                }

                override fun newArray(size: Int): Array<PoiListPartner?> {
                    return arrayOfNulls(size)
                }
            }

        }

    }

    /**
     * Unlike the other subclasses, its items go through writeParcelable and readParcelable, so
     * each item carries its own class name in the parcel.
     */
    data class AddressListHotel(override val list: List<AddressListItemHotel>,
                                override val totalCount: Int) :
            PoiList<AddressListItemHotel>(list, totalCount), Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            with(out) {
                writeInt(list.size)
                // writeParcelable writes the item's class name before its contents, which makes
                // each entry larger than the inline writes used by the other subclasses.
                list.forEach { writeParcelable(it, flags) }

                writeInt(totalCount)
            }
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<AddressListHotel> = object :
                Parcelable.Creator<AddressListHotel> {
                // Items are read as-is, without checking for null entries
                @Suppress("UNCHECKED_CAST")
                override fun createFromParcel(parcel: Parcel): AddressListHotel {
                    // readParcelable returns a nullable value, so the list is built with nullable
                    // elements and then cast to List<AddressListItemHotel>. Because of type
                    // erasure, that cast is not checked element by element at runtime.
                    return AddressListHotel(
                        list = mutableListOf<AddressListItemHotel?>().apply {
                            repeat(parcel.readInt()) {
                                // The class loader of AddressListHotel resolves the class name
                                // stored by writeParcelable. The items must be loadable through
                                // it.
                                add(parcel.readParcelable<AddressListItemHotel>(AddressListHotel::class.java.classLoader))
                            }
                        } as List<AddressListItemHotel>,
                        totalCount = parcel.readInt()
                    )
                }

                // Gives an array of nulls of the requested size, like the other creators.
                override fun newArray(size: Int): Array<AddressListHotel?> {
                    return arrayOfNulls(size)
                }
            }

        }

    }

}
