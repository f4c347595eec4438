/*
 * Fragment holding the itinerary form: step locations, route options and a fuel cost field. On
 * resume it registers on the UI bus, reapplies its ItineraryFormConf to the views and installs a
 * layout listener that scrolls the fuel field into view when the keyboard opens; on pause it
 * detaches these and copies the views' state back into the conf. Tapping validate runs
 * ItineraryLocationsChecker, whose callbacks either show an error, launch the request, or call
 * onFetchLocation, where a sticky LaunchItineraryEvent holds the launch until LocationController
 * delivers a location. getDisplayConf and loadDisplayConf save and restore the screen state,
 * including the address completion controller's Bundle.
 */
package com.telsavel.android.viamichelinmobile.itinerary.form;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.core.widget.NestedScrollView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garvetor.android.navigation.ui.common.fragment.LifeCycleFragment;
import com.garvetor.android.navigation.ui.common.utils.BusUiProvider;
import com.garvetor.android.utils.MLog;
import com.garvetor.search.business.MTPLocation;
import com.garvetor.search.enums.MTPLocationType;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.activities.MapActivity;
import com.telsavel.android.viamichelinmobile.common.LocationController;
import com.telsavel.android.viamichelinmobile.common.database.TelsaVelDatabase;
import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.ItineraryFormConf;
import com.telsavel.android.viamichelinmobile.common.stats.VMMStatisticsHelper;
import com.telsavel.android.viamichelinmobile.common.tablet.TabletDetector;
import com.telsavel.android.viamichelinmobile.itinerary.business.TravelRequestOptionsMaker;
import com.telsavel.android.viamichelinmobile.itinerary.form.business.ItineraryLocationsChecker;
import com.telsavel.android.viamichelinmobile.itinerary.form.events.AddStepClickEvent;
import com.telsavel.android.viamichelinmobile.itinerary.form.events.ClearFormEvent;
import com.telsavel.android.viamichelinmobile.itinerary.form.events.LaunchItineraryEvent;
import com.telsavel.android.viamichelinmobile.itinerary.form.events.OnUpdateItineraryLocationsEvent;
import com.telsavel.android.viamichelinmobile.itinerary.form.events.StepViewClickEvent;
import com.telsavel.android.viamichelinmobile.itinerary.form.events.UpdateCurrentLocationEvent;
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions;
import com.telsavel.android.viamichelinmobile.itinerary.form.options.ItineraryOptionsView;
import com.telsavel.android.viamichelinmobile.menu.events.ValidateSuppressOfHistoryEvent;
import com.telsavel.android.viamichelinmobile.search.business.controller.ItineraryFormAddAddressCompletionController;
import com.telsavel.android.viamichelinmobile.search.business.events.LaunchSearchFromItiFormEvent;

import hugo.weaving.DebugLog;

import java.util.List;
import java.util.stream.Collectors;

import timber.log.Timber;

public class ItineraryFormFragment extends LifeCycleFragment implements IDisplay, LocationController.SearchLocationListener, ItineraryCheckerListener {

    @Bind(R.id.travelStepFormView)
    ItineraryFormStepView itineraryFormStepView;

    @Bind(R.id.travelOptionsView)
    ItineraryOptionsView itineraryOptionsView;

    @Bind(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;

    @Bind(R.id.fuelCostEditText)
    EditText fuelCostEditText;

    /**
     * Taken from MapActivity in onActivityCreated; it is null before that, which onDestroy guards
     * against.
     */
    private LocationController locationController;

    /**
     * Starts empty and is replaced by loadDisplayConf; refreshItiConfWithOptions writes the
     * current options and locations into it.
     */
    private ItineraryFormConf itineraryFormConf = new ItineraryFormConf();
    /**
     * Created only when null, both in onCreate and loadDisplayConf, so the same instance is reused
     * across conf reloads.
     */
    private ItineraryFormAddAddressCompletionController addressCompletionController;

    /**
     * Recreated on each onResume and used to delay the fuel field scroll by 100 ms.
     */
    private Handler handler;
    /**
     * Kept in a field because onPause must pass this same listener object to remove it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener viewTreeObserver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creating the controller here means it already exists when onCreateView hands it the step
        // view.
        createAddressCompletionController();
    }

    /**
     * Converts dp to pixels with the display density, e.g. 200 dp at density 2.0 gives 400 px, the
     * keyboard threshold used in onResume.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    @Override
    protected void onSetupLifeCycles() {
        super.onSetupLifeCycles();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View myListFragmentView = inflater.inflate(R.layout.fragment_itinerary_form, container, false);
        // Binding must precede init, which reads the validate button from itineraryFormStepView.
        ButterKnife.bind(this, myListFragmentView);
        init();

        addressCompletionController.setItineraryFormStepView(itineraryFormStepView);
        return myListFragmentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs the host activity and casts it to MapActivity, so any other host throws
        // ClassCastException.
        initLocationController();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaches the listener added in onResume, using removeGlobalOnLayoutListener on API
        // levels below Jelly Bean.
        final View activityRootView = getActivity().findViewById(R.id.drawer_layout);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(viewTreeObserver);
        } else {
            activityRootView.getViewTreeObserver().removeGlobalOnLayoutListener(viewTreeObserver);
        }

        BusUiProvider.getInstance().unregister(this);
        BusUiProvider.getInstance().unregister(addressCompletionController);
        // Captures the current step locations and options into the conf as the fragment leaves the
        // foreground.
        refreshItiConfWithOptions();
    }

    @DebugLog
    @Override
    public void onResume() {
        super.onResume();
        Timber.d(this.toString());

        BusUiProvider.getInstance().register(this);

        if (itineraryFormConf != null) {
            // loadDisplayConf only touches the views when isResumed() reports true.
            loadDisplayConf(itineraryFormConf);
        }
        itineraryFormStepView.refreshStepViews();

        handler = new Handler();

        final View activityRootView = getActivity().findViewById(R.id.drawer_layout);
        // When the keyboard is shown while editing the fuel cost, scroll so the field stays visible
        viewTreeObserver = () -> {

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // The drawer layout shrinks while the keyboard is open, e.g. a 1920 px screen and an
            // 1100 px layout give a diff of 820.
            int diff = size.y - activityRootView.getHeight();

            final View fuelCostView = itineraryOptionsView.findViewById(R.id.fuelCost);
            final Context context = getContext();

            // Scrolls only when the gap exceeds 200 dp and the fuel cost field has focus, so other
            // layout passes leave the list where it is.
            if(context != null && diff > dpToPx(context, 200) && fuelCostEditText.hasFocus()) {
                // The scroll runs 100 ms after the layout callback rather than inside it.
                handler.postDelayed(() -> {
                    try {
                        if(context != null) {
                            float margin = context.getResources().getDimension(R.dimen.ads_banner_height);
                            // The target is the fuel view's bottom plus the banner height
                            // truncated plus 1 px, e.g. a bottom of 900 and a 50.5 px banner give
                            // 951.
                            int marginPx = (int) margin + 1;
                            nestedScrollView.scrollTo(0, fuelCostView.getBottom() + marginPx);
                        }
                    } catch (Exception e) {
                        // Any exception from the scroll is logged here and goes no further than
                        // the delayed runnable.
                        MLog.e("ItineraryFormFragment", e.getMessage());
                    }

                }, 100);
            }
        };

        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(viewTreeObserver);
    }

    private void initLocationController() {
        locationController = ((MapActivity) getActivity()).getLocationController();
        locationController.addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(locationController != null) {
            locationController.removeListener(this);
        }
    }

    @Override
    public ItineraryFormConf getDisplayConf() {
        // Snapshots the views into the conf and stores the controller state in a fresh Bundle,
        // then returns the fragment's own conf object.
        refreshItiConfWithOptions();
        Bundle controllerBundle = createAddressCompletionControllerState();
        itineraryFormConf.setAddressCompletionControllerState(controllerBundle);
        return itineraryFormConf;
    }

    private void refreshItiConfWithOptions() {
        // The views are null before binding and after unbind; the conf then keeps its previous
        // values.
        if (itineraryOptionsView != null) {
            itineraryFormConf.setItineraryOptions(itineraryOptionsView.retrieveItineraryOptions());
        }
        if (itineraryFormStepView != null) {
            itineraryFormConf.setLocations(itineraryFormStepView.getLocations());
        }
    }

    @NonNull
    private Bundle createAddressCompletionControllerState() {
        Bundle controllerBundle = new Bundle();
        // With no controller an empty Bundle is stored.
        if (addressCompletionController != null) {
            addressCompletionController.saveState(controllerBundle);
        }
        return controllerBundle;
    }

    @Override
    public void loadDisplayConf(IDisplayConf displayConf) {
        if (displayConf != null) {
            // A null conf is ignored; any IDisplayConf other than ItineraryFormConf makes this
            // cast throw.
            this.itineraryFormConf = (ItineraryFormConf) displayConf;
            // Ensures the controller exists even if this runs before onCreate.
            createAddressCompletionController();
            addressCompletionController.restore(itineraryFormConf.getAddressCompletionControllerState());
            BusUiProvider.getInstance().register(addressCompletionController);
            // While not resumed, only the conf and controller are updated; onResume calls this
            // method again to fill the views.
            if (isResumed()) {
                List<MTPLocation> stepLocations = itineraryFormConf.getLocations();
                itineraryFormStepView.showStepLocations(stepLocations);
                ItineraryOptions itineraryOptions = itineraryFormConf.getItineraryOptions();
                // A conf without options falls back to defaults built from the context.
                if (itineraryOptions == null) {
                    itineraryOptions = createDefaultItineraryOptions();
                }
                itineraryOptionsView.initWithItineraryOptions(itineraryOptions);
            }
        }
    }

    private void createAddressCompletionController() {
        if (addressCompletionController == null) {
            addressCompletionController = new ItineraryFormAddAddressCompletionController();
        }
    }

    private ItineraryOptions createDefaultItineraryOptions() {
        return new ItineraryOptions(getContext());
    }

    @DebugLog
    public void onEvent(StepViewClickEvent stepViewClickEvent) {
        Timber.d(this.toString());
        MTPLocation mtpLocation = stepViewClickEvent.getMtpLocation();
        // Records the clicked step's position in the controller before the search event is posted.
        addressCompletionController.modifyAddress(stepViewClickEvent.getPosition());
        showAddressSearchScreen(mtpLocation);
    }

    @DebugLog
    public void onEvent(AddStepClickEvent stepViewClickEvent) {
        Timber.d(this.toString());
        // Tells the controller a new step is being added before the search screen opens.
        addressCompletionController.addAddress();
        showAddressSearchScreen(stepViewClickEvent.getLocation());
    }

    public void onEvent(ClearFormEvent clearFormEvent) {
        // On tablets, back handling goes to the screen controller before the form is reset.
        if (getContext() != null && TabletDetector.isTablet(getContext())) {
            ((MapActivity) getContext()).interceptBackWithScreenController();
        }
        itineraryOptionsView.initWithItineraryOptions(new ItineraryOptions(getContext()));
        itineraryFormStepView.loadDefaultStepViews();
    }

    public void onEvent(ValidateSuppressOfHistoryEvent event) {
        if (itineraryFormStepView != null) {
            itineraryFormStepView.loadDefaultStepViews();
        }
        if (itineraryOptionsView != null) {
            itineraryOptionsView.initWithItineraryOptions(createDefaultItineraryOptions());
        }
    }

    public void onEvent(OnUpdateItineraryLocationsEvent event) {
        // refresh Views
        if (itineraryFormStepView != null) {
            // Reloads the last itinerary's locations and options from the history database.
            itineraryFormStepView.showStepLocations(TelsaVelDatabase.getInstance(getContext()).getHistoryDB().getLastItiHistoryLocations());
        }
        if (itineraryOptionsView != null) {
            itineraryOptionsView.initWithItineraryOptions(TelsaVelDatabase.getInstance(getActivity().getApplicationContext()).getHistoryDB().getLastItiOptions(getContext()));
        }
    }

    public void showAddressSearchScreen(MTPLocation mtpLocation) {
        // The location must be non-null, since toGeocodedLocation is called on it.
        BusUiProvider.getInstance().post(new LaunchSearchFromItiFormEvent(mtpLocation.toGeocodedLocation()));
    }

    //region private methods
    private void init() {
        // Hides the keyboard first, then checks the step locations.
        itineraryFormStepView.getValidateButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // We hide the keyboard
                hideKeyboard();
                startItineraryLocationsChecker();

            }
        });
    }

    protected void hideKeyboard() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((MapActivity) activity).hideSoftKeyboard();
        }
    }
    //endregion


    private void sendItineraryOptionsStats() {
        VMMStatisticsHelper.useItineraryOptions(getActivity(), itineraryOptionsView.retrieveItineraryOptions());
    }

    private void startItineraryLocationsChecker() {
        // The checker receives the current step locations and reports back through onError,
        // onFetchLocation or onLaunchItinerary.
        ItineraryLocationsChecker.Builder builder = new ItineraryLocationsChecker.Builder();
        builder.setLocations(itineraryFormStepView.getLocations());
        builder.setListener(this);
        builder.build(getActivity().getApplicationContext()).start();
    }

    //region ItineraryCheckerListener methods
    @Override
    public void onError(String errorMessage, List<MTPLocation> locations) {
        // Shows the locations the checker returned before displaying the error.
        updateViewWithLocations(locations);
        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
    }

    private void updateViewWithLocations(List<MTPLocation> locations) {
        itineraryFormStepView.showStepLocations(locations);
        // Keeps the conf in step with the locations now displayed.
        refreshItiConfWithOptions();
    }

    @Override
    public void onFetchLocation(List<MTPLocation> locations) {
        // The sticky event marks a pending launch that onLocationReceived consumes once a location
        // arrives.
        BusUiProvider.getInstance().postSticky(new LaunchItineraryEvent());
        locationController.shouldShowSearchDialog(true);
        locationController.fetchGeoLocationWithOrWithoutGps(this);
    }

    @Override
    public void onLocationReceived(Location location) {
        // A fix is ignored unless a sticky UpdateCurrentLocationEvent is present.
        if (shouldUpdateCurrentLocation()) {
            updateCurrentLocation(location);
            LaunchItineraryEvent launchItineraryEvent = BusUiProvider.getInstance().getStickyEvent(LaunchItineraryEvent.class);
            if (launchItineraryEvent != null) {
                // Removing the sticky event before launching stops a later fix from launching the
                // same itinerary again.
                BusUiProvider.getInstance().removeSticky(launchItineraryEvent);
                onLaunchItinerary(itineraryFormStepView.getLocations());
            }
        }
    }

    private boolean shouldUpdateCurrentLocation() {
        return BusUiProvider.getInstance().getStickyEvent(UpdateCurrentLocationEvent.class) != null;
    }

    @Override
    public void onLaunchItinerary(List<MTPLocation> locations) {
        updateViewWithLocations(locations);
        // Statistics are sent with the options in use before the request is built.
        sendItineraryOptionsStats();
        //We create the request options
        TravelRequestOptionsMaker travelRequestOptionsMaker = new TravelRequestOptionsMaker(locations.stream().map(MTPLocation::toGeocodedLocation).collect(Collectors.toList()), itineraryOptionsView.retrieveItineraryOptions());
        // A detached fragment has no activity, so no request is made.
        if (getActivity() != null) {
            ((MapActivity) getActivity()).askItineraries(travelRequestOptionsMaker.create(), true);
        }
    }
    //endregion ItineraryCheckerListener methods

    private void updateCurrentLocation(Location location) {
        List<MTPLocation> locations = itineraryFormStepView.getLocations();
        for (MTPLocation locationIter : locations) {
            // Only current-position steps receive the new fix through set; other steps are left as
            // they are.
            if (locationIter.getLocationType() == MTPLocationType.LOCATION_TYPE_CURRENT_POSITION) {
                locationIter.set(location);
            }
        }
        updateViewWithLocations(locations);


    }

    @Override
    public void onLocationFailed() {
        // After a failure this fragment stops receiving fixes until onActivityCreated registers it
        // again.
        locationController.removeListener(this);
    }

}
