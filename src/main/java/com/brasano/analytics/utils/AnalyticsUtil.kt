/*
 * Top-level helpers that gather the device, OS, locale, battery, time, identifier and app-label
 * values an analytics event carries. Each function reads one source (Build constants, a
 * Configuration, BatteryManager, the system clock or the Context's ApplicationInfo) and returns it
 * directly, with no shared state between them. findTimeDifference compares a stored millisecond
 * timestamp with the current time at second resolution.
 */
package com.brasano.analytics.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.os.BatteryManager
import android.os.Build
import android.text.format.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import timber.log.Timber

fun getDeviceModel(): String {
    val manufacturer = Build.MANUFACTURER
    val model = Build.MODEL
    return "$manufacturer $model"
}

fun getOSVersion(): String {
    return Build.VERSION.SDK_INT.toString()
}

fun getTimeStamp(): Long {
    return System.currentTimeMillis()
}



fun getDeviceType(): String {
    return "Android"
}

fun getLanguage(configuration: Configuration): String {
    // The !! throws if getLocale returns null.
    return getLocale(configuration)?.language!!
}

fun getRegion(configuration: Configuration): String {
    return getLocale(configuration)?.country!!
}

fun getBatteryLevel(batteryManager: BatteryManager): Int {
    return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
}

fun getLocale(configuration: Configuration): Locale? {
    // Configuration.locales exists from API 24 (N), and index 0 is its primary locale; older
    // releases use the single locale field.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        configuration.locales.get(0)
    } else {
        configuration.locale
    }
}

fun createUUID(): String {
    // Locale.ROOT keeps the uppercasing of hex letters independent of the device's locale rules.
    return UUID.randomUUID().toString().uppercase(Locale.ROOT)
}

// Hours elapsed since uidTime, wrapped to a 0-23 range
fun findTimeDifference(uidTime: Long): Long {
    val value = Calendar.getInstance(Locale.ENGLISH)
    value.timeInMillis = uidTime
    // Despite its name, this string holds uidTime; the next line formats the current time.
    val currentTimeAsString = DateFormat.format("dd-MM-yyyy HH:mm:ss", value)
    val uidTimeAsString = DateFormat.format("dd-MM-yyyy HH:mm:ss", Calendar.getInstance(Locale.ENGLISH))
    // Round-tripping both instants through this pattern drops their milliseconds.
    val format = SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH)
    val d1: Date? = format.parse(currentTimeAsString.toString())
    val d2: Date? = format.parse(uidTimeAsString.toString())
    val diff: Long = d2!!.time - d1!!.time
    // Example: a gap of 26 h 30 min is 95,400,000 ms; integer division gives 26 and % 24 leaves 2.
    // A uidTime in the future gives a negative result.
    val diffHours = diff / (60 * 60 * 1000) % 24
    Timber.d("Time Difference is: $diffHours")
    return diffHours
}

fun getAppName(context: Context): String {
    val applicationInfo: ApplicationInfo = context.applicationInfo
    val stringId = applicationInfo.labelRes
    // A labelRes of 0 means the label is literal text rather than a string resource, so
    // nonLocalizedLabel is used.
    return if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else context.getString(
            stringId
    )
}
