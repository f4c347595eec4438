/*
 * Bound Android service that drives the community client. onCreate sets the base url, loads
 * preferences, builds a CommunityService, gives it four response observers, and starts activation
 * if no registered id is stored. Binding starts location only once registration is known; for a
 * new registration, the registration observer's onCompleted starts it. Clients add listeners to
 * sets, and each observer fans success or failure out to them. An Otto bus made here routes GPS,
 * excluded-area and network events to the subscribe methods. onUnbind stops location, deactivates
 * CommunityService and cancels the three request subscriptions.
 */
package com.garvetor.community.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.garvetor.android.michelinlocation.service.MichelinLocationServiceConnector;
import com.garvetor.android.michelinlocation.util.LocalBinder;
import com.garvetor.community.R;
import com.garvetor.community.events.ExcludedAreaEvent;
import com.garvetor.community.events.GpsEvent;
import com.garvetor.community.listener.CommunityBorderListener;
import com.garvetor.community.listener.CommunityListener;
import com.garvetor.community.listener.DEBUG_GpsLocationListener;
import com.garvetor.community.listener.FeedbackListener;
import com.garvetor.community.listener.RegistrationListener;
import com.garvetor.community.listener.ReportEventListener;
import com.garvetor.community.model.Community;
import com.garvetor.community.model.CommunityPreferences;
import com.garvetor.community.model.enums.CommunityAvailability;
import com.garvetor.community.model.enums.HandTraffic;
import com.garvetor.community.model.instruction.FeedbackInstruction;
import com.garvetor.community.model.instruction.ReportInstruction;
import com.garvetor.community.model.registration.RegistrationResponse;
import com.garvetor.community.observers.FeedbackResponse;
import com.garvetor.community.observers.ReportResponse;
import com.garvetor.community.receiver.NetworkStatus;
import com.garvetor.community.strategy.GpsLocationUpdateStrategy;
import com.garvetor.community.util.ProfileUtils;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.Set;

import rx.Observer;
import rx.Subscription;
import rx.subscriptions.Subscriptions;

public class CommunityAndroidService extends Service {

    /**
     * Created in onCreate from the CommunityService, bound once registration is known, and unbound
     * in onUnbind.
     */
    MichelinLocationServiceConnector locationServiceConnector;

    /**
     * Returned from each onBind so that local clients can reach this instance.
     */
    private final LocalBinder<CommunityAndroidService> localBinder = new LocalBinder<CommunityAndroidService>(this);

    /**
     * Listener sets: the add methods skip null, and adding the same listener twice keeps a single
     * entry.
     */
    private final Set<CommunityListener> communityListeners = new HashSet<CommunityListener>();
    private final Set<RegistrationListener> communityRegistrationListeners = new HashSet<RegistrationListener>();
    private final Set<FeedbackListener> feedbackListeners = new HashSet<FeedbackListener>();
    private final Set<CommunityBorderListener> communityBorderListeners = new HashSet<CommunityBorderListener>();
    private final Set<ReportEventListener> reportEventListeners = new HashSet<ReportEventListener>();
    private final Set<DEBUG_GpsLocationListener> gpsLocationListenersForDebugOnly = new HashSet<DEBUG_GpsLocationListener>();


    /**
     * Start as empty subscriptions so that onUnbind can unsubscribe them even if no request was
     * ever made.
     */
    private Subscription registrationSubscription = Subscriptions.empty();
    private Subscription eventReportSubscription = Subscriptions.empty();
    private Subscription feedbackSubscription = Subscriptions.empty();

    /**
     * Created and registered at the end of onCreate, and unregistered in onDestroy.
     */
    private Bus bus;

    private CommunityService communityService;
    private CommunityPreferences preferences;


    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any request object is built, because RegistrationObservable reads the base
        // url in its constructor.
        ProfileUtils.setBaseUrl(getString(R.string.community_base_url));

        preferences = new CommunityPreferences(this);


        communityService = new CommunityService(this, preferences.getUniqueId());
        // The observers are given to CommunityService before the connector and the activation
        // start, so that early results have a target.
        setObservers();
        locationServiceConnector = new MichelinLocationServiceConnector(this, communityService);

        // A null registered id means no registration has succeeded yet, so activation is started
        // with the registration observer.
        if (preferences.getUniqueIdWithStatusOfRegistration() == null)
            registrationSubscription = communityService.subscribe(communityService.activate(), registrationResponseObserver);

        bus = new Bus();
        bus.register(this);
    }

    @Override
    public void onDestroy() {
        bus.unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The three unsubscribes stop pending registration, report and feedback results from
        // reaching the observers after unbind.
        locationServiceConnector.doUnbindService();
        communityService.deactivate(this);
        registrationSubscription.unsubscribe();
        eventReportSubscription.unsubscribe();
        feedbackSubscription.unsubscribe();
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
         // Starts location only for an already registered id; otherwise the registration
         // observer's onCompleted binds it.
         if (preferences.getUniqueIdWithStatusOfRegistration() != null)
            locationServiceConnector.doBindService(null);
        return localBinder;
    }

    public String getUserPseudo() {
        return preferences.getUserPseudo();
    }

    public HandTraffic getDrivingDirection() {
        return HandTraffic.fromId(preferences.loadDrivingDirection());
    }

    public CommunityAvailability getCommunityAvailability() {
        return CommunityAvailability.fromId(preferences.loadCommunityAvailability());
    }

    public void setObservers() {
        communityService.setRegistrationObserver(registrationResponseObserver);
        communityService.setCommunityObserver(communityObserver);
        communityService.setFeedbackObserver(feedbackResponseObserver);
        communityService.setReportEventObserver(reportResponseObserver);
    }

    public void setGpsLocationUpdateStrategy(GpsLocationUpdateStrategy gpsLocationUpdateStrategy) {
       communityService.setGpsLocationUpdateStrategy(gpsLocationUpdateStrategy);
    }

    /**
     * Each call replaces eventReportSubscription, so onUnbind cancels only the most recent report
     * request.
     */
    public void declareNewTrafficEvent(ReportInstruction newTrafficEvent) {
        eventReportSubscription = communityService.subscribe(communityService.sendTrafficEvent(newTrafficEvent), reportResponseObserver);
    }

    public void sendFeedback(FeedbackInstruction feedbackInstruction) {
        // Each call replaces feedbackSubscription, so onUnbind cancels only the latest feedback
        // request.
        feedbackSubscription = communityService.subscribe(communityService.sendFeedbackOnTrafficEvent(feedbackInstruction), feedbackResponseObserver);
    }

    /**
     * A null listener is ignored; the other add methods follow the same rule.
     */
    public void addCommunityListener(CommunityListener communityEvent) {
        if (communityEvent != null)
            communityListeners.add(communityEvent);
    }

    public void addReportEventListener(ReportEventListener reportEventListener) {
        if (reportEventListener != null)
            reportEventListeners.add(reportEventListener);
    }

    public void addDebugGpsEventListener(DEBUG_GpsLocationListener gpsLocationListener) {
        if (gpsLocationListener != null)
            gpsLocationListenersForDebugOnly.add(gpsLocationListener);
    }

    public void addFeedbackListener(FeedbackListener feedbackEvent) {
        if (feedbackEvent != null)
            feedbackListeners.add(feedbackEvent);
    }

    public void addCommunityBorderListener(CommunityBorderListener communityBorderEvent) {
        if (communityBorderEvent != null)
            communityBorderListeners.add(communityBorderEvent);
    }

    /**
     * Unlike the other add methods, this one at once replays a success when registration already
     * happened, so late listeners still learn the result. The replay goes to every registered
     * listener, not only the new one, and it runs even when the argument is null.
     */
    public void addRegistrationListener(RegistrationListener registrationListener) {
        if (registrationListener != null)
            communityRegistrationListeners.add(registrationListener);
        sendRegistrationCallbackIfRequire();
    }

    /**
     * Removing an absent or null listener leaves the set unchanged.
     */
    public void removeCommunityListener(CommunityListener communityEvent) {
        communityListeners.remove(communityEvent);
    }

    public void removeReportEventListener(ReportEventListener reportEventListener) {
        reportEventListeners.remove(reportEventListener);
    }

    public void removeGpsEventListener(DEBUG_GpsLocationListener gpsLocationListener) {
        gpsLocationListenersForDebugOnly.remove(gpsLocationListener);
    }

    public void removeFeedbackListener(FeedbackListener feedbackEvent) {
        feedbackListeners.remove(feedbackEvent);
    }

    public void removeCommunityBorderListener(CommunityBorderListener communityBorderEvent) {
        communityBorderListeners.remove(communityBorderEvent);
    }

    public void removeRegistrationListener(RegistrationListener registrationListener) {
            communityRegistrationListeners.remove(registrationListener);
    }


    /**
     * Handles the activation result. onNext stores the registration state and notifies listeners,
     * onCompleted starts location and drops the subscription, and onError reports failure to
     * registration listeners.
     */
    private final Observer<RegistrationResponse> registrationResponseObserver = new Observer<RegistrationResponse>() {
        @Override
        public void onCompleted() {
                locationServiceConnector.doBindService(null);
                registrationSubscription.unsubscribe();
        }

        @Override
        public void onError(Throwable e) {
            for (RegistrationListener registrationListener : communityRegistrationListeners) {
                registrationListener.onActivationFail();
            }
        }

        @Override
        public void onNext(RegistrationResponse registrationResponse) {
            // Registration state is stored before it is read back: the oid given to listeners
            // comes from preferences, not from the server reply.
            preferences.storeUniqueIdWithStatusOfRegistration();
            // The pseudo is saved so that later replays in sendRegistrationCallbackIfRequire can
            // rebuild the response.
            preferences.storeUserPseudo(registrationResponse.getUserPseudo());
            registrationResponse.setOid(preferences.getUniqueIdWithStatusOfRegistration());
            for (RegistrationListener registrationListener : communityRegistrationListeners) {
                registrationListener.onActivationSuccess(registrationResponse);
            }
        }
    };


    /**
     * Feedback results first push the returned Community to community listeners, then confirm to
     * feedback listeners; errors reach only feedback listeners.
     */
    private final Observer<FeedbackResponse> feedbackResponseObserver = new Observer<FeedbackResponse>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            for (FeedbackListener feedbackListener : feedbackListeners) {
                feedbackListener.onFeedbackSendFail();
            }
        }

        @Override
        public void onNext(FeedbackResponse feedbackResponse) {

            for (CommunityListener communityEvent : communityListeners) {
                communityEvent.onCommunityUpdateReceive(feedbackResponse.getCommunity());
            }
            for (FeedbackListener feedbackListener : feedbackListeners) {
                feedbackListener.onFeedbackSendSuccess();
            }
        }
    };

    /**
     * Report results first push the returned Community to community listeners, then confirm to
     * report listeners; errors reach only report listeners.
     */
    private final Observer<ReportResponse> reportResponseObserver = new Observer<ReportResponse>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            for (ReportEventListener reportEventListener : reportEventListeners) {
                reportEventListener.onTrafficEventReportFail();
            }
        }

        @Override
        public void onNext(ReportResponse reportResponse) {
            for (CommunityListener communityEvent : communityListeners) {
                communityEvent.onCommunityUpdateReceive(reportResponse.getCommunity());
            }
            for (ReportEventListener reportEventListener : reportEventListeners) {
                reportEventListener.onTrafficEventReportSuccess();
            }
        }
    };


    /**
     * Receives the Community updates that CommunityService emits, and tells community listeners
     * when an update fails.
     */
    private final Observer<Community> communityObserver = new Observer<Community>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            for (CommunityListener communityListener : communityListeners) {
                communityListener.onCommunityUpdateFail();
            }
        }

        @Override
        public void onNext(Community community) {
            // Each update passes the server's synchro interval to CommunityService before
            // listeners are notified, so every response can change the location send timer.
            communityService.setTimerToSendLocation(community.getCommunityStatus().getSynchroInterval());
            for (CommunityListener communityListener : communityListeners) {
                communityListener.onCommunityUpdateReceive(community);
            }
        }
    };

    /**
     * Bus handler that forwards each GPS event to the debug-only listeners.
     */
    @Subscribe
    public void onGpsEvent(GpsEvent gpsEvent) {
        for (DEBUG_GpsLocationListener gpsLocationListener : gpsLocationListenersForDebugOnly) {
            if (gpsLocationListener != null)
                gpsLocationListener.onGPSLocationReceiveForDebugUseOnly(gpsEvent);
        }
    }

    /**
     * Bus handler that tells border listeners the client is in an excluded area.
     */
    @Subscribe
    public void onExcludedAreaEvent(ExcludedAreaEvent borderEvent) {
        for (CommunityBorderListener communityBorderListener : communityBorderListeners) {
            if (communityBorderListener != null)
                communityBorderListener.onClientInExcludedArea(borderEvent);
        }
    }

    /**
     * Bus handler that passes each connectivity change to CommunityService.
     */
    @Subscribe
    public void onNetworkStateChanged(NetworkStatus networkStatus) {
        communityService.setNetworkConnectionStatus(networkStatus);
    }

    /**
     * Builds a success from the stored id and pseudo only when a registered id exists, then sends
     * it to every registration listener; the response has no status or error.
     */
    public void sendRegistrationCallbackIfRequire() {
        if (preferences.getUniqueIdWithStatusOfRegistration() != null) {
            RegistrationResponse registrationResponse = new RegistrationResponse(preferences.getUniqueIdWithStatusOfRegistration(),
                    preferences.getUserPseudo());
            for (RegistrationListener registrationListener : communityRegistrationListeners) {
                registrationListener.onActivationSuccess(registrationResponse);
            }
        }
    }
}
