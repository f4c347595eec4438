/*
 * A step that pushes the launching action chosen by earlier steps to a PublishSubject, whose
 * subscribers carry it out. It returns null rather than a branch result.
 */
package com.telsavel.android.viamichelinmobile.lifecycle.launching.step

import com.garvetor.android.navigation.core.service.flow.FlowFactory
import com.telsavel.android.viamichelinmobile.lifecycle.launching.LaunchingFlowState
import com.telsavel.android.viamichelinmobile.lifecycle.launching.action.LaunchingAction
import rx.subjects.PublishSubject

class NotifyStep(flowSteps: Map<String, Map<Boolean, FlowFactory.Step>>?,
                 private var launchingAction: PublishSubject<LaunchingAction>) : FlowFactory.Step(flowSteps) {

    override fun processStep(state: FlowFactory.FlowState?): Boolean? {
        super.processStep(state)
        // The state must be a LaunchingFlowState. Its action is emitted as stored, without
        // checking what it is.
        launchingAction.onNext((state as LaunchingFlowState).launchingAction)

        return null
    }
}
