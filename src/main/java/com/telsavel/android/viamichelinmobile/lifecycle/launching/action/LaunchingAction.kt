package com.telsavel.android.viamichelinmobile.lifecycle.launching.action

/**
 * Hold the result of the business logic
 * Interpreted according to the real implementation
 */
sealed class LaunchingAction {
    /**
     * Subclasses carry no data; only their type selects the implementation.
     */
    class None() : LaunchingAction()
    class ShowPermissionRequest() : LaunchingAction()
    class ShowGeolocRequest() : LaunchingAction()
    class ShowInterstitial() : LaunchingAction()
    class DisplayRating() : LaunchingAction()
    class ShowOnBoarding() : LaunchingAction()
}
