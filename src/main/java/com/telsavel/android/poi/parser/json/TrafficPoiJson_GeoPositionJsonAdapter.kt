/*
 * Converts the coordinate object {"lat":…, "lon":…} to and from GeoPosition. It reads keys in any
 * order, skips unknown ones, and requires both numbers to be present and non-null.
 */
package com.telsavel.android.poi.parser.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.telsavel.android.poi.parser.json.TrafficPoiJson.GeoPosition

class TrafficPoiJson_GeoPositionJsonAdapter(moshi: Moshi) : JsonAdapter<GeoPosition>() {
  /**
   * Index 0 maps to latitude and index 1 maps to longitude, matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("lat", "lon")

  /**
   * One Double adapter handles both coordinates.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "latitude")

  /**
   * 48 is the exact length: 21 for the prefix, 26 for the nested class name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("TrafficPoiJson.GeoPosition").append(')') }

  override fun fromJson(reader: JsonReader): GeoPosition {
    reader.beginObject()
    var latitude: Double? = null
    var longitude: Double? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A "lat": null value throws at once rather than being treated as missing.
        0 -> latitude = doubleAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("latitude", "lat", reader)
        1 -> longitude = doubleAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("longitude", "lon", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Extra keys such as altitude are consumed and ignored.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // {"lat":1.0} alone throws missingProperty for longitude.
    return GeoPosition(
        latitude = latitude ?: throw Util.missingProperty("latitude", "lat", reader),
        longitude = longitude ?: throw Util.missingProperty("longitude", "lon", reader)
    )
  }

  /**
   * Writes lat before lon. A null value is rejected, as in the parent adapter.
   */
  override fun toJson(writer: JsonWriter, value_: GeoPosition?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("lat")
    doubleAdapter.toJson(writer, value_.latitude)
    writer.name("lon")
    doubleAdapter.toJson(writer, value_.longitude)
    writer.endObject()
  }
}
