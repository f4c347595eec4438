/*
 * Checks whether the guidance tree's trunk contains at least one Maneuver instruction. If it does,
 * the state becomes MAPMATCHING and the step returns true. If not, the state is flagged to use the
 * navigation downloader and the step returns false.
 */
package com.garvetor.android.navigation.core.service.flow.step;

import com.garvetor.android.navigation.core.domain.graph.Tree;
import com.garvetor.android.navigation.core.domain.instruction.BaseInstruction;
import com.garvetor.android.navigation.core.domain.instruction.Maneuver;
import com.garvetor.android.navigation.core.service.flow.FlowFactory;
import com.garvetor.android.navigation.core.service.flow.state.BaseServiceFlowState;
import com.garvetor.android.navigation.core.service.flow.state.GuidanceServiceFlowState;

import java.util.Map;

public class HasManeuverStep extends FlowFactory.Step {

    public HasManeuverStep(Map<String, Map<Boolean, FlowFactory.Step>> links) {
        super(links);
    }

    @Override
    public Boolean processStep(FlowFactory.FlowState state) {
        super.processStep(state);
        GuidanceServiceFlowState guidanceState = (GuidanceServiceFlowState) state;
        if (treeHasManoeuvre(guidanceState.getTree())) {
            guidanceState.setState(BaseServiceFlowState.ServiceState.MAPMATCHING);
            return true;
        } else {
            guidanceState.setUseNavigationDownloader(true);
            return false;
        }
    }

    public boolean treeHasManoeuvre(Tree tree) {
        // Stops at the first Maneuver. An empty instruction list gives false, and a
        // NullPointerException, for instance from a null trunk or instruction list, is also turned
        // into false.
        try {
            boolean hasManoeuvre = false;
            for (BaseInstruction baseInstruction : tree.getTrunk().getInstructions()) {
                hasManoeuvre = baseInstruction instanceof Maneuver;
                if (hasManoeuvre)
                    break;
            }
            return hasManoeuvre;
        } catch (NullPointerException npe) {
            return false;
        }
    }
}
