/*
 * Turns the tracking toggle and location-settings results into SetUserTracking actions. It
 * dispatches these follow-ups to the store before forwarding the original action, so they reach
 * the reducers first. Switching tracking on never enables it directly: it starts a settings check
 * tagged with the Tracking context. A later LocationSettingsSatisfied turns tracking on only if
 * that context is still recorded. A NotSatisfied result always turns tracking off.
 */
package com.telsavel.android.viamichelinmobile.middleware

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.action.location.settings.CheckLocationSettings
import com.telsavel.android.viamichelinmobile.action.location.settings.LocationSettingsNotSatisfied
import com.telsavel.android.viamichelinmobile.action.location.settings.LocationSettingsSatisfied
import com.telsavel.android.viamichelinmobile.action.map.SetUserTracking
import com.telsavel.android.viamichelinmobile.action.map.UserTrackingTouched
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.state.CheckLocationContext
import com.telsavel.android.viamichelinmobile.ui.map.tracking.UserTrackingMode
import me.tatarka.redux.middleware.Middleware

class UserTrackingMiddleware(val appStore: AppStore) : Middleware<Action, Action> {

    override fun dispatch(next: Middleware.Next<Action, Action>, action: Action): Action {

        when (action) {

            is LocationSettingsNotSatisfied -> {
                // Disable the tracking if the location settings are not satisfied
                appStore.dispatch(SetUserTracking(UserTrackingMode.NONE))
            }

            is LocationSettingsSatisfied -> {
                // Settings checks can be started for other contexts, so this check stops a
                // successful non-tracking check from starting FOLLOW_NORTH.
                if (appStore.state.locationAuthorizationState.checkContext == CheckLocationContext.Tracking) {
                    appStore.dispatch(SetUserTracking(UserTrackingMode.FOLLOW_NORTH))
                }
            }

            is UserTrackingTouched -> {
                // An unchecked toggle turns tracking off at once, with no settings check.
                if (action.isChecked) {
                    // Check the location settings before starting the tracking
                    appStore.dispatch(CheckLocationSettings(action.activity, CheckLocationContext.Tracking))
                } else {
                    appStore.dispatch(SetUserTracking(UserTrackingMode.NONE))
                }
            }
        }
        
        // The original action is always forwarded, after any follow-up dispatch has already run
        // through the store.
        return next.next(action)
    }
}
