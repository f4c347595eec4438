/*
 * Nested read-only data classes follow the path hits, hit list, source, datasheet and DEFAULT
 * entry, where the station's name, address, location and optional fuel prices sit.
 */
package com.telsavel.android.poi.parser.json

data class PoiDetailGasStationJson(
        val hits: HitsJson
) {
    data class HitsJson(
            val hits: List<HitJson>,
            val total: Int
    )

    data class HitJson(
            val _source: SourceJson
    )

    data class SourceJson(
            val datasheet: DatasheetJson,
            val poi_id: String
    )

    data class DatasheetJson(
            val DEFAULT: DefaultJson
    )

    data class FuelPriceJson(
            val prices: List<PricesJson>
    )

    /**
     * Every field here is nullable, so a price entry may lack its name, id, value or timestamp.
     */
    data class PricesJson(
            val name: String?,
            val id: String?,
            val value: Double?,
            val timestamp: String?
    )

    data class DefaultJson(
            val name: String,
            val address: AddressJson,
            val location: LocationMainJson,
            val brand: String?,
            val fuels: FuelPriceJson?,
            val currency: String?
    )

}
