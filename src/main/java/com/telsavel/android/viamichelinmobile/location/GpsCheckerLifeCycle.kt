/*
 * Waits until location permission is granted and GPS is on, then tells the registered
 * GpsCheckerListener objects once, and only while the host is resumed. onCreate registers a
 * permission launcher when the host is a LifeCycleActivity. Both that launcher's callback and
 * onActivityResult lead to onPermissionGranted. onPermissionGranted either dispatches at once when
 * GPS is already on or starts a GpsSettingChecker through the inner listener. dispatchListener is
 * the single exit point: while paused it only sets shouldDispatch, and onResume replays it.
 * Listeners are held weakly and cleared after each dispatch, so a caller must add itself again to
 * be told again.
 */
package com.telsavel.android.viamichelinmobile.location

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.telsavel.android.common.PermissionHelper
import com.telsavel.android.viamichelinmobile.common.GpsStatus
import com.telsavel.android.viamichelinmobile.common.dialogs.DialogFactory
import com.telsavel.android.viamichelinmobile.ui.common.activity.LifeCycleActivity
import com.telsavel.android.viamichelinmobile.ui.common.lifecycle.LifeCycle
import com.telsavel.android.viamichelinmobile.ui.location.GpsCheckingListener
import com.telsavel.android.viamichelinmobile.ui.location.GpsSettingChecker

import java.util.ArrayList
import java.util.Collections
import java.util.WeakHashMap

/**
 * ActivityOrFragment has no bound; only a LifeCycleActivity host gets a permission launcher, so on
 * any other host askPermissions does nothing.
 */
class GpsCheckerLifeCycle<ActivityOrFragment> : LifeCycle<ActivityOrFragment>() {

    companion object {

        private val TAG = GpsCheckerLifeCycle::class.java.name
        /**
         * Both request codes are matched in onActivityResult; the first is also handed to the
         * permission info dialog, the second to GpsSettingChecker.
         */
        private const val POSITION_PERMISSIONS_REQUEST_LOCATION = 9
        private const val GPS_REQUEST_CODE = 52
    }

    private lateinit var dialogFactory: DialogFactory
    private var isResumed: Boolean = false
    /**
     * Set when a dispatch was wanted while paused; onResume consumes it.
     */
    private var shouldDispatch: Boolean = false
    /**
     * Starts true, so the first refusal seen by this object is silent and every later refusal
     * shows the info dialog.
     */
    private var firstTimeNotAskAgain = true
    /**
     * Weak keys let an unreferenced listener disappear without removeListener; adding the same
     * listener twice keeps one entry.
     */
    private val listeners = Collections.newSetFromMap(WeakHashMap<GpsCheckerListener, Boolean>())
    private lateinit var connectionAndGpsCheckingListener: ConnectionAndGpsCheckingListener
    /**
     * Stays null until onCreate runs on a LifeCycleActivity host.
     */
    private var locationPermissionRequest: ActivityResultLauncher<Array<String>>? = null

    init {
        this.connectionAndGpsCheckingListener = ConnectionAndGpsCheckingListener()
    }

    fun removeListener(listener: GpsCheckerListener) {
        listeners.remove(listener)
    }

    fun addListener(listener: GpsCheckerListener) {
        listeners.add(listener)
    }

    override fun onCreate(activityOrFragment: ActivityOrFragment, savedInstanceState: Bundle?) {
        super.onCreate(activityOrFragment, savedInstanceState)
        // lateinit, so the permission callback and onActivityResult both rely on onCreate having
        // run first.
        dialogFactory = DialogFactory()

        if(activityOrFragment is LifeCycleActivity) {
            // Registration has to happen during creation, before the host is started, which is why
            // it sits in onCreate.
            locationPermissionRequest = activityOrFragment.registerForActivityResult(
                ActivityResultContracts.RequestMultiplePermissions()
            ) { permissions ->
                when {
                    // Either a fine or a coarse grant is enough; a key missing from the result map
                    // counts as not granted.
                    permissions[Manifest.permission.ACCESS_FINE_LOCATION] ?: false -> {
                        onPermissionGranted()
                    }
                    permissions[Manifest.permission.ACCESS_COARSE_LOCATION] ?: false -> {
                        onPermissionGranted()
                    }
                    else -> {
                        if (firstTimeNotAskAgain) {
                            firstTimeNotAskAgain = false
                        } else {
                            // The dialog gets the same request code that onActivityResult answers
                            // by checking the permission again.
                            dialogFactory.showPositionPermissionInfoDialog(
                                activity,
                                POSITION_PERMISSIONS_REQUEST_LOCATION
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onResume(activity: ActivityOrFragment) {
        super.onResume(activity)
        isResumed = true
        // Replays a dispatch that was deferred while paused.
        if (shouldDispatch) {
            dispatchListener()
        }
    }

    override fun onPause(activity: ActivityOrFragment) {
        super.onPause(activity)
        // While false, dispatchListener defers, and the inner listener ignores GPS callbacks.
        isResumed = false
    }

    override fun onActivityResult(baseFragment: ActivityOrFragment, requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(baseFragment, requestCode, resultCode, data)

        when (requestCode) {
            POSITION_PERMISSIONS_REQUEST_LOCATION ->
                if (PermissionHelper.isLocationPermissionGranted(activity!!)) {
                    onPermissionGranted()
                } else {
                    askPermissions()
                }
            GPS_REQUEST_CODE ->
                if (GpsStatus.isGpsEnabled(activity)) {
                    dispatchListener()
                }
        }
    }

    private fun askPermissions() {
        locationPermissionRequest?.launch(arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ))
    }

    private fun onPermissionGranted() {
        // GPS already on means notify now; otherwise the GPS setting check runs through the inner
        // listener.
        if (GpsStatus.isGpsEnabled(activity)) {
            dispatchListener()
        } else {
            connectionAndGpsCheckingListener.onConnected()
        }
    }

    private fun dispatchListener() {
        // Example: permission granted while paused sets shouldDispatch=true and notifies no one;
        // the next onResume calls this again and notifies.
        if (isResumed) {
            shouldDispatch = false
            // A copy is iterated so callbacks can add or remove listeners; clear() then makes
            // every registration one-shot, including any listener added during the loop.
            for (listener in ArrayList(listeners))
                listener.onGpsLocationSatisfied()
            listeners.clear()
        } else
            shouldDispatch = true
    }

    interface GpsCheckerListener {

        fun onGpsLocationSatisfied()
    }

    private inner class ConnectionAndGpsCheckingListener : GpsCheckingListener {

        override fun onGPSDialogResolutionDisplayed() {}

        override fun onGPSSettingNotSatisfied() {}

        /**
         * Unlike dispatchListener, a satisfied result arriving while paused is dropped, not
         * deferred.
         */
        override fun onGPSSettingSatisfied() {
            if (activity != null && isResumed) {
                dispatchListener()
            }
        }

        fun onConnected() {
            if (activity != null && isResumed) {
                val gpsSettingChecker = GpsSettingChecker()
                // Passes this as the callback and GPS_REQUEST_CODE, the code onActivityResult
                // checks.
                gpsSettingChecker.checkGpsSetting(activity as Activity, GPS_REQUEST_CODE, this)
            }
        }
    }
}
