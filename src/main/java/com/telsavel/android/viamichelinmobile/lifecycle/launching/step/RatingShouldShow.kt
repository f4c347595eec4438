/*
 * A step that stores a DisplayRating action and returns true when the navigation screen is hidden
 * and ShowRatingAction.shouldAskForRating agrees after reading the preferences. Otherwise it
 * returns false and leaves the state's action as it was.
 */
package com.telsavel.android.viamichelinmobile.lifecycle.launching.step

import com.garvetor.android.navigation.core.service.flow.FlowFactory
import com.telsavel.android.viamichelinmobile.global.sharedpref.PreferencesManagerNG
import com.telsavel.android.viamichelinmobile.lifecycle.launching.LaunchingFlowState
import com.telsavel.android.viamichelinmobile.lifecycle.launching.action.LaunchingAction
import com.telsavel.android.viamichelinmobile.lifecycle.launching.action.ShowRatingAction

class RatingShouldShow(flowSteps: Map<String, Map<Boolean, FlowFactory.Step>>?, val preferencesManager: PreferencesManagerNG) : FlowFactory.Step(flowSteps) {
    override fun processStep(state: FlowFactory.FlowState?): Boolean? {
        super.processStep(state)
        state as LaunchingFlowState
        // The navigation check comes first, so the preferences are read only while that screen is
        // hidden.
        if (!state.navigationScreenVisible && ShowRatingAction.shouldAskForRating(preferencesManager)) {
            state.launchingAction = LaunchingAction.DisplayRating()
            return true
        }
        return false
    }

}
