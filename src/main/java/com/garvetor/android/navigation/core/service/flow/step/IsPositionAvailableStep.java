/*
 * Lets the flow continue only when the shared state has a position; with none, it records
 * LOCATION_WAITING and returns false.
 */
package com.garvetor.android.navigation.core.service.flow.step;

import com.garvetor.android.navigation.core.domain.graph.TreePosition;
import com.garvetor.android.navigation.core.service.flow.FlowFactory;
import com.garvetor.android.navigation.core.service.flow.state.BaseServiceFlowState;

import java.util.Map;

public class IsPositionAvailableStep extends FlowFactory.Step {

    public IsPositionAvailableStep(Map<String, Map<Boolean, FlowFactory.Step>> links) {
        super(links);
    }

    @Override
    public Boolean processStep(FlowFactory.FlowState state) {
        super.processStep(state);
        BaseServiceFlowState serviceState = (BaseServiceFlowState) state;
        Boolean result = false;
        TreePosition current = serviceState.getPosition();

        // Only the position object is checked here, so a position whose location is null still
        // passes.
        if (current != null)
            result = true;
        else
            serviceState.setState(BaseServiceFlowState.ServiceState.LOCATION_WAITING);

        return result;
    }

}
