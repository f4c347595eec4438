package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

/**
 * Represents a mention that there is a danger area such as a speed camera, mobile controls, etc
 *
 * @property dangerousArea Obtained from [DangerousArea] object, dangerousArea is a JSON object
 *                         representing the type of zone.
 * @property message Optional message for user
 */
data class DangerAreaMention(
    @SerializedName("dangerous_area") val dangerousArea: DangerousArea,
    @SerializedName("message") val message: String? = null
) : Mention()
