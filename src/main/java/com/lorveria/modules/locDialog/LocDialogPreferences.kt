/*
 * Declares per-Context storage for prepopup scheduling: launch thresholds and counters, day
 * thresholds, retry limits and counts, display count, and Long timestamps. Most values pair a
 * getter with a setter. setLastLocationRequestDate and setPrepopupAccepted have no getter here,
 * and getForegroundGrantTime has no setter. Callers read these to decide whether to show the
 * prepopup and write them back after it is displayed or answered.
 */
package com.lorveria.modules.locDialog

import android.content.Context

interface LocDialogPreferences {

    fun getMinLaunches(context: Context): Int

    fun isNeedRetry(context: Context): Boolean

    fun getRetryMinLaunches(context: Context): Int

    fun getLaunchesSinceForeground(context: Context): Int

    fun getMinDays(context: Context): Int

    fun getNbRetry(context: Context): Int

    fun getLastPrepopupDisplayDate(context: Context): Long

    fun getMaxRetry(context: Context): Int

    fun getNbTimesDisplayed(context: Context): Int

    fun getForegroundGrantTime(context: Context): Long

    /**
     * Pairs with getMaxRetry, while setMinLaunches pairs with
     * getMinLaunches.
     */
    fun setMaxRetry(context: Context, value: Int)

    fun setLastLocationRequestDate(context: Context, value: Long)

    fun setPrepopupAccepted(context: Context, value: Boolean)

    fun setMinDays(context: Context, value: Int)

    fun setLastPrepopupDisplayDate(context: Context, value: Long)

    fun setNbRetry(context: Context, value: Int)

    fun setLaunchesSinceForeground(context: Context, value: Int)

    fun setRetryMinLaunches(context: Context, value: Int)

    fun setNbTimesDisplayed(context: Context, value: Int)

    fun setMinLaunches(context: Context, value: Int)

    fun setRetryMinDays(context: Context, value: Int)

    fun getRetryMinDays(context: Context): Int

}
