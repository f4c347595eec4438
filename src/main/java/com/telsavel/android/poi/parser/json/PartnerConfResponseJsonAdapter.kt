/*
 * Reads and writes PartnerConfResponse as a JSON object with a single content key. The list itself
 * is delegated to a Moshi adapter for List<PartnerContent>, built once in the constructor.
 */
package com.telsavel.android.poi.parser.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PartnerConfResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PartnerConfResponse>() {
    /**
     * selectName returns 0 when the next key is content and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content")

    private val nullableListOfPartnerContentAdapter: JsonAdapter<List<PartnerContent>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PartnerContent::class.java),
            emptySet(), "vmPartnerConfs")

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("PartnerConfResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): PartnerConfResponse {
        var vmPartnerConfs: List<PartnerContent>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated content key overwrites the earlier value, and a missing one leaves
                // vmPartnerConfs null.
                0 -> vmPartnerConfs = nullableListOfPartnerContentAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value is skipped along with the name so the reader stays aligned on the
                    // next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PartnerConfResponse(
            vmPartnerConfs = vmPartnerConfs
        )
    }

    /**
     * Always writes the content key and passes a null list on to the list adapter.
     */
    override fun toJson(writer: JsonWriter, value_: PartnerConfResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableListOfPartnerContentAdapter.toJson(writer, value_.vmPartnerConfs)
        writer.endObject()
    }
}
