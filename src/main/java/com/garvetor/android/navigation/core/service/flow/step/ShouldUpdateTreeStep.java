/*
 * Asks the recalculation handler whether the tree needs recomputing at the current position. If
 * so, it prepares and reports a recompute, unless a download is already running.
 */
package com.garvetor.android.navigation.core.service.flow.step;

import com.garvetor.android.navigation.core.service.flow.FlowFactory;
import com.garvetor.android.navigation.core.service.flow.state.BaseServiceFlowState;

import java.util.Map;

public class ShouldUpdateTreeStep extends FlowFactory.Step {

    public ShouldUpdateTreeStep(Map<String, Map<Boolean, FlowFactory.Step>> links) {
        super(links);
    }

    @Override
    public Boolean processStep(FlowFactory.FlowState state) {
        super.processStep(state);
        BaseServiceFlowState serviceState = (BaseServiceFlowState) state;
        if (serviceState.getRecalculationHandler().shouldRecalculate(serviceState.getTree(), serviceState.getPosition())) {
            if (!serviceState.getDownloader().isRequesting()) {
                // Options are configured before stats are sent, so the reported request carries
                // the new start location; the step returns true even when a download is in
                // progress.
                serviceState.configureOptionForRecalculation();
                serviceState.sendRecalculationStats(serviceState.getRecalculationHandler().getCause());
            }
            return true;
        }
        return false;
    }
}
