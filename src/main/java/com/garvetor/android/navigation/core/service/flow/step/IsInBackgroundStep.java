/*
 * Asks the recalculation handler whether it is in the background, records the matching
 * network-waiting state, and returns true for background and false for foreground.
 */
package com.garvetor.android.navigation.core.service.flow.step;

import com.garvetor.android.navigation.core.service.flow.FlowFactory;
import com.garvetor.android.navigation.core.service.flow.state.BaseServiceFlowState;

import java.util.Map;

public class IsInBackgroundStep extends FlowFactory.Step {

    public IsInBackgroundStep(Map<String, Map<Boolean, FlowFactory.Step>> links) {
        super(links);
    }

    @Override
    public Boolean processStep(FlowFactory.FlowState state) {
        BaseServiceFlowState serviceState = (BaseServiceFlowState) state;
        boolean isInBackground = serviceState.getRecalculationHandler().inBackground();
        // The state is set on both branches, so every call of this step leaves a network-waiting
        // value.
        serviceState.setState(
                isInBackground ? BaseServiceFlowState.ServiceState.NETWORK_WAITING_BACKGROUND : BaseServiceFlowState.ServiceState.NETWORK_WAITING_FOREGROUND
        );
        return isInBackground;
    }
}
