/*
 * A final step that dispatches FlowEnded to the app store and returns null instead of true or
 * false.
 */
package com.telsavel.android.viamichelinmobile.lifecycle.launching.step

import com.garvetor.android.navigation.core.service.flow.FlowFactory
import com.telsavel.android.viamichelinmobile.action.FlowEnded
import com.telsavel.android.viamichelinmobile.global.AppStore

class NotifyFlowEndStep(flowSteps: Map<String, Map<Boolean, FlowFactory.Step>>?, val store: AppStore) : FlowFactory.Step(flowSteps) {
    override fun processStep(state: FlowFactory.FlowState?): Boolean? {
        super.processStep(state)
        store.dispatch(FlowEnded())
        return null
    }
}
