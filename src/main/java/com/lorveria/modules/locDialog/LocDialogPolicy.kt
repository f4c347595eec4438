/*
 * Decides when the location pre-prompt may be shown, and keeps its counters and thresholds in a
 * LocDialogPreferences store, which is DefaultLocDialogStore unless another is passed.
 * applyRemoteConfig writes the remote thresholds, and incrementLaunchCount, recordDisplay,
 * recordRetry and saveDialogResult update counts and timestamps as launches and displays happen.
 * resolveDisplayState reads these back, together with permission checks and a StateHolder, to pick
 * FIRST_TIME, RETRY or NONE. Results therefore depend on which of those writes have already run.
 */
package com.lorveria.modules.locDialog

import android.content.Context
import android.os.Build
import com.lorveria.device.StateHolder
import com.lorveria.device.SdkSettings
import com.lorveria.device.SystemState
import com.lorveria.helper.LogManager
import com.lorveria.permissions.LocPermissionManager
import com.lorveria.permissions.LocationPermissionUtils
import com.lorveria.toolbox.SPTLocDialog
import java.util.concurrent.TimeUnit
import org.json.JSONObject

internal object LocDialogPolicy {

    fun applyRemoteConfig(
        context: Context,
        json: JSONObject,
        store: LocDialogPreferences = DefaultLocDialogStore,
    ) {
        // Without a location_request object nothing changes. Each key inside it is optional, and
        // an absent key leaves the stored value as it was.
        if (!json.has("location_request")) return
        // Throws ClassCastException if location_request is not an object. The getInt calls below
        // throw JSONException for a value that cannot be read as an int.
        val locationRequest = json.get("location_request") as JSONObject
        if (locationRequest.has("ios_promote_min_days")) {
            store.setMinDays(context, locationRequest.getInt("ios_promote_min_days"))
        }
        if (locationRequest.has("ios_promote_min_launches")) {
            store.setMinLaunches(context, locationRequest.getInt("ios_promote_min_launches"))
        }
        if (locationRequest.has("number_max_retry")) {
            store.setMaxRetry(context, locationRequest.getInt("number_max_retry"))
        }
        if (locationRequest.has("retry_min_days")) {
            store.setRetryMinDays(context, locationRequest.getInt("retry_min_days"))
        }
        if (locationRequest.has("retry_min_launches")) {
            store.setRetryMinLaunches(context, locationRequest.getInt("retry_min_launches"))
        }
    }

    /**
     * Only bumps the retry counter. In LocDialogManager the retry path calls this before
     * showDialog, which then records the display too, so one retry raises both counts.
     */
    fun recordRetry(
        context: Context,
        store: LocDialogPreferences = DefaultLocDialogStore,
    ) {
        incrementRetryCount(context, store)
    }

    fun recordDisplay(
        context: Context,
        store: LocDialogPreferences = DefaultLocDialogStore,
    ) {
        // hasForegroundGrant tests this timestamp for nonzero, and shouldShowRetry measures the
        // retry day gap from it.
        store.setLastPrepopupDisplayDate(context, System.currentTimeMillis())
        incrementDisplayCount(context, store)
    }

    fun incrementLaunchCount(
        context: Context,
        store: LocDialogPreferences = DefaultLocDialogStore,
    ) {
        // Reads the stored count, adds one and writes it back, so 2 becomes 3. belowMinLaunches
        // compares this value against the minimum.
        store.setLaunchesSinceForeground(
            context,
            store.getLaunchesSinceForeground(context) + 1,
        )
    }

    private fun incrementRetryCount(
        context: Context,
        store: LocDialogPreferences,
    ) {
        store.setNbRetry(
            context,
            store.getNbRetry(context) + 1,
        )
    }

    private fun incrementDisplayCount(
        context: Context,
        store: LocDialogPreferences,
    ) {
        store.setNbTimesDisplayed(
            context,
            store.getNbTimesDisplayed(context) + 1,
        )
    }

    /**
     * Needs API 29 or later, hasLocationPermission false and isWhenInUseOnly true. The manager's
     * callers additionally require API 30.
     */
    fun isEligible(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            isBackgroundNotGranted(context) &&
            isForegroundGranted(context)

    fun saveDialogResult(
        context: Context,
        accepted: Boolean,
        store: LocDialogPreferences = DefaultLocDialogStore,
    ) {
        store.setLastLocationRequestDate(context, System.currentTimeMillis())
        store.setPrepopupAccepted(context, accepted)
    }

    /**
     * The default for needBackgroundPermission runs isEligible at call time, so callers that pass
     * it explicitly skip those permission checks.
     */
    fun resolveDisplayState(
        context: Context,
        state: StateHolder? = SystemState.getInstance(context),
        store: LocDialogPreferences = DefaultLocDialogStore,
        needBackgroundPermission: Boolean = isEligible(context),
    ): LocDialogManager.DisplayState {
        if (state == null) return LocDialogManager.DisplayState.NONE
        // Also returns NONE when SdkSettings reports on-demand location and
        // LocPermissionManager.isOnDemandBg is false.
        if (!needBackgroundPermission || canPromoteBackground(context)) return LocDialogManager.DisplayState.NONE

        // Despite the name, this only checks for a stored nonzero display time. After any
        // recordDisplay only RETRY is possible, and before one only FIRST_TIME.
        val foregroundGranted = hasForegroundGrant(context, store)
        return when {
            foregroundGranted && shouldShowRetry(context, state, store) -> LocDialogManager.DisplayState.RETRY
            !foregroundGranted && shouldShowFirstTime(context, store) -> LocDialogManager.DisplayState.FIRST_TIME
            else -> LocDialogManager.DisplayState.NONE
        }
    }

    fun shouldShowFirstTime(
        context: Context,
        store: LocDialogPreferences,
    ): Boolean {
        // For example, a minimum of 3 with 2 launches counted returns false here.
        if (belowMinLaunches(context, store)) return false
        if (belowMinDays(context, store)) return false
        LogManager.debug("LocDialogManager", "SDK allowed to display first time locDialog")
        return true
    }

    /**
     * lastDisplayedTime is the elapsed milliseconds since the last display, not a timestamp.
     */
    fun shouldShowRetry(
        context: Context,
        state: StateHolder,
        store: LocDialogPreferences,
        lastDisplayedTime: Long = System.currentTimeMillis() - store.getLastPrepopupDisplayDate(context),
    ): Boolean {
        // showDialog sets this flag on every display and an accepted dialog clears it, so after
        // acceptance retries stop until another display sets it again.
        if (!store.isNeedRetry(context)) {
            LogManager.debug("LocDialogManager", "No need to retry")
            return false
        }
        // With 2 retries recorded and a maximum of 2, retrying stops.
        if (exceededRetries(context, store)) return false
        // Compares state.getStateCode(), not the stored launch counter, against the retry minimum
        // launches.
        if (belowRetryLaunches(context, state, store)) return false
        if (retryTooSoon(context, store, lastDisplayedTime)) return false
        LogManager.debug("LocDialogManager", "SDK allowed to display retry locDialog")
        return true
    }

    /**
     * A null customisation gives LocDialog(true), the same value the manager starts with.
     */
    fun toConfig(conf: SPTLocDialog?): LocDialog {
        if (conf == null) return LocDialog(true)
        return LocDialog(conf)
    }

    // --- predicates ---

    private fun isBackgroundNotGranted(context: Context): Boolean {
        val backgroundNotGranted = !LocationPermissionUtils().hasLocationPermission(context)
        LogManager.debug("LocDialogManager", "Background Not Granted: $backgroundNotGranted")
        return backgroundNotGranted
    }

    private fun isForegroundGranted(context: Context): Boolean {
        val foregroundGranted = LocationPermissionUtils().isWhenInUseOnly(context)
        LogManager.debug("LocDialogManager", "Foreground already granted: $foregroundGranted")
        return foregroundGranted
    }

    private fun canPromoteBackground(context: Context): Boolean =
        SdkSettings.isOnDemandLocation(context) && !LocPermissionManager.isOnDemandBg(context)

    private fun hasForegroundGrant(
        context: Context,
        store: LocDialogPreferences,
    ): Boolean = store.getLastPrepopupDisplayDate(context) != 0L

    // --- internals ---

    private fun belowMinLaunches(
        context: Context,
        store: LocDialogPreferences,
    ): Boolean {
        val minLaunches = store.getMinLaunches(context)
        val launches = store.getLaunchesSinceForeground(context)
        if (launches < minLaunches) {
            LogManager.debug("LocDialogManager", "Can't display: $launches/$minLaunches launches")
            return true
        }
        return false
    }

    private fun exceededRetries(
        context: Context,
        store: LocDialogPreferences,
    ): Boolean {
        if (store.getNbRetry(context) >= store.getMaxRetry(context)) {
            LogManager.debug("LocDialogManager", "Retried too many times")
            return true
        }
        return false
    }

    private fun belowRetryLaunches(
        context: Context,
        state: StateHolder,
        store: LocDialogPreferences,
    ): Boolean {
        val minRetryLaunches = store.getRetryMinLaunches(context)
        if (state.getStateCode() < minRetryLaunches) {
            LogManager.debug(
                "LocDialogManager",
                "Can't retry: ${state.getStateCode()}/$minRetryLaunches launches",
            )
            return true
        }
        return false
    }

    private fun retryTooSoon(
        context: Context,
        store: LocDialogPreferences,
        lastDisplayedTime: Long,
    ): Boolean {
        val retryDays = store.getRetryMinDays(context)
        // toDays truncates, so 47 hours elapsed counts as 1 day and is still too soon when the
        // retry minimum is 2.
        val retryTime = TimeUnit.MILLISECONDS.toDays(lastDisplayedTime)
        if (retryTime < retryDays) {
            LogManager.debug("LocDialogManager", "Can't retry: $retryTime/$retryDays days")
            return true
        }
        return false
    }

    private fun belowMinDays(
        context: Context,
        store: LocDialogPreferences,
        timeForegroundGranted: Long = store.getForegroundGrantTime(context),
    ): Boolean {
        val minDays = store.getMinDays(context)
        val elapsed = System.currentTimeMillis() - timeForegroundGranted
        // Counts whole days only, so 36 hours since the foreground grant time gives 1, which
        // blocks a first display when the minimum is 2.
        val days = TimeUnit.MILLISECONDS.toDays(elapsed)
        if (days < minDays) {
            LogManager.debug("LocDialogManager", "Can't display: $days/$minDays days")
            return true
        }
        return false
    }
}
