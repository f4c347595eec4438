/*
 * A step that sets a ShowOnBoarding action when the app has not been updated and onboarding has
 * not been shown yet. It returns that decision as its branch result.
 */
package com.telsavel.android.viamichelinmobile.lifecycle.launching.step

import com.garvetor.android.navigation.core.service.flow.FlowFactory
import com.garvetor.android.utils.MLog
import com.telsavel.android.viamichelinmobile.lifecycle.launching.LaunchingFlowState
import com.telsavel.android.viamichelinmobile.lifecycle.launching.action.LaunchingAction

class OnBoardingShouldShow(flowSteps: Map<String, Map<Boolean, FlowFactory.Step>>?) : FlowFactory.Step(flowSteps) {
    override fun processStep(state: FlowFactory.FlowState?): Boolean? {
        super.processStep(state)
        MLog.d("Step", this.javaClass.name)
        state as LaunchingFlowState
        // check if onboarding has already been shown
        val showOnBoarding = !state.hasBeenUpdated && !state.hasOnBoardingBeenShown

        if (showOnBoarding) {
            state.launchingAction = LaunchingAction.ShowOnBoarding()
        }

        return showOnBoarding
    }
}
