/*
 * Wires the guidance steps into a decision graph keyed by step class name, each entry holding a
 * true and a false successor, and builds the per-run GuidanceServiceFlowState. A run starts at
 * IsPositionAvailableStep and follows each step's Boolean result. For example, position available,
 * tree update needed, network available and position accurate lead to GuidanceRequestingStep, then
 * StagingStep, CreateGuidanceSnapshotStep and NotifyStep. NotifyStep is never registered, so its
 * lookup yields no successor and the loop in processSteps stops there.
 */
package com.garvetor.android.navigation.core.service.flow;

import com.garvetor.android.navigation.core.domain.graph.Tree;
import com.garvetor.android.navigation.core.domain.graph.TreePosition;
import com.garvetor.android.navigation.core.service.GuidanceService;
import com.garvetor.android.navigation.core.service.downloader.GuidanceDownloader;
import com.garvetor.android.navigation.core.service.flow.state.BaseServiceFlowState;
import com.garvetor.android.navigation.core.service.flow.state.GuidanceServiceFlowState;
import com.garvetor.android.navigation.core.service.flow.step.HasManeuverStep;
import com.garvetor.android.navigation.core.service.flow.step.IsInBackgroundStep;
import com.garvetor.android.navigation.core.service.flow.step.IsNetworkAvailableStep;
import com.garvetor.android.navigation.core.service.flow.step.IsPositionAccurateStep;
import com.garvetor.android.navigation.core.service.flow.step.IsPositionAvailableStep;
import com.garvetor.android.navigation.core.service.flow.step.NotifyStep;
import com.garvetor.android.navigation.core.service.flow.step.ShouldUpdateTreeStep;
import com.garvetor.android.navigation.core.service.flow.step.guidance.CreateGuidanceSnapshotStep;
import com.garvetor.android.navigation.core.service.flow.step.guidance.GuidanceRequestingStep;
import com.garvetor.android.navigation.core.service.flow.step.guidance.StagingStep;

import java.util.Map;

/**
 * Initialize and process the flow steps for the guidance.
 */
public class GuidanceFlow extends BaseServiceFlow<GuidanceDownloader, GuidanceService> {

    public GuidanceFlow(GuidanceService service) {
        super(service);
        // For each type of Step, set the default flow steps by default
        addStep(IsPositionAvailableStep.class, createIsPositionAvailableStepNextStep());
        // Every step instance is given the same shared map that these calls fill, so steps built
        // for earlier entries still find the successors registered after them.
        addStep(ShouldUpdateTreeStep.class, createShouldUpdateTreeStepNextStep());
        // HasManeuverStep is reached only when ShouldUpdateTreeStep returns false; both can lead
        // on to IsNetworkAvailableStep.
        addStep(HasManeuverStep.class, createHasManeuverStepNextStep());
        addStep(IsNetworkAvailableStep.class, createIsNetworkAvailableStepNextStep());
        addStep(IsInBackgroundStep.class, createIsInBackgroundStepNextStep());
        addStep(GuidanceRequestingStep.class, createRequestingStepNextStep());
        addStep(CreateGuidanceSnapshotStep.class, createCreateSnapshotStepNextStep());
        addStep(IsPositionAccurateStep.class, createIsPositionAccurateStepNextStep());
        addStep(StagingStep.class, createStagingStepNextStep());
    }

    /*
     *
     * Steps next step creation
     *
     * */

    public Map<Boolean, FlowFactory.Step> createIsInBackgroundStepNextStep() {
        // Reached only when the network check fails: a true result still builds a snapshot, while
        // a false one goes straight to NotifyStep.
        return createNextStepsWithTrueAndFalseStep(new CreateGuidanceSnapshotStep(getFlowSteps()),
                new NotifyStep(getFlowSteps()));
    }

    public Map<Boolean, FlowFactory.Step> createIsPositionAvailableStepNextStep() {
        return createNextStepsWithTrueAndFalseStep(new ShouldUpdateTreeStep(getFlowSteps()),
                new NotifyStep(getFlowSteps()));
    }

    public Map<Boolean, FlowFactory.Step> createShouldUpdateTreeStepNextStep() {
        return createNextStepsWithTrueAndFalseStep(new IsNetworkAvailableStep(getFlowSteps()),
                new HasManeuverStep(getFlowSteps()));
    }

    public Map<Boolean, FlowFactory.Step> createHasManeuverStepNextStep() {
        // A true result skips requesting and goes to StagingStep; otherwise the flow falls back to
        // the network check and may request after all.
        return createNextStepsWithTrueAndFalseStep(new StagingStep(getFlowSteps()),
                new IsNetworkAvailableStep(getFlowSteps()));
    }

    public Map<Boolean, FlowFactory.Step> createIsNetworkAvailableStepNextStep() {
        return createNextStepsWithTrueAndFalseStep(new IsPositionAccurateStep(getFlowSteps()),
                new IsInBackgroundStep(getFlowSteps()));
    }

    public Map<Boolean, FlowFactory.Step> createRequestingStepNextStep() {
        return createNextStepsWithTrueAndFalseStep(new StagingStep(getFlowSteps()),
                new NotifyStep(getFlowSteps()));
    }

    public Map<Boolean, FlowFactory.Step> createCreateSnapshotStepNextStep() {
        // Both outcomes go to NotifyStep, so the snapshot step's result never changes the path.
        return createNextStepsWithTrueAndFalseStep(new NotifyStep(getFlowSteps()),
                new NotifyStep(getFlowSteps()));
    }

    public Map<Boolean, FlowFactory.Step> createIsPositionAccurateStepNextStep() {
        return createNextStepsWithTrueAndFalseStep(new GuidanceRequestingStep(getFlowSteps()),
                new NotifyStep(getFlowSteps()));
    }

    private Map<Boolean, FlowFactory.Step> createStagingStepNextStep() {
        // Staging always continues to snapshot creation, whatever it returns.
        return createNextStepsWithTrueAndFalseStep(new CreateGuidanceSnapshotStep(getFlowSteps()),
                new CreateGuidanceSnapshotStep(getFlowSteps()));
    }

    /*
     *
     * State creation
     *
     * */
    @Override
    protected BaseServiceFlowState createState(GuidanceService guidanceService, Tree lastTree,
                                               TreePosition lastTreePostion) {
        // lastState is the state of the previous run, or null before the first run and after
        // resetState; lastTree and lastTreePostion are null when the no-argument processWork is
        // used.
        return new GuidanceServiceFlowState(lastTree,
                lastTreePostion,
                recalculationHandler,
                downloader,
                connectivityKeeper,
                snapshotBuilder,
                serviceWeakReference,
                lastState,
                guidanceService.getCurrentRequestOption(),
                guidanceService.getLastSnapshotState());
    }

    /*
     *
     * First Step Implementation
     *
     * */

    @Override
    public FlowFactory.Step getFirstStep() {
        // A fresh first step for each run; it reads the same shared successor map.
        return new IsPositionAvailableStep(getFlowSteps());
    }
}
