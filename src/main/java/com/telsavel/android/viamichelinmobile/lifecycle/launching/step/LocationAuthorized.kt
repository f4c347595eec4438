/*
 * Launching-flow step that passes only when location is authorized. When location is neither
 * authorized nor yet asked, it sets the flow state's launching action to show the location
 * request, so the request is scheduled only until it has been asked.
 */
package com.telsavel.android.viamichelinmobile.lifecycle.launching.step

import com.garvetor.android.navigation.core.service.flow.FlowFactory
import com.garvetor.android.utils.MLog
import com.telsavel.android.viamichelinmobile.lifecycle.launching.LaunchingFlowState
import com.telsavel.android.viamichelinmobile.lifecycle.launching.action.LaunchingAction

class LocationAuthorized(steps: Map<String, Map<Boolean, FlowFactory.Step>>?) : FlowFactory.Step(steps) {

    override fun processStep(flowState: FlowFactory.FlowState?): Boolean {
        super.processStep(flowState)
        MLog.d("Step", javaClass.name)

        // The cast throws if the flow carries any state other than LaunchingFlowState.
        val launchingFlowState = flowState as LaunchingFlowState

        val locationIsAuthorized = launchingFlowState.locationIsAuthorized
        val locationIsAsked = launchingFlowState.locationIsAsked

        if (!locationIsAuthorized && !locationIsAsked)
            launchingFlowState.launchingAction = LaunchingAction.ShowGeolocRequest()

        // The result is false both when the request was just scheduled and when it was asked
        // earlier and not granted.
        return locationIsAuthorized
    }
}
