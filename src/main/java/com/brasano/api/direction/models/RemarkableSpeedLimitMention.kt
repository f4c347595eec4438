/*
 * Carries a speed limit mention as a whole-number speed plus its unit text.
 */
package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

data class RemarkableSpeedLimitMention(
    @SerializedName("speed") val speed : Int,
    @SerializedName("unit") val unit: String

) : Mention()
