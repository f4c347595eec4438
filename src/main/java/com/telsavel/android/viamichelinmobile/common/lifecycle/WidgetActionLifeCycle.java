/*
 * Handles the "GO" action sent by the home/work widget: the intent received at creation or through
 * onNewIntent is processed once, on the next resume. For the tab stored in preferences, if the
 * matching home or work address is saved, it is reverse-geocoded and the result starts an
 * itinerary on the host MapActivity, which is then finished; otherwise a sticky bus event asks the
 * UI to start the flow for adding that address. This object unregisters itself from the UI bus in
 * onStop.
 */
package com.telsavel.android.viamichelinmobile.common.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garvetor.android.navigation.ui.common.lifecycle.LifeCycle;
import com.garvetor.android.navigation.ui.common.utils.BusUiProvider;
import com.garvetor.search.business.GeocodedLocation;
import com.telsavel.android.viamichelinmobile.activities.MapActivity;
import com.telsavel.android.viamichelinmobile.common.preferences.PreferencesManager;
import com.telsavel.android.viamichelinmobile.common.stats.VMMStatisticsHelper;
import com.telsavel.android.viamichelinmobile.home.map.ItineraryWindowLifeCycle;
import com.telsavel.android.viamichelinmobile.poi.poipanel.ReverseGeocoding;
import com.telsavel.android.viamichelinmobile.search.business.events.LaunchAddWorkFlowEvent;
import com.telsavel.android.viamichelinmobile.widget.HomeWorkTimeObservable;
import com.telsavel.android.viamichelinmobile.widget.HomeWorkWidget;

import rx.Observable;
import rx.Observer;

public class WidgetActionLifeCycle extends LifeCycle<Activity> {

    private Intent intent;

    @Override
    public void onNewIntent(Activity config, Intent intent) {
        super.onNewIntent(config, intent);
        // Stored and handled on the next onResume, so a widget tap reaching a running activity is
        // processed once it is visible.
        this.intent = intent;
    }

    @Override
    public void onCreate(Activity config, Bundle savedInstanceState) {
        super.onCreate(config, savedInstanceState);
        intent = config.getIntent();
    }

    @Override
    public void onResume(Activity config) {
        super.onResume(config);
        if (intent != null) {
            handleIntentAction(intent);
            // Cleared after handling so that a later resume does not repeat the widget action.
            intent = null;
        }
    }

    public void handleIntentAction(Intent newIntent) {
        // Only the "action" extra is read; the tab to act on comes from preferences, not from the
        // intent.
        String action = newIntent.getStringExtra("action");
        if (checkGOAction(action)) {
            VMMStatisticsHelper.widgetHomeWorkClic();

            String selectedTab = PreferencesManager.getWidgetSelectedTab(getActivity());
            if (shouldPrepareItinerary(selectedTab)) {
                prepareItinerary(selectedTab);
            } else {
                addHomeWorkAddress(selectedTab);
            }
        }
    }

    protected boolean checkGOAction(String action) {
        // The isEmpty test also covers a missing extra, so intents that do not come from the
        // widget do nothing.
        return !TextUtils.isEmpty(action) && action.equals("GO");
    }

    private boolean shouldPrepareItinerary(String selectedTab) {
        GeocodedLocation homeAddress = HomeWorkTimeObservable.getHomeAddress(getActivity());
        GeocodedLocation workAddress = HomeWorkTimeObservable.getWorkAddress(getActivity());

        // False when the address for the selected tab is not saved, or when the tab is neither
        // HOME nor WORK; both cases lead to the add-address flow instead.
        return (isHomeTabSelected(selectedTab) && homeAddress != null)
                || (isWorkAddressSelected(selectedTab) && workAddress != null);
    }

    private boolean isHomeTabSelected(String selectedTab) {
        return selectedTab.equals(HomeWorkWidget.Tabs.HOME.name());
    }

    private boolean isWorkAddressSelected(String selectedTab) {
        return selectedTab.equals(HomeWorkWidget.Tabs.WORK.name());
    }

    private void addHomeWorkAddress(String selectedTab) {
        // Any tab other than HOME, including an unknown value, asks for the WORK address. Posting
        // it sticky lets a subscriber that registers later still receive it.
        BusUiProvider.getInstance().postSticky(new ShouldLaunchAddWorkFlowEvent(isHomeTabSelected(selectedTab)
                ? LaunchAddWorkFlowEvent.Type.HOME : LaunchAddWorkFlowEvent.Type.WORK));
    }

    protected void prepareItinerary(String selectedTab) {
        GeocodedLocation destination;
        if (isHomeTabSelected(selectedTab)) {
            destination = HomeWorkTimeObservable.getHomeAddress(getActivity());
        } else {
            destination = HomeWorkTimeObservable.getWorkAddress(getActivity());
        }

        if (destination != null) {
            ReverseGeocoding reverseGeocoding = new ReverseGeocoding();
            Observable<GeocodedLocation> reverseGeocodingObs = reverseGeocoding.createReverseGeocodingObs(getActivity(), destination);
            // Completion and errors are ignored, so a failed reverse geocoding simply launches
            // nothing; each non-null location emitted starts an itinerary.
            reverseGeocodingObs.subscribe(new Observer<GeocodedLocation>() {
                @Override
                public void onCompleted() {}

                @Override
                public void onError(Throwable throwable) {}

                @Override
                public void onNext(GeocodedLocation mtpLocation) {
                    if (mtpLocation != null) {
                        launchItinerary(mtpLocation);
                    }
                }
            });
        }
    }

    protected void launchItinerary(GeocodedLocation location) {
        MapActivity mapActivity = (MapActivity) getActivity();
        ItineraryWindowLifeCycle itiWindow = new ItineraryWindowLifeCycle();
        itiWindow.launchItiRequest(mapActivity, location, true);
        // the route shows on the main map: the host opened for it has nothing more to show
        mapActivity.finish();
    }

    @Override
    public void onStop(Activity config) {
        BusUiProvider.getInstance().unregister(this);
        super.onStop(config);
    }
}
