/*
 * Builds the roaming snapshot for the current tree and position and stores it on the shared state
 * for a later step to publish. It casts both the state and its builder to their roaming types, so
 * it works only in a roaming flow.
 */
package com.garvetor.android.navigation.core.service.flow.step;

import com.garvetor.android.navigation.core.service.flow.FlowFactory;
import com.garvetor.android.navigation.core.service.flow.state.BaseServiceFlowState;
import com.garvetor.android.navigation.core.service.flow.state.RoamingServiceFlowState;
import com.garvetor.android.navigation.core.service.snapshot.SnapshotState;
import com.garvetor.android.navigation.core.service.snapshot.builder.RoamingSnapshotBuilder;

import java.util.Map;

public class CreateRoamingSnapshotStep extends FlowFactory.Step {

    public CreateRoamingSnapshotStep(Map<String, Map<Boolean, FlowFactory.Step>> links) {
        super(links);
    }

    @Override
    public Boolean processStep(FlowFactory.FlowState state) {
        super.processStep(state);
        RoamingServiceFlowState serviceState = (RoamingServiceFlowState) state;
        RoamingSnapshotBuilder snapshotBuilder = (RoamingSnapshotBuilder) serviceState.getSnapshotBuilder();

        // Marks the state as MAPMATCHING before building; the snapshot is always built with
        // SnapshotState.STARTING, and the step always returns true.
        serviceState.setState(BaseServiceFlowState.ServiceState.MAPMATCHING);
        serviceState.setCreatedSnapshot(snapshotBuilder.build(serviceState.getTree(), serviceState.getPosition(),
                serviceState.getDistanceUnit(), SnapshotState.STARTING));
        return true;
    }

}
