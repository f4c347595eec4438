/*
 * Mention for entering a vignette zone: a message, the list of VignettePrice entries, and an
 * optional url.
 */
package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

data class VignetteZoneMention(
        @field:SerializedName("message")
        val message: String,
        @field:SerializedName("vignettes")
        val vignettes: List<VignettePrice>,
        @field:SerializedName("url")
        val url: String? = null
) : Mention()
