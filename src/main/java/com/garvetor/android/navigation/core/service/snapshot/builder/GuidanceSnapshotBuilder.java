/*
 * Builds guidance snapshots from the instructions at the current tree position. A stateful filter
 * box supplies the current maneuver, the signage data and the last start/end step. Maneuver
 * helpers derive the remaining distances and time. The state calculator picks the snapshot phase.
 * The calculator and the in-step flag keep state between calls, so one builder should follow a
 * single guidance session.
 */
package com.garvetor.android.navigation.core.service.snapshot.builder;

import android.location.Location;

import com.garvetor.android.navigation.core.business.ManeuverBusiness;
import com.garvetor.android.navigation.core.domain.MapConfiguration;
import com.garvetor.android.navigation.core.domain.graph.GuidanceSnapshot;
import com.garvetor.android.navigation.core.domain.graph.Snapshot;
import com.garvetor.android.navigation.core.domain.graph.Tree;
import com.garvetor.android.navigation.core.domain.graph.TreePosition;
import com.garvetor.android.navigation.core.domain.instruction.BaseInstruction;
import com.garvetor.android.navigation.core.domain.instruction.Maneuver;
import com.garvetor.android.navigation.core.domain.instruction.ManeuverState;
import com.garvetor.android.navigation.core.domain.instruction.PrioritizedInformation;
import com.garvetor.android.navigation.core.domain.instruction.RoadName;
import com.garvetor.android.navigation.core.domain.instruction.SpeedLimit;
import com.garvetor.android.navigation.core.domain.instruction.StartEnd;
import com.garvetor.android.navigation.core.domain.option.DistanceUnit;
import com.garvetor.android.navigation.core.service.snapshot.SnapshotState;
import com.garvetor.android.navigation.core.service.snapshot.SnapshotStateCalculator;
import com.garvetor.android.navigation.core.service.snapshot.filterbox.GuidanceInstructionsFilterBox;
import com.garvetor.android.navigation.core.utils.SunriseBusiness;

import java.util.List;

public class GuidanceSnapshotBuilder extends SnapshotBuilder {

	/**
	 * Shared across calls. The calculator remembers whether the position has ever been on the
	 * itinerary.
	 */
	GuidanceInstructionsFilterBox filterBox = new GuidanceInstructionsFilterBox();
	SnapshotStateCalculator calculator = new SnapshotStateCalculator();
	ManeuverBusiness maneuverBusiness = new ManeuverBusiness();
	SunriseBusiness sunriseBusiness = new SunriseBusiness();
	private boolean isInStep = false;
	
	@Override
	protected Snapshot createSnapshot(Tree tree, TreePosition position, DistanceUnit distanceUnit, SnapshotState previousState) {
		List<BaseInstruction> instructions = position.getInstructions();
		// The filter box holds the results of its last filter call. Everything read below, up to
		// the second filter call, must be read before that call overwrites them.
		filterBox.filter(instructions, position.getDistanceTraveled());
		
		StartEnd stepInstructions = filterBox.getLastStartEnd();
		long endTime = stepInstructions.getEndTime();
		double endDistance = stepInstructions.getEndDistance();
		Maneuver maneuver = filterBox.getManeuver();
		boolean lastManoeuvre = maneuverBusiness.isLastManeuver(maneuver, stepInstructions);
		Location location = position.getLocation();
		boolean day = sunriseBusiness.isDay(location.getLatitude(), location.getLongitude(), location.getTime());
		
		SpeedLimit speedLimit = filterBox.getSpeedLimit();
		MapConfiguration mapConfiguration = filterBox.getMapConfiguration();
		RoadName roadName = filterBox.getRoadName();
		List<PrioritizedInformation> prioritizedInformations = filterBox.getPrioritizedInformations();
		
		// Filtering one metre past the current maneuver's end selects the following maneuver. For
		// example, an end at 500 filters at 501.
		filterBox.filter(instructions, maneuver.getEndDistance() + 1);
		Maneuver nextManoeuvre = filterBox.getManeuver();
		double remainingDistanceManoenuvreInMeters = maneuverBusiness.calculateRemainingDistanceInManoeuvre(position.getDistanceTraveled(), maneuver, nextManoeuvre);
		long remainingItineraryDuration = maneuverBusiness.calculateItineraryRemainedTime(position.getDistanceTraveled(), endTime, maneuver);
		ManeuverState manoeuvreState = new ManeuverBusiness().getManoeuvreState(maneuver, position.getDistanceTraveled());
		// The snapshot is stored in previousSnapshot here, and build then assigns the same value
		// again.
		previousSnapshot = new GuidanceSnapshot(location, 
				position.getDistanceTraveled(), 
				speedLimit, 
				mapConfiguration,
				maneuver, 
				roadName,
				prioritizedInformations,
				calculator.getSnapshotState(endDistance, position, isInStep, manoeuvreState, previousState),
				endDistance - position.getDistanceTraveled(),
				remainingItineraryDuration,
				remainingDistanceManoenuvreInMeters, 
				lastManoeuvre,
				stepInstructions.getSpeechMessage(),
				distanceUnit,
				day, position.getDistanceToSegment(), position.getProjectedLocation());
		
		return previousSnapshot;
	}

	/**
	 * The flag persists until it is changed, and it decides STAGING for every later snapshot.
	 */
	public void setInStep(boolean inStep) {
		isInStep = inStep;
	}
	
}
