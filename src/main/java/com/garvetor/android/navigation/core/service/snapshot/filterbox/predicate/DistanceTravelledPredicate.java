/*
 * Decides whether an instruction is visible at a given distance travelled. It picks a window for
 * each instruction kind and tests the truncated distance against that window's bounds.
 */
package com.garvetor.android.navigation.core.service.snapshot.filterbox.predicate;

import com.garvetor.android.navigation.core.domain.instruction.Information;
import com.garvetor.android.navigation.core.domain.instruction.Maneuver;
import com.garvetor.android.navigation.core.domain.instruction.PrioritizedInformation;
import com.garvetor.android.navigation.core.domain.instruction.Radar;

public class DistanceTravelledPredicate implements Predicate {

    private int distanceTravelled;

    public DistanceTravelledPredicate(double distanceTravelled) {
        // The fraction is dropped, so 149.9 becomes 149 and a start bound of 150 is not yet
        // reached.
        this.distanceTravelled = (int) distanceTravelled;
    }

    @Override
    public boolean evaluate(Object object) {
        boolean result = false;
        // Radar is tested first, so a radar always gets the vigilance-to-end window, whatever
        // later branch it might also match.
        if (object instanceof Radar) {
            result = isRadarVisible((PrioritizedInformation) object);
        } else if (object instanceof PrioritizedInformation) {
            result = isPrioritizedVisible((PrioritizedInformation) object);
        } else if (object instanceof Information) {
            result = isInformationVisible((Information) object);
        } else if (object instanceof Maneuver) {
            result = isManeuverVisible((Maneuver) object);
        }

        // Any other type, and null, yields false.
        return result;
    }

    /**
     * The window is half-open: vigilance start is inclusive and action start is exclusive.
     */
    private boolean isPrioritizedVisible(PrioritizedInformation prioritizedInformation) {
        return distanceTravelled >= prioritizedInformation.getVigilanceStartDistance()
                && distanceTravelled < prioritizedInformation.getActionStartDistance();
    }

    private boolean isRadarVisible(Information information) {
        return distanceTravelled >= information.getVigilanceStartDistance()
                && distanceTravelled <= information.getEndDistance();
    }

    private boolean isInformationVisible(Information information) {
        return distanceTravelled >= information.getVigilanceStartDistance()
                && distanceTravelled <= information.getEndDistance();
    }

    /**
     * Maneuvers are visible from action start to end, both bounds inclusive.
     */
    private boolean isManeuverVisible(Maneuver maneuver) {
        return distanceTravelled >= maneuver.getActionStartDistance()
                && distanceTravelled <= maneuver.getEndDistance();
    }
}
