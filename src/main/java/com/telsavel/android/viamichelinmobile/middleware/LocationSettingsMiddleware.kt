/*
 * Coordinates the location permission and GPS setting checks. Each outcome is turned into
 * follow-up actions dispatched on the store. A granted permission leads to a GPS check. The GPS
 * checker's callbacks dispatch GpsSettingsChanged, which comes back through this middleware and
 * becomes LocationSettingsSatisfied or LocationSettingsNotSatisfied. Denials raise the
 * authorization alert or the rationale dialog. Every handled action is still forwarded exactly
 * once, after its follow-up dispatches.
 */
package com.telsavel.android.viamichelinmobile.middleware

import androidx.activity.ComponentActivity

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.common.PermissionHelper
import com.telsavel.android.viamichelinmobile.action.location.settings.CheckLocationSettings
import com.telsavel.android.viamichelinmobile.action.location.settings.GpsSettingStatus
import com.telsavel.android.viamichelinmobile.action.location.settings.GpsSettingsChanged
import com.telsavel.android.viamichelinmobile.action.location.settings.LocationAuthorizationChanged
import com.telsavel.android.viamichelinmobile.action.location.settings.LocationSettingsNotSatisfied
import com.telsavel.android.viamichelinmobile.action.location.settings.LocationSettingsSatisfied
import com.telsavel.android.viamichelinmobile.action.location.settings.ShowLocationAuthorizationAlert
import com.telsavel.android.viamichelinmobile.action.location.settings.ShowRationaleTrackingDialog
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.middleware.map.location.LocationAuthorizationStatus
import com.telsavel.android.viamichelinmobile.state.CheckLocationContext
import com.telsavel.android.viamichelinmobile.ui.location.GpsCheckingListener
import com.telsavel.android.viamichelinmobile.ui.location.GpsSettingChecker

import me.tatarka.redux.middleware.Middleware

class LocationSettingsMiddleware(private val appStore: AppStore) : Middleware<Action, Action> {

    override fun dispatch(next: Middleware.Next<Action, Action>, action: Action): Action {
        when (action) {
            is CheckLocationSettings -> {
                // The GPS check runs only if the permission is granted and we are not in the case
                // "check came from the start button while the permission is only imprecise". For
                // example, StartButton with imprecise permission skips to the alert. Any other
                // context with granted permission runs the GPS check.
                if (appStore.state.locationAuthorizationState.checkContext != CheckLocationContext.StartButton
                    || !PermissionHelper.isLocationPermissionGrantedButImprecise(action.activity)
                ) {
                    if (PermissionHelper.isLocationPermissionGranted(action.activity)) {
                        dispatchGpsSettingsStatus(action.activity)
                        // The early return forwards the action here, so the final forward is not
                        // reached a second time.
                        return next.next(action)
                    }
                }
                // Reached when the permission is missing, or is imprecise in the StartButton
                // context. The alert is dispatched before the action itself is forwarded at the
                // end.
                appStore.dispatch(ShowLocationAuthorizationAlert())
            }
            is LocationAuthorizationChanged -> {
                // Granted triggers an asynchronous GPS check. Denied and NeverAskAgain mark
                // settings as not satisfied. Any other status is only forwarded.
                when (action.locationAuthorizationStatus) {
                    LocationAuthorizationStatus.Granted -> {
                        dispatchGpsSettingsStatus(action.activity)
                    }
                    LocationAuthorizationStatus.Denied -> {
                        appStore.dispatch(LocationSettingsNotSatisfied())
                    }
                    LocationAuthorizationStatus.NeverAskAgain -> {
                        appStore.dispatch(LocationSettingsNotSatisfied())
                        // Read before this action is forwarded at the end, so it does not yet
                        // include the NeverAskAgain carried by this action.
                        val previousLocationAuthorization =
                            appStore.state.locationAuthorizationState.locationAuthorizationStatus
                        // The rationale dialog appears when no status was recorded before, or when
                        // the previous status was already NeverAskAgain. A change from Granted or
                        // Denied to NeverAskAgain shows nothing.
                        if (previousLocationAuthorization == null || previousLocationAuthorization == LocationAuthorizationStatus.NeverAskAgain) {
                            appStore.dispatch(ShowRationaleTrackingDialog())
                        }
                    }
                    else -> {
                    }
                }
            }
            is GpsSettingsChanged -> {
                // A displayed resolution dialog counts as not satisfied, the same as a plain
                // failure. Other statuses dispatch nothing.
                when (action.gpsSettingStatus) {
                    GpsSettingStatus.GPSSettingSatisfied -> {
                        // The activity is carried along so that consumers of
                        // LocationSettingsSatisfied can use it.
                        appStore.dispatch(LocationSettingsSatisfied(action.activity))
                    }
                    GpsSettingStatus.GPSDialogResolutionDisplayed, GpsSettingStatus.GPSSettingNotSatisfied -> {
                        appStore.dispatch(LocationSettingsNotSatisfied())
                    }
                    else -> {
                    }
                }
            }
        }
        return next.next(action)
    }

    /**
     * A new GpsSettingChecker is used for each check. Each listener callback maps one-to-one onto
     * a GpsSettingStatus and re-enters dispatch through the store. The activity is captured so
     * that it travels with the result.
     */
    private fun dispatchGpsSettingsStatus(activity: ComponentActivity) {
        GpsSettingChecker().checkGpsSetting(
            activity,
            // request code of the GPS resolution dialog
            52,
            object : GpsCheckingListener {
                override fun onGPSSettingSatisfied() {
                    appStore.dispatch(
                        GpsSettingsChanged(
                            activity,
                            GpsSettingStatus.GPSSettingSatisfied
                        )
                    )
                }

                override fun onGPSDialogResolutionDisplayed() {
                    appStore.dispatch(
                        GpsSettingsChanged(
                            activity,
                            GpsSettingStatus.GPSDialogResolutionDisplayed
                        )
                    )
                }

                override fun onGPSSettingNotSatisfied() {
                    appStore.dispatch(
                        GpsSettingsChanged(
                            activity,
                            GpsSettingStatus.GPSSettingNotSatisfied
                        )
                    )
                }
            })
    }
}
