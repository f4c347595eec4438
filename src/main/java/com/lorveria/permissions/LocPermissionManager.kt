package com.lorveria.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import com.lorveria.LorveRia
import com.lorveria.helper.LogManager
import com.lorveria.helper.SharedPrefHelper
import com.lorveria.permissions.model.LocPermAuthState
import com.lorveria.permissions.model.LocPermServerConfig
import org.json.JSONObject

/**
 * Every collaborator except the context has a default, so config and state are loaded when none is
 * given.
 */
class LocPermissionManager(context: Context,
                           private val permissionUtils: LocationPermissionUtils = LocationPermissionUtils(),
                           private val serverConfig: LocPermServerConfig = LocPermServerConfig.load(context),
                           private val permState: LocPermAuthState = LocPermAuthState.load(context),
                           private val appContext: Context = context.applicationContext) {

    /**
     * A call with only a context resolves to this overload, because Kotlin prefers the candidate
     * that needs no default arguments.
     */
    constructor(context: Context) : this(context, LocationPermissionUtils())

    enum class LocationStatus {
        ALWAYS_DENIED,
        NOT_DETERMINED,
        DENIED,
        ALWAYS,
        WHEN_IN_USE
    }

    // Request Type
    enum class LocPermType {
        /**
         * BOTH counts as foreground and background. NONE counts as neither.
         */
        FOREGROUND,
        BACKGROUND,
        NONE,
        BOTH;
        val isBackground: Boolean
            get() = this == BACKGROUND || this == BOTH
        val isForeground: Boolean
            get() = this == FOREGROUND || this == BOTH
    }

    companion object {
        fun isOnDemandBg(context: Context): Boolean {
            // The same key is written by storeOnDemandBg.
            return SharedPrefHelper.getBoolean2(context, "onDemandServerBasedBg")
        }
    }

    fun requestLocPermission(activity: Activity?, onDemand: Boolean): Boolean {
        return requestGpsConsent(activity, onDemand)
    }

    // Default location dialog
    fun requestLocPermissionDefault(activity: Activity?): Boolean {
        return requestWithDialog(activity)
    }

    // Request with dialog
    fun requestWithDialog(activity: Activity?, askPermission: Boolean = true): Boolean {
        // On Android 10 exactly, the dialog is skipped even when askPermission is true.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            // On Android 10, request the background permission directly
            return requestBackgroundPermission(activity)
        } else if (askPermission) {
            // Otherwise show the location dialog
            LorveRia.locDialog.displayLocDialog(activity)
            // True means the dialog was shown, not that permission was granted.
            return true
        } else {
            // Without dialog, request the background permission directly
            return requestBackgroundPermission(activity)
        }
    }

    /**
     * Request background location permission, together with fine location on Android 10
     */
    fun requestBackgroundPermission(activity: Activity?): Boolean {
        val permList = mutableListOf<String>()
        // On Android 10, fine and background location can be asked together. From Android 11,
        // background must be asked on its own.
        permList.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            permList.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        val permissions = permList.toTypedArray()
        permissionUtils.requestPermissions(activity, permissions)
        return true
    }

    /**
     * Request foreground location permission below Android 10
     */
    fun requestForegroundIfNeeded(activity: Activity?): Boolean {
        // Below Android 10 there is no separate background permission. From Android 10 nothing is
        // requested and false is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val perm = LocPermType.FOREGROUND
            permissionUtils.requestPermissions(activity, getPermissionsFor(perm))
            // Update Perm status after the request
            updateStatus(appContext, perm)
            return true
        }
        return false
    }

    /**
     * Request foreground location permission when fine location is not granted yet
     */
    fun requestForegroundOnDemand(activity: Activity?) {
        if (activity == null) return
        try {
            // When fine location is already granted, neither the on-demand flag nor the state is
            // touched.
            if (permissionUtils.hasFineLocation(activity)) return
            val perm = LocPermType.FOREGROUND
            permissionUtils.requestPermissions(activity, getPermissionsFor(perm))
            storeOnDemandBg(activity)
            // Update Perm status after the request
            updateStatus(activity, perm)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * Request foreground location permission
     */
    fun requestForegroundOnly(activity: Activity?): Boolean {
        permissionUtils.requestPermissions(activity, getPermissionsFor(LocPermType.FOREGROUND))
        return true
    }


    /**
     * Defaults are evaluated at call time, left to right, so shouldRequestGPS is based on the
     * resolved perm. They run even when activity is null.
     */
    fun requestGpsConsent(activity: Activity?, consent: Boolean,
                          wrongState: Boolean = permissionUtils.isRequestNeeded(appContext, consent, serverConfig),
                          perm: LocPermType = permissionUtils.getLocPermType(appContext, serverConfig.askMode),
                          shouldRequestGPS: Boolean = canAskPermission(appContext, perm)): Boolean {
        if (activity == null) return false
        LogManager.debug("LocPermissionManager", " *************** Request Gps Consent ***************")
        LogManager.debug("LocPermissionManager", "WrongS: $wrongState, perm: $perm, shouldRGPS: $shouldRequestGPS")
        var success = false
        // A request is made only when the state is not wrong and timing and prerequisites allow
        // it.
        if (!wrongState && shouldRequestGPS) {
            val osVersion = Build.VERSION.SDK_INT
            if (LocPermType.FOREGROUND == perm && osVersion < Build.VERSION_CODES.R) {
                permissionUtils.requestPermissions(activity, getPermissionsFor(perm))
                // Update Perm status after the request
                updateStatus(appContext, perm)
                // Take over on-demand flow
                if (osVersion == Build.VERSION_CODES.Q) {
                    storeOnDemandBg(appContext, true)
                }
                success = true
            } else if (LocPermType.BACKGROUND == perm && Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                requestBackgroundPermission(activity)
                // Update Perm status after the request
                updateStatus(appContext, perm)
                success = true
            } else if (LocPermType.FOREGROUND == perm && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                requestForegroundOnly(activity)
                // Update Perm status after the request
                updateStatus(appContext, perm)
                success = true
            }
        }
        return success
    }

    /**
     * Update the stored permission state
     */
    fun persistState(context: Context) {
        // updateStatus resets this counter to 0 on each prompt.
        permState.incrementLaunches(context)
    }

    /**
     * Check if the config is OK to evaluate location request status
     */
    fun isServerConfigEnabled(): Boolean {
        return serverConfig.isLoaded()
    }

    /**
     * Only take the server loc_request config part to update
     */
    fun applyServerConfig(context: Context, response: JSONObject) {
        var config = JSONObject()
        // Without the key, updateFromJson receives an empty object. getJSONObject throws
        // JSONException when the value is not an object.
        if (response.has("location_request")) {
            config = response.getJSONObject("location_request") ?: return
        }
        serverConfig.updateFromJson(context, config)
    }

    /* STATUS PART */
    fun saveStatus(context: Context, newStatus: LocationStatus = permissionUtils.getLocationStatus(context)) {
        // Save new status
        permState.updateStatus(context, newStatus)
    }

    // Return True if change happen
    fun hasStatusChanged(context: Context?): Boolean {
        return isStatusChanged(context)
    }

    // Save the current status
    fun saveCurrentStatus(context: Context) {
        saveStatus(context)
    }

    // Compare Status, if it doesn't match, return true
    fun isStatusChanged(context: Context?, currentStatus: LocationStatus = permissionUtils.getLocationStatus(context), sentStatus: LocationStatus = permState.status ): Boolean {
        // The live status is compared with the last status saved through saveStatus.
        if (currentStatus != sentStatus) {
            return true
        }
        return false
    }


////////// States Utils

    // Check if you can ask for the location permission, depending on the timing + permission given or not previously requested
    private fun canAskPermission(context: Context, requestType: LocPermType, utils: LocationPermissionUtils = permissionUtils): Boolean {
        // Timing is checked first, so a timing refusal wins over any permission state.
        if (!checkTiming(requestType.isBackground)) {
            LogManager.debug("LocPermissionManager", "Couldn't ask for loc permission, timing not matching")
            return false
        }

        // From Android 10, background can only be asked once fine location is granted. Below 10,
        // timing alone decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            LogManager.debug("LocPermissionManager", "Server Ask Type: ${serverConfig.askMode}")
            LogManager.debug("LocPermissionManager", "While in Use: ${utils.hasFineLocation(context)}")
            // Background can only be asked once fine location is granted
            if (requestType.isBackground) {
                return utils.hasFineLocation(context)
            }
        }
        return true
    }

    // Return if can ask for loc permission:
    //  - First time -> first request rules
    //  - already asked -> retry rules
    private fun checkTiming( isBackground: Boolean): Boolean {
        // Background uses promptShown and foreground uses consentGiven, both set by updateStatus
        // when a request is issued.
        val alreadyAsk = if (isBackground) { permState.isPromptShown} else { permState.isConsentGiven}
        if (alreadyAsk) {
            return permissionUtils.isRetryAllowed(isBackground, permState, serverConfig)
        } else {
            // first ever time
            return permissionUtils.isFirstRequestAllowed(isBackground, permState, serverConfig)
        }
    }

    // Get permission needed depending on LocPermType/target api
    private fun getPermissionsFor(type: LocPermType): Array<String> {
        val permissions = mutableListOf<String>()
        if (type.isForeground) {
            // When in-use or when app is open
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
            // From Android 12 the user may choose approximate location, so coarse is requested
            // along with fine.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
            }
        } else {
            // coarse only when foreground is not requested
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        }
        if (type.isBackground) {
            // Background is only part of a combined request on Android 10. Before that it doesn't
            // exist, and from 11 it must be requested alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            }
        }
        return permissions.toTypedArray()
    }

    // Record that the permission was requested
    private fun updateStatus(context: Context, requestedPerm: LocPermType) {
        LogManager.debug("LocPermissionManager", "update LocPermStatus")
        // NONE returns without resetting the counter or saving.
        when (requestedPerm) {
            LocPermType.FOREGROUND -> { permState.isConsentGiven = true }
            LocPermType.BACKGROUND -> { permState.isPromptShown = true }
            LocPermType.BOTH -> {
                permState.isConsentGiven = true
                permState.isPromptShown = true
            }
            else -> { return }
        }
        // The launch count and prompt time restart from this request, so the retry rules measure
        // from it.
        permState.launchCount = 0
        permState.lastPromptTime = System.currentTimeMillis()
        permState.save(context)
    }

    private fun storeOnDemandBg(context: Context, enabled: Boolean = true) {
        SharedPrefHelper.putBoolean2(context, "onDemandServerBasedBg", enabled)
    }
}
