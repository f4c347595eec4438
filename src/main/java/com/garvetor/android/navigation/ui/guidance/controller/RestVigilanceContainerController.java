/*
 * Feeds guidance snapshots to the speed information view, the rest and vigilance views, and the
 * alert and community controller, but only while the maneuver state is VIGILANCE or REST. The
 * constructor takes the child views from the container view and wires each to its controller or to
 * the listener list. updateWithSnapshot then forwards each qualifying snapshot, and pause stops
 * the speed controller's audio thread.
 */
package com.garvetor.android.navigation.ui.guidance.controller;

import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.business.ManeuverBusiness;
import com.garvetor.android.navigation.core.domain.graph.GuidanceSnapshot;
import com.garvetor.android.navigation.core.domain.instruction.ManeuverState;
import com.garvetor.android.navigation.ui.common.SnapshotListener;
import com.garvetor.android.navigation.ui.common.controller.AlertAndCommunityController;
import com.garvetor.android.navigation.ui.common.controller.SpeedInfoController;
import com.garvetor.android.navigation.ui.guidance.view.RestVigilanceContainerView;

import java.util.ArrayList;
import java.util.List;

public class RestVigilanceContainerController implements SnapshotListener<GuidanceSnapshot> {

    protected ManeuverBusiness maneuverBusiness;

    protected SpeedInfoController speedInfoController;

    /**
     * Holds the rest view followed by the vigilance view, which are notified in that order.
     */
    private final List<SnapshotListener> snapshotListeners = new ArrayList<SnapshotListener>();

    protected AlertAndCommunityController alertAndCommunityController;

    public RestVigilanceContainerController(BusProvider busProvider, RestVigilanceContainerView restVigilanceContainerView) {
        maneuverBusiness = new ManeuverBusiness();
        speedInfoController = new SpeedInfoController();
        // Must run after speedInfoController is created, because it hands that controller its
        // view.
        setRestVigilanceContainerView(restVigilanceContainerView);
        alertAndCommunityController = new AlertAndCommunityController(busProvider, restVigilanceContainerView.getAlertAndCommunityView());
    }

    private void setRestVigilanceContainerView(RestVigilanceContainerView restVigilanceContainerView) {
        speedInfoController.setSpeedInformationView(restVigilanceContainerView.getSpeedInformationView());
        snapshotListeners.add(restVigilanceContainerView.getRestView());
        snapshotListeners.add(restVigilanceContainerView.getVigilanceView());
    }

    @Override
    public void updateWithSnapshot(GuidanceSnapshot guidanceSnapshot) {
        // Null snapshots, and snapshots in any other maneuver state, are dropped without reaching
        // any child, so the views keep whatever they last showed.
        if (guidanceSnapshot != null && isVisible(guidanceSnapshot)) {
            // Updates go in a fixed order: speed information first, then the rest and vigilance
            // views, then alerts and community.
            speedInfoController.updateWithSnapshot(guidanceSnapshot);
            notifySnapshotListeners(guidanceSnapshot);
            alertAndCommunityController.updateWithSnapshot(guidanceSnapshot);
        }
    }

    private boolean isVisible(GuidanceSnapshot itiGuidanceSnapshot) {
        // The container counts as visible if either of the two states holds.
        return maneuverBusiness.isInState(itiGuidanceSnapshot, ManeuverState.VIGILANCE)
                || maneuverBusiness.isInState(itiGuidanceSnapshot, ManeuverState.REST);
    }

    private void notifySnapshotListeners(GuidanceSnapshot itiGuidanceSnapshot) {
        for (SnapshotListener snapshotListener : snapshotListeners) {
            snapshotListener.updateWithSnapshot(itiGuidanceSnapshot);
        }
    }

    public void pause() {
        // Only the audio thread is stopped here; no view is changed.
        if( this.speedInfoController != null) {
            speedInfoController.disableAudioThread();
        }
    }
}
