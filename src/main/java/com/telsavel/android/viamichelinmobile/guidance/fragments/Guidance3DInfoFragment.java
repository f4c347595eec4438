package com.telsavel.android.viamichelinmobile.guidance.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.bus.GuidanceBus;
import com.garvetor.android.navigation.core.domain.graph.GuidanceSnapshot;
import com.garvetor.android.navigation.core.service.flow.state.BaseServiceFlowState;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.activities.CopyrightActivity;
import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.confs.Guidance3DInfoConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;
import com.telsavel.android.viamichelinmobile.guidance.Controller;
import com.telsavel.android.viamichelinmobile.guidance.ViewModel;
import com.telsavel.android.viamichelinmobile.guidance.ViewModelBindMap;
import com.telsavel.android.viamichelinmobile.guidance.controller.RouteInfoController;
import com.telsavel.android.viamichelinmobile.guidance.ui.MapCameraController;
import com.telsavel.android.viamichelinmobile.guidance.ui.MapCameraNavigationView;
import com.telsavel.android.viamichelinmobile.guidance.ui.MapStyleController;
import com.telsavel.android.viamichelinmobile.guidance.ui.MapStyleNavigationView;
import com.telsavel.android.viamichelinmobile.guidance.view.ArrivalDistanceTime3DView;
import com.telsavel.android.viamichelinmobile.guidance.view.ManeuverView3D;
import com.telsavel.android.viamichelinmobile.home.MapFrag;
import com.telsavel.android.viamichelinmobile.tracking.MapViewTrackingImpl;
import com.telsavel.android.viamichelinmobile.tracking.MapViewTrackingInt;
import com.telsavel.android.viamichelinmobile.tracking.TrackingPresenter;
import com.telsavel.android.viamichelinmobile.tracking.TrackingViewInt;
import com.garvetor.android.navigation.ui.common.SnapshotListener;
import com.telsavel.android.viamichelinmobile.ui.common.business.StopGuidanceEvent;
import com.telsavel.android.viamichelinmobile.ui.common.controller.PrioritizedInstructionController;
import com.telsavel.android.viamichelinmobile.ui.common.controller.SpeedInfoController;
import com.telsavel.android.viamichelinmobile.ui.common.fragment.LifeCycleFragment;
import com.telsavel.android.viamichelinmobile.ui.common.lifecycle.BusLifeCycle;
import com.telsavel.android.viamichelinmobile.ui.common.view.PrioritizedInstruction3DView;
import com.telsavel.android.viamichelinmobile.ui.common.view.SpeedInformation3DView;

import io.reactivex.rxjava3.core.Observable;

/**
 * Fragment containing all informations displayed at top of guidance 3D in 3D activity layout
 */
public class Guidance3DInfoFragment extends LifeCycleFragment implements SnapshotListener<GuidanceSnapshot>, IDisplay {

    public static final String TAG = Guidance3DInfoFragment.class.getSimpleName();

    /**
     * Newest snapshot, recorded even when the views can't be updated. It is replayed in
     * onViewCreated and exported by getDisplayConf.
     */
    protected GuidanceSnapshot lastSnapshot;
    private ManeuverController3D<GuidanceSnapshot> maneuverController3D;
    private SpeedInfoController<GuidanceSnapshot> speedInfoController;
    private RouteInfoController routeInfoController;
    private PrioritizedInstructionController<GuidanceSnapshot> prioritizedInstructionController;
    private MapCameraController mapCameraController;
    private MapStyleController mapStyleController;

    private SpeedInformation3DView speedInfoView;
    private ManeuverView3D maneuverView3D;

    private ArrivalDistanceTime3DView arrivalDistanceTimeView;

    private PrioritizedInstruction3DView prioritizedInstructionView;
    private TextView txtError;
    private BusProvider busProvider = GuidanceBus.getInstance();
    /**
     * Previous service state, used to ignore repeats and to restore the waiting message in
     * onStart.
     */
    private BaseServiceFlowState.ServiceState lastServiceState;
    private TrackingPresenter trackingPresenter;
    /**
     * Set in onViewCreated; until then updateWithSnapshot only records the snapshot.
     */
    private boolean readyToReceiveData;
    private MapCameraNavigationView mapCameraNavigationView;

    private ViewModelBindMap<GuidanceSnapshot> map = new ViewModelBindMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance survives rotation while its views are rebuilt, so the controllers
        // and lastSnapshot made here carry over.
        avoidEmptyScreenOnRotation();
        this.routeInfoController = new RouteInfoController(getContext().getApplicationContext());
        this.speedInfoController = new SpeedInfoController<>(getContext().getApplicationContext());
        this.maneuverController3D = new ManeuverController3D<>();
        this.mapCameraController = new MapCameraController();
        this.mapStyleController = new MapStyleController();
    }

    @Override
    protected void onSetupLifeCycles() {
        super.onSetupLifeCycles();
        addLifeCycle(new BusLifeCycle<>(busProvider));
        // The same instance is registered as a lifecycle here and later bound to the prioritized
        // instruction view.
        prioritizedInstructionController = new PrioritizedInstructionController<>();
        addLifeCycle(prioritizedInstructionController);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_guidance_3d, container, false);

        speedInfoView = view.findViewById(R.id.speed_information_view);
        txtError = view.findViewById(R.id.error_message);
        maneuverView3D = view.findViewById(R.id.maneuver);
        // Raising the elevation draws the maneuver panel above its sibling views.
        ViewCompat.setElevation(maneuverView3D, 15f);
        final View btStop = maneuverView3D.findViewById(R.id.btnStopGuidance);
        prioritizedInstructionView = view.findViewById(R.id.view_prioritized_instruction);
        arrivalDistanceTimeView = view.findViewById(R.id.information_time_view);

        // Goes through the guidance bus instead of a direct call; onEvent(StopGuidanceEvent)
        // receives it.
        btStop.setOnClickListener(clickedView -> GuidanceBus.getInstance().post(new StopGuidanceEvent()));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The replay below runs after the first four bindings, so each of them receives the
        // pending snapshot.
        readyToReceiveData = true;
        put(arrivalDistanceTimeView, routeInfoController);
        put(speedInfoView, speedInfoController);
        put(maneuverView3D, maneuverController3D);
        put(prioritizedInstructionView, prioritizedInstructionController);
        if (this.lastSnapshot != null) {
            updateWithSnapshot(lastSnapshot);
        }

        // The map camera and map style views wrap the fragment tagged "mapFrag". They are bound
        // after the replay, so they only see later snapshots.
        mapCameraNavigationView = new MapCameraNavigationView(getMapFrag());
        MapStyleNavigationView mapStyleNavigationView = new MapStyleNavigationView(getMapFrag());

        put(mapCameraNavigationView, mapCameraController);
        put(mapStyleNavigationView, mapStyleController);
    }

    /**
     * The shared VM type ensures that the view model the controller produces is the one the view
     * accepts.
     */
    public <VM extends ViewModel> void put(NavigationView<VM> navigationView, Controller<VM, GuidanceSnapshot> controller) {
        map.put(navigationView, controller);
    }

    @Override
    public void onDestroyView() {
        // The fragment outlives its views, so old views are unbound before they are destroyed.
        map.clear();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new presenter is built on each start and unsubscribed in onStop. Its initialization
        // waits for the map to be ready and checks again that the fragment is still attached when
        // that callback arrives.
        if (getActivity() != null) {
            if (getView() != null) {
                initCopyright(getView());
                TrackingViewInt trackingViewInt = createTrackingViewInterface(getView());
                MapViewTrackingInt mapViewTrackingInt = createMapTrackingInterface();
                if (mapViewTrackingInt != null) {
                    trackingPresenter = new TrackingPresenter(trackingViewInt, mapViewTrackingInt);
                    getMapFrag().mapView.getMapAsync(map -> {
                        if (getActivity() != null) {
                            trackingPresenter.initialize(getActivity());
                        }
                    });
                }
                // The view may have been rebuilt, so the last known state's message is applied
                // again.
                if (lastServiceState != null) {
                    showErrorMessageForWaitingState(lastServiceState);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses the speed controller while the fragment is stopped.
        if (this.speedInfoController != null) {
            this.speedInfoController.pause();
        }
        if (trackingPresenter != null) {
            trackingPresenter.unsubscribe();
        }
    }

    @Override
    public void updateWithSnapshot(GuidanceSnapshot snapshot) {
        // Views are updated only when they exist and the snapshot is non-null, but the snapshot,
        // null included, is always stored.
        if (readyToReceiveData && snapshot != null) {
            map.updapeViews(snapshot);
        }
        lastSnapshot = snapshot;
    }

    public void onEventMainThread(BusEvent.NewSnapshot<GuidanceSnapshot> e) {
        updateWithSnapshot(e.getShipment());
    }

    public void onEventMainThread(BusEvent.ServiceStateChanged e) {
        BaseServiceFlowState.ServiceState state = e.getShipment();
        // Repeated identical states are ignored, so the message is only touched on a real change.
        if (lastServiceState != state) {
            lastServiceState = state;
            showErrorMessageForWaitingState(state);
        }
    }

    private void showErrorMessageForWaitingState(BaseServiceFlowState.ServiceState state) {
        // Zero means no message: every state outside the four listed cases hides the error text.
        int msgId = 0;
        switch (state) {
            case LOCATION_WAITING:
                msgId = R.string.guidance_no_gps_signal;
                break;

            case NETWORK_WAITING_FOREGROUND:
            case NETWORK_WAITING_BACKGROUND:
                msgId = R.string.waiting_for_network;
                break;

            case REQUESTING_IN_FOREGROUND:
                msgId = R.string.ui_computing_itinerary;
                break;

            default:
                break;
        }
        if (msgId == 0) {
            txtError.setVisibility(View.GONE);
        } else {
            txtError.setText(getString(msgId));
            txtError.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public IDisplayConf getDisplayConf() {
        // Exposes the newest snapshot so that another display can pick up from it.
        return new Guidance3DInfoConf(lastSnapshot);
    }

    @Override
    public void loadDisplayConf(IDisplayConf conf) {
        // A configuration of another type, or one without a snapshot, is ignored.
        Guidance3DInfoConf guidance3DConf = conf instanceof Guidance3DInfoConf ? (Guidance3DInfoConf) conf : null;

        if (guidance3DConf == null) {
            return;
        }

        GuidanceSnapshot guidanceSnapshot = guidance3DConf.getGuidanceSnapshot();
        if (guidanceSnapshot != null) {
            updateWithSnapshot(guidanceSnapshot);
        }
    }

    public void onEvent(StopGuidanceEvent e) {
        // Finds the guidance fragment by its tag; if none is present, the event has no effect.
        GuidanceFragment guidanceFragment = (GuidanceFragment) getActivity().getSupportFragmentManager().findFragmentByTag("GuidanceFragment");
        if (guidanceFragment != null) {
            guidanceFragment.shouldStopGuidance();
        }
    }

    public void onGPSDialogResolutionReturnForTrackingButton(int resultCode) {
        if (trackingPresenter != null) {
            trackingPresenter.onGPSDialogResolutionReturnForTrackingButton(resultCode);
        }
    }

    private void avoidEmptyScreenOnRotation() {
        setRetainInstance(true);
    }

    private MapViewTrackingInt createMapTrackingInterface() {
        MapFrag mapFrag = getMapFrag();
        // Returns null when no map fragment is present; onStart then skips creating the tracking
        // presenter.
        return mapFrag != null ?
                new MapViewTrackingImpl(mapFrag.map, mapCameraNavigationView)
                : null;
    }

    private MapFrag getMapFrag() {
        return (MapFrag) getActivity().getSupportFragmentManager().findFragmentByTag("mapFrag");
    }

    private void initCopyright(View view) {
        view.findViewById(R.id.copyright).setOnClickListener(clicked -> CopyrightActivity.navigate(getActivity()));
    }

    private TrackingViewInt createTrackingViewInterface(View view) {
        FloatingActionButton tracking3d = view.findViewById(R.id.tracking3d);

        // Adapts the floating button for the presenter. Showing or hiding it also tells the map
        // camera view about the new visibility.
        return new TrackingViewInt() {
            @Override
            public void showButton(boolean visible) {
                if (visible) {
                    tracking3d.show();
                } else {
                    tracking3d.hide();
                }
                updateTracking3DVisibility(visible);
            }

            @Override
            public Observable<Boolean> getClickObs() {
                return createClickObsFromView(tracking3d);
            }
        };
    }

    private void updateTracking3DVisibility(boolean visible) {
        if (mapCameraNavigationView != null) {
            mapCameraNavigationView.updateTracking3DVisibility(visible);
        }
    }

    private Observable<Boolean> createClickObsFromView(FloatingActionButton tracking3d) {
        // Each subscription sets the button's click listener, which replaces any earlier one, so
        // only the latest subscriber gets clicks. Clicks after disposal are dropped.
        return Observable.create(emitter -> tracking3d.setOnClickListener(v -> {
            if (!emitter.isDisposed()) {
                emitter.onNext(true);
            }
        }));
    }

}
