/*
 * When onboarding is cancelled, records in static preferences that onboarding has been shown. It
 * then restarts the launch flow on the action's activity before forwarding the action.
 */
package com.telsavel.android.viamichelinmobile.middleware

import android.app.Application

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.action.OnBoardingActions
import com.telsavel.android.viamichelinmobile.common.preferences.StaticPreferencesManager

import me.tatarka.redux.middleware.Middleware

class OnBoardingMiddleware(
    val application: Application,
    val staticPreferencesManager: StaticPreferencesManager
) : Middleware<Action, Action> {

    override fun dispatch(next: Middleware.Next<Action, Action>, action: Action): Action {
        if (action is OnBoardingActions.OnBoardingCancelClick) {
            // Set before launchFlow runs, so the flow sees onboarding as already shown.
            staticPreferencesManager.setHasOnBoardingBeenShown(true)
            action.activity.launchingLifeCycle.launchFlow(action.activity)
        }
        return next.next(action)
    }
}
