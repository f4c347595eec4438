/*
 * Nullable image paths: one default plus one for each Android screen density. The @Json names map
 * the properties to hyphenated JSON keys, and ImagesPathJsonAdapter reads and writes them.
 */
package com.telsavel.android.viamichelinmobile.middleware.request.partner

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ImagesPath(
    @Json(name = "default")
    val default: String?,
    @Json(name = "android-mdpi")
    val androidMdpi: String?,
    @Json(name = "android-hdpi")
    val androidHdpi: String?,
    @Json(name = "android-xhdpi")
    val androidXhdpi: String?,
    @Json(name = "android-xxhdpi")
    val androidXxhdpi: String?,
    @Json(name = "android-xxxhdpi")
    val androidXxxhdpi: String?
)
