package com.garvetor.community.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.location.Location;
import android.util.Log;

import com.garvetor.android.michelinlocation.listener.LocationChangedWithTimeoutListener;
import com.garvetor.android.michelinlocation.provider.LocationProvider;
import com.garvetor.community.CommunityConstants;
import com.garvetor.community.events.ExcludedAreaEvent;
import com.garvetor.community.events.GpsEvent;
import com.garvetor.community.geofencing.BorderCoordinates;
import com.garvetor.community.geofencing.Point;
import com.garvetor.community.geofencing.Polygon;
import com.garvetor.community.model.Community;
import com.garvetor.community.model.CommunityPreferences;
import com.garvetor.community.model.enums.CommunityAvailability;
import com.garvetor.community.model.enums.HandTraffic;
import com.garvetor.community.model.instruction.FeedbackInstruction;
import com.garvetor.community.model.instruction.Instructions;
import com.garvetor.community.model.instruction.PositionInstruction;
import com.garvetor.community.model.instruction.ReportInstruction;
import com.garvetor.community.model.registration.Registration;
import com.garvetor.community.model.registration.RegistrationResponse;
import com.garvetor.community.observables.FeedbackObservable;
import com.garvetor.community.observables.GpsLocationObservable;
import com.garvetor.community.observables.RegistrationObservable;
import com.garvetor.community.observables.ReportObservable;
import com.garvetor.community.observers.FeedbackResponse;
import com.garvetor.community.observers.ReportResponse;
import com.garvetor.community.receiver.NetworkConnectionStatusChanged;
import com.garvetor.community.receiver.NetworkStatus;
import com.garvetor.community.receiver.NoNetworkException;
import com.garvetor.community.receiver.UnavailableCountryException;
import com.garvetor.community.strategy.DistanceAndBearingGpsUpdateStrategy;
import com.garvetor.community.strategy.GpsLocationUpdateStrategy;
import com.squareup.otto.Bus;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import static com.garvetor.community.model.enums.CommunityAvailability.AVAILABLE;
import static com.garvetor.community.model.enums.CommunityAvailability.UNAVAILABLE;
import static com.garvetor.community.model.enums.HandTraffic.LEFT;
import static com.garvetor.community.model.enums.HandTraffic.RIGHT;
import static com.garvetor.community.receiver.NetworkStatus.NETWORK_ENABLE;

/**
 * This service process all Community functionalities.
 * You must provide a Context and your unique user id to this service.
 * Your unique user id can be anything as long as it is unique.
 * Inside you will find:
 * - Registration for community and station activation
 * - Update in background of gps position
 * - Sending an instruction to the community
 * - Sending feedback from community about the reported community/traffic event
 * - Deactivation of station
 *
 * Observables are used to send information to community.
 * You must subscribe to observable to execute corresponding process of observable.
 * Each observable are subscribed on the thread io and return their answer on the UI thread.
 *
 * A bus event is sent on the EventBus if you are in an excluded area where is not necessary to
 * send location information to community.
 *
 */
public class CommunityService implements LocationChangedWithTimeoutListener {

    private Location lastSentLocation;
    private Location lastReceivedLocation;
    private Location lastReferenceLocation;
    private Context context;
    private final String userUniqueId;
    private long lastSendTime = 0;
    private Observer<ReportResponse> reportEventObserver;
    private Observer<FeedbackResponse> feedbackObserver;
    private Observer<Community> communityObserver;
    private Observer<RegistrationResponse> registrationObserver;
    private ReportInstruction reportInstructionToSend;
    private FeedbackInstruction feedbackInstructionToSend;
    private ScheduledFuture senderHandle = null;
    private NetworkStatus networkStatus = NetworkStatus.NETWORK_ENABLE;
    private boolean isActivationWaitingForNetwork = false;
    private boolean isSendingGpsTraceWaitingForNetwork = false;
    private NetworkConnectionStatusChanged networkConnectionStatusChanged;
    private CommunityPreferences preferences;
    private Polygon switzerlandBorders;
    private Polygon britishIslesBorders;
    private GpsLocationUpdateStrategy gpsLocationUpdateStrategy;
    private Instructions locationCollectionsInstructions;
    /**
     * Shared by every instance. cancelTimerHandler shuts it down and sendGpsTrace replaces it, so
     * one service stopping its timer also stops any task another instance has scheduled.
     */
    private static ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    private Bus bus = new Bus();

    /**
     * A public constructor that will create a service with a specific context
     *
     * @param ctx                  The context where the service is created
     * @param userId               A UserId to use for community interaction
     */
    public CommunityService(Context ctx, String userId) {
        context = ctx;
        // Otto delivers this service's GpsEvent and ExcludedAreaEvent to the context's subscriber
        // methods. This bus belongs to this instance only.
        bus.register(ctx);
        preferences = new CommunityPreferences(context);
        // A failure to read either polygon is only printed, and that polygon field then stays
        // null.
        try {
            switzerlandBorders = new BorderCoordinates().getSwitzerlandPolygon(context);
            britishIslesBorders = new BorderCoordinates().getBritishIslesPolygon(context);
        } catch (IOException e) {
            e.printStackTrace();
        }
        gpsLocationUpdateStrategy = new DistanceAndBearingGpsUpdateStrategy();
        userUniqueId = userId;
        // The receiver is kept in networkConnectionStatusChanged so deactivate can unregister the
        // same instance.
        registerBroadcastReceiver(getNetworkConnectionStatusChanged(), NetworkConnectionStatusChanged.getIntentFilter());
    }

    /**
     * This runnable send information to community with the correct values.
     * It's used in future timers when it's necessary.
     */
    final Runnable gpsPositionSenderRunnable = new Runnable() {
        public void run() {
            synchronized (CommunityService.this) {
                if (getLocationCollectionsInstructions() != null) {
                    switch (networkStatus) {
                        case NETWORK_ENABLE:
                            subscribe(sendGpsTraceRequest(getLocationCollectionsInstructions()), communityObserver);
                            isSendingGpsTraceWaitingForNetwork = false;
                            break;
                        case NETWORK_DISABLE:
                            initializeCollectionOfLocation(lastReceivedLocation);
                            isSendingGpsTraceWaitingForNetwork = true;
                            break;
                    }
                }
                // Runs on every tick, whatever the network state, so each batch restarts from the
                // newest received position. Positions collected before the tick are no longer in the
                // collection afterwards.
                initializeCollectionOfLocation(lastReceivedLocation);
            }
        }
    };

    /**
     * A method used for every observable to be subscribed.
     *
     * @param observable           The observable to subscribe
     * @param iOObserver           The observer to attach to the observable
     *
     * @return observable          The observable to be executed with an observer linked
     */
    public Subscription subscribe(Observable observable, Observer iOObserver)
    {
        // The work runs on the io scheduler and results arrive on the Android main thread, so
        // observers may touch the UI.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(iOObserver);
    }

    /**
     * A method to activate the community. An observable is used for that. You must subscribe on it.
     *
     * @return observable          The observable to subscribe for activation of the community
     */
    public Observable<RegistrationResponse> activate() {
        Observable<RegistrationResponse> activationObservable;
        // Checks connectivity directly rather than the networkStatus field. When offline, the flag
        // makes setNetworkConnectionStatus retry with registrationObserver once the network is
        // back.
        if (NetworkConnectionStatusChanged.isNetworkAvailable(context)) {
            isActivationWaitingForNetwork = false;
            RegistrationObservable registrationObservable = new RegistrationObservable();
            activationObservable = registrationObservable.registerUser(new Registration(userUniqueId));
        } else {
            isActivationWaitingForNetwork = true;
            activationObservable = Observable.error(new NoNetworkException());
        }
        return activationObservable;
    }

    /**
     * A method to tell the community service that the network status change.
     *
     * @param networkStatus          Store if the network is enable or disable
     */
    public void setNetworkConnectionStatus(NetworkStatus networkStatus) {
        // Must be stored first, because every check below returns false unless the status is
        // NETWORK_ENABLE.
        this.networkStatus = networkStatus;
        if (isWaitingNetworkEnableForActivation()) {
            subscribe(activate(), registrationObserver);
        }
        if (hasReportInstructionToSend()) {
            isSendingGpsTraceWaitingForNetwork = false;
            initializeSenderTimer();
            // Re-running sendTrafficEvent with the status now enabled clears
            // reportInstructionToSend, so the same report is not resent on the next status change.
            subscribe(sendTrafficEvent(reportInstructionToSend), reportEventObserver);
        }
        if (hasFeedbackInstructionToSend()) {
            isSendingGpsTraceWaitingForNetwork = false;
            initializeSenderTimer();
            subscribe(sendFeedbackOnTrafficEvent(feedbackInstructionToSend), feedbackObserver);
        }
        // Only true when no report or feedback was pending. Lines above clear the flag whenever
        // they send, since their requests already restart the timer.
        if (isWaitingNetworkEnableForGpsTraceSending()) {
            isSendingGpsTraceWaitingForNetwork = false;
            cancelTimerHandler();
            // An initial delay of 0 sends the trace at once instead of waiting a full interval.
            sendGpsTrace(0);
        }
    }

    /**
     * A method to deactivate the community. It must be called when the user want to stop
     * the service.
     * You can put this method inside the onPause method when you are in background.
     *
     * @param ctx                   The context where the service is deactivated
     */
    public void deactivate(Context ctx) {
        try {
            if (getLocationCollectionsInstructions() != null && communityObserver != null) {
                subscribe(sendGpsTraceRequest(getLocationCollectionsInstructions()), communityObserver);
            }
            // Otto and Android both throw IllegalArgumentException when unregistering something
            // not registered. bus.unregister runs last, so a throw there does not skip the timer
            // cancel and receiver unregistration.
            cancelTimerHandler();
            senderHandle = null;
            // Resetting this makes the next accurate fix outside Switzerland go through
            // sendFirstValidLocation again.
            this.lastSentLocation = null;
            unRegisterReceiver(networkConnectionStatusChanged);
            bus.unregister(ctx);
        } catch (IllegalArgumentException e) {
            Log.e("This activity is probably not registered : ", ctx.getPackageName() + "");
        }
    }

    /**
     * A method used to rebuild the executor for gps position send when it's necessary.
     *
     * @param initialDelay                 The initial delay for timer to start to count
     */
    public void sendGpsTrace(long initialDelay) {
        // A shut-down executor rejects new tasks, so it is rebuilt here; without this, scheduling
        // after any cancelTimerHandler call would throw RejectedExecutionException.
        if (scheduler.isShutdown()) {
            scheduler = Executors.newScheduledThreadPool(1);
        }
        // Runs at a fixed rate, with the period read on each call from getSynchroInterval in
        // milliseconds. Only the last handle is kept in senderHandle.
        senderHandle = scheduler.scheduleAtFixedRate(gpsPositionSenderRunnable, initialDelay, getSynchroInterval(), TimeUnit.MILLISECONDS);
    }

    /**
     * A method to send a newTrafficEvent to the community.
     * By subscribing to the new observer of this method, you will receive a ReportResponse to treat in the observer.
     * If network is disable the report will be done when the network will change to enable.
     *
     * @param newTrafficEvent                 The newTrafficEvent instruction with the new traffic event detected
     */
    public synchronized Observable<ReportResponse> sendTrafficEvent(ReportInstruction newTrafficEvent) {
        Observable<ReportResponse> reportObservable;
        // The stored availability is checked before anything else. In an excluded area nothing is
        // collected or queued, and the caller gets UnavailableCountryException.
        if (CommunityAvailability.fromId(preferences.loadCommunityAvailability()) == CommunityAvailability.UNAVAILABLE) {
            bus.post(new ExcludedAreaEvent(newTrafficEvent.getLocation(), CommunityAvailability.UNAVAILABLE));
            reportObservable = Observable.error(new UnavailableCountryException());
        } else {
            if (getLocationCollectionsInstructions() == null) {
                initializeCollectionOfLocation(newTrafficEvent.getLocation());
            }
            if (lastReceivedLocation == null) {
                this.lastReceivedLocation = newTrafficEvent.getLocation();
            }
            // The request starts from the positions collected so far. The collection is then
            // restarted at the last received location so the next batch does not repeat them.
            Instructions instructions = new Instructions(getLocationCollectionsInstructions());
            initializeCollectionOfLocation(lastReceivedLocation);
            if (networkStatus == NETWORK_ENABLE) {
                instructions.addInstruction(newTrafficEvent);
                // Restarts the periodic trace one full interval from now, because this request
                // already carries the collected positions.
                initializeSenderTimer();
                reportInstructionToSend = null;
                reportObservable = sendTrafficEventRequest(instructions);
            } else {
                // Only one offline report is kept. A second report made while offline replaces the
                // first.
                this.reportInstructionToSend = newTrafficEvent;
                reportObservable = Observable.error(new NoNetworkException());
            }
        }
        return reportObservable;
    }

    /**
     * A method to send a feedback on traffic event to the community.
     * By subscribing to the new observer of this method, you will receive a FeedbackResponse to treat in the observer.
     * If network is disable the feedback will be done when the network will change to enable.
     *
     * @param feedbackInstruction                 The instruction containing all feedback information
     */
    public synchronized Observable<FeedbackResponse> sendFeedbackOnTrafficEvent(FeedbackInstruction feedbackInstruction) {
        Observable<FeedbackResponse> feedbackObservable;
        if (CommunityAvailability.fromId(preferences.loadCommunityAvailability()) == CommunityAvailability.UNAVAILABLE) {
            bus.post(new ExcludedAreaEvent(feedbackInstruction.getLocation(), CommunityAvailability.UNAVAILABLE));
            feedbackObservable = Observable.error(new UnavailableCountryException());
        } else {
            if (getLocationCollectionsInstructions() == null) {
                initializeCollectionOfLocation(feedbackInstruction.getLocation());
            }
            if (lastReceivedLocation == null) {
                this.lastReceivedLocation = feedbackInstruction.getLocation();
            }
            Instructions instructions = new Instructions(getLocationCollectionsInstructions());
            initializeCollectionOfLocation(lastReceivedLocation);
            if (networkStatus == NETWORK_ENABLE) {
                instructions.addInstruction(feedbackInstruction);
                initializeSenderTimer();
                feedbackInstructionToSend = null;
                feedbackObservable = sendFeedbackOnTrafficEventRequest(instructions);
            } else {
                // Only one offline feedback is kept; a newer one replaces it.
                this.feedbackInstructionToSend = feedbackInstruction;
                feedbackObservable = Observable.error(new NoNetworkException());
            }
        }
        return feedbackObservable;
    }

    /**
     * A method that reset the timer to send location.
     * It is called when send a location object to community from reportEvent or sendFeedback on event methods
     *
     */
    public void initializeSenderTimer() {
        // Cancelling first keeps a single fixed-rate task alive. The first tick then comes one
        // interval later.
        cancelTimerHandler();
        sendGpsTrace(CommunityConstants.TIMER_TO_SEND_LOCATION);
    }

    /**
     * A method to cancel the timerHandler
     *
     */
    public void cancelTimerHandler() {
        if (!scheduler.isShutdown()) {
            scheduler.shutdown();
        }
        if (senderHandle != null) {
            // cancel(true) also interrupts a send that is running at that moment.
            senderHandle.cancel(true);
        }
    }

    /**
     * A method call when timeout for location search is reached.
     * Nothing done here.
     *
     */
    public void onLocationSearchTimeout() {
    }

    /**
     * A method where every calculation and collection / send of data are done.
     * It's called each time a new location is got by the lib michelin location.
     *
     * @param location                 The gps localisation values
     * @param locationProviderName     The provider which returns this localisation
     */
    @Override
    public synchronized void onLocationReceived(Location location, LocationProvider.Name locationProviderName) {
        // Fixes with an accuracy of 100 m or worse are dropped entirely: no GpsEvent, no
        // collection, no change to lastReceivedLocation.
        if (isLocationAccurate(location)) {
            bus.post(new GpsEvent(location));
            lastReceivedLocation = location;
            // Must run before the strategy check so lastReferenceLocation exists for the first
            // comparison.
            sendFirstValidLocation(location);
            // Distance and bearing are measured from the last collected position, not from the
            // last received one.
            if (gpsLocationUpdateStrategy.shouldCollectNewPosition(lastReferenceLocation, location)) {
                updateDrivingDirection(location);
                if (!updateCommunityAvailability(location)) {
                    collectLocations(location);
                } else {
                    // In the excluded area the reference still moves forward, so on leaving, the
                    // strategy compares against a recent point.
                    lastReferenceLocation = location;
                }
            }
            // Time-based collection is independent of the distance check. Both can add the same
            // fix in one call.
            if (gpsLocationUpdateStrategy.shouldCollectNewPositionWithTimer(CommunityConstants.TIMER_TO_SEND_LOCATION, lastSendTime)) {
                updateDrivingDirection(location);
                if (!updateCommunityAvailability(location)) {
                    collectLocations(location);
                    lastSentLocation = location;
                }
                // Updated even inside the excluded area, so leaving it does not trigger an
                // immediate time-based collection.
                lastSendTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * A method to know if user is in the switzerland borders.
     *
     * @param location                 The gps localisation used to search if in switzerland
     */
    private boolean isUserInSwitzerland(Location location) {
        // Point takes longitude first, then latitude.
        Point currentPoint = new Point(location.getLongitude(), location.getLatitude());
        return switzerlandBorders.contains(currentPoint);
    }

    /**
     * A method to update the state of community service when a user change of excluded states (enter or exit switzerland).
     * An event will be posted on the bus when the state changes.
     * The state is stored so the last state of the community is known.
     *
     * @param location                 The gps localisation used to calculate if in switzerland
     *
     * @return true if the user is in the excluded area
     */
    private boolean updateCommunityAvailability(Location location) {
        boolean isInExcludedArea;
        // Every fix inside Switzerland shuts the timer down. The UNAVAILABLE event is posted only
        // on the transition from AVAILABLE.
        if (isUserInSwitzerland(location)) {
            if (isCommunityServiceAvailable()) {
                communityStateChanged(location, CommunityAvailability.UNAVAILABLE);
            }
            cancelTimerHandler();
            isInExcludedArea = true;
        } else {
            // communityStateChanged acts only on a real transition, so repeated fixes outside post
            // no repeated events.
            communityStateChanged(location, CommunityAvailability.AVAILABLE);
            isInExcludedArea = false;
        }
        return isInExcludedArea;
    }

    /**
     * A method to know the last state of community
     *
     * @return boolean corresponding to community state
     */
    private boolean isCommunityServiceAvailable() {
        int state = preferences.loadCommunityAvailability();
        return AVAILABLE == CommunityAvailability.fromId(state);
    }

    /**
     * A method to call to update community state
     *
     * @param location                 The gps localization to send as event
     *
     * @param communityAvailability            The new community state
     */
    private void communityStateChanged(Location location, CommunityAvailability communityAvailability) {
        CommunityAvailability lastState = CommunityAvailability.fromId(preferences.loadCommunityAvailability());
        // Events are posted and state stored only when the state flips. A missing stored value
        // must map to neither state, or no event is posted at all.
        if (communityAvailability == AVAILABLE &&
                lastState == UNAVAILABLE) {
            preferences.storeCommunityAvailability(communityAvailability);
            bus.post(new ExcludedAreaEvent(location, communityAvailability));
            // After a stay in Switzerland the scheduler is shut down. sendGpsTrace rebuilds it and
            // sends at once on re-entry.
            sendGpsTrace(0);
        }
        if (communityAvailability == UNAVAILABLE &&
                lastState == CommunityAvailability.AVAILABLE) {
            preferences.storeCommunityAvailability(communityAvailability);
            bus.post(new ExcludedAreaEvent(location, communityAvailability));
        }
    }

    /**
     * A method to know if the user is in the British Isles.
     * If user is in the British Isles, the traffic is left hand, else it is right hand
     *
     * @param location                 The gps localisation to determined if left hand or right hand traffic
     */
    private void updateDrivingDirection(Location location) {
        Point currentPosition = new Point(location.getLongitude(), location.getLatitude());
        // Left-hand traffic is stored only when the stored direction is right. Outside the British
        // Isles, RIGHT is stored on every call.
        if (britishIslesBorders.contains(currentPosition)) {
            if (isRightHandTraffic()) {
                drivingDirectionChanged(LEFT);
            }
        } else {
            drivingDirectionChanged(RIGHT);
        }
    }

    /**
     * A method to return if the user is currently in right hand traffic
     *
     * @return true if is right, false else
     */
    private boolean isRightHandTraffic() {
        int direction = preferences.loadDrivingDirection();
        return RIGHT == HandTraffic.fromId(direction);
    }

    /**
     * A method to update the traffic hand as the user move between countries
     *
     * @param direction                 The current hand traffic
     */
    private void drivingDirectionChanged(HandTraffic direction) {
        preferences.storeDrivingDirection(direction);
    }

    /**
     * A method to validate the first location that we send.
     * This first location is the first accurate location outside switzerland received by the service,
     * and it is the first point of instruction.
     *
     * @param location                 The gps localisation to use
     */
    private void sendFirstValidLocation(Location location) {
        // The first position must be outside Switzerland. Until one arrives, lastSentLocation
        // stays null and nothing is scheduled here.
        if (lastSentLocation == null && !isUserInSwitzerland(location)) {
            lastSentLocation = location;
            lastReferenceLocation = location;
            initializeCollectionOfLocation(location);
            lastSendTime = System.currentTimeMillis();
            updateDrivingDirection(location);
            communityStateChanged(location, CommunityAvailability.AVAILABLE);
            // senderHandle is reset to null only by deactivate. This immediate start happens before
            // the first schedule of this instance and after each deactivation.
            if (senderHandle == null) {
                sendGpsTrace(0);
            }
        }
    }

    /**
     * A method to add a position instruction inside the instructions object to send to the community.
     * Every new instructions is added to the same object as long as there is no gps send to the community.
     * When send is done, the object is reinitialized for new instructions to filled.
     *
     * @param location                 The gps localisation needed for new position instruction
     */
    private void collectLocations(Location location) {
        PositionInstruction positionInstruction = new PositionInstruction(location);
        if (getLocationCollectionsInstructions() == null) {
            initializeCollectionOfLocation(location);
        }
        // Positions accumulate in the current collection until the sender runnable or a report or
        // feedback replaces it.
        getLocationCollectionsInstructions().addInstruction(positionInstruction);
        lastReferenceLocation = location;
    }

    /**
     * A method for initialize first position of an instruction to send to the community.
     *
     * @param location                 The localisation used as first position
     */
    void initializeCollectionOfLocation(Location location) {
        PositionInstruction positionInstruction = new PositionInstruction(location);
        locationCollectionsInstructions = new Instructions(positionInstruction);
    }

    /**
     * A method to verify if the accuracy of gps position is good enough.
     *
     * @param location                 The gps location needed to compare its accuracy
     *
     * @return boolean                 Tell if the gps localisation is of good quality
     */
    private boolean isLocationAccurate(Location location) {
        // Location.getAccuracy is in meters. For example, 99.9 passes and 100 does not.
        return location.getAccuracy() < 100;
    }

    /**
     * A method that set a new value for the timer to send gps trace.
     * This method is not mandatory but you can use it to optimize / test the energy
     * consumptions of the library.
     *
     * The timer takes time in seconds.
     * The lib change it to milliseconds by multiplying it to 1000.
     *
     * @param timer                   The time you want to use for the timer in seconds
     */
    public void setTimerToSendLocation(int timer) {
        // The timer is in seconds, and zero or negative values are ignored. For example, 30
        // becomes 30000 ms. Values above 2147483 overflow the int product.
        if (timer > 0) {
            changeSynchroIntervalIfRequire(timer * 1000);
        }
    }

    /**
     * A method that compare a new possible value for timer and change or not the current one.
     * It's a convenient method to avoid using too much resources in case of same value as current.
     *
     * @param synchroInterval                   New synchro interval that can be used for the timer
     */
    public void changeSynchroIntervalIfRequire(int synchroInterval) {
        int storedSynchroInterval = preferences.loadSynchroInterval();
        // -1 means nothing is stored yet. An equal value leaves the running timer untouched.
        if (storedSynchroInterval == -1 || storedSynchroInterval != synchroInterval) {
            // This writes a static constant, so it changes the default interval for every instance
            // and for initializeSenderTimer.
            CommunityConstants.TIMER_TO_SEND_LOCATION = synchroInterval;
            preferences.storeSynchroInterval(synchroInterval);
            cancelTimerHandler();
            // After a change, the first send comes one new interval later, not at once.
            sendGpsTrace(CommunityConstants.TIMER_TO_SEND_LOCATION);
        }
    }

    /**
     * A method to get timer value saved inside shared preferences.
     *
     * @return long         The stored timer value to use it or return the default one
     */
    private long getSynchroInterval() {
        int synchroInterval = preferences.loadSynchroInterval();
        // -1 is the sentinel for no stored interval. The current TIMER_TO_SEND_LOCATION is used
        // then.
        if (synchroInterval == -1) {
            synchroInterval = (int) CommunityConstants.TIMER_TO_SEND_LOCATION;
        }
        return synchroInterval;
    }

    /**
     * A Rx builder. It's called to send an Observable.
     * You must subscribe to it inside sendTrafficEvent method from service class.
     *
     * @param instructionsToSend                        Instructions object to send to community
     *
     * @return The observable to subscribe
     */
    Observable<ReportResponse> sendTrafficEventRequest(Instructions instructionsToSend) {
        ReportObservable reportObservable = new ReportObservable();
        return reportObservable.sendNewTrafficEvent(userUniqueId, instructionsToSend);
    }

    /**
     * A Rx builder. It's called to send an Observable.
     * It is subscribed inside the gps position sender runnable.
     *
     * @param instructionsToSend                        Instructions object to send to community
     *
     * @return The observable to subscribe
     */
    Observable<Community> sendGpsTraceRequest(Instructions instructionsToSend) {
        GpsLocationObservable gpsLocationObservable = new GpsLocationObservable();
        return gpsLocationObservable.sendGpsTrace(userUniqueId, instructionsToSend);
    }

    /**
     * A Rx builder. It's called to send an Observable.
     * You must subscribe to it inside sendFeedbackOnTrafficEvent method from service class.
     *
     * @param instructionsToSend                        Instructions object to send to community
     *
     * @return feedbackObservable                       The observable to subscribe
     */
    Observable<FeedbackResponse> sendFeedbackOnTrafficEventRequest(Instructions instructionsToSend) {
        FeedbackObservable feedbackObservable = new FeedbackObservable();
        return feedbackObservable.sendFeedback(userUniqueId, instructionsToSend);
    }

    /**
     * A method to get the Instructions containing all current instructions.
     * Current instructions are always the instructions not sent to community yet.
     *
     * @return              The instructions currently collected to send to community
     */
    Instructions getLocationCollectionsInstructions() {
        return locationCollectionsInstructions;
    }

    /**
     * A method to unregister a receiver.
     * It is called at deactivation of the service.
     *
     * @param broadcastReceiver              The receiver to caught broadcast
     */
    public void unRegisterReceiver(BroadcastReceiver broadcastReceiver) {
        if (broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * A method to register a broadcast receiver in order to receive message.
     * It's used to subscribe to the network state.
     * Here we catch if the network was enable or disable.
     *
     * @param broadcastReceiver              The broadcast receiver used to catch event
     * @param intentFilter                   The filter used to search for the correct event
     */
    public void registerBroadcastReceiver(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        context.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * A method to create the network state receiver, attach the bus to it and return it
     *
     * @return networkConnectionStatus		The receiver created
     */
    public NetworkConnectionStatusChanged getNetworkConnectionStatusChanged() {
        // Each call creates a new receiver and overwrites the stored one. Only the latest can then
        // be unregistered by deactivate.
        networkConnectionStatusChanged = new NetworkConnectionStatusChanged();
        networkConnectionStatusChanged.setBus(bus);
        return networkConnectionStatusChanged;
    }

    /**
     * Each of these checks is false while the network is disabled, so setNetworkConnectionStatus
     * acts only on enabling.
     */
    public boolean hasReportInstructionToSend() {
        return networkStatus == NETWORK_ENABLE && reportInstructionToSend != null;
    }

    public boolean hasFeedbackInstructionToSend() {
        return networkStatus == NETWORK_ENABLE && feedbackInstructionToSend != null;
    }

    public boolean isWaitingNetworkEnableForActivation() {
        return networkStatus == NETWORK_ENABLE && isActivationWaitingForNetwork;
    }

    /**
     * Report and feedback requests restart the trace timer themselves. A separate trace send is
     * needed only when neither is pending.
     */
    public boolean isWaitingNetworkEnableForGpsTraceSending() {
        return networkStatus == NETWORK_ENABLE && isSendingGpsTraceWaitingForNetwork
                && feedbackInstructionToSend == null
                && reportInstructionToSend == null;
    }

    public void setRegistrationObserver(Observer<RegistrationResponse> registrationObserver) {
        this.registrationObserver = registrationObserver;
    }

    public void setCommunityObserver(Observer<Community> communityObserver) {
        this.communityObserver = communityObserver;
    }

    public void setFeedbackObserver(Observer<FeedbackResponse> feedbackObserver) {
        this.feedbackObserver = feedbackObserver;
    }

    public void setReportEventObserver(Observer<ReportResponse> reportEventObserver) {
        this.reportEventObserver = reportEventObserver;
    }

    public void setGpsLocationUpdateStrategy(GpsLocationUpdateStrategy gpsLocationUpdateStrategy) {
        this.gpsLocationUpdateStrategy = gpsLocationUpdateStrategy;
    }

}
