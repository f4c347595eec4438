/*
 * Converts between Partner and a JSON object with nine string keys, where several JSON names
 * differ from the property names: "res" is imgUrl, "db" is database and "trackingUrl" is
 * urlTracking. The keys "res", "type", "provider" and "db" are required and must not be null. The
 * other five are optional, and either a JSON null or a missing key leaves the property null.
 * Reading collects the values into locals and builds the Partner only after endObject, so the
 * required checks run once the whole object has been read. Writing emits the keys in a fixed
 * order.
 */
package com.telsavel.android.poi.parser.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [Partner].
 */
class PartnerJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Partner>() {

  /**
   * selectName returns the index of the matched name, 0 for "res" through 8 for
   * "poiBarSelectedTextColor", and that index picks the branch below; a name added here needs a
   * branch at the same index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("res", "type", "provider",
      "db", "barTitle", "idCampaign", "trackingUrl", "didomiVendorId",
      "poiBarSelectedTextColor")

  /**
   * A single non-null adapter serves all four required keys.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "imgUrl")

  /**
   * With this adapter a JSON null gives null without an error, so for these five keys a null value
   * and an absent key end up the same.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "barTitle")

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Partner").append(')') }

  override fun fromJson(reader: JsonReader): Partner {
    reader.beginObject()
    var imgUrl: String? = null
    var type: String? = null
    var provider: String? = null
    var database: String? = null
    var barTitle: String? = null
    var idCampaign: String? = null
    var urlTracking: String? = null
    var didomiVendorId: String? = null
    var poiBarSelectedTextColor: String? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // The error names both the property, imgUrl, and the JSON key, res, so a message can
            // be traced back to the payload.
            imgUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imgUrl", "res",
                reader)
        }
        1 -> {
            type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                reader)
        }
        2 -> {
            provider = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("provider",
                "provider", reader)
        }
        3 -> {
            database = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("database",
                "db", reader)
        }
        4 -> {
            // The optional branches never throw on null, and a repeated key overwrites the earlier
            // value, including with null.
            barTitle = nullableStringAdapter.fromJson(reader)
        }
        5 -> {
            idCampaign = nullableStringAdapter.fromJson(reader)
        }
        6 -> {
           urlTracking = nullableStringAdapter.fromJson(reader)
        }
        7 -> {
            didomiVendorId = nullableStringAdapter.fromJson(reader)
        }
        8 -> {
            poiBarSelectedTextColor = nullableStringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the name and then its full value keeps the reader aligned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // For example, {"res":"a","type":"b","provider":"c"} reaches this point with database still
    // null, so it throws missingProperty("database", "db").
    return Partner(
        imgUrl = imgUrl ?: throw Util.missingProperty("imgUrl", "res", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        provider = provider ?: throw Util.missingProperty("provider", "provider", reader),
        database = database ?: throw Util.missingProperty("database", "db", reader),
        barTitle = barTitle,
        idCampaign = idCampaign,
        urlTracking = urlTracking,
        didomiVendorId = didomiVendorId,
        poiBarSelectedTextColor = poiBarSelectedTextColor
    )
  }

  /**
   * Null is rejected here; a nullable Partner has to go through nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: Partner?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("res")
    stringAdapter.toJson(writer, value_.imgUrl)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("provider")
    stringAdapter.toJson(writer, value_.provider)
    writer.name("db")
    stringAdapter.toJson(writer, value_.database)
    writer.name("barTitle")
    // A null optional is written as JSON null or dropped together with its name, depending on the
    // writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.barTitle)
    writer.name("idCampaign")
    nullableStringAdapter.toJson(writer, value_.idCampaign)
    // The value is written under "trackingUrl", the same key that fromJson reads into urlTracking,
    // so a round trip keeps it.
    writer.name("trackingUrl")
    nullableStringAdapter.toJson(writer, value_.urlTracking)
    writer.name("didomiVendorId")
    nullableStringAdapter.toJson(writer, value_.didomiVendorId)
    writer.name("poiBarSelectedTextColor")
    nullableStringAdapter.toJson(writer, value_.poiBarSelectedTextColor)
    writer.endObject()
  }
}
