/*
 * Mention holding a tunnel value, read by Gson from the tunnel key.
 */
package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

data class TunnelMention(
        @field:SerializedName("tunnel")
        val tunnel: String
) : Mention()
