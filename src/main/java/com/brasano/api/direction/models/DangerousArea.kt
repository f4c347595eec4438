package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

/**
 * Details about the danger zone
 *
 * @property speed Speed advised (in km/h) to follow in area. Returns null if not relevant.
 * @property unit Returns null : no longer used
 * @property type Type of dangerous zone
 */
data class DangerousArea(
    @SerializedName("value") val speed: Int?,
    @SerializedName("unit") val unit: String?,
    @SerializedName("type") val type: DangerousAreaType?
) {
    /**
     * Gson's enum adapter yields null for a type string it does not know, so type stays nullable.
     * Speed is read from the JSON key "value".
     */
    enum class DangerousAreaType(val raw: String) {
        /**
         * Fixed speed camera
         */
        @SerializedName("FIXED_SPEED_CAM") FIXED_SPEED_CAM("FIXED_SPEED_CAM"),
        /**
         * Danger zone
         */
        @SerializedName("DANGER_ZONE") DANGER_ZONE("DANGER_ZONE"),
        /**
         * Average speed zone
         */
        @SerializedName("AVERAGE_SPEED_ZONE") AVERAGE_SPEED_ZONE("AVERAGE_SPEED_ZONE"),
        @SerializedName("LIKELY_MOBILE_ZONE") LIKELY_MOBILE_ZONE("LIKELY_MOBILE_ZONE");
    }
}
