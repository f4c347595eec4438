/*
 * A step that returns true only when both the location and notification permissions are granted.
 * It may also queue a permission request for the launching flow.
 */
package com.telsavel.android.viamichelinmobile.lifecycle.launching.step

import com.garvetor.android.navigation.core.service.flow.FlowFactory
import com.garvetor.android.utils.MLog
import com.telsavel.android.viamichelinmobile.lifecycle.launching.LaunchingFlowState
import com.telsavel.android.viamichelinmobile.lifecycle.launching.action.LaunchingAction

class PermissionsAuthorized(flowSteps: Map<String, Map<Boolean, FlowFactory.Step>>?) : FlowFactory.Step(flowSteps) {

    override fun processStep(state: FlowFactory.FlowState?): Boolean? {

        super.processStep(state)

        MLog.d("Step", this.javaClass.name)
        state as LaunchingFlowState
        val locationIsAuthorized = state.locationIsAuthorized
        val locationIsAsked = state.locationIsAsked
        val notificationAuthorized = state.notificationAuthorized
        val notificationIsAsked = state.notificationIsAsked

        // A request is queued when a permission is missing and at least one of the two has not
        // been asked. Example: location denied but already asked, and notification granted but not
        // asked, sets the action and returns false.
        if ((!locationIsAuthorized || !notificationAuthorized) && (!locationIsAsked || !notificationIsAsked)) {
            state.launchingAction = LaunchingAction.ShowPermissionRequest()
        }
        return locationIsAuthorized && notificationAuthorized
    }
}
