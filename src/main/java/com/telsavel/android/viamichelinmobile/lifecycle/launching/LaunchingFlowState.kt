/*
 * Holds a read-only snapshot of launch conditions for the flow steps, plus one reassignable
 * launchingAction.
 */
package com.telsavel.android.viamichelinmobile.lifecycle.launching

import com.garvetor.android.navigation.core.service.flow.FlowFactory
import com.telsavel.android.viamichelinmobile.lifecycle.launching.action.LaunchingAction

class LaunchingFlowState(
    val locationIsAuthorized: Boolean,
    val locationIsAsked: Boolean,
    val notificationAuthorized: Boolean,
    val notificationIsAsked: Boolean,
    val navigationScreenVisible: Boolean,
    val firstLaunchDate: Long,
    val interstitialEnded: Boolean,
    val hasBeenUpdated: Boolean,
    val hasOnBoardingBeenShown: Boolean
    ) : FlowFactory.FlowState() {
    /**
     * Starts as LaunchingAction.None() and, unlike the constructor values, can be reassigned after
     * the state is created.
     */
    var launchingAction: LaunchingAction = LaunchingAction.None()
}
