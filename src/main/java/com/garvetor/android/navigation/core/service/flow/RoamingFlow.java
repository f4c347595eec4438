/*
 * Wires a shorter roaming step graph than guidance and builds RoamingServiceFlowState objects that
 * carry a distance unit. A run starts at IsPositionAvailableStep. When a tree update is needed and
 * the network is up, RoamingRequestingStep runs. A successful request, or no update needed, leads
 * to CreateRoamingSnapshotStep and then NotifyStep. NotifyStep has no registered successors, so
 * reaching it, or any step returning null, ends processSteps.
 */
package com.garvetor.android.navigation.core.service.flow;

import com.garvetor.android.navigation.core.domain.graph.Tree;
import com.garvetor.android.navigation.core.domain.graph.TreePosition;
import com.garvetor.android.navigation.core.domain.option.DistanceUnit;
import com.garvetor.android.navigation.core.service.RoamingService;
import com.garvetor.android.navigation.core.service.downloader.RoamingDownloader;
import com.garvetor.android.navigation.core.service.flow.state.BaseServiceFlowState;
import com.garvetor.android.navigation.core.service.flow.state.RoamingServiceFlowState;
import com.garvetor.android.navigation.core.service.flow.step.CreateRoamingSnapshotStep;
import com.garvetor.android.navigation.core.service.flow.step.IsNetworkAvailableStep;
import com.garvetor.android.navigation.core.service.flow.step.IsPositionAvailableStep;
import com.garvetor.android.navigation.core.service.flow.step.NotifyStep;
import com.garvetor.android.navigation.core.service.flow.step.ShouldUpdateTreeStep;
import com.garvetor.android.navigation.core.service.flow.step.roaming.RoamingRequestingStep;

import java.util.Map;

/**
 * Initialize and process the flow steps for the roaming service.
 */
public class RoamingFlow extends BaseServiceFlow<RoamingDownloader, RoamingService> {

    /**
     * Defaults to METER in the constructor and can be replaced through Builder; it is read each
     * time createState runs, so a change affects the next state built.
     */
    private DistanceUnit distanceUnit;

    /**
     * Constructor
     *
     * @param service the roaming service
     */
    public RoamingFlow(RoamingService service) {
        super(service);
        // Assigned after super, since the base constructor must run first; nothing in that
        // constructor reads this field.
        distanceUnit = DistanceUnit.METER;

        // For each type of Step, set the default flow steps by default
        addStep(IsPositionAvailableStep.class, createIsPositionAvailableStepNextStep());
        addStep(ShouldUpdateTreeStep.class, createShouldUpdateTreeStepNextStep());
        addStep(IsNetworkAvailableStep.class, createIsNetworkAvailableStepNextStep());
        addStep(RoamingRequestingStep.class, createRequestingStepNextStep());
        addStep(CreateRoamingSnapshotStep.class, createCreateSnapshotStepNextStep());
    }

    /*
     *
     * Steps next step creation
     *
     * */

    public Map<Boolean, FlowFactory.Step> createIsPositionAvailableStepNextStep() {
        return createNextStepsWithTrueAndFalseStep(new ShouldUpdateTreeStep(getFlowSteps()),
                new NotifyStep(getFlowSteps()));
    }

    public Map<Boolean, FlowFactory.Step> createShouldUpdateTreeStepNextStep() {
        // With no tree update required, the flow skips the network and request steps and builds
        // the snapshot directly.
        return createNextStepsWithTrueAndFalseStep(new IsNetworkAvailableStep(getFlowSteps()),
                new CreateRoamingSnapshotStep(getFlowSteps()));
    }

    public Map<Boolean, FlowFactory.Step> createIsNetworkAvailableStepNextStep() {
        // Without network the run goes to NotifyStep and ends without a snapshot.
        return createNextStepsWithTrueAndFalseStep(new RoamingRequestingStep(getFlowSteps()),
                new NotifyStep(getFlowSteps()));
    }

    public Map<Boolean, FlowFactory.Step> createRequestingStepNextStep() {
        return createNextStepsWithTrueAndFalseStep(new CreateRoamingSnapshotStep(getFlowSteps()),
                new NotifyStep(getFlowSteps()));
    }

    public Map<Boolean, FlowFactory.Step> createCreateSnapshotStepNextStep() {
        return createNextStepsWithTrueAndFalseStep(new NotifyStep(getFlowSteps()),
                new NotifyStep(getFlowSteps()));
    }

    @Override
    protected BaseServiceFlowState createState(RoamingService roamingService,
                                               Tree lastTree,
                                               TreePosition lastTreePostion) {
        // Unlike guidance, no request option or last snapshot state is taken from the service; the
        // distance unit is passed instead.
        return new RoamingServiceFlowState(lastTree,
                lastTreePostion,
                recalculationHandler,
                downloader,
                connectivityKeeper,
                snapshotBuilder,
                serviceWeakReference,
                lastState,
                distanceUnit);
    }

    /*
     *
     * First Step Implementation
     *
     * */

    @Override
    public FlowFactory.Step getFirstStep() {
        return new IsPositionAvailableStep(getFlowSteps());
    }

    /*
     * Builder
     * */
    public static class Builder {

        private RoamingFlow roamingFlow;

        public Builder(RoamingService roamingService) {
            // The flow, with its full step graph, is created together with the builder, so setters
            // only adjust fields.
            roamingFlow = new RoamingFlow(roamingService);
        }

        public Builder setDistanceUnit(DistanceUnit distanceUnit) {
            roamingFlow.distanceUnit = distanceUnit;
            return this;
        }

        public RoamingFlow build() {
            // Returns the same instance on every call, so setDistanceUnit after build still
            // changes the flow already handed out.
            return roamingFlow;
        }
    }
}
