/*
 * Base class for Serializable models, giving them a JSON round trip through a new default Gson
 * instance on every call.
 */
package com.brasano.api.direction.models

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement

import java.io.Serializable

abstract class DirectionsJsonObject : Serializable {

    /**
     * Serializes the runtime subclass's fields, so the output holds whatever fields the concrete
     * model declares.
     */
    fun toJson(): String {
        return GsonBuilder().create().toJson(this)
    }

    companion object {
        fun <T> fromJsonString(json: String, type: Class<T>): T {
            return GsonBuilder().create().fromJson<T>(json, type)
        }

        fun <T> fromJson(json: JsonElement, type: Class<T>): T {
            return GsonBuilder().create().fromJson<T>(json, type)
        }
    }
}
