/*
 * Builds the maneuver panel view model for 3D guidance from each snapshot. getViewModel sets
 * messages and colours from the snapshot state, and for RUNNING and FINISHING calls
 * constructModelForRunningState, which asks ManeuverBusiness for the maneuver state and runs the
 * vigilance, action or rest builder. Those builders share small helpers that fill the distance,
 * direction, background and status bar fields. The instance remembers the last maneuver seen in
 * action state across calls, so results depend on the order in which snapshots arrive.
 */
package com.telsavel.android.viamichelinmobile.guidance.fragments;

import com.garvetor.android.navigation.core.business.ManeuverBusiness;
import com.garvetor.android.navigation.core.domain.graph.GuidanceSnapshot;
import com.garvetor.android.navigation.core.domain.graph.Snapshot;
import com.garvetor.android.navigation.core.domain.instruction.Maneuver;
import com.garvetor.android.navigation.core.domain.instruction.ManeuverState;
import com.garvetor.android.navigation.core.domain.instruction.ManeuverVigilance;
import com.garvetor.android.navigation.core.service.snapshot.SnapshotState;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.guidance.Controller;
import com.telsavel.android.viamichelinmobile.state.DistanceUnitNGKt;
import com.telsavel.android.viamichelinmobile.ui.common.viewmodel.ManeuverViewModel;
import com.telsavel.android.viamichelinmobile.ui.utils.VigilanceMessageUtils;
import com.telsavel.android.viamichelinmobile.ui.utils.distance.DistanceApproximater;

public class ManeuverController3D<S extends Snapshot> implements Controller<ManeuverViewModel, S> {

    private DistanceApproximater distanceApproximater = new DistanceApproximater();
    private ManeuverBusiness maneuverBusiness = new ManeuverBusiness();
    //We store the previous maneuver to know when to refresh the schema
    private Maneuver previousManeuver = null;

    @Override
    public ManeuverViewModel getViewModel(S snapshot) {
        ManeuverViewModel maneuverViewModel = new ManeuverViewModel();
        // The cast runs before the state is checked, so every snapshot passed in, even a STAGING
        // one, must be a GuidanceSnapshot or a ClassCastException is thrown.
        GuidanceSnapshot guidanceSnapshot = (GuidanceSnapshot) snapshot;

        SnapshotState state = snapshot.getState();

        // Only RUNNING gives true; FINISHING goes through the same running branch below but
        // reports false here.
        maneuverViewModel.isRunningState = state == SnapshotState.RUNNING;

        switch (state) {
            case FINISHING:
            case RUNNING:
                if (state == SnapshotState.FINISHING) {
                    maneuverViewModel.isArrived = true;
                    maneuverViewModel.startingFinishingMessage = R.string.destination_atteinte;
                    maneuverViewModel.backgroundColorId = R.color.night_guidance_background;
                }

                // The running builders set isArrived and backgroundColorId again, so the FINISHING
                // values above remain only where a branch leaves those fields alone, such as the
                // NONE maneuver state.
                constructModelForRunningState(maneuverViewModel, guidanceSnapshot);
                break;

            case STAGING:
                maneuverViewModel.isArrived = false;
                maneuverViewModel.startingFinishingMessage = R.string.staging_title;
                maneuverViewModel.backgroundColorId = R.color.catalogui_blue_manoeuvre_3d;

                break;

            case STARTING:
                maneuverViewModel.isArrived = false;
                maneuverViewModel.startingFinishingMessage = R.string.starting_title;
                maneuverViewModel.backgroundColorId = R.color.catalogui_blue_manoeuvre_3d;

                break;

            // Any other state returns the new model with its default field values.
            default:
                //Do nothing
                break;
        }

        return maneuverViewModel;
    }

    private void constructModelForRunningState(ManeuverViewModel maneuverViewModel,
                                               GuidanceSnapshot snapshot) {
        Maneuver maneuver = snapshot.getManeuver();
        // The state is derived from the maneuver and the distance traveled so far, and it picks
        // the builder below.
        ManeuverState maneuverState = maneuverBusiness.getManoeuvreState(maneuver, snapshot.getDistanceTraveled());

        switch (maneuverState) {
            case VIGILANCE:
                updateManeuverVigilanceStateWithInfo(snapshot, maneuverViewModel);
                break;
            case ACTION:
                updateManeuverActionStateWithInfo(snapshot, maneuverViewModel);
                break;
            case REST:
                updateManeuverRestStateWithInfo(snapshot, maneuverViewModel);
                break;
            case NONE:
                // NONE only flags that the maneuver content is not to be updated; no other field
                // is filled.
                maneuverViewModel.updateManeuverContent = false;
                break;
        }
    }

    private void updateManeuverRestStateWithInfo(GuidanceSnapshot snapshot, ManeuverViewModel maneuverViewModel) {
        updateStatusBarColor(maneuverViewModel, R.color.night_guidance_background);
        updateTitleContinueWithDistance(snapshot, maneuverViewModel);
        buildBackgroundColor(maneuverViewModel, !maneuverBusiness.isInState(snapshot, ManeuverState.REST) ? R.color.catalogui_blue_manoeuvre_3d : R.color.night_guidance_background);

        // Arrived when the remaining route distance is no more than the distance to this
        // maneuver's end: 300 remaining against 300 gives true, 500 against 300 gives false.
        if (snapshot.getRemainDistance() <= snapshot.getDistanceToEndManoeuvre()) {
            maneuverViewModel.isArrived = true;
        } else {
            maneuverViewModel.isArrived = false;
        }
    }

    private void updateManeuverVigilanceStateWithInfo(GuidanceSnapshot snapshot, ManeuverViewModel maneuverViewModel) {
        updateStatusBarColor(maneuverViewModel, R.color.catalogui_blue_manoeuvre_3d);
        buildDistanceInfo(snapshot, maneuverViewModel, snapshot.getDistanceToEndManoeuvre());
        buildDirectionInfo(snapshot, maneuverViewModel);
        buildBackgroundColor(maneuverViewModel, R.color.catalogui_blue_manoeuvre_3d);

        String mainDirectionName = maneuverBusiness.getMainDirectionName(snapshot);
        maneuverViewModel.mainDirection = mainDirectionName;
        maneuverViewModel.isArrived = false;
    }

    private void updateManeuverActionStateWithInfo(GuidanceSnapshot snapshot, ManeuverViewModel maneuverViewModel) {
        updateStatusBarColor(maneuverViewModel, R.color.catalogui_blue_manoeuvre_3d);

        Maneuver maneuver = snapshot.getManeuver();
        // isActionState comes from a separate isInState check on the snapshot, not from the state
        // computed in constructModelForRunningState.
        maneuverViewModel.isActionState = maneuverBusiness.isInState(snapshot, ManeuverState.ACTION);
        maneuverViewModel.isArrived = false;
        // Without a maneuver, no distance or background is set, and the schema branch below is
        // skipped as well.
        if (maneuver != null) {
            double distanceBeforeManeuver = maneuverBusiness.calculateDistanceBeforeManeuver(maneuver, snapshot);
            buildDistanceInfo(snapshot, maneuverViewModel, distanceBeforeManeuver);
            buildBackgroundColor(maneuverViewModel, R.color.catalogui_blue_manoeuvre_3d);
        }
        if (!maneuverViewModel.isActionState) {
            // Leaving action state clears the remembered maneuver, so the next action phase
            // refreshes the schema even for the same maneuver object.
            previousManeuver = null;
        } else {
            if (maneuver != null) {
                updateRoadName(snapshot, maneuverViewModel);
                // This is a reference comparison, so a new Maneuver object triggers a refresh even
                // if its content matches the previous one.
                maneuverViewModel.shouldRefreshSchema = previousManeuver != maneuver;
                //We execute this code only if the current manoeuvre isn't the same as the previous one
                if (previousManeuver != maneuver) {
                    previousManeuver = maneuver;
                    // This overwrites the announcement that updateRoadName just set. On the first
                    // snapshot of a new maneuver the direction is the vigilance text; on later
                    // snapshots it is the announcement.
                    maneuverViewModel.direction = maneuver.getManeuverVigilance().getText();
                    int schemaCodeId = getManeuverPictoRessourceId(maneuver);
                    maneuverViewModel.predefinedSchemaId = schemaCodeId;
                }
            }

        }
    }

    private int getManeuverPictoRessourceId(Maneuver maneuver) {

        // The enum ordinal serves as the schema id, so the id depends on the declaration order of
        // the schema code constants.
        return maneuver.getSchemaCode3d().ordinal();
    }

    /**
     * <p>
     * Displays the distance to the end of the maneuver.
     * </p>
     * <p>
     * Unless this is the last maneuver, the vigilance direction is displayed too.
     * </p>
     */
    private void updateTitleContinueWithDistance(GuidanceSnapshot snapshot, ManeuverViewModel maneuverViewModel) {
        // Without a maneuver, neither the distance nor the direction is touched.
        if (snapshot.getManeuver() == null) {
            return;
        }
        // Both branches show the distance to the maneuver end; only the non-last branch adds the
        // direction text and image.
        if (snapshot.isLastManoeuvre()) {
            buildDistanceInfo(snapshot, maneuverViewModel, snapshot.getDistanceToEndManoeuvre());
        } else {
            buildDistanceInfo(snapshot, maneuverViewModel, snapshot.getDistanceToEndManoeuvre());
            buildDirectionInfo(snapshot, maneuverViewModel);
        }
    }

    /**
     * <p>
     * Try to display the roadName
     * </p>
     */
    private void updateRoadName(GuidanceSnapshot snapshot, ManeuverViewModel maneuverViewModel) {
        String mainDirectionName = maneuverBusiness.getMainDirectionName(snapshot);
        maneuverViewModel.mainDirection = mainDirectionName;
        // getManeuver must be non-null here; the only caller checks the same maneuver first.
        maneuverViewModel.direction = snapshot.getManeuver().getAnnouncement3d();
    }

    private void buildDistanceInfo(GuidanceSnapshot snapshot, ManeuverViewModel maneuverViewModel, double distance) {
        // The raw distance is approximated in the snapshot's unit, after conversion by toNG, then
        // turned into a spannable string for display.
        maneuverViewModel.distance = distanceApproximater.getApproximatedDistanceForPrint(distance,
                DistanceUnitNGKt.toNG(snapshot.getDistanceUnit())).toAbsoluteSpannableString(26, true);
    }

    private void buildDirectionInfo(GuidanceSnapshot snapshot, ManeuverViewModel maneuverViewModel) {
        Maneuver maneuver = snapshot.getManeuver();
        if (maneuver != null) {
            ManeuverVigilance vigilanceMessage3d = maneuver.getVigilanceMessage3d();
            // Without a 3D vigilance message, the direction and image fields keep their earlier
            // values.
            if (vigilanceMessage3d != null) {
                maneuverViewModel.direction = vigilanceMessage3d.getText();
                // The ordinal of the vigilance type selects the image resource, so the image
                // depends on that enum's declaration order.
                maneuverViewModel.directionImageId = VigilanceMessageUtils.findResourceId(vigilanceMessage3d.getType().ordinal());
            }
        }
    }

    private void buildBackgroundColor(ManeuverViewModel maneuverViewModel, int colorId) {
        maneuverViewModel.backgroundColorId = colorId;
    }

    private void updateStatusBarColor(ManeuverViewModel maneuverViewModel, int statusBarColorId) {
        maneuverViewModel.statusBarColorId = statusBarColorId;
    }
}
