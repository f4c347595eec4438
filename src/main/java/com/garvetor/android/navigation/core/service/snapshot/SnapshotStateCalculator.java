package com.garvetor.android.navigation.core.service.snapshot;

import com.garvetor.android.navigation.core.business.SpeedVerificator;
import com.garvetor.android.navigation.core.domain.graph.Segment;
import com.garvetor.android.navigation.core.domain.graph.TreePosition;
import com.garvetor.android.navigation.core.domain.instruction.ManeuverState;
import com.garvetor.android.navigation.core.utils.LocationUtils;

public class SnapshotStateCalculator {

	private static final String class_name = SnapshotStateCalculator.class.getName();

	/**
	 * Compared in the same units as the itinerary distances, on either side of the end.
	 */
	public static final double ARRIVED_DISTANCE = 100.0; //TODO calibrage ??

	/**
	 * Sticky: stays true once any position is IN, for the lifetime of this calculator. Before that
	 * the state is always STARTING.
	 */
	private boolean onItinerary = false;

	/**
	 * Calculates the current state of the snapshot.
	 * 
	 * @param endDistance : the distance at the end of the itinerary
	 * @param treePosition : the current position on the tree
	 * @param inStep : whether the user is currently in a step
	 * @param manoeuvreState : the state of the current manoeuvre
	 * @param earlier : the previous snapshot state
	 * @return the new snapshot state
	 */
	public SnapshotState getSnapshotState(double endDistance, TreePosition treePosition,
			boolean inStep, ManeuverState manoeuvreState, SnapshotState earlier) {
		SnapshotState state = SnapshotState.STARTING;

		// Priority is FINISHING, then STAGING, then keeping RUNNING. After STAGING, earlier is no
		// longer RUNNING, so the manoeuvre, speed and bearing tests must pass again.
		onItinerary = onItinerary || treePosition.getStatus() == TreePosition.Status.IN;

		if (onItinerary) {
			if (isFinishing(endDistance, treePosition.getDistanceTraveled())) {
				state = SnapshotState.FINISHING;
			} else if (inStep) {
				state = SnapshotState.STAGING;
			} else if (earlier == SnapshotState.RUNNING) {
				state = SnapshotState.RUNNING;
			} else if (isManoeuvreStateStarting(manoeuvreState) && isSpeedAcceptable(treePosition) && isUserBearingAcceptable(treePosition)) {
				state = SnapshotState.RUNNING;
			}
		}
		return state;
	}

	private boolean isManoeuvreStateStarting(ManeuverState state) {
		return state == ManeuverState.VIGILANCE || state == ManeuverState.REST;
	}

	/**
	 * Tells if the traveled distance is close enough to the end distance.
	 * 
	 * @param endDistance : the distance at the end of the itinerary
	 * @param distanceTraveled : the distance already traveled
	 * @return true if within {@link #ARRIVED_DISTANCE} of the end
	 */
	private boolean isFinishing(double endDistance, double distanceTraveled) {
		// Abs also accepts overshoot. With an end of 5000, traveled distances of 4920 and 5080
		// both finish.
		return Math.abs(endDistance - distanceTraveled) <= ARRIVED_DISTANCE;
	}
	
	/**
	 * Tells if the speed is accurate enough to trust user
	 * speed and bearing
	 * 
	 * @param position : the current {@link TreePosition}
	 * 
	 * @return true if the speed can be trusted
	 */
	private boolean isSpeedAcceptable(TreePosition position) {
		//FIXME modify already instantiated SpeedVerificator ?
		return new SpeedVerificator().isTrustSpeedForBearing(position.getLocation().getSpeed());
	}
	
	/**
	 * If the user moves perpendicularly to the traveled segment, then the
	 * response can not be trusted.
	 * 
	 * @param position : the current {@link TreePosition}
	 * 
	 * @return true if the user bearing matches the segment bearing
	 */
	private boolean isUserBearingAcceptable(TreePosition position) {
		if (position != null) {
			Segment segment = position.getSegment();
			if (segment != null) {
				return LocationUtils.compareCourse(segment.getBearing(),
						LocationUtils.modulo2PI(position.getLocation().getBearing()));
			}
		}
		// A missing segment never allows RUNNING.
		return false;
	}

}
