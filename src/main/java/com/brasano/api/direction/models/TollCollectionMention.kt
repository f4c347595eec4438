package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

/**
 * A collection of tolls
 *
 * @property name Name of the collection
 * @property tolls List of the tolls included in the collection if available.
 * @property message Message
 */
data class TollCollectionMention(
    @SerializedName("name")
    val name: String,

    @SerializedName("tolls")
    val tolls: List<TollPrice>,

    @SerializedName("message")
    val message: String
) : Mention()
