package com.lorveria.permissions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.lorveria.device.SdkSettings
import com.lorveria.helper.AndroidVersion
import com.lorveria.helper.LogManager
import com.lorveria.permissions.LocPermissionManager.LocPermType
import com.lorveria.permissions.LocPermissionManager.LocationStatus
import com.lorveria.permissions.model.LocPermAuthState
import com.lorveria.permissions.model.LocPermServerConfig
import com.lorveria.permissions.model.LocPermServerConfig.ServerAskType
import java.util.concurrent.TimeUnit

/**
 * Utility class for handling location permissions.
 *
 * This class encapsulates logic for checking different types of location permissions
 * (WHEN_IN_USE, ALWAYS) and managing permission scheduling
 * and retry logic across all supported Android API levels.
 *
 * It also provides utility methods to evaluate user consent, launch thresholds,
 * request delay policies, and configuration-driven behavior.
 */
class LocationPermissionUtils : PermissionHelper() {

    companion object {

        private val TAG: String =  "LocationPermsUtils"
    }

    /**
     * Gets the current location permission status.
     *
     * @param context The application context.
     * @param sdkInt The SDK version to check against.
     * @return The current [LocationStatus] of the user's location permissions.
     */
    internal fun getLocationStatus(context: Context?, sdkInt: Int = Build.VERSION.SDK_INT): LocationStatus {
        // A null context cannot be queried, so the status falls through to NOT_DETERMINED.
        context?.let {
            // Checks run on the application context, which is never an Activity, so the
            // rationale-based checks below get no rationale information.
            val applicationContext: Context = it.applicationContext
            // Order matters: Always is tested before When In Use, and both are tested before the
            // denial states.
            return when {
                hasLocationPermission(applicationContext, sdkInt) -> LocationStatus.ALWAYS
                isWhenInUseOnly(applicationContext) -> LocationStatus.WHEN_IN_USE
                // With a non-Activity context the rationale check yields false, so this branch
                // matches whenever fine location is not granted.
                isPermanentlyDenied(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) -> LocationStatus.DENIED
                isPermissionRequestable(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) -> LocationStatus.ALWAYS_DENIED
                else -> LocationStatus.NOT_DETERMINED
            }
        }
        return LocationStatus.NOT_DETERMINED
    }

    /**
     * Checks whether full ("Always") location access is granted.
     *
     * Depending on the Android version, this method verifies
     * if the appropriate system permissions are granted:
     * - **< Android 6 (M):** Always considered granted.
     * - **Android 6 - 9 (M to P):** Uses the fine location permission.
     * - **Android 10 (Q) and above:** Requires both the fine location
     * and the background location permissions.
     *
     * @param context The context used to check permission status.
     * @param sdkInt The Android SDK version of the current device.
     * @return `true` if the location access is already permitted, `false` otherwise.
     */
    internal fun hasLocationPermission(context: Context, sdkInt : Int = Build.VERSION.SDK_INT): Boolean =
        if(sdkInt < Build.VERSION_CODES.M)
            /**
             * Before Android 6 permissions are granted at install time, so there is nothing to
             * check.
             */
            true
        else  if(sdkInt < Build.VERSION_CODES.Q) {
            hasFineLocation(context)
        }else{
            // From Android 10 background location is a separate permission, and fine alone only
            // means When In Use.
            hasFineLocation(context) && hasBackgroundAccess(context, sdkInt)
        }

    /**
     * Checks if the current permission state corresponds to "When In Use" access only.
     *
     * This is typically true on Android API 29 (Q) and above when background location
     * has not yet been granted, but foreground (fine) location is allowed.
     *
     * @param sdkInt The SDK version to use for the check.
     * @param context The application context to use for checking permissions.
     * @return `true` if only the foreground location permission is granted, `false` otherwise.
     */
    internal fun isWhenInUseOnly(context: Context,sdkInt: Int =Build.VERSION.SDK_INT) =
        sdkInt>=Build.VERSION_CODES.Q && hasFineLocation(context) && !hasBackgroundAccess(context)

    /**
     * Determines if the SDK is allowed to access location data.
     *
     * Below Android 6 this is always `true`; up to Android 9 it requires fine location,
     * and from Android 10 on it requires both fine and background location.
     *
     * @param context The application context.
     * @param sdkInt The SDK version to check against.
     * @return `true` if the required location permissions are granted, `false` otherwise.
     */
    internal fun isLocationAllowed(context: Context, sdkInt: Int = Build.VERSION.SDK_INT): Boolean{
        // These are the same rules as hasLocationPermission: install-time grant below Android 6,
        // fine up to Android 9, and fine plus background from Android 10.
        return if(sdkInt<Build.VERSION_CODES.M)
            true
        else  if(sdkInt< Build.VERSION_CODES.Q) {
            hasFineLocation(context)
        }else{
            hasFineLocation(context) && hasBackgroundAccess(context, sdkInt)
        }
    }

    /**
     * Checks if the SDK has coarse location permission.
     *
     * @param context The application context.
     * @return `true` if `ACCESS_COARSE_LOCATION` is granted, `false` otherwise.
     */
    fun hasCoarseLocation(context: Context) = ContextCompat.checkSelfPermission(context,
        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /**
     * Checks if the SDK has fine location permission.
     *
     * @param context The application context.
     * @return `true` if `ACCESS_FINE_LOCATION` is granted, `false` otherwise.
     */
    fun hasFineLocation(context: Context) = ContextCompat.checkSelfPermission(context,
        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /**
     * Gets the accuracy level string for the reported location.
     *
     * If the user allows location access but fine permission is **not** granted,
     * it is reported as "reducedAccuracy".
     *
     * @param context The Android context.
     * @return Either `"reducedAccuracy"` or `"fullAccuracy"`.
     */
    internal fun getAccuracyLevel(context: Context) =
        if (hasCoarseLocation(context) && !hasFineLocation(context)) "reducedAccuracy" else "fullAccuracy"

    /**
     * Determines which location permission type still has to be requested,
     * depending on the Android version, the server ask type and the granted permissions.
     */
    fun getLocPermType(
        context: Context,
        serverAskType: ServerAskType,
        finePerm: Boolean = hasFineLocation(context),
        backgroundPerm: Boolean = hasBackgroundAccess(context)
    ): LocPermType {
        return when {
            // The version comes from AndroidVersion, not from a parameter. Below Android 10 there
            // is no separate background permission, so only foreground can be missing.
            AndroidVersion.sdkInt < Build.VERSION_CODES.Q ->
                if (finePerm) LocPermType.NONE else LocPermType.FOREGROUND
            // Android 10 allows foreground and background to be requested in one prompt.
            // backgroundPerm is not consulted in this branch.
            AndroidVersion.sdkInt == Build.VERSION_CODES.Q -> when {
                !finePerm && serverAskType == ServerAskType.ALWAYS ->
                    LocPermType.BOTH
                // Reached when fine is granted, or when fine is missing and the ask type is
                // neither ALWAYS nor WHEN_IN_USE_FIRST.
                finePerm || serverAskType != ServerAskType.WHEN_IN_USE_FIRST ->
                    LocPermType.BACKGROUND
                else ->
                    LocPermType.FOREGROUND
            }
            else -> when {
                // From Android 11 background location must be requested on its own after
                // foreground is granted, so the two steps are returned one at a time.
                !finePerm -> LocPermType.FOREGROUND
                !backgroundPerm -> LocPermType.BACKGROUND
                else -> LocPermType.NONE
            }
        }
    }

    /**
     * Returns `true` when Always access is already granted, when in on-demand mode
     * [LocPermissionManager.hasOnDemandAccess] is `false`, or when there is no consent
     * and the server config does not ask without consent; `false` otherwise.
     */
    fun isRequestNeeded(
        context: Context,
        consent: Boolean,
        config: LocPermServerConfig,
        permAlreadyAlways: Boolean = hasLocationPermission(context),
        isOnDemand: Boolean = SdkSettings.isOnDemandLocation(context)
    ): Boolean {
        // Branch order sets priority: an existing Always grant wins over on-demand mode, which in
        // turn wins over the consent settings.
        return if (permAlreadyAlways) {
            LogManager.debug(TAG, "Location Always already granted")
            true
        } else if (isOnDemand) {
            // In on-demand mode the consent and askIfNoConsent settings are not consulted.
            !LocPermissionManager.isOnDemandBg(context)
        } else if (!consent && !config.askIfNoConsent) {
            LogManager.debug(TAG, "Ask no consent false")
            true
        } else {
            false
        }
    }

    /**
     * Checks if the app has background location access.
     *
     * @param context The Android context.
     * @param sdkInt The Android SDK version (defaults to current device version).
     * @return `true` if background location is granted, `false` otherwise.
     */
     fun hasBackgroundAccess(context: Context, sdkInt : Int = Build.VERSION.SDK_INT): Boolean =
        if(sdkInt>= Build.VERSION_CODES.Q)
            /**
             * From Android 10 background access is its own runtime permission.
             */
            ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED
        else if(sdkInt >= Build.VERSION_CODES.M)
            /**
             * Android 6 to 9 have no background permission, so a fine grant covers background use.
             */
            hasFineLocation(context)
        else
            ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED

    /**
     * Checks whether we are allowed to send the first location permission request
     * based on the current user engagement and timing.
     *
     * @param locPermState Current stored state of prior permission prompts.
     * @param config Server configuration for launch/day thresholds.
     * @param now Current time in milliseconds (defaults to system time).
     * @return `true` if all first-request conditions are met.
     */
    internal fun isFirstRequestAllowed(isBackground: Boolean,
                                       locPermState: LocPermAuthState,
                                       config: LocPermServerConfig,
                                       now: Long = System.currentTimeMillis(),
    ): Boolean {
        LogManager.debug(TAG, "checkFirstRequestConditions()")

        val lastPermissionRequestTimestampInMilliseconds = locPermState.lastPromptTime
        // Background prompts use the iosPromote thresholds instead of the ask thresholds.
        val minConnections = if(isBackground) config.iosPromoteMinLaunches else config.askMinLaunches
        val minDays = if(isBackground) config.iosPromoteMinDays else config.askMinDays

        return meetsRequestThresholds(
            minConnections,
            locPermState.launchCount,
            minDays,
            lastPermissionRequestTimestampInMilliseconds,
            now
        )
    }

    /**
     * Checks whether we are allowed to send a retry request after a previous denial.
     *
     * @param locPermState Current stored state of prior permission prompts.
     * @param config Server configuration for retry launch/day thresholds.
     * @param now Current time in milliseconds.
     * @return `true` if retry conditions are satisfied.
     */
    internal fun isRetryAllowed(isBackground: Boolean,
                                locPermState: LocPermAuthState,
                                config: LocPermServerConfig,
                                now: Long = System.currentTimeMillis()
    ): Boolean {
        LogManager.debug(TAG, "checkRetryConditions()")

        val lastPermissionRequestTimestampInMilliseconds = locPermState.lastPromptTime
        // As in isFirstRequestAllowed, background prompts share the iosPromote thresholds. Only
        // foreground retries use the retry settings.
        val minConnections = if(isBackground) config.iosPromoteMinLaunches else config.retryMinLaunches
        val minDays = if(isBackground) config.iosPromoteMinDays else config.retryMinDays

        return meetsRequestThresholds(
            minConnections, locPermState.launchCount,
            minDays, lastPermissionRequestTimestampInMilliseconds, now
        )
    }

    /**
     * Validates whether both the minimum app launches and time delay requirements
     * for sending a permission request have been satisfied.
     *
     * This method compares the total number of connection launches and elapsed
     * time since the last permission request against configured thresholds,
     * and allows the request only if both conditions are met.
     *
     * @param minConnections The minimum number of app launches required before
     *                       another permission request is allowed.
     * @param launchCount The current number of app launches completed.
     * @param minDaysInBetweenRequests The minimum number of days required
     *                                 between two permission requests.
     * @param lastPermissionRequestTimestampInMilliseconds Timestamp (in milliseconds)
     *                                                     of the last permission request.
     * @param nowInMilliseconds Current timestamp in milliseconds.
     * @return `true` if the app launch count and the elapsed time conditions
     *         are both satisfied, otherwise `false`.
     */
    private fun meetsRequestThresholds(
        minConnections: Int,
        launchCount: Int,
        minDaysInBetweenRequests: Int,
        lastPermissionRequestTimestampInMilliseconds: Long,
        nowInMilliseconds: Long,
    ): Boolean {
        // A clock set back before lastPromptTime gives a negative difference, which fails the time
        // check.
        val differenceBetweenNowInMillisecondsAndLastRequestMillisec = nowInMilliseconds - lastPermissionRequestTimestampInMilliseconds
        // For example, minDays 2 gives 172,800,000 ms.
        val minMillisecondsBetweenRequests = TimeUnit.DAYS.toMillis(minDaysInBetweenRequests.toLong())

        // This uses >=, so a launchCount equal to the minimum passes.
        val launchCheck = launchCount >= minConnections
        // This comparison is strict: exactly minDays elapsed is not enough. With minDays 0, any
        // positive gap passes.
        val timeCheck = differenceBetweenNowInMillisecondsAndLastRequestMillisec > minMillisecondsBetweenRequests

        // toHours truncates, so 47.9 hours logs as 47, shown against the threshold in days.
        val nowInHours = TimeUnit.MILLISECONDS.toHours(differenceBetweenNowInMillisecondsAndLastRequestMillisec)
        LogManager.debug(TAG, "Number launches: $launchCount/$minConnections")
        LogManager.debug(TAG, "Elapsed: $nowInHours / $minDaysInBetweenRequests d")

        // Both the launch and the time threshold must hold.
        return launchCheck && timeCheck
    }

    /** @return `true` if fine location (and background location on Android 10+) is granted. */
    fun hasLocationPermissionNow(context: Context) = hasLocationPermission(context)

    /** @return `true` if only "When In Use" access is granted. */
    fun isWhenInUseOnlyNow(context: Context) = isWhenInUseOnly(context)
}
