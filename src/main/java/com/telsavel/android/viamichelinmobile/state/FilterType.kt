/*
 * Defines a closed hierarchy of search filters under four sealed branches. Each leaf class passes
 * a CategoryType up to the root's category property. Every leaf implements Parcelable by hand so a
 * filter can go into a Bundle or Intent and be rebuilt on the other side. writeToParcel emits the
 * leaf's payload, and the companion CREATOR reads the same payload back in the same order and
 * builds a fresh instance. All leaves except PriceRangeFilter carry no state, so their payload is
 * a single placeholder int. The parcel holds no marker of which leaf was written, so the reader
 * must know the concrete type, or a call that records the class name must be used.
 */
package com.telsavel.android.viamichelinmobile.state

import android.os.Parcel
import android.os.Parcelable

import kotlin.Pair

/**
 * Root of the filter hierarchy; sealed, so the compiler can check a when over FilterType or any
 * branch for exhaustiveness without an else. category is open so each branch can redeclare it, but
 * the value always comes from the leaf's constructor call, so reading it through FilterType or
 * through a branch gives the same CategoryType. No leaf overrides equals or hashCode and none is
 * an object, so equality is by reference: two separately created OneStarHotel instances are not
 * equal. This matters for sets and list lookups, and after unparcelling, since createFromParcel
 * always builds a new instance.
 */
sealed class FilterType(open val category : CategoryType) : Parcelable {
    /**
     * Branch for hotel filters. Its leaves span several categories (HotelStars, Accommodation,
     * PriceRange, MichelinGuide, Facilities), so code that groups filters must read category
     * rather than assume one category per branch.
     */
    sealed class HotelFilter(override val category : CategoryType) : FilterType(category),Parcelable {
        /**
         * Stateless leaf; its parcel layout is the pattern every leaf below follows except
         * PriceRangeFilter, so the notes on its members apply to each of them.
         */
        class TwoStarsHotel : HotelFilter(CategoryType.HotelStars),Parcelable{
            /**
             * Returns 0 because nothing written contains a file descriptor; the framework reads
             * this bit mask to decide whether the parcel carries such special objects.
             */
            override fun describeContents(): Int {
                return 0
            }

            /**
             * flags is not consulted; with no nested parcelables or resources there is nothing for
             * it to change.
             */
            override fun writeToParcel(out: Parcel, flags: Int) {
                // Writes one placeholder int; its value carries no information, but
                // createFromParcel must consume exactly this one int to stay in step.
                out.writeInt(1)
            }

            /**
             * Naming the companion CREATOR makes Kotlin emit a static CREATOR field on the class,
             * which the Android framework looks up by reflection when rebuilding the object; a
             * different name makes unparcelling fail at run time.
             */
            companion object CREATOR : Parcelable.Creator<TwoStarsHotel> {

                /**
                 * Reads in the order writeToParcel wrote: one int and nothing else.
                 */
                override fun createFromParcel(parcel: Parcel): TwoStarsHotel {
                    // The placeholder is read and discarded. Without this read the parcel position
                    // would stay 4 bytes behind, and the next value read from the same parcel
                    // would start at the placeholder and be misread.
                    parcel.readInt()
                    // Returns a new instance on every call; see the note on reference equality at
                    // the root.
                    return TwoStarsHotel()
                }

                /**
                 * Called by the framework to allocate typed arrays when unparcelling arrays of
                 * this leaf; each slot starts null and is filled afterwards.
                 */
                override fun newArray(size: Int): Array<TwoStarsHotel?> {
                    return arrayOfNulls(size)
                }

            }
        }
        /**
         * Same single-int layout as TwoStarsHotel. Every star leaf reports HotelStars, so the star
         * level is carried only by the class, not by category.
         */
        class OneStarHotel : HotelFilter(CategoryType.HotelStars),Parcelable{
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<OneStarHotel> {

                override fun createFromParcel(parcel: Parcel): OneStarHotel {
                    // Reading another leaf's parcel with this CREATOR still succeeds, because
                    // every stateless leaf writes the same single int; the bytes cannot tell
                    // OneStarHotel from FacilitiesPool.
                    parcel.readInt()
                    return OneStarHotel()
                }

                override fun newArray(size: Int): Array<OneStarHotel?> {
                    return arrayOfNulls(size)
                }

            }
        }
        /**
         * HotelStars leaf with the shared placeholder layout.
         */
        class ThreeStarsHotel : HotelFilter(CategoryType.HotelStars),Parcelable{
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<ThreeStarsHotel> {

                override fun createFromParcel(parcel: Parcel): ThreeStarsHotel {
                    parcel.readInt()
                    return ThreeStarsHotel()
                }

                override fun newArray(size: Int): Array<ThreeStarsHotel?> {
                    return arrayOfNulls(size)
                }

            }
        }
        /**
         * HotelStars leaf; parcelling identical to the other star leaves.
         */
        class FourStarsHotel : HotelFilter(CategoryType.HotelStars),Parcelable{
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<FourStarsHotel> {

                override fun createFromParcel(parcel: Parcel): FourStarsHotel {
                    parcel.readInt()
                    return FourStarsHotel()
                }

                override fun newArray(size: Int): Array<FourStarsHotel?> {
                    return arrayOfNulls(size)
                }

            }
        }
        /**
         * HotelStars leaf; same write and read pairing of one int.
         */
        class FiveStarsHotel : HotelFilter(CategoryType.HotelStars),Parcelable{
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<FiveStarsHotel> {

                override fun createFromParcel(parcel: Parcel): FiveStarsHotel {
                    parcel.readInt()
                    return FiveStarsHotel()
                }

                override fun newArray(size: Int): Array<FiveStarsHotel?> {
                    return arrayOfNulls(size)
                }

            }
        }
        /**
         * First Accommodation leaf. The name is spelled as declared, and any import or is check
         * must use that exact spelling.
         */
        class AccommmodationHotel : HotelFilter(CategoryType.Accommodation),Parcelable{
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<AccommmodationHotel> {

                override fun createFromParcel(parcel: Parcel): AccommmodationHotel {
                    parcel.readInt()
                    return AccommmodationHotel()
                }

                override fun newArray(size: Int): Array<AccommmodationHotel?> {
                    return arrayOfNulls(size)
                }

            }
        }
        /**
         * Accommodation leaf; like the others in this category, only its class distinguishes it.
         */
        class AccommodationBnb : HotelFilter(CategoryType.Accommodation),Parcelable{
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<AccommodationBnb> {

                override fun createFromParcel(parcel: Parcel): AccommodationBnb {
                    parcel.readInt()
                    return AccommodationBnb()
                }

                override fun newArray(size: Int): Array<AccommodationBnb?> {
                    return arrayOfNulls(size)
                }

            }
        }
        /**
         * Accommodation leaf with the single placeholder int.
         */
        class AccommodationCamping : HotelFilter(CategoryType.Accommodation),Parcelable{
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<AccommodationCamping> {

                override fun createFromParcel(parcel: Parcel): AccommodationCamping {
                    parcel.readInt()
                    return AccommodationCamping()
                }

                override fun newArray(size: Int): Array<AccommodationCamping?> {
                    return arrayOfNulls(size)
                }

            }
        }
        /**
         * Last Accommodation leaf; same layout.
         */
        class AccommodationApartment : HotelFilter(CategoryType.Accommodation),Parcelable{
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<AccommodationApartment> {

                override fun createFromParcel(parcel: Parcel): AccommodationApartment {
                    parcel.readInt()
                    return AccommodationApartment()
                }

                override fun newArray(size: Int): Array<AccommodationApartment?> {
                    return arrayOfNulls(size)
                }

            }
        }
        /**
         * The only leaf with state. priceRange defaults to Pair(0, 200) when no argument is given.
         * The constructor takes any pair with no ordering or range check, and parcelling carries
         * it over unchanged. Two PriceRangeFilter objects with equal ranges are still unequal by
         * reference, so compare priceRange to compare ranges.
         */
        class PriceRangeFilter(val priceRange : Pair<Int,Int> = Pair(0,200)) : HotelFilter(CategoryType.PriceRange),Parcelable{
            override fun describeContents(): Int {
                return 0
            }

            /**
             * flags is not consulted here either.
             */
            override fun writeToParcel(out: Parcel, flags: Int) {
                // The pair is written through Java serialization rather than as two ints.
                // kotlin.Pair is Serializable and carries its boxed Int values with it, so this
                // payload is not the fixed single int the other leaves write.
                out.writeSerializable(priceRange)
            }

            companion object CREATOR : Parcelable.Creator<PriceRangeFilter> {

                /**
                 * Must read exactly one Serializable, matching the single writeSerializable call.
                 */
                override fun createFromParcel(parcel: Parcel): PriceRangeFilter {
                    // The Serializable returned is cast unchecked to Pair<Int, Int>. A value of
                    // another class at this position throws ClassCastException here. Wrong element
                    // types inside a Pair would fail only later, when first or second is used as
                    // Int. Example: PriceRangeFilter() writes Pair(0, 200) and is rebuilt with
                    // priceRange equal to (0, 200).
                    return PriceRangeFilter(parcel.readSerializable() as Pair<Int, Int>)
                }

                override fun newArray(size: Int): Array<PriceRangeFilter?> {
                    return arrayOfNulls(size)
                }

            }

        }
        /**
         * The only leaf with category MichelinGuide; stateless layout.
         */
        class MichelinGuide : HotelFilter(CategoryType.MichelinGuide),Parcelable{
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<MichelinGuide> {

                override fun createFromParcel(parcel: Parcel): MichelinGuide {
                    parcel.readInt()
                    return MichelinGuide()
                }

                override fun newArray(size: Int): Array<MichelinGuide?> {
                    return arrayOfNulls(size)
                }

            }
        }
        /**
         * First Facilities leaf. All Facilities leaves share one category, so only the class
         * tells, say, FacilitiesInternet from FacilitiesPool.
         */
        class FacilitiesInternet : HotelFilter(CategoryType.Facilities),Parcelable{
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<FacilitiesInternet> {

                override fun createFromParcel(parcel: Parcel): FacilitiesInternet {
                    parcel.readInt()
                    return FacilitiesInternet()
                }

                override fun newArray(size: Int): Array<FacilitiesInternet?> {
                    return arrayOfNulls(size)
                }

            }
        }
        /**
         * Facilities leaf; placeholder int only.
         */
        class FacilitiesParking : HotelFilter(CategoryType.Facilities),Parcelable{
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<FacilitiesParking> {

                override fun createFromParcel(parcel: Parcel): FacilitiesParking {
                    parcel.readInt()
                    return FacilitiesParking()
                }

                override fun newArray(size: Int): Array<FacilitiesParking?> {
                    return arrayOfNulls(size)
                }

            }
        }
        /**
         * Facilities leaf; same one-int round trip.
         */
        class FacilitiesShuttle : HotelFilter(CategoryType.Facilities),Parcelable{
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<FacilitiesShuttle> {

                override fun createFromParcel(parcel: Parcel): FacilitiesShuttle {
                    parcel.readInt()
                    return FacilitiesShuttle()
                }

                override fun newArray(size: Int): Array<FacilitiesShuttle?> {
                    return arrayOfNulls(size)
                }

            }
        }
        /**
         * Facilities leaf with the shared layout.
         */
        class FacilitiesFitness : HotelFilter(CategoryType.Facilities),Parcelable{
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<FacilitiesFitness> {

                override fun createFromParcel(parcel: Parcel): FacilitiesFitness {
                    parcel.readInt()
                    return FacilitiesFitness()
                }

                override fun newArray(size: Int): Array<FacilitiesFitness?> {
                    return arrayOfNulls(size)
                }

            }
        }
        /**
         * Facilities leaf; nothing beyond the placeholder is parcelled.
         */
        class FacilitiesNonSmoking : HotelFilter(CategoryType.Facilities),Parcelable{
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<FacilitiesNonSmoking> {

                override fun createFromParcel(parcel: Parcel): FacilitiesNonSmoking {
                    parcel.readInt()
                    return FacilitiesNonSmoking()
                }

                override fun newArray(size: Int): Array<FacilitiesNonSmoking?> {
                    return arrayOfNulls(size)
                }

            }
        }
        /**
         * Facilities leaf; same layout.
         */
        class FacilitiesPool : HotelFilter(CategoryType.Facilities),Parcelable{
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<FacilitiesPool> {

                override fun createFromParcel(parcel: Parcel): FacilitiesPool {
                    parcel.readInt()
                    return FacilitiesPool()
                }

                override fun newArray(size: Int): Array<FacilitiesPool?> {
                    return arrayOfNulls(size)
                }

            }
        }
        /**
         * Facilities leaf; same layout.
         */
        class FacilitiesSpa : HotelFilter(CategoryType.Facilities),Parcelable{
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<FacilitiesSpa> {

                override fun createFromParcel(parcel: Parcel): FacilitiesSpa {
                    parcel.readInt()
                    return FacilitiesSpa()
                }

                override fun newArray(size: Int): Array<FacilitiesSpa?> {
                    return arrayOfNulls(size)
                }

            }
        }
        /**
         * Facilities leaf; same layout.
         */
        class FacilitiesFamily : HotelFilter(CategoryType.Facilities),Parcelable{
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<FacilitiesFamily> {

                override fun createFromParcel(parcel: Parcel): FacilitiesFamily {
                    parcel.readInt()
                    return FacilitiesFamily()
                }

                override fun newArray(size: Int): Array<FacilitiesFamily?> {
                    return arrayOfNulls(size)
                }

            }
        }
        /**
         * Facilities leaf; same layout.
         */
        class FacilitiesPet : HotelFilter(CategoryType.Facilities),Parcelable{
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<FacilitiesPet> {

                override fun createFromParcel(parcel: Parcel): FacilitiesPet {
                    parcel.readInt()
                    return FacilitiesPet()
                }

                override fun newArray(size: Int): Array<FacilitiesPet?> {
                    return arrayOfNulls(size)
                }

            }
        }
        /**
         * Facilities leaf, named as declared; same layout.
         */
        class FacilitiesHandi : HotelFilter(CategoryType.Facilities),Parcelable{
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<FacilitiesHandi> {

                override fun createFromParcel(parcel: Parcel): FacilitiesHandi {
                    parcel.readInt()
                    return FacilitiesHandi()
                }

                override fun newArray(size: Int): Array<FacilitiesHandi?> {
                    return arrayOfNulls(size)
                }

            }
        }
        /**
         * A hotel facility, separate from the RestauFilter branch below. It sits under HotelFilter
         * with category Facilities, so a when or is check on RestauFilter does not match it.
         */
        class FacilitiesRestaurant : HotelFilter(CategoryType.Facilities),Parcelable{
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<FacilitiesRestaurant> {

                override fun createFromParcel(parcel: Parcel): FacilitiesRestaurant {
                    parcel.readInt()
                    return FacilitiesRestaurant()
                }

                override fun newArray(size: Int): Array<FacilitiesRestaurant?> {
                    return arrayOfNulls(size)
                }

            }
        }
    }

    /**
     * Branch for tourism filters. All its leaves report TourismStars, so category alone cannot
     * tell them apart.
     */
    sealed class TourismFilter(override val category : CategoryType) : FilterType(category),Parcelable {
        /**
         * Stateless layout: one placeholder int written and read back.
         */
        class OneStarTourism : TourismFilter(CategoryType.TourismStars),Parcelable{
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<OneStarTourism> {

                override fun createFromParcel(parcel: Parcel): OneStarTourism {
                    parcel.readInt()
                    return OneStarTourism()
                }

                override fun newArray(size: Int): Array<OneStarTourism?> {
                    return arrayOfNulls(size)
                }

            }
        }
        /**
         * TourismStars leaf; same layout.
         */
        class TwoStarsTourism : TourismFilter(CategoryType.TourismStars),Parcelable{
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<TwoStarsTourism> {

                override fun createFromParcel(parcel: Parcel): TwoStarsTourism {
                    parcel.readInt()
                    return TwoStarsTourism()
                }

                override fun newArray(size: Int): Array<TwoStarsTourism?> {
                    return arrayOfNulls(size)
                }

            }
        }
        /**
         * TourismStars leaf; same layout.
         */
        class ThreeStarsTourism : TourismFilter(CategoryType.TourismStars),Parcelable{
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<ThreeStarsTourism> {

                override fun createFromParcel(parcel: Parcel): ThreeStarsTourism {
                    parcel.readInt()
                    return ThreeStarsTourism()
                }

                override fun newArray(size: Int): Array<ThreeStarsTourism?> {
                    return arrayOfNulls(size)
                }

            }
        }
    }

    /**
     * Branch whose leaves all report RestaurantStars, Bib included, so grouping by category puts
     * Bib with the star leaves.
     */
    sealed class RestauFilter(override val category : CategoryType) : FilterType(category),Parcelable {
        /**
         * RestaurantStars leaf with the placeholder layout.
         */
        class OneStarRestaurant : RestauFilter(CategoryType.RestaurantStars),Parcelable{
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<OneStarRestaurant> {

                override fun createFromParcel(parcel: Parcel): OneStarRestaurant {
                    parcel.readInt()
                    return OneStarRestaurant()
                }

                override fun newArray(size: Int): Array<OneStarRestaurant?> {
                    return arrayOfNulls(size)
                }

            }
        }
        /**
         * RestaurantStars leaf; same layout.
         */
        class TwoStarsRestaurant : RestauFilter(CategoryType.RestaurantStars),Parcelable{
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<TwoStarsRestaurant> {

                override fun createFromParcel(parcel: Parcel): TwoStarsRestaurant {
                    parcel.readInt()
                    return TwoStarsRestaurant()
                }

                override fun newArray(size: Int): Array<TwoStarsRestaurant?> {
                    return arrayOfNulls(size)
                }

            }
        }
        /**
         * RestaurantStars leaf; same layout.
         */
        class ThreeStarsRestaurant : RestauFilter(CategoryType.RestaurantStars),Parcelable{
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<ThreeStarsRestaurant> {

                override fun createFromParcel(parcel: Parcel): ThreeStarsRestaurant {
                    parcel.readInt()
                    return ThreeStarsRestaurant()
                }

                override fun newArray(size: Int): Array<ThreeStarsRestaurant?> {
                    return arrayOfNulls(size)
                }

            }
        }
        /**
         * Reports RestaurantStars like the star leaves and parcels the same single int; only its
         * class marks it apart.
         */
        class Bib : RestauFilter(CategoryType.RestaurantStars),Parcelable{

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<Bib> {

                override fun createFromParcel(parcel: Parcel): Bib {
                    parcel.readInt()
                    return Bib()
                }

                override fun newArray(size: Int): Array<Bib?> {
                    return arrayOfNulls(size)
                }

            }
        }
    }

    /**
     * Branch for fuel filters. Every leaf passes FuelTypeNG, so the fuel kind is carried only by
     * the class. Names such as E5_95 keep their underscores as declared.
     */
    sealed class GasStationFilter(override val category : CategoryType) : FilterType(category),Parcelable {
        /**
         * FuelTypeNG leaf with the placeholder layout.
         */
        class E85 : GasStationFilter(CategoryType.FuelTypeNG),Parcelable{
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<E85> {

                override fun createFromParcel(parcel: Parcel): E85 {
                    parcel.readInt()
                    return E85()
                }

                override fun newArray(size: Int): Array<E85?> {
                    return arrayOfNulls(size)
                }

            }
        }
        /**
         * FuelTypeNG leaf; same layout.
         */
        class E5_95 : GasStationFilter(CategoryType.FuelTypeNG),Parcelable{
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<E5_95> {

                override fun createFromParcel(parcel: Parcel): E5_95 {
                    parcel.readInt()
                    return E5_95()
                }

                override fun newArray(size: Int): Array<E5_95?> {
                    return arrayOfNulls(size)
                }

            }
        }
        /**
         * FuelTypeNG leaf; same layout.
         */
        class B7_Premium : GasStationFilter(CategoryType.FuelTypeNG),Parcelable{
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<B7_Premium> {

                override fun createFromParcel(parcel: Parcel): B7_Premium {
                    parcel.readInt()
                    return B7_Premium()
                }

                override fun newArray(size: Int): Array<B7_Premium?> {
                    return arrayOfNulls(size)
                }

            }
        }
        /**
         * FuelTypeNG leaf; same layout.
         */
        class E10 : GasStationFilter(CategoryType.FuelTypeNG),Parcelable{
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<E10> {

                override fun createFromParcel(parcel: Parcel): E10 {
                    parcel.readInt()
                    return E10()
                }

                override fun newArray(size: Int): Array<E10?> {
                    return arrayOfNulls(size)
                }

            }
        }
        /**
         * FuelTypeNG leaf; same layout.
         */
        class GPL : GasStationFilter(CategoryType.FuelTypeNG),Parcelable{
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<GPL> {

                override fun createFromParcel(parcel: Parcel): GPL {
                    parcel.readInt()
                    return GPL()
                }

                override fun newArray(size: Int): Array<GPL?> {
                    return arrayOfNulls(size)
                }

            }
        }
        /**
         * FuelTypeNG leaf; same layout.
         */
        class B7 : GasStationFilter(CategoryType.FuelTypeNG),Parcelable{
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<B7> {

                override fun createFromParcel(parcel: Parcel): B7 {
                    parcel.readInt()
                    return B7()
                }

                override fun newArray(size: Int): Array<B7?> {
                    return arrayOfNulls(size)
                }

            }
        }
        /**
         * FuelTypeNG leaf; same layout.
         */
        class E5_98 : GasStationFilter(CategoryType.FuelTypeNG),Parcelable{
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<E5_98> {

                override fun createFromParcel(parcel: Parcel): E5_98 {
                    parcel.readInt()
                    return E5_98()
                }

                override fun newArray(size: Int): Array<E5_98?> {
                    return arrayOfNulls(size)
                }

            }
        }
        /**
         * Last leaf of the hierarchy; like every fuel leaf it reports FuelTypeNG.
         */
        class CNG : GasStationFilter(CategoryType.FuelTypeNG),Parcelable{
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                // Same single placeholder int as every stateless leaf, so the CNG payload is
                // byte-for-byte the same as E85's.
                out.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<CNG> {

                override fun createFromParcel(parcel: Parcel): CNG {
                    // Consumes the placeholder before constructing, keeping any later reads from
                    // the same parcel aligned.
                    parcel.readInt()
                    return CNG()
                }

                override fun newArray(size: Int): Array<CNG?> {
                    return arrayOfNulls(size)
                }

            }
        }
    }
}
