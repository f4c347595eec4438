/*
 * Fills a navigation alert view model for one prioritized information and returns the same object
 * it was given. It first sets a default wording. It then sets the wording and sign picture from
 * the information's runtime type: slope, turn, radar or traffic event. Last, it writes the
 * distance fields. In the vigilance state it shows the distance to where the action starts. In any
 * other state it shows the remaining distance. Both distance paths build the same two texts from
 * an ApproximatedDistance: a spannable made with a relative unit size, and a "distance unit"
 * string whose unit part is drawn at 20 dip.
 */
package com.telsavel.android.viamichelinmobile.ui.common.business;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import com.garvetor.android.navigation.core.domain.instruction.PrioritizedInformation;
import com.garvetor.android.navigation.core.domain.instruction.Radar;
import com.garvetor.android.navigation.core.domain.instruction.Slope;
import com.garvetor.android.navigation.core.domain.instruction.TrafficEvent;
import com.garvetor.android.navigation.core.domain.instruction.Turn;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.state.DistanceUnitNG;
import com.telsavel.android.viamichelinmobile.ui.common.alert.domain.AlertTrafficEvent;
import com.telsavel.android.viamichelinmobile.ui.common.alert.facade.TrafficEventRepository;
import com.telsavel.android.viamichelinmobile.ui.common.utils.TurnInstructionUtils;
import com.telsavel.android.viamichelinmobile.ui.common.viewmodel.PrioritizedInstructionViewModel;
import com.telsavel.android.viamichelinmobile.ui.utils.distance.DistanceApproximater;
import com.telsavel.android.viamichelinmobile.ui.vocable.ApproximatedDistance;

public class PrioritizedInstructionViewModelProgressUpdater {


    /**
     * Relative size passed to ApproximatedDistance.toSpannableString for the main distance text,
     * used by both distance paths.
     */
    private static final float PERCENT_SIZE_UNITY = 0.5f;
    /**
     * Shared by every update call to round the raw distance and choose a unit from the user's
     * preference.
     */
    private DistanceApproximater distanceApproximater;

    public PrioritizedInstructionViewModelProgressUpdater() {

        distanceApproximater = new DistanceApproximater();

    }


    public PrioritizedInstructionViewModel update(PrioritizedInstructionViewModel viewModel, PrioritizedInformation prioritizedInformation, double distanceTraveled, Context context, DistanceUnitNG preference) {

        // The default wording is set first because only the radar branch replaces it, and every
        // other type keeps this string.
        viewModel.wording = context.getResources().getString(R.string.zva_in);

        // The type checks are separate ifs rather than an else-chain, so when more than one
        // matches, the later branch overwrites the picture set by an earlier one.
        if (prioritizedInformation instanceof Slope)
            viewModel.eventSignImageIdentifier = R.drawable.mapiconpoi204;

        if (prioritizedInformation instanceof Turn)
            viewModel.eventSignImageIdentifier = new TurnInstructionUtils((Turn) prioritizedInformation).getTurnPicto();

        if (prioritizedInformation instanceof Radar)
            updateRadarInstruction(viewModel, context);

        // A traffic event keeps the default wording, and only its picture comes from the event
        // code.
        if (prioritizedInformation instanceof TrafficEvent)
            updateWordingAndPictoFromCode(context, viewModel, ((TrafficEvent) prioritizedInformation).getCode());

        // The information's own state at the current travelled distance picks which distance is
        // shown.
        if (prioritizedInformation.getTrafficState(distanceTraveled) == PrioritizedInformation.InformationState.VIGILANCE) {
            displayVigilance(viewModel, prioritizedInformation, distanceTraveled, preference);

        } else
            displayAction(viewModel, prioritizedInformation, distanceTraveled, preference);
        return viewModel;
    }

    private void updateRadarInstruction(PrioritizedInstructionViewModel viewModel, Context context) {
        viewModel.wording = context.getResources().getString(R.string.zva_for);
        viewModel.eventSignImageIdentifier = R.drawable.mapiconpoi113;
    }

    private void updateWordingAndPictoFromCode(Context context, PrioritizedInstructionViewModel viewModel, int code) {
        AlertTrafficEvent alertTrafficEvent = TrafficEventRepository.INSTANCE.getTrafficEvent(context, code);
        // An unknown code yields null, and the picture then stays as it was before this call.
        if (alertTrafficEvent != null) {
            viewModel.eventSignImageIdentifier = alertTrafficEvent.getPictoIdentifier();
        }
    }

    private void displayVigilance(PrioritizedInstructionViewModel viewModel, PrioritizedInformation prioritizedInformation, double distanceTraveled, DistanceUnitNG vocableDistanceUnitPreference) {
        // Math.abs keeps the value positive on both sides of the action start; e.g. start 1500,
        // travelled 1200 gives 300, and travelled 1600 gives 100.
        double distanceUntilAlert = Math.abs(prioritizedInformation.getActionStartDistance() - distanceTraveled);
        ApproximatedDistance approximatedDistanceForPrint = distanceApproximater.getApproximatedDistanceForPrint(distanceUntilAlert, vocableDistanceUnitPreference);
        viewModel.distance = approximatedDistanceForPrint.toSpannableString(PERCENT_SIZE_UNITY);
        SpannableString distanceFor3D = new SpannableString(approximatedDistanceForPrint.getDistance()+" "+approximatedDistanceForPrint.getUnit());
        // The span covers only the trailing unit; e.g. distance "300" and unit "m" give "300 m",
        // and the span runs from index 4 to 5.
        distanceFor3D.setSpan(new AbsoluteSizeSpan(20, true), distanceFor3D.length() - approximatedDistanceForPrint.getUnit().length(), distanceFor3D.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewModel.distanceFor3D = distanceFor3D;

    }

    private void displayAction(PrioritizedInstructionViewModel viewModel, PrioritizedInformation prioritizedInformation, double distanceTraveled, DistanceUnitNG vocableDistanceUnitPreference) {
        double remainingDistance = prioritizedInformation.getRemainingDistance(distanceTraveled);
        // Once the point has been passed, the remaining distance is clamped so the display shows
        // zero instead of a negative value.
        if (remainingDistance < 0)
            remainingDistance = 0;
        double actionStartDistance = remainingDistance;
        ApproximatedDistance approximatedDistanceForPrint = distanceApproximater.getApproximatedDistanceForPrint(actionStartDistance, vocableDistanceUnitPreference);
        viewModel.distance = approximatedDistanceForPrint.toSpannableString(PERCENT_SIZE_UNITY);
        SpannableString distanceFor3D = new SpannableString(approximatedDistanceForPrint.getDistance()+" "+approximatedDistanceForPrint.getUnit());
        distanceFor3D.setSpan(new AbsoluteSizeSpan(20, true), distanceFor3D.length() - approximatedDistanceForPrint.getUnit().length(), distanceFor3D.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewModel.distanceFor3D = distanceFor3D;
    }


}
