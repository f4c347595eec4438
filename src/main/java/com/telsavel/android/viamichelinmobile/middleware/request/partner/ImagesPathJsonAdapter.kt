/*
 * Reads and writes ImagesPath as a JSON object keyed by "default" and the five "android-*" density
 * names. Every value goes through one nullable String adapter taken from Moshi. fromJson matches
 * each key against a prebuilt Options table and uses the matched index to pick the field. toJson
 * writes the six names in a fixed order.
 */
package com.telsavel.android.viamichelinmobile.middleware.request.partner

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ImagesPathJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ImagesPath>() {
    /**
     * The order of these names must match the indices 0 to 5 in fromJson. Reordering one without
     * the other would put values into the wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("default", "android-mdpi", "android-hdpi", "android-xhdpi", "android-xxhdpi",
            "android-xxxhdpi")

    /**
     * One adapter instance serves all six fields, because they share the type String?.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
        "default")

    override fun fromJson(reader: JsonReader): ImagesPath {
        // Each local starts as null, so a key absent from the input yields a null field, and a
        // repeated key keeps its last value.
        var default: String? = null
        var androidMdpi: String? = null
        var androidHdpi: String? = null
        var androidXhdpi: String? = null
        var androidXxhdpi: String? = null
        var androidXxxhdpi: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> default = nullableStringAdapter.fromJson(reader)
                1 -> androidMdpi = nullableStringAdapter.fromJson(reader)
                2 -> androidHdpi = nullableStringAdapter.fromJson(reader)
                3 -> androidXhdpi = nullableStringAdapter.fromJson(reader)
                4 -> androidXxhdpi = nullableStringAdapter.fromJson(reader)
                5 -> androidXxxhdpi = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra keys in the
                    // input are ignored instead of failing the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ImagesPath(
            default,
            androidMdpi,
            androidHdpi,
            androidXhdpi,
            androidXxhdpi,
            androidXxxhdpi
        )
    }

    override fun toJson(writer: JsonWriter, value_: ImagesPath?) {
        // A null ImagesPath is rejected here. Callers that need to handle null must wrap this
        // adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("default")
        nullableStringAdapter.toJson(writer, value_.default)
        writer.name("android-mdpi")
        nullableStringAdapter.toJson(writer, value_.androidMdpi)
        writer.name("android-hdpi")
        nullableStringAdapter.toJson(writer, value_.androidHdpi)
        writer.name("android-xhdpi")
        nullableStringAdapter.toJson(writer, value_.androidXhdpi)
        writer.name("android-xxhdpi")
        nullableStringAdapter.toJson(writer, value_.androidXxhdpi)
        writer.name("android-xxxhdpi")
        nullableStringAdapter.toJson(writer, value_.androidXxxhdpi)
        writer.endObject()
    }

    /**
     * The 32 only sets the builder's initial capacity; it does not limit the length of the result.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("ImagesPath").append(')')
    }
}
