/*
 * Stores and reads an identifier, its timestamp and the app name in SharedPreferences under fixed
 * keys. The getters return an empty string or 0 when nothing was stored.
 */
package com.brasano.analytics.utils

import android.content.SharedPreferences

fun storeUUID(
        prefEdit: SharedPreferences.Editor,
        uuid: String,
        timeStamp: Long,
) {
    // Both values share one editor and one apply call, so they are written together
    // asynchronously.
    prefEdit.putString("uuid", uuid)
    prefEdit.putLong("timestamp", timeStamp)
    prefEdit.apply()
}

fun getUUID(sharedPreferences: SharedPreferences): String? {
    return sharedPreferences.getString("uuid", "")
}

fun getUUIDTimeStamp(sharedPreferences: SharedPreferences): Long {
    return sharedPreferences.getLong("timestamp", 0)
}

fun storeAppName(editor: SharedPreferences.Editor, appName: String) {
    editor.putString("app_name", appName)
    editor.apply()
}

fun getAppName(sharedPreferences: SharedPreferences): String? {
    return sharedPreferences.getString("app_name", "")
}
