/*
 * Holds one banner component read by Gson: text and directions are non-null in Kotlin, and only
 * activeDirection has an explicit snake_case JSON key.
 */
package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

data class BannerComponents(
        val text: String,
        val type: String? = null,
        val subType: String? = null,
        val abbreviation: String? = null,
        val abbreviationPriority: Int? = null,
        val imageBaseUrl: String? = null,
        val imageUrl: String? = null,
        val directions: List<String>,
        val active: Boolean? = null,
        @SerializedName("active_direction") val activeDirection: String? = null
) : DirectionsJsonObject() {
    companion object {
        @JvmStatic
        fun builder(): BannerComponentsBuilder {
            return BannerComponentsBuilder()
        }
    }
}
