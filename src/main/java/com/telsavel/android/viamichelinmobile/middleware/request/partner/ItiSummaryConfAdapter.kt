/*
 * Turns a JSON array of partner itinerary summary objects into a list of PartnerItiSummary,
 * reading each object key by key with a streaming JsonReader. For each element it collects the
 * scalar fields and an images_path sub-object. It also gathers any other key whose name contains
 * "highlight" or "promise_desc" into one of two maps, keyed by the full JSON name. isConfNull then
 * drops summaries with no scalar or image value, so the list can be shorter than the array.
 */
package com.telsavel.android.viamichelinmobile.middleware.request.partner

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader

class ItiSummaryConfAdapter {

    @FromJson
    fun fromJson(reader: JsonReader): List<PartnerItiSummary> {
        val itiSummaries = mutableListOf<PartnerItiSummary>()
        reader.beginArray()
        while (reader.hasNext()) {
            // These are fresh for each element, so a key missing from one object leaves that field
            // null instead of keeping the previous element's value.
            var name: String? = null
            var idAdServed: Boolean? = null
            var promiseTitle: String? = null
            var cta: String? = null
            var imageDefault: String? = null
            var imageMdpi: String? = null
            var imageHdpi: String? = null
            var imageXHdpi: String? = null
            var imageXxHdpi: String? = null
            var imageXxxHdpi: String? = null
            var tracking: String? = null
            var pixel: String? = null
            val promiseDescMap = mutableMapOf<String, String>()
            val highlightMap = mutableMapOf<String, Highlight>()
            reader.beginObject()

            while (reader.hasNext()) {
                val itervalName = reader.nextName()
                when (itervalName) {
                    "name" -> name = reader.nextString()
                    "is_ad_served" -> idAdServed = reader.nextBoolean()
                    "promise_title" -> promiseTitle = reader.nextString()
                    "cta" -> cta = reader.nextString()
                    "images_path" -> {
                        reader.beginObject()
                        while (reader.hasNext()) {
                            // Empty strings become null, so "default": "" counts as absent for
                            // isConfNull. Unknown density keys are skipped.
                            when (reader.nextName()) {
                                "default" -> imageDefault = reader.nextString().ifEmpty { null }
                                "android-mdpi" -> imageMdpi = reader.nextString().ifEmpty { null }
                                "android-hdpi" -> imageHdpi = reader.nextString().ifEmpty { null }
                                "android-xhdpi" -> imageXHdpi = reader.nextString().ifEmpty { null }
                                "android-xxhdpi" -> imageXxHdpi = reader.nextString().ifEmpty { null }
                                "android-xxxhdpi" -> imageXxxHdpi = reader.nextString().ifEmpty { null }
                                else -> reader.skipValue()
                            }
                        }
                        reader.endObject()
                    }
                    "tracking" -> tracking = reader.nextString()
                    "pixel" -> pixel = reader.nextString()
                    else -> {
                        // Any other key containing "highlight" must hold an object, and its text
                        // and color default to empty strings when missing. For example,
                        // "highlight_top": {"text": "New"} stores Highlight("New", "") under
                        // "highlight_top". This test runs before the promise_desc one, so a key
                        // containing both words is read as a highlight.
                        if (itervalName.contains("highlight")) {
                            var text: String = ""
                            var color: String = ""
                            reader.beginObject()
                            while (reader.hasNext()) {
                                when (reader.nextName()) {
                                    "text" -> text = reader.nextString()
                                    "color" -> color = reader.nextString()
                                    else -> reader.skipValue()
                                }
                            }
                            reader.endObject()
                            highlightMap[itervalName] = Highlight(text, color)
                        } else if (itervalName.contains("promise_desc")) {
                            // The value must be a JSON string. The full key, such as
                            // "promise_desc_1", becomes the map key, and a repeated key overwrites
                            // the earlier value.
                            promiseDescMap[itervalName] = reader.nextString()
                        } else {
                            reader.skipValue()
                        }
                    }
                }
            }
            reader.endObject()

            val partnerItiSummary = PartnerItiSummary(
                name = name,
                idAdServed = idAdServed,
                promiseTitle = promiseTitle,
                cta = cta,
                imagesPath = ImagesPath(
                    imageDefault,
                    imageMdpi,
                    imageHdpi,
                    imageXHdpi,
                    imageXxHdpi,
                    imageXxxHdpi
                ),
                tracking = tracking,
                pixel = pixel,
                promiseDescMap = promiseDescMap,
                highlightMap = highlightMap
            )
            // Only the scalar fields and image paths are checked, so an element holding nothing
            // but highlight or promise_desc keys is dropped.
            if (!partnerItiSummary.isConfNull()) {
                itiSummaries.add(partnerItiSummary)
            }
        }
        reader.endArray()

        return itiSummaries
    }

    private fun PartnerItiSummary.isConfNull(): Boolean {
        return this.name == null && this.promiseTitle == null && this.idAdServed == null && this.cta == null && this.pixel == null && this.tracking == null && this.imagesPath?.androidHdpi == null && this.imagesPath?.androidMdpi == null && this.imagesPath?.androidXhdpi == null
                && this.imagesPath?.androidXxhdpi == null && this.imagesPath?.androidXxxhdpi == null && this.imagesPath?.default == null
    }
}
