/*
 * Converts between PartnerContent and a JSON object in which key "lg" holds the language string
 * and key "confs" holds the list of partners. Reading gathers both values into local variables and
 * builds the PartnerContent only after the object is closed, so both keys must be present and
 * non-null. Each list element goes through whichever Partner adapter the given Moshi instance
 * resolves. Writing always emits both keys in the order "lg", then "confs".
 */
package com.telsavel.android.poi.parser.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [PartnerContent].
 */
class PartnerContentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PartnerContent>() {

  /**
   * The position of each name here is the number that selectName returns, so "lg" reaches branch 0
   * and "confs" reaches branch 1; reordering this list means reordering the branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("lg", "confs")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "language")

  private val listOfPartnerAdapter: JsonAdapter<List<Partner>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Partner::class.java), emptySet(),
      "list")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("PartnerContent").append(')') }

  override fun fromJson(reader: JsonReader): PartnerContent {
    reader.beginObject()
    var language: String? = null
    var list: List<Partner>? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit JSON null under "lg" fails here at once, while a missing "lg" key fails
            // only later in the constructor call.
            language = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("language",
                "lg", reader)
        }
        1 -> {
            list = listOfPartnerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("list",
                "confs", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes a nested object or array whole, so an unknown key such as "x":
          // {"a": [1]} is dropped without breaking the loop.
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // If a key appears twice, the later value has overwritten the earlier one by this point.
    return PartnerContent(
        language = language ?: throw Util.missingProperty("language", "lg", reader),
        list = list ?: throw Util.missingProperty("list", "confs", reader)
    )
  }

  /**
   * A null value is rejected outright and never written as a JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: PartnerContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("lg")
    stringAdapter.toJson(writer, value_.language)
    writer.name("confs")
    listOfPartnerAdapter.toJson(writer, value_.list)
    writer.endObject()
  }
}
