/*
 * Decides whether the current position is accurate enough for the flow to go on, and sets
 * LOCATION_WAITING when it is not. The first call on an instance passes without any check and
 * stores that position.
 */
package com.garvetor.android.navigation.core.service.flow.step;

import android.location.Location;

import com.garvetor.android.navigation.core.domain.graph.TreePosition;
import com.garvetor.android.navigation.core.service.flow.FlowFactory;
import com.garvetor.android.navigation.core.service.flow.state.BaseServiceFlowState;

import java.util.Map;

public class IsPositionAccurateStep extends FlowFactory.Step {

    /**
     * Set only on the first call and never cleared, so every later call goes to the accuracy
     * check.
     */
    private TreePosition previousPosition;
    public static final float MAX_ACCURACY = 100;

    public IsPositionAccurateStep(Map<String, Map<Boolean, FlowFactory.Step>> links) {
        super(links);
    }

    @Override
    public Boolean processStep(FlowFactory.FlowState state) {
        super.processStep(state);
        BaseServiceFlowState serviceState = (BaseServiceFlowState) state;
        Boolean result = false;

        TreePosition current = serviceState.getPosition();
        if (previousPosition == null) {
            this.previousPosition = current;
            return true;
        } else if (isLocationAccurate(current.getLocation())) {
            result = true;
        } else {
            serviceState.setState(BaseServiceFlowState.ServiceState.LOCATION_WAITING);
        }

        return result;
    }

    /**
     * Accuracy is compared strictly in the Location's units, which are metres on Android: 99.5
     * passes and 100 fails. A null location fails.
     */
    private boolean isLocationAccurate(Location location) {
        if (location == null)
            return false;
        else
            return location.getAccuracy() < MAX_ACCURACY;
    }
}
