/*
 * Reads and writes TrafficPoiJson by walking the JSON object key by key and delegating each value
 * to a String, nullable String or GeoPosition adapter obtained from Moshi. fromJson collects
 * values into nullable locals, then checks that required fields were seen before building the
 * object. toJson writes all eight keys in a fixed order. Unknown keys are skipped rather than
 * rejected.
 */
package com.telsavel.android.poi.parser.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.telsavel.android.poi.parser.json.TrafficPoiJson.GeoPosition

class TrafficPoiJsonJsonAdapter(moshi: Moshi) : JsonAdapter<TrafficPoiJson>() {
  /**
   * The position of each name here is the index that selectName returns, so the when branches in
   * fromJson depend on this exact order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("b", "r", "databaseId",
      "id", "desc", "productId", "coords", "p")

  /**
   * One instance serves all six required String fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "bearing")

  /**
   * Used for roadName and productId, where JSON null yields a Kotlin null instead of an error.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "roadName")

  private val geoPositionAdapter: JsonAdapter<GeoPosition> = moshi.adapter(GeoPosition::class.java,
      emptySet(), "geoPosition")

  /**
   * 36 is the exact length: 21 for the prefix, 14 for the class name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("TrafficPoiJson").append(')') }

  override fun fromJson(reader: JsonReader): TrafficPoiJson {
    reader.beginObject()
    // Each local stays null until its key is read, which lets the code after the loop tell a
    // missing key apart from a present one.
    var bearing: String? = null
    var roadName: String? = null
    var databaseId: String? = null
    var id: String? = null
    var description: String? = null
    var productId: String? = null
    var geoPosition: GeoPosition? = null
    var pictoId: String? = null
    while (reader.hasNext()) {
      // Returns -1 for any name not in options.
      when (reader.selectName(options)) {
        // An explicit "b": null fails here with both the property and JSON names, before the rest
        // of the object is read.
        0 -> bearing = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("bearing", "b", reader)
        // If a key repeats, the later value overwrites the earlier one.
        1 -> roadName = nullableStringAdapter.fromJson(reader)
        2 -> databaseId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("databaseId", "databaseId", reader)
        3 -> id = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("id", "id", reader)
        4 -> description = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("description", "desc", reader)
        5 -> productId = nullableStringAdapter.fromJson(reader)
        6 -> geoPosition = geoPositionAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("geoPosition", "coords", reader)
        7 -> pictoId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("pictoId", "p", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name and its whole value, including nested objects or arrays, are consumed so the
          // loop continues at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required key that never appeared throws missingProperty. Arguments are checked in order,
    // so {"b":"N"} fails on databaseId first. Absent optional keys become null.
    return TrafficPoiJson(
        bearing = bearing ?: throw Util.missingProperty("bearing", "b", reader),
        roadName = roadName,
        databaseId = databaseId ?: throw Util.missingProperty("databaseId", "databaseId", reader),
        id = id ?: throw Util.missingProperty("id", "id", reader),
        description = description ?: throw Util.missingProperty("description", "desc", reader),
        productId = productId,
        geoPosition = geoPosition ?: throw Util.missingProperty("geoPosition", "coords", reader),
        pictoId = pictoId ?: throw Util.missingProperty("pictoId", "p", reader)
    )
  }

  /**
   * Writes keys in the same order as options. Optional values go through the nullable adapter.
   */
  override fun toJson(writer: JsonWriter, value_: TrafficPoiJson?) {
    // A null top-level value is rejected. Callers needing null output must wrap the adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("b")
    stringAdapter.toJson(writer, value_.bearing)
    writer.name("r")
    nullableStringAdapter.toJson(writer, value_.roadName)
    writer.name("databaseId")
    stringAdapter.toJson(writer, value_.databaseId)
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("desc")
    stringAdapter.toJson(writer, value_.description)
    writer.name("productId")
    nullableStringAdapter.toJson(writer, value_.productId)
    writer.name("coords")
    geoPositionAdapter.toJson(writer, value_.geoPosition)
    writer.name("p")
    stringAdapter.toJson(writer, value_.pictoId)
    writer.endObject()
  }
}
