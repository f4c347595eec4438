package com.telsavel.navigation.RouteUtils

import android.content.Context

/**
 * The app's string resource of that name; an empty text when there is none.
 */
fun getResourceFromContext(context: Context, name: String): String {
    val id = context.resources.getIdentifier(name, "string", context.packageName)
    return if (id == 0) "" else context.getString(id)
}
