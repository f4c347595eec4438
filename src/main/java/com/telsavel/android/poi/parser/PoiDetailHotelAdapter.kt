/*
 * Moshi adapter that builds a hotel detail from the first hit of a search response and picks its
 * booking link: the guide reference page for hotels in the Michelin selection, otherwise the
 * hotel's own web address.
 */
package com.telsavel.android.poi.parser

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.telsavel.android.poi.LatLngPoi
import com.telsavel.android.poi.model.PoiDetail.PoiDetailHotel
import com.telsavel.android.poi.model.PoiDetail.PoiDetailHotel.HotelReview
import com.telsavel.android.poi.model.toPoiAddress
import com.telsavel.android.poi.parser.json.PoiDetailHotelJson
import java.util.Locale

internal class PoiDetailHotelAdapter {

    @FromJson
    fun fromJson(poiDetailHotelJson: PoiDetailHotelJson): PoiDetailHotel {
        // An empty hits list throws IndexOutOfBoundsException, and later hits are ignored.
        val result = poiDetailHotelJson.hits.hits[0]._source.datasheet.DEFAULT
        // A missing awards or michelin block, or a null inSelection, counts as outside the guide.
        val isFromMichelinGuide = result.awards?.michelin?.inSelection == true
        val referencePage = result.awards?.michelin?.referencePage
        return PoiDetailHotel(
            result.name,
            result.address.toPoiAddress(),
            LatLngPoi(result.location.main.latitude, result.location.main.longitude),
            poiDetailHotelJson.hits.hits[0]._source.poi_id,
            result.awards?.other?.stars,
            result.rooms?.pricemin,
            result.currency,
            getBookingUrl(isFromMichelinGuide, referencePage, result.web),
            result.media?.getOrNull(0)?.url,
            HotelReview(result.reviews?.nb, result.reviews?.score),
            result.provider,
            poiDetailHotelJson.hits.hits[0]._source.subType,
            result.datasheet_id,
            isFromMichelinGuide
        )
    }

    @ToJson
    fun toJson(poiSearchResult: PoiDetailHotel): PoiDetailHotelJson = throw RuntimeException("not implemented")

    companion object {
        // Both conditions must hold, else webUrl is returned, so the result is never null; for
        // example, a selected hotel with reference page "/hotel/x" and a French default locale
        // gets the guide base plus "fr/fr/hotel/x".
        fun getBookingUrl(isFromMichelinGuide: Boolean, refPageUrl: String?, webUrl: String): String {
            return if (isFromMichelinGuide && refPageUrl != null) {
                "https://guide.brasano.com/" + getLocale() + refPageUrl
            } else {
                webUrl
            }
        }

        private fun getLocale(): String {
            // German, Spanish, French and Italian map to a language/country segment; any other
            // default language gets "en".
            return when (Locale.getDefault().language) {
                "de" -> "de/de"
                "es" -> "es/es"
                "fr" -> "fr/fr"
                "it" -> "it/it"
                else -> "en"
            }
        }
    }
}
