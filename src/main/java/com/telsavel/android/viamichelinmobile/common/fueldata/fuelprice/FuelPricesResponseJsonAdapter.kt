/*
 * Reads and writes FuelPricesResponse as a flat JSON object with nine keys. One boxed-Float
 * adapter is shared by the seven price fields, and one String adapter serves the date and
 * currency. The options list maps each key to the index that fromJson switches on, so its order
 * must match the when branches. toJson writes the same keys in the same order.
 */
package com.telsavel.android.viamichelinmobile.common.fueldata.fuelprice

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * JsonAdapter for [FuelPricesResponse].
 * @see [FuelPricesResponse]
 */
class FuelPricesResponseJsonAdapter(moshi: Moshi) : JsonAdapter<FuelPricesResponse>() {
    /**
     * selectName returns a name's position in this list, or -1 for an unknown name, so positions 0
     * to 8 line up with the branches in fromJson.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("gasoline", "diesel", "lpg", "ethanol", "methane", "hydrogen",
                    "electric", "date", "currency")

    /**
     * The boxed Float type lets this adapter carry null for any price.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
            emptySet(), "gasoline")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "date")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("FuelPricesResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): FuelPricesResponse {
        // Every field starts null, so a key absent from the JSON stays null, and an empty object
        // yields a response with all nine properties null.
        var gasoline: Float? = null
        var diesel: Float? = null
        var lpg: Float? = null
        var ethanol: Float? = null
        var methane: Float? = null
        var hydrogen: Float? = null
        var electric: Float? = null
        var date: String? = null
        var currency: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so its last occurrence wins.
            when (reader.selectName(options)) {
                0 -> gasoline = nullableFloatAdapter.fromJson(reader)
                1 -> diesel = nullableFloatAdapter.fromJson(reader)
                2 -> lpg = nullableFloatAdapter.fromJson(reader)
                3 -> ethanol = nullableFloatAdapter.fromJson(reader)
                4 -> methane = nullableFloatAdapter.fromJson(reader)
                5 -> hydrogen = nullableFloatAdapter.fromJson(reader)
                6 -> electric = nullableFloatAdapter.fromJson(reader)
                7 -> date = nullableStringAdapter.fromJson(reader)
                8 -> currency = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace; no field is checked for null before the response is
        // constructed.
        reader.endObject()
        return FuelPricesResponse(
            gasoline = gasoline,
            diesel = diesel,
            lpg = lpg,
            ethanol = ethanol,
            methane = methane,
            hydrogen = hydrogen,
            electric = electric,
            date = date,
            currency = currency
        )
    }

    override fun toJson(writer: JsonWriter, value_: FuelPricesResponse?) {
        if (value_ == null) {
            // Only the response itself must be non-null; its null fields are handed on to the
            // inner adapters.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names are written in the same order as options; how null values appear is left to the
        // inner adapters and the writer.
        writer.beginObject()
        writer.name("gasoline")
        nullableFloatAdapter.toJson(writer, value_.gasoline)
        writer.name("diesel")
        nullableFloatAdapter.toJson(writer, value_.diesel)
        writer.name("lpg")
        nullableFloatAdapter.toJson(writer, value_.lpg)
        writer.name("ethanol")
        nullableFloatAdapter.toJson(writer, value_.ethanol)
        writer.name("methane")
        nullableFloatAdapter.toJson(writer, value_.methane)
        writer.name("hydrogen")
        nullableFloatAdapter.toJson(writer, value_.hydrogen)
        writer.name("electric")
        nullableFloatAdapter.toJson(writer, value_.electric)
        writer.name("date")
        nullableStringAdapter.toJson(writer, value_.date)
        writer.name("currency")
        nullableStringAdapter.toJson(writer, value_.currency)
        writer.endObject()
    }
}
