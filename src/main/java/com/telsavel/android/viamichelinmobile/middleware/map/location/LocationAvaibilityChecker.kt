/*
 * Reports whether the device location setting is anything but off, reading the secure
 * LOCATION_MODE setting; a missing setting is logged and counted as off.
 */
package com.telsavel.android.viamichelinmobile.middleware.map.location

import android.content.Context
import android.provider.Settings

object LocationAvaibilityChecker {

    @JvmStatic
    fun haveLocationServiceActive(context: Context): Boolean {
        val locationMode: Int

        try {
            locationMode = Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE)

        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
            return false
        }

        return locationMode != Settings.Secure.LOCATION_MODE_OFF
    }
}
