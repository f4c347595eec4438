package com.mapbox.navigation.base.utils

import android.content.Context

/**
 * The directions and map style API key: the app's string resource "api_key".
 */
object ApiKeyUtils {
    @JvmStatic
    fun getApiKey(context: Context): String {
        val id = context.resources.getIdentifier("api_key", "string", context.packageName)
        return if (id == 0) "" else context.getString(id)
    }
}
