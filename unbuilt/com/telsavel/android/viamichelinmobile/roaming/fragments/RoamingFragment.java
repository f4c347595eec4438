/*
 * Retained fragment that runs roaming mode on the map activity. forceActivate shows a spinner and
 * calls the RoamingStarter built in onResume, which calls back onRoamingCanStart on this fragment.
 * That callback sends a launch stat, starts the roaming service with the current location and the
 * stored distance unit, and sets mustLaunchScreenOnNextSnapshot. Snapshots from the roaming bus
 * then update the speed, alert, community and overlay views, and the first one after that flag is
 * set loads the roaming screen unless the POI panel is open. deactivate and interceptBack stop the
 * service, and error events hide the spinner.
 */
package com.telsavel.android.viamichelinmobile.roaming.fragments;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ad4screen.sdk.A4S;
import com.garvetor.android.michelinlocation.listener.LocationChangedListener;
import com.garvetor.android.michelinlocation.provider.LocationProvider;
import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.bus.RoamingBus;
import com.garvetor.android.navigation.core.domain.graph.RoamingSnapshot;
import com.garvetor.android.navigation.core.domain.option.DistanceUnit;
import com.garvetor.android.navigation.core.service.connector.RoamingServiceConnector;
import com.garvetor.android.navigation.core.stat.RoamingStatHelper;
import com.garvetor.android.navigation.ui.common.controller.AlertAndCommunityController;
import com.garvetor.android.navigation.ui.common.controller.SpeedInfoController;
import com.garvetor.android.navigation.ui.common.fragment.LifeCycleFragment;
import com.garvetor.android.navigation.ui.common.lifecycle.BusLifeCycle;
import com.garvetor.android.navigation.ui.common.lifecycle.LocationLifeCycle;
import com.garvetor.android.navigation.ui.common.lifecycle.RoamingServiceLifeCycle;
import com.garvetor.android.navigation.ui.community.fragment.RoamingCommunityEventBusinessFragment;
import com.garvetor.android.navigation.ui.utils.MToast;
import com.garvetor.android.utils.MLog;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.activities.MapActivity;
import com.telsavel.android.viamichelinmobile.common.FragmentHelper;
import com.telsavel.android.viamichelinmobile.common.database.TelsaVelDatabase;
import com.telsavel.android.viamichelinmobile.common.displays.ScreenHistory;
import com.telsavel.android.viamichelinmobile.common.displays.screen.RoamingScreen;
import com.telsavel.android.viamichelinmobile.home.CommunityWatcherUtils;
import com.telsavel.android.viamichelinmobile.home.MapFrag;
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions;
import com.telsavel.android.viamichelinmobile.menu.ui.views.CustomDrawerLayout;
import com.telsavel.android.viamichelinmobile.roaming.business.RoamingUtils;
import com.telsavel.android.viamichelinmobile.roaming.ui.RoamingOverMapView;

import hugo.weaving.DebugLog;

public class RoamingFragment extends LifeCycleFragment implements LocationChangedListener, RoamingStarter.RoamingStarterListener {
    public static final String TAG = "RoamingFragment";

    /**
     * Keeps forceActivate and deactivate from acting twice; while it is false, onEventMainThread
     * ignores every snapshot.
     */
    private boolean activated = false ;


    /**
     * Set when a launch is requested and cleared once the roaming screen has loaded; it also
     * decides whether an error event shows a toast.
     */
    private boolean  mustLaunchScreenOnNextSnapshot;

    protected SpeedInfoController speedInfoController;
    protected RoamingCommunityEventBusinessFragment roamingCommunityEventBusinessFragment;
    protected RoamingServiceConnector roamingServiceConnector;
    protected AlertAndCommunityController alertAndCommunityController;

    private CommunityWatcherUtils communityWatcher;
    private Location currentLocation;
    /**
     * Holds the latest snapshot so that onResume can redraw it after the fragment comes back;
     * deactivate clears it.
     */
    private BusEvent.NewSnapshot<RoamingSnapshot> lastSnapshot;
    private ProgressBar progressBar;
    private RoamingStarter roamingStarter;
    private MapActivity mapActivity;
    private RoamingServiceLifeCycle roamingServiceLifeCycle;
    private RoamingOverMapView roamingOverMapView;


    /**
     * Synchronized with deactivate, so checking and setting activated cannot interleave. The
     * starter call runs synchronously before activated is set. If roamingStarter is still null, as
     * before the first onResume, no service launches, yet the fragment still counts as activated.
     */
    public synchronized void forceActivate() {
        if (! activated){
            showProgressBar();
            MLog.d("RoamingFragment", "activate");
            resetController();
            forceTurningRoamingStarterOn();
            activated = true;
        } else {
            MLog.d("RoamingFragment", "roaming is already activated");
        }
    }


    /**
     * Swaps the launch image for the progress bar. If the activity or the bar view is missing,
     * nothing changes and progressBar may stay null, which isProgressBarVisible handles.
     */
    private void showProgressBar() {
        if(getActivity() != null){
            progressBar = (ProgressBar) getActivity().findViewById(R.id.progress_bar_roaming);
            if(progressBar != null){
                getActivity().findViewById(R.id.img_launch_roaming).setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True only when the fragment tagged mapFrag exists and reports its POI panel as shown; while
     * it is true, the roaming screen is not loaded.
     */
    private boolean isPoiPanelVisible(){
        boolean result = false;
        if(getActivity() != null && getActivity().getSupportFragmentManager() != null){
            MapFrag mapFrag = (MapFrag) getActivity().getSupportFragmentManager().findFragmentByTag("mapFrag");
            if(mapFrag != null){
                if(mapFrag.getPoiPanelBehaviorLifeCycle().isPanelShown()){
                    result = true;
                }
            }
        }
        return result;
    }

    private void forceTurningRoamingStarterOn() {
        if(roamingStarter != null){
            roamingStarter.forceStart();
        }
    }


    private void resetController() {
        if(alertAndCommunityController != null){
            alertAndCommunityController.resetDisplayedView();
        }
    }



    /**
     * Clears lastSnapshot so that a later resume does not redraw old data, then stops the service
     * and puts the launch image back.
     */
    public synchronized void deactivate() {
        if (activated){
            MLog.d("RoamingFragment", "deactivate");
            activated = false;
            lastSnapshot = null;
            stopRoaming();
            hideProgressBar();
        }
    }

    /**
     * Registers location updates for this fragment, a subscription to the roaming bus, and the
     * service connection. roamingServiceConnector is only assigned here.
     */
    @Override
    protected void onSetupLifeCycles() {
        super.onSetupLifeCycles();
        addLifeCycle(new LocationLifeCycle<>(this));

        addLifeCycle(new BusLifeCycle<>(RoamingBus.getInstance()));

        // Needs an attached activity, because its application context is read here.
        roamingServiceLifeCycle = new RoamingServiceLifeCycle(getActivity().getApplicationContext(), false, null);
        roamingServiceConnector = roamingServiceLifeCycle.getRoamingServiceConnector();
        addLifeCycle(roamingServiceLifeCycle);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so activated, lastSnapshot and
        // the connector survive, while the views are fetched again in onResume.
        setRetainInstance(true);
        initCommunityEventBusinessFragment();
        communityWatcher = new CommunityWatcherUtils();
    }

    /**
     * Reuses the community fragment already registered under its tag; otherwise it adds a new one
     * to the activity's content view.
     */
    private void initCommunityEventBusinessFragment() {
        roamingCommunityEventBusinessFragment = (RoamingCommunityEventBusinessFragment) getFragmentManager().findFragmentByTag(RoamingCommunityEventBusinessFragment.TAG);
        if (roamingCommunityEventBusinessFragment == null) {
            try {
                roamingCommunityEventBusinessFragment = FragmentHelper.addFragment(getActivity(), android.R.id.content, false, RoamingCommunityEventBusinessFragment.class, RoamingCommunityEventBusinessFragment.TAG, null);
            } catch (IllegalAccessException | InstantiationException e) {
            }
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means this fragment can only be attached to a MapActivity; any other activity
        // raises ClassCastException.
        mapActivity = (MapActivity) activity;
    }

    /**
     * Each resume rebuilds the starter and the controllers against the current activity's views.
     * The last snapshot is redrawn only if roaming is the current screen, and onEventMainThread
     * still drops it unless activated is true.
     */
    @Override
    public void onResume() {
        super.onResume();
        roamingOverMapView = (RoamingOverMapView) mapActivity.findViewById(R.id.roamingOverMap);
        createRoamingStarter();
        setUpExitOfRoaming(roamingOverMapView);
        setUpController(roamingOverMapView);
        if(lastSnapshot != null && ScreenHistory.getScreenHistory(mapActivity) != null && ScreenHistory.getScreenHistory(mapActivity).getCurrentScreen() instanceof RoamingScreen){
            onEventMainThread(lastSnapshot);
        }
    }

    /**
     * build() throws IllegalStateException if the activity has no drawer_layout view or the screen
     * history is null.
     */
    private void createRoamingStarter() {
        CustomDrawerLayout drawerLayout = (CustomDrawerLayout) mapActivity.findViewById(R.id.drawer_layout);
        RoamingStarter.Builder builder = new RoamingStarter.Builder();
        roamingStarter = builder.setListener(this).setCustomDrawerLayout(drawerLayout)
                .setScreenHistory(ScreenHistory.getScreenHistory(getActivity().getApplicationContext())).build();
    }

    private void setUpController(RoamingOverMapView roamingOverMapView) {
        alertAndCommunityController = new AlertAndCommunityController(RoamingBus.getInstance(), roamingOverMapView.getAlertAndCommunityView());
        speedInfoController = new SpeedInfoController();
        speedInfoController.setSpeedInformationView(roamingOverMapView.getSpeedInformationView());
    }

    /**
     * Any touch on the overlay is forwarded to the activity's back handling; returning false
     * leaves the event unconsumed.
     */
    private void setUpExitOfRoaming(RoamingOverMapView roamingOverMapView) {
        roamingOverMapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mapActivity.onBackPressed();
                return false ;
            }
        });
    }


    /**
     * Stops the speed controller's audio thread whenever the fragment pauses, even if roaming
     * stays active.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(speedInfoController != null){
            speedInfoController.disableAudioThread();
        }
    }

    /**
     * Bus callback delivered on the main thread; onResume also calls it directly to redraw
     * lastSnapshot.
     */
    public void onEventMainThread(BusEvent.NewSnapshot<RoamingSnapshot> event) {
        if (activated){
            updateRoamingScreen(event);
        }
    }

    /**
     * Hides the spinner. The toast appears only while a launch is pending, that is, before a
     * snapshot has loaded the roaming screen.
     */
    public void onEvent(BusEvent.RoamingErrorEvent roamingErrorEvent) {
        hideProgressBar();
        if (mustLaunchScreenOnNextSnapshot) {
            MToast.showRoamingToast(mapActivity, R.string.service_out_of_order_message, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Acts only while the spinner is visible and the activity is not finishing, so a second call
     * does nothing.
     */
    private void hideProgressBar() {
        if(isProgressBarVisible() && ! getActivity().isFinishing() ){
            progressBar.setVisibility(View.GONE);
            getActivity().findViewById(R.id.img_launch_roaming).setVisibility(View.VISIBLE);
        }
    }

    @DebugLog
    private boolean isProgressBarVisible(){
        return progressBar != null && progressBar.getVisibility() == View.VISIBLE;
    }

    /**
     * Loads the screen first, then gives the same snapshot to each controller, the community
     * fragment and the overlay. The event is stored last, so a redraw in onResume uses the most
     * recent one.
     */
    private void updateRoamingScreen(BusEvent.NewSnapshot<RoamingSnapshot> event) {
        displayRoamingScreenIfNeeded();
        RoamingSnapshot snapshot = event.getShipment();
        speedInfoController.updateWithSnapshot(snapshot);
        alertAndCommunityController.updateWithSnapshot(snapshot);
        roamingCommunityEventBusinessFragment.notifySnapshot(snapshot);
        if(roamingOverMapView != null){
            roamingOverMapView.updateWithSnapshot(snapshot);
        }
        lastSnapshot = event;
    }

    /**
     * Loads the screen at most once per launch. While the POI panel is shown the flag stays set,
     * so a later snapshot tries again. For example, if a snapshot arrives with the panel open,
     * nothing loads; once the panel closes, the next snapshot loads the screen, closes the dialogs
     * and shows the toast.
     */
    private void displayRoamingScreenIfNeeded() {
        MLog.d("RoamingStarter", "must launch screen %b", this.mustLaunchScreenOnNextSnapshot);
        if(mustLaunchScreenOnNextSnapshot && ! isPoiPanelVisible()){
            mapActivity.loadScreen(new RoamingScreen(), true);
            RoamingUtils.hideDialogs(mapActivity);
            showRoamingLaunchedToast();
            mustLaunchScreenOnNextSnapshot = false;
        }
    }

    private void showRoamingLaunchedToast() {
        if(mapActivity != null && mapActivity.getResources() != null){
            MToast.showRoamingToast(mapActivity, R.string.roaming_launched, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Only stores the fix; later it serves as the start location for the service and for the
     * launch stat.
     */
    @Override
    public void onLocationReceived(Location location, LocationProvider.Name source) {
        currentLocation = location;
    }


    /**
     * Passes community data to the watcher only while the roaming service is running.
     */
    public void onEvent(BusEvent.NewCommunity communityEvents) {
        if (isRoamingServiceRunning() && communityEvents != null && communityWatcher != null) {
            communityWatcher.updateUGCTrafficPod(getActivity(), communityEvents.getShipment());
        }
    }

    /**
     * Reached synchronously from RoamingStarter.forceStart. The flag is set after the launch
     * request, so the next snapshot that arrives loads the roaming screen.
     */
    @Override
    public void onRoamingCanStart() {
        sendRoamingLaunchStat();
        launchRoamingService();
        mustLaunchScreenOnNextSnapshot = true;
    }

    /**
     * Skipped when no location has been received yet, so a launch without a fix sends no stat.
     */
    protected void sendRoamingLaunchStat() {
        if(getActivity() != null && currentLocation != null){
            new RoamingStatHelper(A4S.get(getActivity().getApplicationContext())).sendRoamingStart(currentLocation);
        }
    }

    /**
     * Does not relaunch a service that is already running; currentLocation stays null until the
     * first fix is received.
     */
    private void launchRoamingService() {
        if (!isRoamingServiceRunning()) {
            DistanceUnit distanceUnit = getDistanceUnit();
            roamingServiceConnector.launchRoamingWithLocationAndUnit(currentLocation, distanceUnit);
        }
    }

    /**
     * Takes the unit from the last itinerary options saved in the history database.
     */
    DistanceUnit getDistanceUnit() {
        ItineraryOptions itineraryOptions = TelsaVelDatabase.getInstance(getActivity().getApplicationContext()).getHistoryDB().getLastItiOptions(getActivity());
        return itineraryOptions.getDistanceUnit();
    }


    /**
     * Stops the service but returns false, so the caller still handles the back press itself;
     * activated is not cleared here.
     */
    public boolean interceptBack() {
        stopRoaming();
        return false;
    }

    /**
     * Returns false when there is no community fragment; otherwise it returns that fragment's own
     * answer.
     */
    public boolean isBackInterceptByCommunityFragment(){
        return roamingCommunityEventBusinessFragment != null && roamingCommunityEventBusinessFragment.isBackInterceptByCommunityFragment();
    }


    /**
     * Acts only while the service runs, and turns off speed audio together with the stop.
     */
    private void stopRoaming(){
        if( isRoamingServiceRunning()){
            roamingServiceConnector.stopRoaming();
            speedInfoController.disableAudioThread();
        }
    }

    /**
     * Returns false, rather than failing, before onSetupLifeCycles has assigned the connector.
     */
    private boolean isRoamingServiceRunning(){
        return roamingServiceConnector != null && roamingServiceConnector.isRunning();
    }

}
