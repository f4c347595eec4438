/*
 * Reads and writes a single PartnerItiSummary JSON object. fromJson matches each key against the
 * options table and hands the value to a typed adapter fetched once from the Moshi instance at
 * construction. Unknown keys are skipped. Seven fields are optional, while promiseDescMap and
 * highlightMap are required. toJson writes the same nine key names back in a fixed order through
 * the same adapters, so its output uses the names fromJson expects.
 */
package com.telsavel.android.viamichelinmobile.middleware.request.partner

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PartnerItiSummaryJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PartnerItiSummary>() {
  /**
   * Order matters here: selectName returns the position of the matched key, so index 0 is "name"
   * and index 8 is "highlightMap", matching the when branches in fromJson. Reordering this list
   * without the branches would put values in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "is_ad_served",
      "promise_title", "cta", "images_path", "tracking", "pixel", "promiseDescMap", "highlightMap")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "name")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "idAdServed")

  private val nullableImagesPathAdapter: JsonAdapter<ImagesPath?> =
      moshi.adapter<ImagesPath?>(ImagesPath::class.java, emptySet(), "imagesPath")

  /**
   * The map keys come from a nested JSON object's property names. So this adapter expects a
   * "promiseDescMap" object, not the top-level promise_desc keys that ItiSummaryConfAdapter
   * collects.
   */
  private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
      moshi.adapter<Map<String, String>>(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "promiseDescMap")

  private val mapOfStringHighlightAdapter: JsonAdapter<Map<String, Highlight>> =
      moshi.adapter<Map<String, Highlight>>(Types.newParameterizedType(Map::class.java, String::class.java, Highlight::class.java), emptySet(), "highlightMap")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("PartnerItiSummary").append(')') }

  override fun fromJson(reader: JsonReader): PartnerItiSummary {
    var name: String? = null
    var idAdServed: Boolean? = null
    var promiseTitle: String? = null
    var cta: String? = null
    var imagesPath: ImagesPath? = null
    var tracking: String? = null
    var pixel: String? = null
    var promiseDescMap: Map<String, String>? = null
    var highlightMap: Map<String, Highlight>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = nullableStringAdapter.fromJson(reader)
        1 -> idAdServed = nullableBooleanAdapter.fromJson(reader)
        2 -> promiseTitle = nullableStringAdapter.fromJson(reader)
        3 -> cta = nullableStringAdapter.fromJson(reader)
        4 -> imagesPath = nullableImagesPathAdapter.fromJson(reader)
        5 -> tracking = nullableStringAdapter.fromJson(reader)
        6 -> pixel = nullableStringAdapter.fromJson(reader)
        // A promiseDescMap key that is present but null throws here. This is a different error
        // from the missing-key one raised after the object ends.
        7 -> {
          promiseDescMap = mapOfStringStringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("promiseDescMap", "promiseDescMap", reader)
        }
        8 -> {
          highlightMap = mapOfStringHighlightAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("highlightMap", "highlightMap", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Optional fields stay null when their keys never appeared. An object lacking either map key
    // fails with a missing-property exception, so {"name": "A"} is rejected.
    return PartnerItiSummary(
        name = name,
        idAdServed = idAdServed,
        promiseTitle = promiseTitle,
        cta = cta,
        imagesPath = imagesPath,
        tracking = tracking,
        pixel = pixel,
        promiseDescMap = promiseDescMap ?: throw Util.missingProperty("promiseDescMap",
            "promiseDescMap", reader),
        highlightMap = highlightMap ?: throw Util.missingProperty("highlightMap", "highlightMap",
            reader)
    )
  }

  /**
   * A null summary throws at once instead of being written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: PartnerItiSummary?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("is_ad_served")
    nullableBooleanAdapter.toJson(writer, value_.idAdServed)
    writer.name("promise_title")
    nullableStringAdapter.toJson(writer, value_.promiseTitle)
    writer.name("cta")
    nullableStringAdapter.toJson(writer, value_.cta)
    writer.name("images_path")
    nullableImagesPathAdapter.toJson(writer, value_.imagesPath)
    writer.name("tracking")
    nullableStringAdapter.toJson(writer, value_.tracking)
    writer.name("pixel")
    nullableStringAdapter.toJson(writer, value_.pixel)
    writer.name("promiseDescMap")
    mapOfStringStringAdapter.toJson(writer, value_.promiseDescMap)
    writer.name("highlightMap")
    mapOfStringHighlightAdapter.toJson(writer, value_.highlightMap)
    writer.endObject()
  }
}
