/*
 * Moshi adapter that maps TrafficPoiResultJson to and from a JSON object with one field, "res".
 * Reading hands that field to a nested adapter for a list of TrafficPoiJson and skips every other
 * name. Reading fails if "res" is null or absent. Writing emits only "res" and refuses a null
 * value.
 */
package com.telsavel.android.poi.parser.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TrafficPoiResultJsonJsonAdapter(moshi: Moshi) : JsonAdapter<TrafficPoiResultJson>() {
    private val options: JsonReader.Options = JsonReader.Options.of("res")

    private val listOfTrafficPoiJsonAdapter: JsonAdapter<List<TrafficPoiJson>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    TrafficPoiJson::class.java), emptySet(), "res")

    override fun toString(): String = "GeneratedJsonAdapter(TrafficPoiResultJson)"

    override fun fromJson(reader: JsonReader): TrafficPoiResultJson {
        var res: List<TrafficPoiJson>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Options holds one name, so selectName returns either 0 for "res" or -1 for any other
            // name. A repeated "res" overwrites the earlier value, so the last one wins.
            when (reader.selectName(options)) {
                0 -> res = listOfTrafficPoiJsonAdapter.fromJson(reader) ?: throw Util.unexpectedNull("res", "res", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If the object never contained "res", the local stays null and Util.missingProperty
        // throws.
        return TrafficPoiResultJson(
                res = res ?: throw Util.missingProperty("res", "res", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: TrafficPoiResultJson?) {
        // This adapter is not null-safe by itself; callers that need to write null must wrap it
        // with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("res")
        listOfTrafficPoiJsonAdapter.toJson(writer, value.res)
        writer.endObject()
    }
}
