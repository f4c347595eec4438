/*
 * Decides whether the current position lies inside a step of the route and records that on the
 * shared flow state. The position's instructions are filtered down to steps, which are then
 * scanned in order. The first step whose range, from vigilance start to end distance, contains the
 * traveled distance sets isInStep and is removed from the travel request options.
 */
package com.garvetor.android.navigation.core.service.flow.step.guidance;

import com.garvetor.android.navigation.core.domain.graph.TreePosition;
import com.garvetor.android.navigation.core.domain.instruction.BaseInstruction;
import com.garvetor.android.navigation.core.domain.instruction.Step;
import com.garvetor.android.navigation.core.service.flow.FlowFactory;
import com.garvetor.android.navigation.core.service.flow.state.GuidanceServiceFlowState;
import com.garvetor.android.navigation.core.service.snapshot.filterbox.StepFilterBox;

import java.util.List;
import java.util.Map;

/**
 * See {@link FlowFactory}. This flow step is here to check if the navigation service is in a step.
 * If it is, we remove the step from the travel request options.
 *
 */
public class StagingStep extends FlowFactory.Step {

  public StagingStep(Map<String, Map<Boolean, FlowFactory.Step>> decisionSteps) {
    super(decisionSteps);
  }

  @Override public Boolean processStep(FlowFactory.FlowState flowState) {
    GuidanceServiceFlowState guidanceServiceFlowState = (GuidanceServiceFlowState) flowState;

    // The flag is reset first, so it stays false when nothing matches, including when the filter
    // returns no steps.
    guidanceServiceFlowState.isInStep = false;
    TreePosition position = guidanceServiceFlowState.getPosition();
    double distanceTraveled = position.getDistanceTraveled();
    List<BaseInstruction> mainInstructions = position.getInstructions();

    List<Step> stepList = createStepFilterBox().filter(mainInstructions);

    for (Step step : stepList) {

      // Both bounds are inclusive. With a vigilance start of 200 and an end of 500, traveled
      // distances 200 and 500 both count as in the step, while 199 and 501 do not.
      if (distanceTraveled >= step.getVigilanceStartDistance()
          && distanceTraveled <= step.getEndDistance()) {
        guidanceServiceFlowState.isInStep = true;
        guidanceServiceFlowState.removeStepFromTravelRequestOptions(step);
        // Stops at the first match, so at most one step is removed per call.
        break;
      }
    }
    return true;
  }

  /**
   * Protected factory so a subclass can supply a different filter box.
   */
  protected StepFilterBox createStepFilterBox() {
    return new StepFilterBox();
  }
}
