/*
 * Publishes the shared state's current ServiceState and created snapshot to the service, and skips
 * both if the service is gone.
 */
package com.garvetor.android.navigation.core.service.flow.step;

import com.garvetor.android.navigation.core.service.BaseService;
import com.garvetor.android.navigation.core.service.flow.FlowFactory;
import com.garvetor.android.navigation.core.service.flow.state.BaseServiceFlowState;

import java.util.Map;

public class NotifyStep extends FlowFactory.Step {

    public NotifyStep(Map<String, Map<Boolean, FlowFactory.Step>> links) {
        super(links);
    }

    @Override
    public Boolean processStep(FlowFactory.FlowState state) {
        super.processStep(state);
        BaseServiceFlowState serviceState = (BaseServiceFlowState) state;
        BaseService service = serviceState.getService();
        // The service is weakly held, so it may be null here, and the posted snapshot may be null
        // when no step built one. The step returns null rather than a Boolean outcome.
        if (service != null) {
            service.postState(serviceState.getState());
            service.postSnapshot(serviceState.getCreatedSnapshot());
        }
        return null;
    }
}
