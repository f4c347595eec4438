/*
 * Returns the connectivity keeper's verdict on whether a request can be made now, and does not
 * change the service state on either outcome.
 */
package com.garvetor.android.navigation.core.service.flow.step;

import com.garvetor.android.navigation.core.service.flow.FlowFactory;
import com.garvetor.android.navigation.core.service.flow.state.BaseServiceFlowState;

import java.util.Map;

public class IsNetworkAvailableStep extends FlowFactory.Step {

    public IsNetworkAvailableStep(Map<String, Map<Boolean, FlowFactory.Step>> links) {
        super(links);
    }

    @Override
    public Boolean processStep(FlowFactory.FlowState state) {
        super.processStep(state);
        return ((BaseServiceFlowState) state).getConnectivityKeeper().canRequest();
    }

}
