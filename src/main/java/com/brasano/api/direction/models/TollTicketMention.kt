package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

/**
 * Toll ticket needed
 *
 * @property tollTicket Needed toll ticket
 * @property message Message
 */
data class TollTicketMention(
    @SerializedName("toll_ticket")
    val tollTicket: String,

    @SerializedName("message")
    val message: String
) : Mention()
