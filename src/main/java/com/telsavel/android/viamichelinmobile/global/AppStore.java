/*
 * Holds the app's single Redux-style state and wires how actions reach it. The constructor seeds
 * the store from AppState.initial. It then builds a dispatcher that passes each action through a
 * chain of middlewares before AppReducer computes the next state. One guidance service connector,
 * the fuel data referential and the two preference managers are created once here and handed to
 * the middlewares that need them, so those middlewares share the same instances. A guidance
 * listener turns guidance-start events into GuidanceStart actions sent through the same dispatcher
 * that dispatch uses.
 */
package com.telsavel.android.viamichelinmobile.global;

import android.app.Application;
import android.location.Location;

import com.garvetor.android.navigation.core.domain.option.TravelRequestOption;
import com.garvetor.android.navigation.core.service.GuidanceNotifier;
import com.garvetor.android.navigation.core.service.recalcul.RecalculationHandler;
import com.garvetor.android.reduxrouter.Action;
import com.telsavel.android.viamichelinmobile.action.navigation.GuidanceStart;
import com.telsavel.android.viamichelinmobile.common.fueldata.FuelDataReferential;
import com.telsavel.android.viamichelinmobile.common.preferences.StaticPreferencesManager;
import com.telsavel.android.viamichelinmobile.global.sharedpref.PreferencesManagerNG;
import com.telsavel.android.viamichelinmobile.guidance.fragments.GuidanceServiceConnectorAdvanced;
import com.telsavel.android.viamichelinmobile.middleware.ActionObserverMiddleware;
import com.telsavel.android.viamichelinmobile.middleware.AddressSearchMiddleware;
import com.telsavel.android.viamichelinmobile.middleware.AnalyticsMiddleware;
import com.telsavel.android.viamichelinmobile.middleware.CrashlyticsMiddleware;
import com.telsavel.android.viamichelinmobile.middleware.FavouriteMiddleware;
import com.telsavel.android.viamichelinmobile.middleware.FuelPreferenceMiddleware;
import com.telsavel.android.viamichelinmobile.middleware.HighlightedCampaignMiddleware;
import com.telsavel.android.viamichelinmobile.middleware.ItineraryResultLauncherMiddleware;
import com.telsavel.android.viamichelinmobile.middleware.ItinerarySearchMiddleware;
import com.telsavel.android.viamichelinmobile.middleware.LaunchingMiddleware;
import com.telsavel.android.viamichelinmobile.middleware.LocationInjectorMiddleware;
import com.telsavel.android.viamichelinmobile.middleware.LocationSettingsMiddleware;
import com.telsavel.android.viamichelinmobile.middleware.MapClickNavigationMiddleware;
import com.telsavel.android.viamichelinmobile.middleware.MapStyleMiddleware;
import com.telsavel.android.viamichelinmobile.middleware.MtpLogMiddleware;
import com.telsavel.android.viamichelinmobile.middleware.MultiActionMiddleware;
import com.telsavel.android.viamichelinmobile.middleware.OnBoardingMiddleware;
import com.telsavel.android.viamichelinmobile.middleware.PartnerMiddleware;
import com.telsavel.android.viamichelinmobile.middleware.SaveItineraryInHistoryMiddleware;
import com.telsavel.android.viamichelinmobile.middleware.SaveSearchAddressInHistoryMiddleware;
import com.telsavel.android.viamichelinmobile.middleware.ToolbarButtonMiddleware;
import com.telsavel.android.viamichelinmobile.middleware.TrackingPartnerMiddleware;
import com.telsavel.android.viamichelinmobile.middleware.UserTrackingMiddleware;
import com.telsavel.android.viamichelinmobile.middleware.UserVehicleMiddleware;
import com.telsavel.android.viamichelinmobile.middleware.itinerary.FavouriteItineraryMiddleware;
import com.telsavel.android.viamichelinmobile.middleware.itinerary.ItineraryResultCostMiddleware;
import com.telsavel.android.viamichelinmobile.middleware.navigation.FetchItineraryMiddleware;
import com.telsavel.android.viamichelinmobile.middleware.navigation.GuidanceLauncherMiddleware;
import com.telsavel.android.viamichelinmobile.middleware.poi.FetchPoiListMiddleware;
import com.telsavel.android.viamichelinmobile.middleware.poi.SortAndFilterMiddleware;
import com.telsavel.android.viamichelinmobile.middleware.poi.TutorialMiddleware;
import com.telsavel.android.viamichelinmobile.middleware.pushnotif.PushNotifMiddleware;
import com.telsavel.android.viamichelinmobile.middleware.request.FetchAddressDetailMiddleware;
import com.telsavel.android.viamichelinmobile.middleware.roadsheet.RoadsheetMiddleware;
import com.telsavel.android.viamichelinmobile.middleware.traffic.TrafficMiddleware;
import com.telsavel.android.viamichelinmobile.reducer.AppReducer;
import com.telsavel.android.viamichelinmobile.state.AppState;

import me.tatarka.redux.Dispatcher;
import me.tatarka.redux.SimpleStore;

public class AppStore extends SimpleStore<AppState> {


    /**
     * Kept in a public field so other code can reach the very observer instance that sits in the
     * middleware chain. It is created before the chain so that same object can be placed in it.
     */
    public ActionObserverMiddleware actionObserverMiddleware;
    /**
     * Null until the last statement of the constructor assigns it, so dispatch and the guidance
     * listener's start callback must not run before construction finishes.
     */
    public Dispatcher<Action, Action> dispatcher;

    public AppStore(Application app) {
        // The store starts from the state AppState.initial builds from the Application. Only
        // states after this first one pass through the dispatcher built below.
        super(AppState.initial(app));

        this.actionObserverMiddleware = new ActionObserverMiddleware();
        AppReducer rootReducer = new AppReducer();
        // Listener given to the guidance connector. Only the start event becomes an action, and
        // the dispatcher field is read when the event fires rather than when the listener is
        // created. Stop and recompute events are ignored here.
        GuidanceNotifier guidanceNotifier = new GuidanceNotifier() {
            @Override
            public void onGuidanceStart(TravelRequestOption travelRequestOption) {
                dispatcher.dispatch(new GuidanceStart());
            }

            @Override
            public void onGuidanceStop(TravelRequestOption travelRequestOption) {

            }

            @Override
            public void onGuidanceRecompute(Location location, TravelRequestOption travelRequestOption, RecalculationHandler.Cause cause) {

            }
        };
        // This one connector object goes to FetchItineraryMiddleware, GuidanceLauncherMiddleware
        // and RoadsheetMiddleware. All three therefore share it and the listener above.
        GuidanceServiceConnectorAdvanced guidanceServiceConnector = new GuidanceServiceConnectorAdvanced(app.getApplicationContext(), false, guidanceNotifier);

        // The application context's getSystemService must answer FuelDataReferential.TAG with a
        // FuelDataReferential. A null result casts without error and is passed on to
        // ItinerarySearchMiddleware, while an object of another type makes this cast throw
        // ClassCastException.
        FuelDataReferential fuelDataReferential = (FuelDataReferential) app.getApplicationContext().getSystemService(FuelDataReferential.TAG);
        // Created once and shared by the map style, fuel preference and tutorial middlewares. The
        // static preferences manager on the next line goes only to the onboarding middleware.
        PreferencesManagerNG preferencesManagerNG = new PreferencesManagerNG(app.getApplicationContext());
        StaticPreferencesManager staticPreferencesManager = new StaticPreferencesManager(app);
        // Each middleware wraps those listed before it: the last one sees an action first and the
        // first one hands it to the reducer. Moving one changes which others see an action, or its
        // effects, before it does.
        dispatcher = Dispatcher.forStore(this, rootReducer)
                .chain(
                        new OnBoardingMiddleware(app, staticPreferencesManager),
                        new FavouriteMiddleware(this, app),
                        new LocationSettingsMiddleware(this),
                        new LocationInjectorMiddleware(app, this),
                        new UserTrackingMiddleware(this),
                        new TrafficMiddleware(this),
                        new MapStyleMiddleware(this, preferencesManagerNG),
                        new SaveSearchAddressInHistoryMiddleware(),
                        new MultiActionMiddleware(this),
                        new FetchAddressDetailMiddleware(this),
                        new FetchPoiListMiddleware(this, app),
                        new SortAndFilterMiddleware(this),
                        new FuelPreferenceMiddleware(this, preferencesManagerNG, app),
                        new LaunchingMiddleware(this, app),
                        new MapClickNavigationMiddleware(this),
                        new PartnerMiddleware(this, app),
                        new FetchItineraryMiddleware(this, app, guidanceServiceConnector),
                        new GuidanceLauncherMiddleware(this, guidanceServiceConnector, app),
                        new ItineraryResultLauncherMiddleware(this, app),
                        new ItinerarySearchMiddleware(this, app, fuelDataReferential),
                        new AddressSearchMiddleware(this, app),
                        new RoadsheetMiddleware(this, guidanceServiceConnector),
                        new ToolbarButtonMiddleware(this),
                        new UserVehicleMiddleware(this, app),
                        new HighlightedCampaignMiddleware(this, app),
                        new FavouriteItineraryMiddleware(this, app),
                        new SaveItineraryInHistoryMiddleware(app),
                        actionObserverMiddleware,
                        new AnalyticsMiddleware(this),
                        new PushNotifMiddleware(this, app),
                        new CrashlyticsMiddleware(this, app),
                        new ItineraryResultCostMiddleware(this, app),
                        new TutorialMiddleware(this,preferencesManagerNG),
                        new TrackingPartnerMiddleware(this, app),
                        new MtpLogMiddleware("_ACTION_", 3)
                );
    }

    /**
     * Every action, including GuidanceStart from the guidance listener, runs through the full
     * middleware chain before reaching the reducer. The returned Action is whatever that chain
     * hands back.
     */
    public Action dispatch(Action action) {
        return dispatcher.dispatch(action);
    }
}
