/*
 * Wraps one search answer: a total count plus the details found, typed by point kind so each
 * subclass exposes a list of its own PoiDetail subclass.
 */
package com.telsavel.android.poi.model

/**
 * Each subclass overrides both properties with a narrower list type and also passes them to this
 * constructor, so the base and overriding properties hold the same values.
 */
sealed class PoiSearchResult<Poi : PoiType>(
    open val totalCount: Int,
    open val list: List<PoiDetail<Poi>>
) {
    data class PoiSearchResultRestaurant(
        override val totalCount: Int,
        override val list: List<PoiDetail.PoiDetailRestaurant>,
    ) : PoiSearchResult<PoiType.Restaurant>(totalCount, list)

    data class PoiSearchResultHotel(
        override val totalCount: Int,
        override val list: List<PoiDetail.PoiDetailHotel>,
    ) : PoiSearchResult<PoiType.Hotel>(totalCount, list)

    /**
     * Same type and fields as PoiSearchResultHotel, but as a separate data class it never equals
     * one, and callers can tell the two apart with is checks.
     */
    data class AddressSearchResultHotel(
        override val totalCount: Int,
        override val list: List<PoiDetail.PoiDetailHotel>,
    ) : PoiSearchResult<PoiType.Hotel>(totalCount, list)

    data class PoiSearchResultTourism(
        override val totalCount: Int,
        override val list: List<PoiDetail.PoiDetailTourism>
    ) : PoiSearchResult<PoiType.Tourism>(totalCount, list)

    data class PoiSearchResultParking(
        override val totalCount: Int,
        override val list: List<PoiDetail.PoiDetailParking>
    ) : PoiSearchResult<PoiType.Parking>(totalCount, list)

    data class PoiSearchResultGasStation(
        override val totalCount: Int,
        override val list: List<PoiDetail.PoiDetailGasStation>
    ) : PoiSearchResult<PoiType.GasStation>(totalCount, list)

    data class PoiSearchResultPartner(
        override val totalCount: Int,
        override val list: List<PoiDetail.PoiDetailPartner>
    ) : PoiSearchResult<PoiType.Partner>(totalCount, list)
}
