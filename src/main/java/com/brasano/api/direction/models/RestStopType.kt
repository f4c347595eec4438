/*
 * Tells whether a rest stop occurs once or repeats; raw is the text that RestStopInfo.toString
 * writes.
 */
package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

enum class RestStopType(val raw: String) {
    @SerializedName("single") SINGLE("single"),
    @SerializedName("repeated") REPEATED("repeated")
}
