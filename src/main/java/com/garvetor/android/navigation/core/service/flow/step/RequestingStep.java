/*
 * Base for steps that start a download: subclasses perform the request in doRequest, and the step
 * then records whether it was made in the background or the foreground. It returns true for
 * background and false for foreground.
 */
package com.garvetor.android.navigation.core.service.flow.step;

import android.location.Location;

import com.garvetor.android.navigation.core.service.flow.FlowFactory;
import com.garvetor.android.navigation.core.service.flow.state.BaseServiceFlowState;

import java.util.Map;

public abstract class RequestingStep extends FlowFactory.Step {

    public RequestingStep(Map<String, Map<Boolean, FlowFactory.Step>> links) {
        super(links);
    }

    @Override
    public Boolean processStep(FlowFactory.FlowState state) {
        super.processStep(state);
        Boolean result = false;
        BaseServiceFlowState serviceState = (BaseServiceFlowState) state;
        Location current = serviceState.getPosition().getLocation();
        // The request is issued before the state is set, so the state describes a request that has
        // already started.
        doRequest(serviceState, current);

        if (serviceState.getRecalculationHandler().inBackground()) {
            serviceState.setState(BaseServiceFlowState.ServiceState.REQUESTING_IN_BACKGROUND);
            result = true;
        } else {
            serviceState.setState(BaseServiceFlowState.ServiceState.REQUESTING_IN_FOREGROUND);
        }
        return result;
    }

    protected abstract void doRequest(BaseServiceFlowState serviceState, Location current);

}
