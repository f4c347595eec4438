package com.lorveria.modules.locDialog

import android.content.Context

/**
 * Holds per-context state for the prepopup and location requests. Counts and codes are Int values
 * and dates are Long values.
 */
interface LocDialogPreferences {

    fun getPrepopupDisplayCount(context: Context): Int

    fun isPrepopupAccepted(context: Context): Boolean

    fun getLaunchesSinceLocationRequest(context: Context): Int

    fun getLocationPermissionStatus(context: Context): Int

    fun getPrepopupType(context: Context): Int

    fun getNbTimesPrepopupDisplayed(context: Context): Int

    fun getLastPrepopupDisplayDate(context: Context): Long

    fun getPrepopupVersion(context: Context): Int

    fun getNbPrepopupSkips(context: Context): Int

    fun getLastSystemLocationRequestDate(context: Context): Long

    /**
     * Pairs with getNbTimesPrepopupDisplayed, while setPrepopupDisplayCount pairs with
     * getPrepopupDisplayCount.
     */
    fun setTimesPrepopupDisplayed(context: Context, value: Int)

    fun setLastLocationRequestDate(context: Context, value: Long)

    fun setPrepopupAccepted(context: Context, value: Boolean)

    fun setLaunchesSinceLocationRequest(context: Context, value: Int)

    fun setLastPrepopupDisplayDate(context: Context, value: Long)

    fun setLocationPermissionStatus(context: Context, value: Int)

    fun setPrepopupType(context: Context, value: Int)

    fun setPrepopupVersion(context: Context, value: Int)

    fun setPrepopupSkipCount(context: Context, value: Int)

    fun setPrepopupDisplayCount(context: Context, value: Int)

    fun setLastSystemLocationRequestCode(context: Context, value: Int)

    fun getNbLaunches(context: Context): Int

}
