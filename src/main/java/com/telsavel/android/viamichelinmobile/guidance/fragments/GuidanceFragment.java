/*
 * Runs the guidance flow of the map screen on top of a bound guidance service: it asks for
 * itineraries, reacts to guidance bus events (new or updated itineraries, snapshots, request
 * errors, service state changes), and switches map screens, plays spoken messages and sends stats
 * when the guidance state changes. The connector comes from the service life cycle set up in
 * onSetupLifeCycles, the dialog factory from onAttach and the location controller from
 * onActivityCreated, and bus events are received only between onResume and onPause.
 * currentItinerary, previousSnapshot and mustLaunchScreenOnNextSnapshot are shared by the event
 * handlers and the start, resume and stop calls. stopGuidance ends the service and finishes the
 * host activity, returning the last zoom level.
 */
package com.telsavel.android.viamichelinmobile.guidance.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.bus.GuidanceBus;
import com.garvetor.android.navigation.core.domain.graph.GuidanceSnapshot;
import com.garvetor.android.navigation.core.domain.graph.Itinerary;
import com.garvetor.android.navigation.core.domain.option.TravelRequestOption;
import com.garvetor.android.navigation.core.service.flow.state.BaseServiceFlowState;
import com.garvetor.android.soundsystem.SoundFacade;
import com.garvetor.android.soundsystem.business.SoundObject;
import com.garvetor.android.soundsystem.business.SoundPriority;
import com.garvetor.android.utils.MLog;
import com.garvetor.search.business.GeocodedLocation;
import com.garvetor.search.enums.GeocodedLocationType;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.action.itinerary.ItinerariesFetched;
import com.telsavel.android.viamichelinmobile.activities.MapActivity;
import com.telsavel.android.viamichelinmobile.common.BearingTrackingMode;
import com.telsavel.android.viamichelinmobile.common.ItineraryUtils;
import com.telsavel.android.viamichelinmobile.common.LocationController;
import com.telsavel.android.viamichelinmobile.common.LocationTrackingMode;
import com.telsavel.android.viamichelinmobile.common.LocationUtils;
import com.telsavel.android.viamichelinmobile.common.dialogs.DialogFactory;
import com.telsavel.navigation.RouteUtils.dialogs.VMNProgressDialogNG;
import com.telsavel.android.viamichelinmobile.common.displays.ScreenHistory;
import com.telsavel.android.viamichelinmobile.common.displays.confs.MapDisplayConf;
import com.telsavel.android.viamichelinmobile.common.displays.screen.Guidance3DRunningScreen;
import com.telsavel.android.viamichelinmobile.common.displays.screen.GuidanceScreen;
import com.telsavel.android.viamichelinmobile.common.displays.screen.GuidanceStartFinishScreen;
import com.telsavel.android.viamichelinmobile.common.stats.VMMStatisticsHelper;
import com.telsavel.android.viamichelinmobile.common.tablet.TabletDetector;
import com.telsavel.android.viamichelinmobile.home.MapFrag;
import com.telsavel.android.viamichelinmobile.middleware.navigation.FetchItineraryMiddleware;
import com.telsavel.android.viamichelinmobile.state.VehicleTypeNGKt;
import com.telsavel.android.viamichelinmobile.summary.models.ItinerariesInfos;
import com.telsavel.android.viamichelinmobile.ui.common.fragment.LifeCycleFragment;
import com.telsavel.android.viamichelinmobile.ui.common.lifecycle.BusLifeCycle;
import com.telsavel.android.viamichelinmobile.ui.common.lifecycle.GuidanceServiceLifeCycle;
import com.telsavel.android.viamichelinmobile.ui.stat.AnalyticsFacade;
import com.telsavel.android.viamichelinmobile.ui.stat.GuidanceStatHelper;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Implements the location listener so that a retry with the current position can wait for a fix.
 * The host must be a MapActivity, because getMapActivity casts to it without a check.
 */
public class GuidanceFragment extends LifeCycleFragment
        implements LocationController.SearchLocationListener {

    public static final String TAG = "GuidanceFragment";

    /**
     * Compared with the error code of an itinerary request error in needToRetryWithoutCap, which
     * decides whether the request is sent again.
     */
    public static final int ERROR_CODE_ITINERARY_NOT_AVAILABLE = 113;
    /**
     * The only dialog type this class passes to dismissLoadingDialog.
     */
    private static int ITI_DIALOG = 1;
    /**
     * Limit checked against nbRetryWithoutCap: with 2, a third error with code 113 in a row is
     * shown to the user instead of being retried.
     */
    public static final int MAX_RETRY_ONERROR_113 = 2;

    /**
     * Set from UpdatedItinerary events, from the connector when the snapshot state changes, and in
     * onPause. A null value sends request errors to the summary error path instead of the
     * navigation error path.
     */
    Itinerary currentItinerary;

    /**
     * Last snapshot received; null means no snapshot has arrived since the last reset. That makes
     * the next screen show the overview and makes zoom and tilt fall back to 17 and 50.
     */
    private GuidanceSnapshot previousSnapshot;
    /**
     * Saved in onPause together with currentItinerary so onResume can restart guidance with them.
     */
    private TravelRequestOption travelRequestOptions;

    /**
     * Updated by askItineraries; while false, RequestErrorEvent handling does nothing.
     */
    public boolean shouldDisplayIti = true;
    private VMNProgressDialogNG progressDialog;
    DialogFactory dialogFactory;
    GuidanceStatHelper guidanceStatHelper;
    /**
     * Set when a retry is asked without a position; onLocationReceived consumes it once and then
     * clears it.
     */
    private boolean retryWithCurrentLocationWaitLocation;

    /**
     * Count of back-to-back retries after error 113, reset to 0 once no retry is made.
     */
    int nbRetryWithoutCap = 0;

    /**
     * Set when guidance is started or resumed, cleared by shouldStopGuidance and
     * stopGuidanceBeforeGuidanceSnapshot. It gates the service-state error dialog and the extra
     * stop call.
     */
    private boolean mustLaunchScreenOnNextSnapshot;

    GuidanceServiceConnectorAdvanced guidanceConnector;
    /**
     * True after stopGuidance; itinerary and snapshot events are ignored until a NewItineraries
     * event clears it.
     */
    private boolean guidanceStopped;

    /**
     * Held weakly; both the success and error callbacks unsubscribe it, so a single emission
     * starts guidance.
     */
    WeakReference<Subscription> subscription = new WeakReference<>(null);
    private LocationController locationController;
    /**
     * Remembers that the route loading dialog was up, because onPause dismisses the dialog but
     * keeps this flag so onResume can show it again.
     */
    private boolean isItiLoadingShowing = false;

    @Override
    protected void onSetupLifeCycles() {
        super.onSetupLifeCycles();
        addLifeCycle(new BusLifeCycle<>(GuidanceBus.getInstance()));
        GuidanceStatHelper guidanceStatHelper = new GuidanceStatHelper(new AnalyticsFacade());
        GuidanceServiceLifeCycle<Fragment> guidanceServiceLifeCycle = new GuidanceServiceLifeCycle<>(getActivity().getApplicationContext(), false, guidanceStatHelper);
        guidanceConnector = guidanceServiceLifeCycle.getGuidanceServiceConnector();
        addLifeCycle(guidanceServiceLifeCycle);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        dialogFactory = getMapActivity().getDialogFactory();
        guidanceStatHelper = new GuidanceStatHelper(new AnalyticsFacade());
    }

    private MapActivity getMapActivity() {
        return (MapActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isItiLoadingShowing) {
            showItiLoadingDialog();
        }

        GuidanceBus.getInstance().register(this);

        if (currentItinerary != null && travelRequestOptions != null && previousSnapshot != null) {
            startGuidance(currentItinerary, travelRequestOptions);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        travelRequestOptions = getCurrentTravelRequestOption();
        currentItinerary = guidanceConnector.getCurrentItinerary();
        GuidanceBus.getInstance().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        locationController.stopFetchLocation();
    }

    @Override
    public synchronized void onLocationReceived(Location location) {
        Log.i(TAG, "checkGpsSetting onLocationReceived : " + location);
        locationController.removeListener(this);
        if (retryWithCurrentLocationWaitLocation) {
            retryWithCurrentLocationWaitLocation = false;
            retryAskItinerariesWithCurrentLocation(location);
        }
    }

    @Override
    public void onLocationFailed() {
        /* Nothing to do*/
    }

    /**
     * With a null location, asks the controller for a position with its search dialog shown, and
     * onLocationReceived calls back here with the fix. Otherwise it puts the position as start in
     * the connector's current options and asks again with the loading dialog. When those options
     * are null, askItineraries only resets the state.
     */
    public void retryAskItinerariesWithCurrentLocation(Location location) {
        if (guidanceConnector == null) {
            //service Déconnecté
            return;
        }
        if (location == null) {
            retryWithCurrentLocationWaitLocation = true;
            locationController.shouldShowSearchDialog(true);
            locationController.fetchGeoLocationWithOrWithoutGps(this);
        } else {
            TravelRequestOption currentTravelRequestOptions = guidanceConnector.getCurrentTravelRequestOption();
            if (currentTravelRequestOptions != null) {
                setCurrentLocationAsStartInOption(location, currentTravelRequestOptions);
            }
            askItineraries(currentTravelRequestOptions, true);
        }
    }

    private void setCurrentLocationAsStartInOption(Location location, TravelRequestOption travelRequestOptions) {
        // Changes the given options object in place rather than a copy.
        travelRequestOptions.setStartLocation(LocationUtils.getCurrentGeocodedLocation(location));
    }

    /**
     * Resets the itinerary and snapshot first so stale data cannot drive the screens. The dialog
     * and shouldDisplayIti change only when both the connector and the request are non-null.
     */
    public void askItineraries(TravelRequestOption request, boolean shouldDisplayIti) {
        resetState();
        if (guidanceConnector != null && request != null) {
            guidanceConnector.askItineraries(request);
            if (shouldDisplayIti) {
                showItiLoadingDialog();
            }
            this.shouldDisplayIti = shouldDisplayIti;
        }
    }

    private void resetState() {
        currentItinerary = null;
        previousSnapshot = null;
    }

    public void showItiLoadingDialog() {
        // The stored flag is whether the dialog actually showed. Cancelling it cancels the
        // itineraries through the activity, but only while the fragment is still attached.
        isItiLoadingShowing = showProgressDialog(getString(R.string.route_calculation_in_progress), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (getActivity() != null) {
                    getMapActivity().cancelItineraries();
                    isItiLoadingShowing = false;
                    progressDialog = null;
                }
            }
        });
    }

	private boolean showProgressDialog(String message, DialogInterface.OnCancelListener onCancelListener) {
		// Dismissing first leaves progressDialog null, so a new dialog is always created with the
		// given message and cancel listener.
		dismissLoadingDialog(ITI_DIALOG);
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = dialogFactory.showProgressDialog(getActivity(), message, onCancelListener);
		}
		return progressDialog.isShowing();
	}

    /**
     * For ITI_DIALOG the flag is cleared; any dialog that is showing is dismissed whatever the
     * type.
     */
    public void dismissLoadingDialog(int type) {
        if (type == ITI_DIALOG && isItiLoadingShowing
                || type == ITI_DIALOG
                ) {
            isItiLoadingShowing = false;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        locationController = getMapActivity().getLocationController();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance and its fields survive activity recreation, which the restart in
        // onResume relies on.
        setRetainInstance(true);
    }

    public void onEventMainThread(BusEvent.NewItineraries newItineraries) {
        // A fresh route result reopens handling after a stop; stats are sent for the first route,
        // index 0.
        guidanceStopped = false;

        VMMStatisticsHelper.sendItiStats(ItineraryUtils.getItinerariesInfosFromNewItineraries(newItineraries), 0, "route.calculated");
        dismissLoadingDialog(ITI_DIALOG);
    }

    public void onEventMainThread(BusEvent.UpdatedItinerary iti) {
        // Shows the updated route on the map unless guidance was stopped.
        if (!guidanceStopped) {
            currentItinerary = iti.getShipment();
            showIti(currentItinerary);
        }
    }

    /**
     * Builds a guidance map configuration for a single route and hands it to the fragment tagged
     * "mapFrag" if one exists. Zoom and tilt come from the last snapshot, or default to 17 and 50;
     * day mode defaults to true without a snapshot.
     */
    public void showIti(Itinerary currentItinerary) {
        MapActivity mapActivity = getMapActivity();
        TravelRequestOption currentTravelOptions = guidanceConnector.getCurrentTravelRequestOption();
        ItinerariesInfos itinerariesInfos = new ItinerariesInfos(Arrays.asList(currentItinerary), currentTravelOptions, 0);

        MapDisplayConf conf = new MapDisplayConf();
        conf.setIsVisible(Boolean.TRUE);
        // Read from the current screen before the new configuration is applied, so the user's
        // tracking mode is carried over, or NONE when the screen has no map configuration.
        MapDisplayConf currentConf = mapActivity.getScreenController().retrieveCurrentScreen(mapActivity.getMenu()).
                getConf(MapDisplayConf.class);
        conf.setGuidanceMode(true);
        conf.setZoomLevel(previousSnapshot != null && previousSnapshot.getMapConfiguration() != null ? previousSnapshot.getMapConfiguration().getZoomLevel() : 17);
        conf.setTilt(previousSnapshot != null && previousSnapshot.getMapConfiguration() != null ? previousSnapshot.getMapConfiguration().getTilt() : 50f);
        conf.setDayMode(previousSnapshot == null || previousSnapshot.isDay());
        conf.setBearingTrackingMode(BearingTrackingMode.GPS);


        conf.setItinerariesInfos(itinerariesInfos);
        conf.setAnimateCameraPosition(Boolean.FALSE);
        conf.setTrackingMode(currentConf != null ? currentConf.getTrackingMode() : LocationTrackingMode.NONE);
        conf.moveCamera = false;
        conf.setExceptDeparture(Boolean.TRUE);
        conf.setCenterOnFocusedOne(false);
        conf.setRefreshItineraries(true);
        conf.setHomeTrackingButtonDisplayed(false);

        MapFrag fragment = (MapFrag) mapActivity.getSupportFragmentManager().findFragmentByTag("mapFrag");
        if (fragment != null) {
            fragment.loadDisplayConf(conf);
        }
    }

    public void onEventMainThread(BusEvent.NewSnapshot<GuidanceSnapshot> guidanceSnapshot) {
        updateWithSnapshot(guidanceSnapshot.getShipment());
    }

    /**
     * Screens change only when the state differs from the previous snapshot. For example, RUNNING,
     * RUNNING, FINISHING loads two screens: the first RUNNING (no previous snapshot) and
     * FINISHING. previousSnapshot is replaced every time, so the zoom and tilt read later stay
     * current.
     */
    public void updateWithSnapshot(GuidanceSnapshot snapshot) {
        if (!guidanceStopped) {
            if (previousSnapshot == null || snapshot.getState() != previousSnapshot.getState()) {
                MLog.d("black", "state:%s ", snapshot.getState());
                // Pulls the connector's itinerary before the screen is built, so the new screen
                // gets the route the service is guiding.
                refreshCurrentItineraryIfNeeded();
                TravelRequestOption currentTravelRequestOptions = guidanceConnector.getCurrentTravelRequestOption();
                ActionsToDoOnNewSnapshot actionsToDoOnNewSnapshot = getActionsOfSnapshot(snapshot, currentTravelRequestOptions);
                guidanceStatHelper.sendStatWithTravelRequestOption(actionsToDoOnNewSnapshot.statNameToSend, currentTravelRequestOptions);
                // For states other than the four handled in getActionsOfSnapshot, the screen,
                // message and stat name are all null.
                getMapActivity().loadScreen(actionsToDoOnNewSnapshot.screenToLoad, false);
                playMessageIfRequire(actionsToDoOnNewSnapshot);
            }
            previousSnapshot = snapshot;
        }
    }

    /**
     * Maps the state to a screen, an optional spoken message and a stat name. The overview and
     * full UI refresh flags are true only for the first snapshot after a reset. Only STAGING (a
     * fixed string) and FINISHING (the snapshot's end message) carry a message.
     */
    private ActionsToDoOnNewSnapshot getActionsOfSnapshot(GuidanceSnapshot snapshot, TravelRequestOption currentTravelOptions) {
        Log.i(TAG, "GuidanceSnapshot " + snapshot.getState());
        boolean displayOverview = previousSnapshot == null;
        boolean refreshUICompleteViewIfNeeded = previousSnapshot == null;
        String messageToPlay = null;
        GuidanceScreen screenToLoad = null;
        String statNameToSend = null;
        switch (snapshot.getState()) {
            case RUNNING:
                screenToLoad = new Guidance3DRunningScreen(currentItinerary, currentTravelOptions, snapshot, displayOverview, isDayMode(snapshot), refreshUICompleteViewIfNeeded);
                statNameToSend = "guidance.started";
                break;
            case STARTING:
                screenToLoad = new GuidanceStartFinishScreen(currentItinerary, currentTravelOptions, R.string.starting_title, snapshot, displayOverview, isDayMode(snapshot), refreshUICompleteViewIfNeeded);
                statNameToSend = "guidance.starting";
                break;
            case STAGING:
                screenToLoad = new GuidanceStartFinishScreen(currentItinerary, currentTravelOptions, R.string.starting_title, snapshot, displayOverview, isDayMode(snapshot), refreshUICompleteViewIfNeeded);
                messageToPlay = getString(R.string.staging_title);
                statNameToSend = "guidance.staging";
                break;
            case FINISHING:
                screenToLoad = new GuidanceStartFinishScreen(currentItinerary, currentTravelOptions, R.string.destination_atteinte, snapshot, displayOverview, isDayMode(snapshot), refreshUICompleteViewIfNeeded);
                messageToPlay = snapshot.getEndMessage();
                statNameToSend = "guidance.arrived";
                break;
            default:
                break;
        }
        return new ActionsToDoOnNewSnapshot(screenToLoad, messageToPlay, statNameToSend);
    }

    /**
     * Immutable holder for what one snapshot state change should do.
     */
    private class ActionsToDoOnNewSnapshot {
        final String messageToPlay;
        final GuidanceScreen screenToLoad;
        final String statNameToSend;

        public ActionsToDoOnNewSnapshot(GuidanceScreen guidanceScreen, String messageToPlay, String statNameToSend) {
            this.messageToPlay = messageToPlay;
            this.screenToLoad = guidanceScreen;
            this.statNameToSend = statNameToSend;
        }
    }

    private void playMessageIfRequire(ActionsToDoOnNewSnapshot actionsToDoOnNewSnapshot) {
        // Plays with top priority, and only when there is a message and the activity has a sound
        // facade.
        if (actionsToDoOnNewSnapshot.messageToPlay != null) {
            SoundFacade soundFacade = getMapActivity().getSoundFacade();
            if (soundFacade != null) {
                soundFacade.play(new SoundObject(actionsToDoOnNewSnapshot.messageToPlay, SoundPriority.TOP));
            }
        }
    }

    private boolean isDayMode(GuidanceSnapshot snapshot) {
        // A null snapshot counts as day.
        return snapshot == null ? true : snapshot.isDay();
    }

    private void refreshCurrentItineraryIfNeeded() {
        // Leaves currentItinerary unchanged when the connector is missing.
        if (guidanceConnector == null) {
            //service Déconnecté
            return;
        }
        currentItinerary = guidanceConnector.getCurrentItinerary();
    }

    public void onEventMainThread(BusEvent.RequestErrorEvent errorEvent) {
        MLog.d(TAG + " >>", errorEvent.toString());
        // Errors are handled only when routes are meant to be displayed and the current screen is
        // not a guidance screen.
        if (shouldDisplayIti && shouldManageError()) {
            if (currentItinerary != null) {
                manageNavigationErrors(errorEvent);
            } else {
                manageSummaryErrors(errorEvent);
            }
        }
    }

    private boolean shouldManageError() {
        // False when detached, so no dialog is raised without an activity.
        if (getActivity() == null) return false;
        ScreenHistory screenHistory = ScreenHistory.getScreenHistory(getActivity());
        return !(screenHistory.getCurrentScreen() instanceof GuidanceScreen);
    }

    private void manageNavigationErrors(BusEvent.RequestErrorEvent errorEvent) {
        MLog.d(TAG, "Error Body : " + errorEvent.getShipment().toString());
        if(dialogFactory != null) {
            dialogFactory.displayNavigationError(getActivity(), errorEvent);
        }
    }

    /**
     * Itinerary errors with code 113 are retried and return early, leaving the loading dialog up.
     * Other itinerary errors reload the last screen on tablets. Itinerary and RoadSheet errors
     * then dismiss the dialog and show the error body; other error types are ignored.
     */
    private void manageSummaryErrors(BusEvent.RequestErrorEvent errorEvent) {

        if (errorEvent.getType().equals(BusEvent.RequestErrorType.Itinerary)) {
            if (needToRetryWithoutCap(errorEvent)) {
                retryAskItineraryWithoutCap();
                return;
            } else {
                if (TabletDetector.isTablet(getContext())) {
                    getMapActivity().reloadLastScreen();
                }
            }
        }
        if (errorEvent.getType().equals(BusEvent.RequestErrorType.Itinerary) ||
                errorEvent.getType().equals(BusEvent.RequestErrorType.RoadSheet)) {
            dismissLoadingDialog(ITI_DIALOG);

            if(dialogFactory != null) {
                dialogFactory.displayMTPBodyError(getActivity(),
                                                  errorEvent.getShipment(),
                                                  VehicleTypeNGKt.toNG(errorEvent.getOptions().getVehicleType()));
            }
        }
    }

    private void retryAskItineraryWithoutCap() {
        // Marks the start location's provider as a position without course and asks the connector
        // directly. This skips askItineraries, so the state and shouldDisplayIti are left as they
        // are.
        TravelRequestOption options = getCurrentTravelRequestOption();
        Location startLocation = options.getStartLocation();
        startLocation.setProvider("CURRENT_POSITION_WITHOUT_COURSE");
        options.setStartLocation(startLocation);
        guidanceConnector.askItineraries(options);
    }

    /**
     * Trace: counter 0 gives a retry and becomes 1; 1 gives a retry and becomes 2; 2 gives no
     * retry, becomes 3 and is reset to 0. Any other error code also resets it, without counting
     * up.
     */
    private boolean needToRetryWithoutCap(BusEvent.RequestErrorEvent errorEvent) {
        boolean need = errorEvent.getShipment().getError().getErrorCode() == ERROR_CODE_ITINERARY_NOT_AVAILABLE
                && nbRetryWithoutCap++ < MAX_RETRY_ONERROR_113;
        if (!need) {
            nbRetryWithoutCap = 0;
        }
        return need;
    }

    public void onEventMainThread(BusEvent.ServiceStateChanged status) {
        MLog.d("TECH", "service state changed " + status.getShipment());
        MapFrag fragment = (MapFrag) getMapActivity().getSupportFragmentManager().findFragmentByTag("mapFrag");
        // When the service comes back to the foreground after guidance has produced a snapshot,
        // tracking is turned back on and the zoom and tilt are restored, with defaults of 17 and
        // 50.
        if (status.getShipment() == BaseServiceFlowState.ServiceState.REQUESTING_IN_FOREGROUND && previousSnapshot != null) {
            fragment.enableTracking();
            //rétabli le zoom et l'angle
            fragment.updateMapCamera(previousSnapshot.getMapConfiguration() != null ? previousSnapshot.getMapConfiguration().getZoomLevel() : 17,
                    previousSnapshot.getMapConfiguration() != null ? previousSnapshot.getMapConfiguration().getTilt() : 50f);
        }
        // The service state is passed to the error dialog only while guidance was launched from
        // this fragment.
        if (dialogFactory != null && mustLaunchScreenOnNextSnapshot) {
            dialogFactory.manageNavigationError(getActivity(), status.getShipment());
        }
    }

    // ---------- Service control ------

    public void cancelItineraries() {
        if (guidanceConnector != null) {
            guidanceConnector.cancelItineraries();
        }
    }

    /**
     * Builds a new options object from the current ones, empties its step list when there is one,
     * and asks again with the loading dialog.
     */
    public void retryWithNoSteps() {
        if (guidanceConnector != null) {
            TravelRequestOption currentTravelOptions = guidanceConnector.getCurrentTravelRequestOption();
            TravelRequestOption travelRequestOptionsNoStep = new TravelRequestOption(currentTravelOptions);
            if (travelRequestOptionsNoStep.getStepLocations() != null) {
                travelRequestOptionsNoStep.getStepLocations().clear();
            }
            askItineraries(travelRequestOptionsNoStep, true);
        }
    }

    /**
     * Refuses with a dialog when the destination is the current position. Otherwise, once the
     * service is bound, it asks for the itinerary again and starts guidance on the first result,
     * using currentItinerary and the start location read before the request. It returns true as
     * soon as binding is requested, not when guidance actually starts.
     */
    public boolean startGuidance(final Itinerary myItinerary, TravelRequestOption travelRequestOption) {
        MapActivity activity = getMapActivity();
        if (((GeocodedLocation) travelRequestOption.getEndLocation()).getLocationType() == GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION) {
            dialogFactory.displayCantNavigateToActualPosition(activity);
            return false;
        }
        final Location originalStartLocation = travelRequestOption.getStartLocation();
        if (guidanceConnector != null && myItinerary != null) {

            currentItinerary = myItinerary;
            guidanceConnector.addGuidanceServiceBindObserver(() -> {
                subscription = new WeakReference<>(launchItiRequest(travelRequestOption).subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(itineraries -> {
                            guidanceConnector.startGuidance(currentItinerary, originalStartLocation);
                            mustLaunchScreenOnNextSnapshot = true;
                            if (subscription.get() != null) {
                                subscription.get().unsubscribe();
                            }
                        }, (error) -> {
                            if (subscription.get() != null) {
                                subscription.get().unsubscribe();
                            }
                        }, () -> {

                        }));

            });
            // The observer is added before binding, so it is in place when the bind completes.
            guidanceConnector.doBindService();
            return true;
        }
        return false;
    }

    /**
     * Each subscription registers a new bus listener holding the emitter and then sends the
     * request, so results reach the subscriber through that listener. Emissions are buffered until
     * consumed.
     */
    Observable<ItinerariesFetched> launchItiRequest(TravelRequestOption<GeocodedLocation> travelRequestOption) {
        return Observable.create(emitter -> {
            GuidanceBus.getInstance().register(new FetchItineraryMiddleware.EventListener(emitter, guidanceConnector,travelRequestOption, false));
            guidanceConnector.askItineraries(travelRequestOption);
        }, Emitter.BackpressureMode.BUFFER);
    }


    /**
     * Sends no new request: once bound, it shows the given route and arms the flag so service
     * state errors are reported.
     */
    public void resumeGuidance(final Itinerary itinerary) {

        currentItinerary = itinerary;
        guidanceConnector.addGuidanceServiceBindObserver(() -> {
            showIti(itinerary);
            mustLaunchScreenOnNextSnapshot = true;
        });
        guidanceConnector.doBindService();
    }

    /**
     * When guidance is running, shows the stop confirmation and disarms the flag; true means the
     * dialog was shown.
     */
    public boolean shouldStopGuidance() {
        if (guidanceConnector.isRunning()) {
            MapActivity mapActivity = getMapActivity();
            dialogFactory.displayStopGuidance(mapActivity);
            mustLaunchScreenOnNextSnapshot = false;
            return true;
        }
        return false;
    }



    public void stopGuidance() {
        // The zoom level is read before resetState clears previousSnapshot; swapping these steps
        // would always return the default.
        int zoomLevel = getLastZoomLevel();
        guidanceStopped = true;
        resetState();
        guidanceConnector.stopGuidance();
        MapActivity mapActivity = getMapActivity();
        if (mapActivity != null) {
            dialogFactory.dismissNavigationError(mapActivity);
            mapActivity.popAllExceptedFirst();
            // Calls stop on the connector again only if the flag is still set, then clears it. The
            // activity finishes with the zoom level as a result extra.
            stopGuidanceBeforeGuidanceSnapshot();
            Intent data = new Intent();
            data.putExtra("guidanceZoomLevel", zoomLevel);
            mapActivity.setResult(Activity.RESULT_OK, data);
            mapActivity.finish();
        }
    }

    private int getLastZoomLevel() {
        // Falls back to 16 here, whereas the map configuration uses 17 when no snapshot is
        // available.
        return previousSnapshot != null && previousSnapshot.getMapConfiguration() != null ? previousSnapshot.getMapConfiguration().getZoomLevel() : 16;
    }

    public void stopGuidanceBeforeGuidanceSnapshot() {
        // Stops the service and resets the state only when guidance was launched and the flag has
        // not been cleared yet.
        if (mustLaunchScreenOnNextSnapshot) {
            guidanceConnector.stopGuidance();
            mustLaunchScreenOnNextSnapshot = false;
            resetState();
        }
    }
    public TravelRequestOption getCurrentTravelRequestOption() {
        // Null when there is no connector.
        if (guidanceConnector != null) {
            return guidanceConnector.getCurrentTravelRequestOption();
        }
        return null;
    }
}
