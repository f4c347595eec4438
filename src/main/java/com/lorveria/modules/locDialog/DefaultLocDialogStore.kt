package com.lorveria.modules.locDialog

import android.content.Context
import com.google.gson.Gson
import com.lorveria.helper.SharedPrefHelper
import com.lorveria.toolbox.SPTLocDialog

internal object DefaultLocDialogStore : LocDialogPreferences {

    /**
     * Stored as Gson JSON. getCustomDialog treats a missing or empty value as no custom dialog.
     */
    fun saveCustomDialog(ctx: Context, value: SPTLocDialog) {
        SharedPrefHelper.putJson(ctx, "LOC_DIALOG_CUSTOM_DIALOG", Gson().toJson(value))
    }

    override fun setLastPrepopupDisplayDate(
        ctx: Context,
        value: Long,
    ) {
        SharedPrefHelper.putLong2(ctx, "LOC_DIALOG_LAST_DISPLAY_TIME", value)
    }

    /**
     * A null context is ignored. This value is what getForegroundGrantTime reads and
     * belowMinDays measures from.
     */
    fun setForegroundGrantTime(
        ctx: Context?,
        value: Long,
    ) {
        if (ctx != null) {
            SharedPrefHelper.putLong2(ctx.applicationContext, "LOC_DIALOG_FOREGROUND_GRANT_TIME", value)
        }
    }

    override fun setLaunchesSinceForeground(
        ctx: Context,
        value: Int,
    ) {
        // Same key as getLaunchesSinceForeground. Together they hold the launch counter that
        // incrementLaunchCount advances.
        SharedPrefHelper.putInt2(ctx, "LOC_DIALOG_LAUNCH_SINCE_FOREGROUND", value)
    }

    override fun getLastPrepopupDisplayDate(ctx: Context): Long =
        SharedPrefHelper.getLong2(
            ctx,
            "LOC_DIALOG_LAST_DISPLAY_TIME",
        )

    override fun setNbTimesDisplayed(
        ctx: Context,
        value: Int,
    ) {
        // Same key as getNbTimesDisplayed. Together they hold the display counter.
        SharedPrefHelper.putInt2(ctx, "LOC_DIALOG_NB_TIMES_DISPLAYED", value)
    }

    override fun setMinLaunches(
        ctx: Context,
        value: Int,
    ) {
        // Holds the remote minimum launches for a first display, which is read back by
        // getMinLaunches.
        SharedPrefHelper.putInt2(ctx, "LOC_DIALOG_MIN_LAUNCHES", value)
    }

    override fun getForegroundGrantTime(ctx: Context): Long =
        SharedPrefHelper.getLong2(
            ctx,
            "LOC_DIALOG_FOREGROUND_GRANT_TIME",
        )

    /**
     * Reads the remote retry minimum days, which is written by setRetryMinDays.
     */
    override fun getRetryMinDays(ctx: Context): Int =
        SharedPrefHelper.getInt2(
            ctx,
            "LOC_DIALOG_RETRY_MIN_DAYS",
        )

    /**
     * Reads the retry counter, which is written by setNbRetry.
     */
    override fun getNbRetry(ctx: Context): Int =
        SharedPrefHelper.getInt2(
            ctx,
            "LOC_DIALOG_NB_RETRY",
        )

    override fun getNbTimesDisplayed(ctx: Context): Int =
        SharedPrefHelper.getInt2(
            ctx,
            "LOC_DIALOG_NB_TIMES_DISPLAYED",
        )

    fun getCustomDialog(ctx: Context): SPTLocDialog? {
        val raw = SharedPrefHelper.getString2(ctx, "LOC_DIALOG_CUSTOM_DIALOG")
        return if (raw != null && raw != "") {
            Gson().fromJson(raw, SPTLocDialog::class.java)
        } else {
            null
        }
    }

    fun getLastRequestTime(ctx: Context): Long = SharedPrefHelper.getLong2(ctx, "LOC_DIALOG_LAST_REQUEST_TIME")

    fun getLaunchesSinceLastRequest(ctx: Context): Int =
        SharedPrefHelper.getInt2(
            ctx,
            "LOC_DIALOG_LAUNCHES_SINCE_LAST_REQUEST",
        )

    override fun setLastLocationRequestDate(
        ctx: Context,
        value: Long,
    ) {
        SharedPrefHelper.putLong2(ctx, "LOC_DIALOG_LAST_REQUEST_TIME", value)
    }

    override fun setMinDays(
        ctx: Context,
        value: Int,
    ) {
        // Holds the remote minimum days for a first display, which is read back by
        // getMinDays.
        SharedPrefHelper.putInt2(ctx, "LOC_DIALOG_MIN_DAYS", value)
    }

    override fun setNbRetry(
        ctx: Context,
        value: Int,
    ) {
        SharedPrefHelper.putInt2(ctx, "LOC_DIALOG_NB_RETRY", value)
    }

    override fun getMinDays(ctx: Context): Int = SharedPrefHelper.getInt2(ctx, "LOC_DIALOG_MIN_DAYS")

    override fun setRetryMinLaunches(
        ctx: Context,
        value: Int,
    ) {
        // Holds the remote minimum launches for a retry, which is read back by
        // getRetryMinLaunches.
        SharedPrefHelper.putInt2(ctx, "LOC_DIALOG_RETRY_MIN_LAUNCHES", value)
    }

    /**
     * Reads the remote maximum retry count, which is written by setMaxRetry.
     */
    override fun getMaxRetry(ctx: Context): Int =
        SharedPrefHelper.getInt2(
            ctx,
            "LOC_DIALOG_MAX_RETRY",
        )

    override fun getMinLaunches(ctx: Context): Int =
        SharedPrefHelper.getInt2(
            ctx,
            "LOC_DIALOG_MIN_LAUNCHES",
        )

    override fun setRetryMinDays(
        ctx: Context,
        value: Int,
    ) {
        SharedPrefHelper.putInt2(ctx, "LOC_DIALOG_RETRY_MIN_DAYS", value)
    }

    override fun setPrepopupAccepted(
        ctx: Context,
        value: Boolean,
    ) {
        SharedPrefHelper.putBoolean2(ctx, "LOC_DIALOG_DIALOG_ACCEPTED", value)
    }

    fun setNeedRetry(
        ctx: Context,
        value: Boolean,
    ) {
        SharedPrefHelper.putBoolean2(ctx, "LOC_DIALOG_NEED_RETRY", value)
    }

    override fun getLaunchesSinceForeground(ctx: Context): Int =
        SharedPrefHelper.getInt2(
            ctx,
            "LOC_DIALOG_LAUNCH_SINCE_FOREGROUND",
        )

    override fun setMaxRetry(
        ctx: Context,
        value: Int,
    ) {
        // Holds the remote maximum retry count, which is read back by getMaxRetry.
        SharedPrefHelper.putInt2(ctx, "LOC_DIALOG_MAX_RETRY", value)
    }

    override fun getRetryMinLaunches(ctx: Context): Int =
        SharedPrefHelper.getInt2(
            ctx,
            "LOC_DIALOG_RETRY_MIN_LAUNCHES",
        )

    /**
     * Reads the need-retry flag. It is true after a display and false once the dialog is accepted.
     */
    override fun isNeedRetry(ctx: Context): Boolean =
        SharedPrefHelper.getBoolean2(
            ctx,
            "LOC_DIALOG_NEED_RETRY",
        )
}
