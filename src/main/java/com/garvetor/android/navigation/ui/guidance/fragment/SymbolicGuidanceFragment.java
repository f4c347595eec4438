/*
 * A retained guidance fragment that receives snapshot events from GuidanceBus and fans each
 * snapshot out to the rest and vigilance controller, the action view and the arrival distance and
 * time view. The latest snapshot is always kept, so newly created views can be filled at once
 * instead of waiting for the next event. onCreateView builds the views and controller,
 * onViewCreated registers them as listeners and replays the kept snapshot, and onDestroyView
 * empties the listener set. Tapping any of the three views posts the declaration open action on
 * the bus.
 */
package com.garvetor.android.navigation.ui.guidance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.bus.GuidanceBus;
import com.garvetor.android.navigation.core.domain.graph.GuidanceSnapshot;
import com.garvetor.android.navigation.ui.R;
import com.garvetor.android.navigation.ui.common.SnapshotListener;
import com.garvetor.android.navigation.ui.common.fragment.LifeCycleFragment;
import com.garvetor.android.navigation.ui.common.lifecycle.BusLifeCycle;
import com.garvetor.android.navigation.ui.community.event.DeclarationFragmentEvent;
import com.garvetor.android.navigation.ui.guidance.controller.RestVigilanceContainerController;
import com.garvetor.android.navigation.ui.guidance.view.ActionView;
import com.garvetor.android.navigation.ui.guidance.view.ArrivalDistanceTimeView;
import com.garvetor.android.navigation.ui.guidance.view.RestVigilanceContainerView;

import java.util.HashSet;
import java.util.Set;

public class SymbolicGuidanceFragment extends LifeCycleFragment implements SnapshotListener<GuidanceSnapshot> {

    private RestVigilanceContainerController restVigilanceContainerController;
    protected ActionView actionView;
    private ArrivalDistanceTimeView arrivalDistanceTimeView;
    /**
     * The same bus instance is handed to BusLifeCycle and to the rest and vigilance controller.
     */
    private BusProvider busProvider = GuidanceBus.getInstance();
    /**
     * Survives rotation along with the retained instance, which is what makes the replay in
     * onViewCreated possible.
     */
    protected GuidanceSnapshot lastSnapshot;

    /**
     * A set, so the order in which listeners are notified is not defined and a listener added
     * twice is notified once.
     */
    private final Set<SnapshotListener> snapshotListeners = new HashSet<SnapshotListener>();

    /**
     * Stays false until the first onViewCreated and is never reset. Between views, onDestroyView's
     * cleared set means snapshots reach no listener, though lastSnapshot still updates.
     */
    private boolean readyToReceiveData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        avoidEmptyScreenOnRotation();
    }

    private void avoidEmptyScreenOnRotation() {
        // Sets the Fragment to persist across rotation instead of being re-created
        setRetainInstance(true);
    }

    @Override
    protected void onSetupLifeCycles() {
        super.onSetupLifeCycles();
        addLifeCycle(new BusLifeCycle<>(busProvider));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_guidance, container, false);

        RestVigilanceContainerView restVigilanceContainerView = (RestVigilanceContainerView) v.findViewById(R.id.container);
        // A new controller is built for each view creation, replacing the one tied to the previous
        // views.
        restVigilanceContainerController = new RestVigilanceContainerController(busProvider, restVigilanceContainerView);

        actionView = (ActionView) v.findViewById(R.id.activity_layout);

        // A single listener is shared by all three views, so any tap opens the declaration screen.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GuidanceBus.getInstance().post(DeclarationFragmentEvent.getOpenAction());
            }
        };

        actionView.setOnClickListener(listener);
        restVigilanceContainerView.setOnClickListener(listener);

        arrivalDistanceTimeView = (ArrivalDistanceTimeView) v.findViewById(R.id.information_time_view);
        arrivalDistanceTimeView.setOnClickListener(listener);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are registered only here, after their views exist.
        snapshotListeners.add(restVigilanceContainerController);
        snapshotListeners.add(actionView);
        snapshotListeners.add(arrivalDistanceTimeView);

        readyToReceiveData = true;
        // Replays the kept snapshot so the new views show the current state right away.
        if (lastSnapshot != null) {
            updateWithSnapshot(lastSnapshot);
        }
    }

    @Override
    public void onDestroyView() {
        // Emptied before the views are torn down, so no snapshot is delivered to destroyed views.
        snapshotListeners.clear();
        super.onDestroyView();
    }

    @Override
    public void updateWithSnapshot(GuidanceSnapshot guidanceSnapshot) {
        if (readyToReceiveData) {
            for (SnapshotListener snapshotListener : snapshotListeners) {
                snapshotListener.updateWithSnapshot(guidanceSnapshot);
            }
        }
        // Stored even when no listener received it, so a later onViewCreated can replay it.
        lastSnapshot = guidanceSnapshot;
    }

    public void onEventMainThread(BusEvent.NewSnapshot<GuidanceSnapshot> newSnapshotEvent) {
        // Unwraps the snapshot carried by the bus event and passes it through the same path as a
        // direct call.
        updateWithSnapshot(newSnapshotEvent.getShipment());
    }

    @Override
    public void onPause() {
        // The controller exists only once onCreateView has run, so it may still be null when the
        // fragment pauses.
        if(restVigilanceContainerController != null){
            restVigilanceContainerController.pause();
        }
        super.onPause();
    }
}
