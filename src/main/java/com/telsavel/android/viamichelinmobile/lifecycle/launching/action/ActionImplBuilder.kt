/*
 * Turns a business-level LaunchingAction into a new LaunchingActionImpl that carries it out; each
 * call builds a fresh instance.
 */
package com.telsavel.android.viamichelinmobile.lifecycle.launching.action

import com.telsavel.android.viamichelinmobile.lifecycle.launching.action.ui.ShowOnBoardingAction

/**
 * Build Action for given business action [LaunchingAction]
 */
class ActionImplBuilder {

    fun buildAction(action: LaunchingAction): LaunchingActionImpl {
        // The when has no else branch, so a new LaunchingAction subtype will not compile until it
        // is mapped here.
        return when (action) {
            is LaunchingAction.None -> NoneAction()
            is LaunchingAction.ShowPermissionRequest -> ShowPermissionRequestAction()
            is LaunchingAction.ShowGeolocRequest -> ShowGeolocRequestAction()
            is LaunchingAction.ShowInterstitial -> ShowInterstitialAction()
            is LaunchingAction.DisplayRating -> ShowRatingAction()
            is LaunchingAction.ShowOnBoarding -> ShowOnBoardingAction()
        }
    }
}
