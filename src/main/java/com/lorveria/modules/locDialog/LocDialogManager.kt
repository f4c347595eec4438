package com.lorveria.modules.locDialog

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.lorveria.ProximityManager
import com.lorveria.LorveRia
import com.lorveria.device.SdkSettings
import com.lorveria.helper.LogManager
import com.lorveria.metadata.remoteParams.RemoteParams
import com.lorveria.toolbox.SPTCallbacks
import com.lorveria.toolbox.SPTLocDialog
import java.util.concurrent.TimeUnit
import org.json.JSONObject

internal class LocDialogManager {
    /**
     * Posted reports run on the main thread, whatever thread called the manager.
     */
    private val handler = Handler(Looper.getMainLooper())
    // Default LocDialog configuration.
    private var config = LocDialog(true)
    // Listener of the last displayed dialog.
    private var dialogListener: SPTLocDialog.DialogListener? = null
    // Callback notified of LocDialog actions.
    private var actionCallback: SPTCallbacks.LocDialogActionCallback? = null

    // region Public methods

    /**
     * Read LocDialog settings from the metadata "location_request" object.
     *
     * @param context   Android context.
     * @param json      metadata containing the "location_request" object.
     */
    fun updateFromJson(
        context: Context,
        json: JSONObject
    ) {
        LocDialogPolicy.applyRemoteConfig(context, json)
    }

    /**
     * Count a launch while the LocDialog is eligible.
     *
     * @param context   Android context.
     */
    fun tryShow(
        context: Context
    ) {
        // Only counts the launch and never shows anything. The count feeds the minimum-launches
        // check for a first display.
        if (LocDialogPolicy.isEligible(context)) {
            LocDialogPolicy.incrementLaunchCount(context)
        }
    }

    /**
     * Potential display for central activity when in onDemand mode.
     *
     * @param activity  Current activity.
     */
    fun tryShowOnDemand(
        activity: Activity?
    ): Boolean {
        // Check eligibility
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return false
        }
        val context = activity.applicationContext ?: return false
        if (!LocDialogPolicy.isEligible(context)) {
            return false
        }
        // Check configuration
        if (SdkSettings.getLocationRequestMode(activity) == LorveRia.LocationRequestMode.onDemand) {
            // Show dialog
            showDialog(activity)
            return true
        }
        return false
    }


    /**
     * Potential display on the given activity.
     *
     * @param activity  Affected Android activity.
     */
    fun showIfNeeded(
        activity: Activity?
    ): Boolean {
        // Check eligibility
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return false
        }
        val context = activity.applicationContext
        // FIRST_TIME shows as is. RETRY counts the retry first, then shows. Both paths count a
        // display inside showDialog.
        return when (LocDialogPolicy.resolveDisplayState(context)) {
            DisplayState.FIRST_TIME -> {
                displayDialog(activity)
                true
            }
            DisplayState.RETRY -> {
                resetAndShow(activity)
                true

            }
            else -> {
                false
            }
        }
    }

    private fun displayDialog(activity: Activity) = showDialog(activity)

    private fun resetAndShow(activity: Activity) {
        LocDialogPolicy.recordRetry(activity.applicationContext)
        showDialog(activity)
    }

    /**
     * Set a LocDialog action callback.
     *
     * @param callback  LocDialog action callback.
     */
    fun setActionCallback(callback: SPTCallbacks.LocDialogActionCallback) {
        actionCallback = callback
    }
    // endregion

    // region Private methods

    /**
     * Create a LocDialog result listener.
     *
     * @param activity  Current activity.
     */
    private fun createListener(
        activity: Activity
    ): SPTLocDialog.DialogListener {
        return LocDialogResultListener(activity, this)
    }

    /**
     * Show LocDialog.
     *
     * @param activity  Current activity.
     */
    private fun showDialog(activity: Activity) {
        // Try to set LocDialog customisation from publisher app
        val sptLocDialog = DefaultLocDialogStore.getCustomDialog(activity)
        if (sptLocDialog != null) {
            config = LocDialogPolicy.toConfig(sptLocDialog)
        }
        // Show LocDialog
        dialogListener = createListener(activity)
        // Stamping the display date makes later resolveDisplayState calls take the retry branch
        // instead of the first-time branch.
        LocDialogPolicy.recordDisplay(activity)
        // Sets the flag that shouldShowRetry reads, so a retry stays possible until the user
        // accepts.
        DefaultLocDialogStore.setNeedRetry(activity, true)
        LocDialogPresenter(config, dialogListener).show(activity)
    }

    /**
     * Listener on LocDialog results.
     */
    class LocDialogResultListener(
        private val activity: Activity?,
        private val manager: LocDialogManager
    ) : SPTLocDialog.DialogListener {
        /**
         * Called on LocDialog result.
         *
         * @param dialogAccepted    True if use accepted the dialog.
         */
        override fun onDialogResult(dialogAccepted: Boolean) {
            // Results below Android 11 are ignored, matching the display paths that never show
            // there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                return
            }
            if (activity != null) {
                // Update dialog result
                LogManager.debug(
                    "LocDialogManager",
                    "LocDialog accepted: $dialogAccepted"
                )
                // The result is saved before the app callback runs, so the callback sees the
                // updated state.
                LocDialogPolicy.saveDialogResult(activity, dialogAccepted)
                // Perform callback on response
                manager.actionCallback?.onAction(dialogAccepted)
                if (dialogAccepted) {
                    // Update configuration
                    DefaultLocDialogStore.setNeedRetry(activity, false)
                    // Start location request
                    ProximityManager.getInstance(activity).requestBackgroundLocPermissionNoDialog(activity)
                    // An accept is reported after the remote delay, while a decline is reported at
                    // once.
                    manager.scheduleDialog(activity.applicationContext)
                } else {
                    manager.launchDialog(activity.applicationContext, false)
                }
            }
        }
    }

    /**
     * Schedule the positive button report after the configured delay.
     */
    private fun scheduleDialog(context: Context) {
        // Get delay in seconds
        val delay = RemoteParams.getInstance(context).sptDialogPreferences.waitTime
        handler.postDelayed({
            launchDialog(context, true)
        }, TimeUnit.SECONDS.toMillis(delay.toLong()))
    }

    /**
     * Report the dialog button choice.
     */
    private fun launchDialog(context: Context, positiveButton: Boolean) {
        LocDialogApi().reportPrepopup(context, positiveButton)
    }
    // endregion

    enum class DisplayState {
        FIRST_TIME,
        RETRY,
        NONE
    }

    companion object
}
