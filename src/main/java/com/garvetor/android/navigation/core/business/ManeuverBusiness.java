package com.garvetor.android.navigation.core.business;

import com.garvetor.android.navigation.core.domain.graph.GuidanceSnapshot;
import com.garvetor.android.navigation.core.domain.graph.Snapshot;
import com.garvetor.android.navigation.core.domain.instruction.Maneuver;
import com.garvetor.android.navigation.core.domain.instruction.ManeuverState;
import com.garvetor.android.navigation.core.domain.instruction.StartEnd;

public class ManeuverBusiness {

    /**
     * Time left after this maneuver plus the part of its duration that matches the distance still
     * to go. Example: before 600, endTime 100, startTime 40, actionStart 1000, end 1200, traveled
     * 1100 gives 500 + 0.5 * 60 = 530.
     */
    public long calculateItineraryRemainedTime(double currentDistanceTraveled, long totalRemainedDurationBefore, Maneuver maneuver) {
        long remainedDuration = totalRemainedDurationBefore - maneuver.getEndTime();
        double totalDistanceActionState = maneuver.getEndDistance() - maneuver.getActionStartDistance();
        // A zero-length action-to-end span would divide by zero, so only the time after the
        // maneuver is returned.
        if (totalDistanceActionState == 0) {
            return remainedDuration;
        }
        long totalDurationActionState = maneuver.getEndTime() - maneuver.getStartTime();
        double percentageRemainedDistance = (maneuver.getEndDistance() - currentDistanceTraveled) / totalDistanceActionState;
        // The cast truncates toward zero, so fractional time units are dropped.
        long remainedDurationActionState = (long) (percentageRemainedDistance * totalDurationActionState);
        remainedDuration = remainedDuration + remainedDurationActionState;
        return remainedDuration;
    }

    public double calculateRemainingDistanceInManoeuvre(double traveledDistance, Maneuver currentManeuver, Maneuver nextManeuver) {
        // With no next maneuver, the target is the current maneuver's end. Otherwise it is the
        // next maneuver's coordinate.
        double totalDistance = nextManeuver == null ? currentManeuver.getEndDistance() : nextManeuver.getCoordinateDistance(); // end of manoeuvre
        return totalDistance - traveledDistance;
    }

    public double calculateDistanceBeforeManeuver(Maneuver maneuver, Snapshot snapshot) {
        double distance = maneuver.getCoordinateDistance() - snapshot.getDistanceTraveled();
        // Clamped to 0 once the maneuver point is reached or passed.
        return distance <= 0 ? 0 : distance;
    }

    public boolean isLastManeuver(Maneuver maneuver, StartEnd segment) {
        // Both values are truncated to int before comparing, so 1200.7 and 1200.2 count as equal.
        return (int) maneuver.getEndDistance() == (int) segment.getVigilanceStartDistance();
    }

    public boolean isMainDirectionValidForManoeuvreState(ManeuverState maneuverState, Maneuver maneuver) {
        if (maneuver == null) {
            return false;
        }
        String mainDirection = null;
        if (maneuverState == ManeuverState.ACTION) {
            mainDirection = maneuver.getMainDirectionInAction();
        } else if (maneuverState == ManeuverState.VIGILANCE) {
            mainDirection = maneuver.getMainDirectionInVigilance();
        }
        // Whitespace-only names count as missing. The REST and NONE states always give false.
        return mainDirection != null && mainDirection.trim().length() > 0;
    }

    /**
     * Get the maneuver main direction name for the current maneuver state.
     * In the action state, return the main direction in action; in the vigilance state,
     * return the main direction in vigilance; otherwise return null.
     *
     * @param position the current guidance snapshot
     * @return the name of the main direction
     */
    public String getMainDirectionName(GuidanceSnapshot position) {
        String mainDirectionName = null;
        if (isInState(position, ManeuverState.ACTION)) {
            mainDirectionName = position.getManeuver().getMainDirectionInAction();
        } else if (isInState(position, ManeuverState.VIGILANCE)) {
            mainDirectionName = position.getManeuver().getMainDirectionInVigilance();
        }
        return mainDirectionName;
    }

    public boolean isInState(GuidanceSnapshot position, ManeuverState maneuverState) {
        // A position without a maneuver is in state NONE.
        return maneuverState == getManoeuvreState(position.getManeuver(), position.getDistanceTraveled());
    }

    /**
     * Get the current state of the maneuver through the variation of distance between the action, vigilance and rest
     *
     * @param maneuver the current maneuver
     * @param distance the total distance traveled in the current branch
     * @return the current maneuver state
     */
    public ManeuverState getManoeuvreState(Maneuver maneuver, double distance) {
        if (maneuver == null) {
            return ManeuverState.NONE;
        }
        // Half-open ranges checked in order: action [actionStart, restStart), rest [restStart,
        // vigilanceStart), vigilance [vigilanceStart, end). A distance at or past end gives NONE.
        if (maneuver.getActionStartDistance() <= distance && distance < maneuver.getRestStartDistance()) {
            return ManeuverState.ACTION;
        }
        if (maneuver.getRestStartDistance() <= distance && distance < maneuver.getVigilanceStartDistance()) {
            return ManeuverState.REST;
        }
        if (maneuver.getVigilanceStartDistance() <= distance && distance < maneuver.getEndDistance()) {
            return ManeuverState.VIGILANCE;
        }
        return ManeuverState.NONE;
    }
}
