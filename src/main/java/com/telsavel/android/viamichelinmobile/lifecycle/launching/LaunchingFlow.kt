/*
 * Builds a decision graph of launch checks in which each step class maps to a successor for a true
 * result and another for a false result. processWork(activity) runs this graph from an onboarding
 * check against a state snapshot taken from preferences and permission checks. One NotifyStep
 * instance is the only step given the launchingAction subject, and every branch that calls for
 * user-facing work leads to it. Because a PublishSubject does not replay, callers must subscribe
 * to launchingAction before calling processWork(activity).
 */
package com.telsavel.android.viamichelinmobile.lifecycle.launching

import android.app.Activity

import com.garvetor.android.navigation.core.service.flow.FlowFactory
import com.telsavel.android.common.PermissionHelper
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.common.displays.ScreenHistory
import com.telsavel.android.viamichelinmobile.common.preferences.StaticPreferencesManager
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.global.sharedpref.PreferencesManagerNG
import com.telsavel.android.viamichelinmobile.lifecycle.launching.action.LaunchingAction
import com.telsavel.android.viamichelinmobile.lifecycle.launching.step.InterstitialShouldShow
import com.telsavel.android.viamichelinmobile.lifecycle.launching.step.NotifyFlowEndStep
import com.telsavel.android.viamichelinmobile.lifecycle.launching.step.NotifyStep
import com.telsavel.android.viamichelinmobile.lifecycle.launching.step.OnBoardingShouldShow
import com.telsavel.android.viamichelinmobile.lifecycle.launching.step.PermissionsAuthorized
import com.telsavel.android.viamichelinmobile.lifecycle.launching.step.RatingShouldShow

import rx.subjects.PublishSubject

/**
 * This class is in charge of managing which action we must make after the MA is fully started, in a logical order of actions.
 * The steps are checked in the following order :
 * - whether the OnBoarding should show
 * - whether the permissions are authorized
 * - whether the interstitial should show
 * - whether the rating popup should show
 * Depending on each step result, we emit through the launchingAction subject an action that is handled by an external class
 * such as the MainActivity.
 */
class LaunchingFlow(val store: AppStore, activity: MainActivity) :
    FlowFactory.Flow() {

    /**
     * The notifyStep built in init keeps the subject that exists at construction, so assigning a
     * new subject here afterwards would not redirect its emissions.
     */
    var launchingAction: PublishSubject<LaunchingAction> = PublishSubject.create()

    init {
        // This single instance is the target of every "act now" branch below.
        val notifyStep = NotifyStep(flowSteps, launchingAction)
        // Onboarding: true goes to notify, false moves on to the permission check.
        addStep(
            OnBoardingShouldShow::class.java,
            notifyStep,
            PermissionsAuthorized(flowSteps)
        )
        // The polarity is reversed here: authorized (true) continues to the interstitial check,
        // while not authorized (false) notifies.
        addStep(
            PermissionsAuthorized::class.java,
            InterstitialShouldShow(flowSteps),
            notifyStep
        )
        // Interstitial: true notifies, false moves on to the rating check, which reads its own
        // preferences from the activity.
        addStep(
            InterstitialShouldShow::class.java,
            notifyStep,
            RatingShouldShow(flowSteps, PreferencesManagerNG(activity))
        )
        // Rating: true notifies, false reaches the end-of-flow step.
        addStep(
            RatingShouldShow::class.java,
            notifyStep,
            NotifyFlowEndStep(flowSteps, store)
        )
        // Both outcomes of the final step lead to notifyStep, so every complete run ends there.
        addStep(
            NotifyFlowEndStep::class.java,
            notifyStep,
            notifyStep
        )
    }

    @Deprecated(message = "Do not use")
    override fun processWork(): FlowFactory.FlowState? {
        // Always throws NullPointerException through null!!, so only the overload that takes an
        // activity can run the flow.
        return null!!
    }

    /**
     * A fresh state is built on every call, so each run sees current permissions and preferences.
     */
    fun processWork(activity: Activity): LaunchingFlowState {
        val state = createState(activity)
        processSteps(firstStep, state)
        return state
    }

    private fun addStep(
        stepClass: Class<out FlowFactory.Step>,
        trueStep: FlowFactory.Step,
        falseStep: FlowFactory.Step
    ) {
        // Registers the step class with a two-entry map that the base Flow uses to pick the
        // successor from the boolean result.
        addStep(stepClass, createNextStepsWithTrueAndFalseStep(trueStep, falseStep))
    }

    /**
     * The first step is the one that we want to launch first
     */
    private val firstStep: FlowFactory.Step
    /**
     * The getter returns a new OnBoardingShouldShow on each access, and the run always begins at
     * this step.
     */
    private get() = OnBoardingShouldShow(flowSteps)

    private fun createState(activity: Activity): LaunchingFlowState {
        val screenHistory = ScreenHistory.getScreenHistory(activity.applicationContext)
        val staticPreferencesManager = StaticPreferencesManager(activity.applicationContext)
        // The live permission result is written into preferences first, so the value read back on
        // the next line reflects the current grant state.
        staticPreferencesManager.isGeolocAcceptedOrNeverAgain = PermissionHelper.isLocationPermissionCalledOrGranted(activity)
        val isGeoAsked = staticPreferencesManager.isGeolocAcceptedOrNeverAgain
        val isInitGeoAsked = staticPreferencesManager.isInitialGeolocAsked
        val isNotifAsked = PermissionHelper.isNotifPermissionCalledOrGranted(activity)
        val isInitNotifAsked = staticPreferencesManager.isInitialNotifAsked
        val firstLaunchDate = staticPreferencesManager.firstLaunchDate
        val intertitialEnded = staticPreferencesManager.isIntertitialEnded
        val isFRScreenVisible = screenHistory.isGuidanceScreenVisible
        val hasBeenUpdated = staticPreferencesManager.hasBeenUpdated
        val hasOnBoardingBeenShown = staticPreferencesManager.hasOnBoardingBeenShown
        // The arguments are positional and eight of them are Booleans, so swapping two compiles
        // silently; here isGeoAsked fills locationIsAuthorized and isInitGeoAsked fills
        // locationIsAsked.
        return LaunchingFlowState(
            isGeoAsked,
            isInitGeoAsked,
            isNotifAsked,
            isInitNotifAsked,
            isFRScreenVisible,
            firstLaunchDate,
            intertitialEnded,
            hasBeenUpdated,
            hasOnBoardingBeenShown
        )
    }

    private fun createNextStepsWithTrueAndFalseStep(
        trueStep: FlowFactory.Step,
        falseStep: FlowFactory.Step
    ): Map<Boolean, FlowFactory.Step> {
        // Both keys are always set, so any boolean result from a step finds a successor.
        val nextStep: MutableMap<Boolean, FlowFactory.Step> = HashMap()
        nextStep[java.lang.Boolean.FALSE] = falseStep
        nextStep[java.lang.Boolean.TRUE] = trueStep
        return nextStep
    }
}
