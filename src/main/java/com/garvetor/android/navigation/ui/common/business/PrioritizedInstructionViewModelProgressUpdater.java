/*
 * Fills a prioritized-instruction view model from one instruction and the distance travelled so
 * far. It first sets the wording and the sign picture according to the instruction's concrete
 * type. It then writes a formatted distance whose meaning depends on the instruction's traffic
 * state at that distance. The model passed in is changed in place and returned, so fields that no
 * branch touches keep their earlier values.
 */
package com.garvetor.android.navigation.ui.common.business;

import android.content.Context;
import android.text.SpannableString;

import com.garvetor.android.navigation.core.domain.instruction.PrioritizedInformation;
import com.garvetor.android.navigation.core.domain.instruction.PrioritizedInformation.InformationState;
import com.garvetor.android.navigation.core.domain.instruction.Radar;
import com.garvetor.android.navigation.core.domain.instruction.Slope;
import com.garvetor.android.navigation.core.domain.instruction.TrafficEvent;
import com.garvetor.android.navigation.core.domain.instruction.Turn;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityInformation;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityRadar;
import com.garvetor.android.navigation.core.domain.option.DistanceUnit;
import com.garvetor.android.navigation.ui.R;
import com.garvetor.android.navigation.ui.common.alert.domain.AlertTrafficEvent;
import com.garvetor.android.navigation.ui.common.alert.facade.TrafficOrmFacade;
import com.garvetor.android.navigation.ui.common.utils.TurnInstructionUtils;
import com.garvetor.android.navigation.ui.common.viewmodel.PrioritizedInstructionViewModel;
import com.garvetor.android.navigation.ui.utils.SpeedUtils;
import com.garvetor.android.navigation.ui.utils.distance.DistanceApproximater;

/**
 * This class manages dynamic informations displayed in view (typically distance to event).
 */
public class PrioritizedInstructionViewModelProgressUpdater {

	/**
	 * Size ratio handed to toSpannableString for every distance this class writes, in both the
	 * vigilance and the action branch.
	 */
	private static final float PERCENT_SIZE_UNITY = .5f;

	protected SpeedUtils speedUtils = new SpeedUtils();

	private DistanceApproximater distanceApproximater;

	public PrioritizedInstructionViewModelProgressUpdater() {

		distanceApproximater = new DistanceApproximater();

	}

	/**
	 * The wording defaults to the "in" string, and radars and community radars replace it with the
	 * "for" string. The type checks are separate ifs rather than an else chain, so a later match
	 * overwrites a picture set by an earlier one. When no type matches, eventSignImageIdentifier
	 * keeps whatever the reused model already held. isFromCommunity is set last, from the type
	 * alone.
	 */
	public PrioritizedInstructionViewModel update(PrioritizedInstructionViewModel model, PrioritizedInformation prioritizedInstruction, double distanceTravelled, Context context, DistanceUnit distanceUnit) {
		model.wording = context.getResources().getString(R.string.zva_in);

		if (prioritizedInstruction instanceof Slope) {
			model.eventSignImageIdentifier = R.drawable.mapiconpoi204;
		}

		if (prioritizedInstruction instanceof Turn) {
			int turnPictoIdentifier = new TurnInstructionUtils((Turn) prioritizedInstruction).getTurnPicto();
			model.eventSignImageIdentifier = turnPictoIdentifier;
		}

		if (prioritizedInstruction instanceof Radar) {
			updateRadarInstruction(model, context);

		}

		if (prioritizedInstruction instanceof TrafficEvent) {
			TrafficEvent event = (TrafficEvent) prioritizedInstruction;
			updateWordingAndPictoFromCode(model, event.getCode());
		}

		if (prioritizedInstruction instanceof CommunityInformation) {
			CommunityInformation cbInstruction = (CommunityInformation) prioritizedInstruction;
			// A community radar gets the fixed radar wording and picture rather than a database
			// lookup by its event code.
			if (prioritizedInstruction instanceof CommunityRadar) {
				updateRadarInstruction(model, context);
			} else {
				updateWordingAndPictoFromCode(model, cbInstruction.getEventCode());
			}
		}

		// In VIGILANCE the distance shown is the distance to the start of the action; in every
		// other state it is the instruction's own remaining distance.
		InformationState state = prioritizedInstruction.getTrafficState(distanceTravelled);
		if (state == InformationState.VIGILANCE) {
			displayVigilance(model, prioritizedInstruction, distanceTravelled, distanceUnit);
		} else {
			displayAction(model, prioritizedInstruction, distanceTravelled, distanceUnit);
		}
		model.isFromCommunity = (prioritizedInstruction instanceof CommunityInformation);
		return model;
	}


	private void updateRadarInstruction(PrioritizedInstructionViewModel model, Context context) {
		model.wording = context.getResources().getString(R.string.zva_for);
		model.eventSignImageIdentifier = R.drawable.mapiconpoi113;
	}

	/**
	 * Only the picture is set here; the wording stays as update set it. When the traffic database
	 * has no record for the code, the picture is left unchanged, which on a reused model may be
	 * the previous instruction's picture.
	 */
	private void updateWordingAndPictoFromCode(PrioritizedInstructionViewModel model, int eventCode) {
		AlertTrafficEvent databaseEvent = TrafficOrmFacade.getInstance().getTrafficEvent(eventCode);
		if (databaseEvent != null) {
			model.eventSignImageIdentifier = databaseEvent.getPictoIdentifier();
		}

	}

	private void displayVigilance(PrioritizedInstructionViewModel model, PrioritizedInformation instruction, double distanceTravelled, DistanceUnit distanceUnit) {
		// Math.abs keeps the value non-negative once the action start is passed. For example, with
		// the start at 1200 and 900 travelled, the result is 300; with 1300 travelled, it is 100.
		double remainDistance = Math.abs(instruction.getActionStartDistance() - distanceTravelled);
		SpannableString remainingValue = distanceApproximater.getApproximatedDistanceForPrint(remainDistance, distanceUnit).toSpannableString(PERCENT_SIZE_UNITY);
		model.distance = remainingValue;
	}

	private void displayAction(PrioritizedInstructionViewModel model, PrioritizedInformation instruction, double distanceTravelled, DistanceUnit distanceUnit) {
		double remainingDistance = instruction.getRemainingDistance(distanceTravelled);
		model.distance = distanceApproximater.getApproximatedDistanceForPrint(remainingDistance, distanceUnit).toSpannableString(PERCENT_SIZE_UNITY);
	}

}
