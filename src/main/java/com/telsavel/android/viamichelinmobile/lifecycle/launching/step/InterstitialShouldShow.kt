/*
 * A launching-flow step that decides whether to show an interstitial ad. If it should, the step
 * stores a ShowInterstitial action in the LaunchingFlowState. Its boolean result is the branch
 * taken next. The ad is shown only when the first launch was more than a day ago, the interstitial
 * has not ended and the navigation screen is hidden.
 */
package com.telsavel.android.viamichelinmobile.lifecycle.launching.step

import com.garvetor.android.navigation.core.service.flow.FlowFactory
import com.garvetor.android.utils.MLog
import com.telsavel.android.viamichelinmobile.lifecycle.launching.LaunchingFlowState
import com.telsavel.android.viamichelinmobile.lifecycle.launching.action.LaunchingAction
import java.util.Date

class InterstitialShouldShow(flowSteps: Map<String, Map<Boolean, FlowFactory.Step>>?) : FlowFactory.Step(flowSteps) {
    val TIME_BETWEEN_FIRST_LAUNCH = 86_400_000 // = 1000 * 60 * 60 * 24 = one day

    /**
     * Both flags are reset at the start of each processStep, so on every check isStarted is true
     * and advertisementRequested is false.
     */
    private var advertisementRequested = false;
    private var isStarted = false;

    /**
     * The state must be a LaunchingFlowState, or the cast in the checks throws.
     */
    override fun processStep(state: FlowFactory.FlowState?): Boolean? {
        super.processStep(state)
        MLog.d("Step", this.javaClass.name)

        isStarted = true
        advertisementRequested = false
        val shouldRequestAdvertisement = shouldRequestAdvertisement(state)
        if (shouldRequestAdvertisement) {
            advertisementRequested = true
            (state as LaunchingFlowState).launchingAction = LaunchingAction.ShowInterstitial()
        }
        return shouldRequestAdvertisement
    }

    private fun shouldRequestAdvertisement(state: FlowFactory.FlowState?): Boolean {
        state as LaunchingFlowState
        return isFirstLaunchMoreThan24h(state) == true
                && isStarted
                && !state.interstitialEnded
                && !advertisementRequested
                && !state.navigationScreenVisible
    }

    private fun isFirstLaunchMoreThan24h(state: LaunchingFlowState): Boolean? {
        val firstLaunchDate: Long = state.firstLaunchDate
        // -1 marks an unknown first-launch date and never qualifies. Example: a launch 90,000,000
        // ms ago is past 86,400,000, so true; one 80,000,000 ms ago gives false.
        return if (firstLaunchDate == -1L) false
        else {
            val currentDate: Date = Date()
            (currentDate.time - firstLaunchDate) > TIME_BETWEEN_FIRST_LAUNCH
        }
    }
}
