/*
 * Builds the guidance snapshot as one step of a flow. It takes the snapshot builder held by the
 * shared flow state, hands it the in-step flag, then builds a snapshot from the state's tree,
 * position, distance unit and last snapshot state and stores it back on the same state. The flow
 * state must be a GuidanceServiceFlowState holding a GuidanceSnapshotBuilder, or the casts throw
 * ClassCastException.
 */
package com.garvetor.android.navigation.core.service.flow.step.guidance;

import com.garvetor.android.navigation.core.service.flow.FlowFactory;
import com.garvetor.android.navigation.core.service.flow.state.GuidanceServiceFlowState;
import com.garvetor.android.navigation.core.service.snapshot.builder.GuidanceSnapshotBuilder;

import java.util.Map;

/**
 * See {@link FlowFactory}. This flow step creates the guidance snapshot.
 *
 */
public class CreateGuidanceSnapshotStep extends FlowFactory.Step {

  public CreateGuidanceSnapshotStep(Map<String, Map<Boolean, FlowFactory.Step>> decisionSteps) {
    super(decisionSteps);
  }

  @Override public Boolean processStep(FlowFactory.FlowState flowState) {
    super.processStep(flowState);
    GuidanceServiceFlowState guidanceServiceFlowState = (GuidanceServiceFlowState) flowState;
    GuidanceSnapshotBuilder guidanceSnapshotBuilder =
        (GuidanceSnapshotBuilder) guidanceServiceFlowState.getSnapshotBuilder();
    // isInStep is read as it currently stands on the shared state, and StagingStep is one step
    // that writes it. It must be set before build so the snapshot sees it.
    guidanceSnapshotBuilder.setInStep(guidanceServiceFlowState.isInStep);
    guidanceServiceFlowState.setCreatedSnapshot(
        guidanceSnapshotBuilder.build(guidanceServiceFlowState.getTree(),
            guidanceServiceFlowState.getPosition(), guidanceServiceFlowState.getDistanceUnit(),
            guidanceServiceFlowState.getLastSnapshotState()));
    // Always returns true, so this step never ends the flow on its own.
    return true;
  }
}
