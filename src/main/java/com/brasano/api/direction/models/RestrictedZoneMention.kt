/*
 * Gson-mapped restricted-zone mention: a message, an integer restriction type and an optional url.
 */
package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

data class RestrictedZoneMention(
    @SerializedName("message")
    val message: String,
    @SerializedName("restriction_type")
    val restrictionType: Int,
    @SerializedName("url")
    val url: String? = null
) : Mention()
