/*
 * Keeps an editable list of itinerary stops (departure, optional stages, destination) and turns it
 * into an itinerary request whose result goes to the hosting activity. The validate button starts
 * a chain. First the stops are checked for at least two filled, distinct entries. If any row is
 * set to the current location, a device fix is awaited through the location service connector and
 * geoLocationHandler, with a 30 s timeout. Each unresolved address is then geocoded one at a time
 * through asynchronous requests, using addressLocationIndexToUpdate as a cursor. Finally
 * RequestManager computes the itineraries, which are passed to ItineraryListener.
 */
package com.telsavel.android.viamichelinmobile.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.garvetor.android.michelinlocation.listener.LocationChangedWithTimeoutListener;
import com.garvetor.android.michelinlocation.provider.LocationProvider;
import com.garvetor.android.michelinlocation.service.MichelinLocationServiceConnector;
import com.garvetor.android.michelinlocation.util.GeolocationUtils;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.TouchViewDraggableManager;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.DismissableManager;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;
import com.squareup.otto.Bus;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.front.request.APIFrontLocationListRequest;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.TelsaVelMobileApplication;
import com.telsavel.android.viamichelinmobile.business.Contact;
import com.telsavel.android.viamichelinmobile.business.Itinerary;
import com.telsavel.android.viamichelinmobile.business.ItineraryOptions;
import com.telsavel.android.viamichelinmobile.business.ItineraryWithAlternatives;
import com.telsavel.android.viamichelinmobile.business.Location;
import com.telsavel.android.viamichelinmobile.event.DisableDrawerIndicatorEvent;
import com.telsavel.android.viamichelinmobile.event.EraseItineraryEvent;
import com.telsavel.android.viamichelinmobile.helper.FragmentHelper;
import com.telsavel.android.viamichelinmobile.network.RequestManager;
import com.telsavel.android.viamichelinmobile.preferences.PreferencesManager;
import com.telsavel.android.viamichelinmobile.util.ActionBarOptionsUtils;
import com.telsavel.android.viamichelinmobile.util.ItineraryUtils;
import com.telsavel.android.viamichelinmobile.view.ItineraryOptionsView;
import com.telsavel.android.viamichelinmobile.widget.ItineraryLocationsAdapter;
import com.telsavel.android.viamichelinmobile.widget.ItineraryLocationsSwippableAdapter;
import com.telsavel.android.viamichelinmobile.widget.VMMDialog;
import com.telsavel.android.viamichelinmobile.widget.VMMProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Itinerary fragment which displays the itinerary address list and allows the
 * user to launch the itinerary request.
 * 
 */

public class ItineraryFragment extends FoldableDynamicListFragment implements
		AddressCompletionListFragment.AddressesListItemClickListener,
		ItineraryLocationsAdapter.OnLocationButtonClickListener,
		LocationChooserDialogFragment.OnLocationClickListener,
		APIRequest.APIRequestHandler<List<Location>>,
		LocationChangedWithTimeoutListener, Handler.Callback, OnDismissCallback,
		DismissableManager {
     
    /**
     * Must be implemented by the hosting activity: notifyItineraryListener casts getActivity() to
     * it and rethrows a ClassCastException with an explanatory message otherwise.
     */
    public interface ItineraryListener {
        public abstract void onNewItineraryListReceived(ItineraryWithAlternatives itineraryWithAlternatives);
    }

    /**
     * Message codes handled in handleMessage: GEO_LOCATION_FAILED is queued with a TIME_OUT_MS
     * delay by startLocationProcess, while SUCCESS is sent without delay once an accurate fix is
     * available.
     */
    private static final int GEO_LOCATION_FAILED = -51;
    private static final int SUCCESS = 51;
    /**
     * 30000 ms, so the failure message fires 30 s after being armed unless
     * removeCallbacksAndMessages(null) drops it first.
     */
    private static final long TIME_OUT_MS = 30000;

    private ImageButton addStepButton;
    private ImageButton reversePath;
    private Button clearItinerary;
    private Button validateItineraryButton;
    private ItineraryLocationsSwippableAdapter adapter;
    private View footerView;
    private ItineraryOptionsView itineraryOptionsView;
    
    /**
     * Placeholder with type 1 and the localized current-location label; onLocationReceived stores
     * the device fix in it, hasGeoLocation tests it, and the SUCCESS branch copies it into the
     * adapter rows.
     */
    private Location currentLocation;

    /**
     * Cursor over adapter rows during address resolution; -1 means no walk in progress. It is
     * advanced with getIndexOfNextUnresolvedAddress, and once it reaches getCount() the itinerary
     * computation starts.
     */
    private int addressLocationIndexToUpdate = -1;
    protected VMMDialog currentLocationSearchDialog;

    /**
     * Row whose address is being edited in the search fragment; -1 until a row is clicked, and
     * every contact, history or current-location pick is written into this row.
     */
    private int selectedItemPosition;

    /**
     * True between a validate press and the end of that attempt. The SUCCESS message continues to
     * address resolution only while it is set, so a fix obtained by the background search started
     * in onResume just updates rows.
     */
    private boolean itineraryRequested;

    private MichelinLocationServiceConnector locationServiceConnector;

    /**
     * Created by initGeoLocationSearch with this fragment as callback; startLocationProcess and
     * fetchGeoLocation dereference it, so initGeoLocationSearch must have run first.
     */
    private Handler geoLocationHandler;

    private ItineraryOptions itineraryOptions;

    private String currentLocationString;
    protected RequestManager requestManager = null;
    protected VMMProgressDialog locationResolvingDialog;
    protected ArrayList<com.telsavel.android.viamichelinmobile.business.Itinerary> itineraries;
    protected RequestManager.ResponseItineraryListListener itineraryRequestListener;
    /**
     * Stops handed to setPoiLocations before the adapter exists; initLocationsFromArgs prefers
     * them over the arguments, and onActivityCreated clears them once the adapter has been built.
     */
    protected List<Location> poiLocations;

    /**
     * Lets swipe-to-dismiss remove only intermediate stages, never the first (departure) or last
     * (destination) row. With 4 rows, destinationPosition is 3, so only positions 1 and 2 can be
     * dismissed.
     */
    @Override
    public boolean isDismissable(long itemId, int position) {
    int destinationPosition = adapter.getCount() - 1;
        return (position != 0 && position < destinationPosition);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ActionBar actionBar = ((AppCompatActivity) getActivity())
                .getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setIcon(R.drawable.bib_support);
            actionBar.setTitle(getActionBarTitle());
        }
    }

    /**
     * Phones show the itinerary title, while other profiles keep the application name, as this
     * fragment shares the screen there.
     */
    public String getActionBarTitle() {
        return getResources().getBoolean(R.bool.is_phone) ? getString(R.string.itinerary) : getString(R.string.app_name);
    }

    /**
     * Builds the current-location progress dialog lazily and only while the activity is alive, so
     * repeated calls reuse one instance. fetchGeoLocation calls it just before showing the dialog.
     */
    private void initCurrentLocationSearchDialog() {
    	if (getActivity() != null && !getActivity().isFinishing()){
    		if(currentLocationSearchDialog==null){
    			currentLocationSearchDialog = new VMMDialog(getActivity());
    			currentLocationSearchDialog.setMessage(getString(R.string.location_in_progress));
    			currentLocationSearchDialog.showProgressView(true);
    			currentLocationSearchDialog.setCancelable(true);
    			currentLocationSearchDialog.setNegativeButton(R.string.skip_location_refinement, new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    				}
    			});
    			currentLocationSearchDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
    				@Override
    				public void onCancel(DialogInterface dialog) {
    					// Dropping the reference makes the next initCurrentLocationSearchDialog
    					// call build a fresh dialog instead of reusing the cancelled one.
    					currentLocationSearchDialog = null;                     
    				}
    			});
    		}
    	}
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedItemPosition = -1;
        itineraryRequested = false;
    }

    /**
     * Type 1 is the same value onClickOnCurrentLocation sets on rows that should follow the device
     * position.
     */
    private void initCurrentLocation() {
    	currentLocation = new Location();
        currentLocation.setUnverifiedAddress(getString(R.string.current_location));
        currentLocation.setType(1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.itinerary_footer_view, null);
        addStepButton = (ImageButton) footerView.findViewById(R.id.add_step_button);
        reversePath = (ImageButton) footerView.findViewById(R.id.reverse_path_button);
        clearItinerary = (Button) footerView.findViewById(R.id.clear_iti_button);
        validateItineraryButton = (Button) footerView.findViewById(R.id.validate_itinerary_button);
        validateItineraryButton = (Button) footerView.findViewById(R.id.validate_itinerary_button);
        itineraryOptionsView = (ItineraryOptionsView) footerView.findViewById(R.id.itinerary_options_view);
    }

    /**
     * Called from onStart, so the footer button listeners and list manipulations are set again on
     * every start.
     */
    private void initListeners() {
        enableListManipulationsForIcsAndLater();

        addStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addStep();
            }
        });

        clearItinerary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItinerary();
            }
        });

        validateItineraryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLocationsVerification();
            }
        });

        reversePath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adapter!=null){
                    adapter.reverseItineraries();
                }
            }
        });
    }

    /**
     * Drag and drop by the move handle and swipe with undo are enabled only from API 14. This
     * fragment is the DismissableManager, so isDismissable decides which rows may be swiped away.
     */
    private void enableListManipulationsForIcsAndLater() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            listView.enableDragAndDrop();
            listView.setDraggableManager(new TouchViewDraggableManager(
                    R.id.iti_location_move_step_button));
            listView.enableSimpleSwipeUndo();
            listView.setDismissableManager(this);
        }
    }

    /**
     * Caps the list at 8 rows, counting departure and destination. With 7 rows a blank stage is
     * added, the count becomes 8 and the button is disabled; onDismiss and resetItinerary enable
     * it again.
     */
    private void addStep() {
        int stepCount = adapter.getCount();

        // at most 8 steps in an itinerary
        if (stepCount < 8) {
            adapter.addStep(new Location());
            stepCount++;

            if (stepCount == 8) {
                enableAddStepButton(false);
            }
        }
    }

    private void enableAddStepButton(boolean enableButton) {
        addStepButton.setEnabled(enableButton);
    }

    /**
     * Entry point of the validate chain. The cursor is reset and the request flag raised. A
     * missing address shows a toast naming the first empty row. Otherwise empty rows are dropped,
     * identical departure and destination are rejected, and duplicates are removed. Then either a
     * device fix is awaited, with the SUCCESS message resuming the walk, or the walk starts at row
     * 0 under a progress dialog.
     */
    private void startLocationsVerification() {

        resetLocationIndexToCheck();
        itineraryRequested = true;

        if (!ItineraryUtils.containsAtLeastTwoNonNullAndNonEmptyLocations(adapter.getAll())) {
            Toast.makeText(
                    getActivity(),
                    getStepTitleForErrorMessage() + " : "
                            + getString(R.string.empty_address),
                    Toast.LENGTH_SHORT).show();
        } else {
            adapter.removeAllEmptyLocations();
            if (!ItineraryUtils.containsAtLeastTwoDifferentLocations(adapter.getAll())) {
                Toast.makeText(getActivity(),
                        getDepartureAndDestinationAreEqualErrorMessage(),
                        Toast.LENGTH_SHORT).show();
            } else {
                adapter.removeDuplicates();
                if (adapter.hasOneOrMoreItemSetAtCurrentLocation()) {
                    fetchGeoLocation();
                } else {
                    addressLocationIndexToUpdate = 0;
                    locationResolvingDialog = TelsaVelMobileApplication
                            .showProgressDialog(getActivity(), null);
                    checkAddressLocationsValidity();
                }
            }
        }
    }

    private String getDepartureAndDestinationAreEqualErrorMessage() {

        return getString(R.string.error_departure_destination_are_the_same_message);
    }

    /**
     * Names the first empty row for the toast: index 0 gives departure, the last index gives
     * destination, anything else gives stage. For example, with 3 rows and row 2 empty, the
     * message says destination.
     */
    private String getStepTitleForErrorMessage() {

        int lastElementInList = adapter.getCount() - 1;

        return adapter.getIndexOfFirstEmptyLocation() == 0 ? getString(R.string.departure)
                : (adapter.getIndexOfFirstEmptyLocation() == lastElementInList ? getString(R.string.destination)
                        : getString(R.string.stage));
    }

    private void resetLocationIndexToCheck() {
        addressLocationIndexToUpdate = -1;
    }

    /**
     * When location is disabled, isLocationProviderEnabled has already shown the GPS dialog and
     * nothing else happens. Otherwise the timeout is armed first. An accurate fix already held
     * posts SUCCESS at once, which also clears that timeout; if not, the progress dialog is shown
     * with its buttons hidden until onLocationReceived delivers a fix.
     */
    private void fetchGeoLocation() {
        if (isLocationProviderEnabled()) {
            startLocationProcess();
            if (hasGeoLocation()) {

                Message msg = new Message();
                msg.what = SUCCESS;
                geoLocationHandler.sendMessage(msg);
            } else {
                initCurrentLocationSearchDialog();
                currentLocationSearchDialog.show();
                currentLocationSearchDialog.showButtons(false);
            }
        }
    }

    /**
     * Recursive walk from the cursor, which callers set before calling. Resolved rows are skipped.
     * An unresolved row starts an asynchronous geocoding request, and the walk resumes from
     * onFinish or onDisambiguationListItemClick. Once the cursor reaches or passes getCount(), the
     * computation is launched.
     */
    private void checkAddressLocationsValidity() {
        if (addressLocationIndexToUpdate < adapter.getCount()) {
            if (!adapter.getItem(addressLocationIndexToUpdate).areCoordinatesResolved()) {
                requestGeoLocationForAddress(adapter
                        .getItem(addressLocationIndexToUpdate)
                        .getConcatenatedAddress());
            } else {
                addressLocationIndexToUpdate = adapter.getIndexOfNextUnresolvedAddress(addressLocationIndexToUpdate);
                checkAddressLocationsValidity();
            }
        } else {
            launchItineraryComputation();
        }
    }

    /**
     * Options are read from the view at this point, so the request uses the user's latest choices
     * rather than those loaded at start.
     */
    private void launchItineraryComputation() {
        dismissLocationResolvingProgressDialog();
        itineraryOptions = itineraryOptionsView.getItineraryOptions();
        launchRequestForItineraries(adapter.getAll(), itineraryOptions);
    }

    /**
     * Empties the list, restores default options in both the model and the view, and makes sure a
     * handler exists before startLocationProcess may use it below. EraseItineraryEvent is posted
     * on a new Bus registered with the activity.
     */
    private void resetItinerary() {
        adapter.clear();
        enableAddStepButton(true);
        itineraryOptions.reset(getActivity());
        itineraryOptionsView.setItineraryOptions(itineraryOptions);
        
        if(geoLocationHandler==null){
            initGeoLocationSearch();
        }
        
        final Bus bus = new Bus();
        bus.register(getActivity());
        bus.post(new EraseItineraryEvent(true));
    	
    	// Arms the 30 s timeout again after the reset, only while a row waits for a location fix.
    	if (!hasGeoLocation() && adapter.hasOneOrMoreItemSetAtCurrentLocation()) {
    		startLocationProcess();
    	}
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getActivity().getResources().getBoolean(R.bool.is_phone)){
            //register menu only for phone profile
            setHasOptionsMenu(true);
        }
        // Setup ListView properties
        getListView().setCacheColorHint(0);
        getListView().addFooterView(footerView);
        getListView().setDividerHeight(0);

        if (adapter == null) {
        	adapter = ItineraryLocationsSwippableAdapter.newInstance(getActivity(), initLocationsFromArgs(),this,this);
        }
    	setListAdapter(adapter);

        locationServiceConnector = new MichelinLocationServiceConnector(getActivity(), this);
        initCurrentLocation();
        initItineraryOptions();

        initCurrentLocationSearchDialog();
        
        // The pending stops have been consumed by the adapter built above.
        poiLocations = null;
        
        final Bus bus = new Bus();
        bus.register(getActivity());
        if (getResources().getBoolean(R.bool.is_phone)) {
            bus.post(new DisableDrawerIndicatorEvent(false));
        }
    }

    private void initItineraryOptions() {
        PreferencesManager preferencesManager = new PreferencesManager(getActivity());
        itineraryOptions =  preferencesManager.loadItineraryOptions(getActivity());
        itineraryOptionsView.setItineraryOptions(itineraryOptions);
    }
    
    /**
     * Chooses the initial rows in priority order: stops from setPoiLocations, then the
     * "ITINERARY_LOCATIONS" parcelable list in the arguments, and finally the default list
     * labelled with the current location. Only this default branch also restores the tablet
     * folding state from preferences.
     */
    private List<Location> initLocationsFromArgs() {
    
        List<Location> locations;
        final Bundle args = getArguments();
        
        if (poiLocations != null) {
			locations = poiLocations;
		}
		else if ((args != null) && ((locations = args.getParcelableArrayList("ITINERARY_LOCATIONS")) != null)) {
            return locations;
        }
        else {
    	    if (getResources().getBoolean(R.bool.is_tablet)){    	       
    	        foldingButton.setChecked(!preferencesManager.getItineraryFragmentStatus());
    	    }
            locations = ItineraryLocationsAdapter.initLocations(getString(R.string.current_location));
        }
        return locations;
    }

    @Override
    public void onStart() {
        super.onStart();
        initListeners();
    }

    /**
     * The label is re-read on each resume. The location search starts only when a row depends on
     * the device position; onStop undoes it by clearing handler messages and unbinding.
     */
    @Override
    public void onResume() {
        super.onResume();
        currentLocationString = getString(R.string.current_location);
        if(adapter.hasOneOrMoreItemSetAtCurrentLocation()){
            initGeoLocationSearch();
        }
    }

    /**
     * The result of isLocationProviderEnabled is ignored; the call is made for its GPS dialog when
     * location is off. Binding the service starts fix delivery to onLocationReceived, and a new
     * Handler replaces the field.
     */
    private void initGeoLocationSearch() {
        isLocationProviderEnabled();
        locationServiceConnector.doBindService(null);
        geoLocationHandler = new Handler(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        removeGeoLocationCallbacks();
        locationServiceConnector.doUnbindService();
    }

    /**
     * Tablets only: persists whether the panel is open, which initLocationsFromArgs reads back to
     * set foldingButton.
     */
    @Override
    protected void updatePreferences(boolean isOpen) {
        if (preferencesManager != null && getResources().getBoolean(R.bool.is_tablet)) {
            preferencesManager.setItineraryFragmentStatus(isOpen);
        }
    }

    /**
     * Hides every map-related action while the itinerary form is shown and forces the itinerary
     * title.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem menuSearch = menu.findItem(R.id.map_menu_search);
        MenuItem menuMap = menu.findItem(R.id.map_menu_map);
        MenuItem menuRoadSheet = menu.findItem(R.id.map_menu_roadsheet);
        MenuItem menuItiItem = menu.findItem(R.id.map_menu_iti);
        MenuItem menuClearTraceItem = menu.findItem(R.id.map_menu_clear_trace);
        MenuItem menuMapStyles = menu.findItem(R.id.map_menu_map_styles);

        ActionBarOptionsUtils.setMenuItemVisible(menuSearch, false);
        ActionBarOptionsUtils.setMenuItemVisible(menuRoadSheet, false);
        ActionBarOptionsUtils.setMenuItemVisible(menuMap, false);
        ActionBarOptionsUtils.setMenuItemVisible(menuItiItem, false);
        ActionBarOptionsUtils.setMenuItemVisible(menuClearTraceItem, false);
        ActionBarOptionsUtils.setMenuItemVisible(menuMapStyles, false);

        ActionBar actionBar = ((AppCompatActivity) getActivity())
                .getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.itinerary);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Arms the failure timeout. It is cancelled by the SUCCESS branch, by onStop, or when no row
     * uses the current location any more.
     */
    private void startLocationProcess() {
        Message msg = new Message();
        msg.what = GEO_LOCATION_FAILED;
        geoLocationHandler.sendMessageDelayed(msg, TIME_OUT_MS);
    }

    /**
     * Opens the address search with the row's address in LOCATION_KEY, using the tablet or phone
     * variant. The pick comes back through the onClickOn callbacks, which write into
     * selectedItemPosition. Reflection failures are only printed, so no fragment is shown.
     */
    private void showSearchAddressFragment(Location location) {
        Bundle args = new Bundle();
        args.putBoolean("need_current_location", true);
        args.putString("LOCATION_KEY",
                location.getConcatenatedAddress());

        try {
            AddressCompletionListFragment attachedFragment;
            if (getResources().getBoolean(R.bool.is_tablet)) {
                attachedFragment = FragmentHelper.addFragment(
                        getActivity(), android.R.id.content, true, ItineraryAddressSearchListFragment.class,
                        "itiAddressSearchFragment", args);
            } else {
                attachedFragment = FragmentHelper.addFragment(
                        getActivity(), android.R.id.content, true, AddressSearchListFragment.class,
                        "itiAddressSearchFragment", args);
            }
            attachedFragment.setItemClickedListener(this);
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * android.R.id.content from API 14, otherwise the app's own action bar content container.
     */
    public int getContentViewCompat() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) ? android.R.id.content
                : R.id.action_bar_activity_content;
    }

    @Override
    public void onClickOnContact(Contact selectedContact) {

        Location location = new Location();
        location.setUnverifiedAddress(selectedContact.getAddress().getAddress());

        updateLocationAndHideAddressSearchFragment(location, selectedItemPosition);
    }
    
    @Override
    public void onClickOnHistoryEntry(Location location) {
        updateLocationAndHideAddressSearchFragment(location, selectedItemPosition);
    }

    @Override
    public void onClickOnCurrentLocation() {
        Location currentLocation = new Location();
        currentLocation.setType(1);
        currentLocation.setUnverifiedAddress(currentLocationString);

        updateLocationAndHideAddressSearchFragment(
                currentLocation, selectedItemPosition);
        initGeoLocationSearch();
    }

    /**
     * Returns false and shows the GPS settings dialog when location is off; that dialog's button
     * runs geoLocationFailed.
     */
    public boolean isLocationProviderEnabled() {
        boolean locationProviderEnabled = true;
        if (!GeolocationUtils.isLocationEnabled(getActivity())) {
            TelsaVelMobileApplication.displayGPSDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    geoLocationFailed();
                }
            });
            locationProviderEnabled = false;
        }
        return locationProviderEnabled;
    }

    /**
     * Writes the pick into the row and closes the search fragment. When no row uses the current
     * location any more, the service is unbound and the pending timeout dropped, so a stale
     * GEO_LOCATION_FAILED cannot fire.
     */
    private void updateLocationAndHideAddressSearchFragment(Location location, int listItemPosition) {
        adapter.updateLocation(listItemPosition, location);
        FragmentHelper.popBackStack(getActivity());
        if (!adapter.hasOneOrMoreItemSetAtCurrentLocation()) {
            locationServiceConnector.doUnbindService();
            removeGeoLocationCallbacks();
        }
    }

    private void removeGeoLocationCallbacks() {
        if (geoLocationHandler != null) {
            geoLocationHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * List positions count header views, so they are converted to adapter positions; a negative
     * result, meaning a header was clicked, opens nothing.
     */
    @Override
    public void onItineraryStepListItemClick(View v) {
        selectedItemPosition = getItemPositionWithoutHeaders(getListView().getPositionForView(v));

        if (selectedItemPosition >= 0) {
            showSearchAddressFragment(adapter.getItem(selectedItemPosition));
        }
    }

    /**
     * Reuses a visible progress dialog so consecutive rows in one walk share it. The result
     * arrives in onFinish, onCancel or onError.
     */
    private void requestGeoLocationForAddress(String addressLocationToGeoLocate) {

        if(locationResolvingDialog==null || !locationResolvingDialog.isShowing()){
            locationResolvingDialog = TelsaVelMobileApplication.showProgressDialog(getActivity(), null);
        }

        APIFrontLocationListRequest<Location> request = new APIFrontLocationListRequest<Location>(addressLocationToGeoLocate, null, Location.class);
        request.executeAsynchronously(this);
    }

    @Override
    public void onFinish(APIRequest<List<Location>> request, List<Location> responseObject) {
        handleLocationsFromRequestResponse(responseObject);
    }

    /**
     * More than one match opens a chooser keyed by the cursor row and pauses the walk until
     * onDisambiguationListItemClick. Exactly one match is stored, the cursor advances and the walk
     * continues. Zero matches stop the walk with an alert whose message has the row's address
     * inserted. A null list is ignored.
     */
    private void handleLocationsFromRequestResponse(
            List<Location> responseObject) {

        if (responseObject != null) {

            int numberOfMatchingAddressLocations = responseObject.size();
            if (numberOfMatchingAddressLocations > 1) {
                dismissLocationResolvingProgressDialog();
                FragmentHelper.showLocationChooserDialogFragment(
                        getActivity().getSupportFragmentManager(), this,
                        responseObject, addressLocationIndexToUpdate);
            } else if (numberOfMatchingAddressLocations == 1) {
                Location location = responseObject.get(0);
                adapter.updateLocation(addressLocationIndexToUpdate,
                        location);
                addressLocationIndexToUpdate = adapter.getIndexOfNextUnresolvedAddress(addressLocationIndexToUpdate);
                checkAddressLocationsValidity();
            } else {
                String errorMsg = getResources().getString(R.string.error_location_not_found_message);
                String locationDescription = adapter.getItem(addressLocationIndexToUpdate).getConcatenatedAddress();

                TelsaVelMobileApplication
                .displayAlertDialog(getActivity(),
                        null, String.format(errorMsg, locationDescription),
                        R.string.ok);
                dismissLocationResolvingProgressDialog();
            }
        }
    }

    private void dismissLocationResolvingProgressDialog() {
        if(locationResolvingDialog!=null && locationResolvingDialog.isShowing()){
            locationResolvingDialog.dismiss();
            locationResolvingDialog=null;
        }
    }

    @Override
    public void onCancel(APIRequest<List<Location>> request) {
        dismissLocationResolvingProgressDialog();
    }

    @Override
    public void onError(APIRequest<List<Location>> request, Exception exception) {
        dismissLocationResolvingProgressDialog();
        TelsaVelMobileApplication.displayNetworkError(getActivity(), exception);
    }
    
    /**
     * The listener is kept in a field while the request runs. A null result shows a toast.
     * Otherwise the list is copied, the options are saved as new defaults, and the activity is
     * notified. Errors are reported together with the chosen vehicle type.
     */
    private void launchRequestForItineraries(List<Location> locations, final ItineraryOptions itineraryOptions){
    	
        itineraryRequestListener = new RequestManager.ResponseItineraryListListener() {
            
            @Override
            public void onResponse(List<com.telsavel.android.viamichelinmobile.business.Itinerary> responseObject) {
    
                if(responseObject == null){
                    Toast toast = Toast.makeText(getActivity(),R.string.error_itinerary_calculation_failed_title,Toast.LENGTH_LONG);
                    toast.show();
                }
                else {
                    itineraries = new ArrayList<com.telsavel.android.viamichelinmobile.business.Itinerary>(responseObject);
                    saveItineraryOptions();
                    notifyItineraryListener();
                }
            }
            
            @Override
            public void onError(Exception exception) {
                
                TelsaVelMobileApplication.displayErrorException(getActivity(), exception, itineraryOptions.getTypeOfVehicule());
            }
        };
        requestManager = new RequestManager(getActivity());
        requestManager.requestItineraryList(ItineraryUtils.convertListLocationToListAPILocation(locations), itineraryOptions, itineraryRequestListener);
    }
    
    /**
     * Stores the options of the last successful request, which initItineraryOptions loads as
     * defaults next time.
     */
    private void saveItineraryOptions() {
        PreferencesManager preferencesManager = new PreferencesManager(
                getActivity());
        preferencesManager.saveItineraryOptions(itineraryOptions);
    }
    
    /**
     * Bundles the computed itineraries with the current rows and options before handing them to
     * the activity.
     */
    public void notifyItineraryListener(){
    
        try {
            ItineraryListener listener = (ItineraryListener) getActivity();
            ItineraryWithAlternatives itineraryWithAlternatives = new ItineraryWithAlternatives.Builder(getActivity()).setItineraryList(itineraries)
                    .setLocationList(adapter.getAll()).setOptions(itineraryOptions).build();
            listener.onNewItineraryListReceived(itineraryWithAlternatives);
        }
        catch (ClassCastException e) {
            throw new ClassCastException("Hosting Activity should implement ItineraryListener");
        }

    }
    
    @Override
    public void onDisambiguationListItemClick(Location location, int locationViewKey) {
        adapter.updateLocation(locationViewKey, location);
        addressLocationIndexToUpdate = adapter.getIndexOfNextUnresolvedAddress(addressLocationIndexToUpdate);
        checkAddressLocationsValidity();
    }

    /**
     * A usable fix needs resolved coordinates and a precision of at most 100; for example, 100 is
     * accepted and 150 is not.
     */
    private boolean hasGeoLocation() {
        return currentLocation != null && currentLocation.areCoordinatesResolved() && !(currentLocation.getPrecision() > 100);
    }

    /**
     * Fixes are ignored once a usable one is held, when the activity is gone, or when the accuracy
     * is 100 or more. SUCCESS is queued on the handler instead of being processed inside this
     * callback.
     */
    @Override
    public void onLocationReceived(android.location.Location location,
            LocationProvider.Name locationProviderName) {
        if (!hasGeoLocation() && getActivity() != null && !getActivity().isFinishing() && isLocationAccurate(location)) {
            Message msg = new Message();
            msg.what = SUCCESS;
            geoLocationHandler.sendMessage(msg);

            currentLocation.setGeoLocation(location);
        }
    }

    @Override
    public void onDismiss(ViewGroup listView, int[] reverseSortedPositions) {
        for (int position : reverseSortedPositions) {
           adapter.remove(position);
        }
        enableAddStepButton(true);
    }
    
    /**
     * Timeout reported by the location service; handled like the handler's own delayed failure
     * message.
     */
    @Override
    public void onLocationSearchTimeout() {
        geoLocationFailed();
    }

    /**
     * Clearing the flag means a later fix only updates rows and does not restart address
     * resolution. The alert is shown only while the fragment is visible.
     */
    private void geoLocationFailed() {
        itineraryRequested = false;
        dismissCurrentLocationSearchDialog();
        if(isVisible()){
            TelsaVelMobileApplication.displayAlertDialog(getActivity(), null, getString(R.string.unable_to_find_location_with_best_accuracy), R.string.ok);
        }
    }
    
    /**
     * Accuracy is in metres; only values strictly below 100 count, so 99.5 passes and 100 does
     * not.
     */
    public static boolean isLocationAccurate(android.location.Location location) {
        return (location.getAccuracy() < 100);
    }

    /**
     * SUCCESS closes the dialog, copies the fix into current-location rows and moves the cursor
     * past them. It then clears every pending message, including the timeout, and resumes
     * resolution only if a validation is waiting. Returning false leaves the message to the
     * Handler's own handleMessage too.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case GEO_LOCATION_FAILED:
            geoLocationFailed();
            break;
        case SUCCESS:
            dismissCurrentLocationSearchDialog();
            adapter.updateCurrentLocation(currentLocation);
            addressLocationIndexToUpdate = adapter.getIndexOfNextUnresolvedAddress(addressLocationIndexToUpdate);
            geoLocationHandler.removeCallbacksAndMessages(null);

            if (itineraryRequested) {
                itineraryRequested = false;
                checkAddressLocationsValidity();
            }
            break;
        }

        return false;
    }

	/**
	 * Lists with fewer than two non-null stops are ignored. With an adapter, the rows are replaced
	 * directly and a location search starts if one of them uses the current location; without one,
	 * the stops wait for initLocationsFromArgs.
	 */
	public void setPoiLocations(List<Location> poiLocations) {
		if (ItineraryUtils.containsAtLeastTwoNonNullLocations(poiLocations)) {
			if (adapter != null) {
				adapter.setLocations(poiLocations);
				if(adapter.hasOneOrMoreItemSetAtCurrentLocation()){
	                initGeoLocationSearch();
	            }
			} else
				this.poiLocations = poiLocations;
		}
	}
	/**
	 * Only hides the dialog and keeps the reference, so the next search reuses it.
	 */
	private void dismissCurrentLocationSearchDialog(){
        if(currentLocationSearchDialog != null && currentLocationSearchDialog.isShowing() ){
            currentLocationSearchDialog.dismiss();
        }
	}
}
