/*
 * Unwraps the "config" object of a server response into a read-only map. It returns null when the
 * response or that object is empty.
 */
package com.lorveria.metadata.remoteParams

import org.json.JSONObject

internal object ConfigParser {
    fun parse(jsonResponse: JSONObject): Map<String, Any>? {
        if (jsonResponse.length() == 0) {
            return null
        }

        // Throws JSONException if "config" is missing or is not an object.
        val jsonObject = jsonResponse.getJSONObject("config")

        if (jsonObject.length() < 1) {
            return null
        }

        val iterator = jsonObject.keys()
        val map = HashMap<String, Any>()
        while (iterator.hasNext()) {
            val key = iterator.next()
            val value = jsonObject[key]
            map[key] = value
        }
        return map.toMap()
    }
}
