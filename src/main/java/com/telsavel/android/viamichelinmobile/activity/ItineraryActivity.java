/*
 * Runs the itinerary entry form: a departure, a destination, up to six intermediate stages held in
 * stagesStageView, and a vehicle tab bar that sets the vehicle type in itineraryOptions. Each
 * field is addressed by an integer key (1 for departure, 2 for destination, 10 to 15 for stages),
 * and that key links the views, the shared locationStages model and the CheckLocationHandler. A
 * search first copies typed text into the model through reinitLocations. The handler then walks
 * the keys in order, resolving each unresolved field before it posts the next key. At the end it
 * either reuses the last request or asks RequestManager for itineraries and opens MapActivity, and
 * the static lastLocationStages/lastItineraryOptions pair records the last successful request for
 * that comparison.
 */
package com.telsavel.android.viamichelinmobile.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.garvetor.analytics.AnalyticsEventBroadcast;
import com.garvetor.analytics.data.Hit;
import com.telsavel.android.libadvertisement.AdvertisementManager;
import com.telsavel.android.libadvertisement.AdvertisementProvider;
import com.telsavel.android.libmapmichelin.location.LocationHelper;
import com.telsavel.android.libvmapiclient.business.APILocation;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.TelsaVelMobileApplication;
import com.telsavel.android.viamichelinmobile.business.Contact;
import com.telsavel.android.viamichelinmobile.business.History;
import com.telsavel.android.viamichelinmobile.business.Itinerary;
import com.telsavel.android.viamichelinmobile.business.ItineraryOptions;
import com.telsavel.android.viamichelinmobile.business.Location;
import com.telsavel.android.viamichelinmobile.business.LocationStages;
import com.telsavel.android.viamichelinmobile.fragment.HistoryListFragment;
import com.telsavel.android.viamichelinmobile.fragment.LocationListFragment;
import com.telsavel.android.viamichelinmobile.network.RequestManager;
import com.telsavel.android.viamichelinmobile.preferences.PreferencesManager;
import com.telsavel.android.viamichelinmobile.tabs.TabManager;
import com.telsavel.android.viamichelinmobile.util.ConnectivityUtils;
import com.telsavel.android.viamichelinmobile.view.AddressView;
import com.telsavel.android.viamichelinmobile.view.ItineraryOptionsView;
import com.telsavel.android.viamichelinmobile.view.LocationView;
import com.telsavel.android.viamichelinmobile.view.StageView;
import com.telsavel.android.viamichelinmobile.widget.VMMDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity to show the entry form for the itineraries
 */
public class ItineraryActivity extends CommonActivity implements LocationListFragment.OnLocationClickListener, HistoryListFragment.OnHistoryEntryClickListener {

	/** Log cat */
	private static final String TAG = ItineraryActivity.class.getSimpleName();

	/**
	 * Bundle keys shared by saveInstanceState and restoreInstanceState; a field's text comes back
	 * only if both methods use the same key.
	 */
	private static final String SELECTED_STAGE = "SELECTED_STAGE";
	private static final String DEPARTURE_VALUE = "DEPARTURE_VALUE";
	private static final String DESTINATION_VALUE = "DESTINATION_VALUE";
	private static final String STAGES_VALUE = "STAGES_VALUE";

	/**
	 * These check steps double as field keys: 1 and 2 are the departure and destination keys
	 * passed to getAddressView, and CHECK_STAGES is the key of the first stage, so the stage in
	 * slot n has key 10 + n.
	 */
	private static final int CHECK_DEPARTURE = 1;
	private static final int CHECK_DEPARTURE_ERROR = -1;
	private static final int CHECK_DESTINATION = 2;
	private static final int CHECK_DESTINATION_ERROR = -2;
	private static final int CHECK_STAGES = 10;
	private static final int CHECK_STAGES_ERROR = -10;
	/**
	 * While checkLocationState holds this value, CheckLocationHandler returns at once on every
	 * message; reinitLocations resets it to 0 so that the next search can run the chain again.
	 */
	public static final int STOP_CHECK_LOCATION = -11;
	/**
	 * Tells findClickedStageIndex which child of each StageView to compare with the clicked view.
	 */
	private enum StageViewButtons {EDIT, CURRENT_LOCATION, CLEAR};

	// UI widgets
	private LocationView departureLocationView;
	private LocationView destinationLocationView;
	private View stageListView;
	/**
	 * The six slots fix both the maximum number of stages and the stage key range 10 to 15.
	 * addStep, removeStep and moveStage keep occupied slots packed from slot 0, with slot i
	 * carrying key 10 + i and the title "stage i+1".
	 */
	private final StageView[] stagesStageView = new StageView[6];
	private ItineraryOptionsView itineraryOptionsView;
	private LinearLayout locationsLayout;
	private ImageButton clearItineraryButton;
	private ImageButton historyButton;
	private ImageView reverseItineraryButton;
	private LinearLayout addStepButton;
	private Button itineraryValidButton;
	private TabHost mTabHost;

	// The current style of move
	private int currentModeIti = 0;

	private TabManager mTabManager;
	// Used to listener tabhost
	MoveModeChangeListener moveModeChangeListener = new MoveModeChangeListener();

	/** The current Ads Manager */
	private AdvertisementManager adManager;
	/**
	 * Listener of the latest itinerary request; launchRequestItineraryList replaces it on every
	 * call.
	 */
	RequestManager.ResponseItineraryListListener itineraryListListener;

	/** Used to know where we should move the address fragment */
	private int selectedStage;
	/**
	 * Set when a shown location uses the device position (type 1), and again by startSearch.
	 * onResume starts GPS and clears the flag, and onLocationDisabled shows the GPS dialog only
	 * while the flag is still set, then clears it.
	 */
	private boolean askForGPSActivation;

	private PreferencesManager mPreferencesManager;
	
	/** A pair of {@link ItineraryOptions} and it corresponding {@link LocationStages}, used to save a search request */
	static LocationStages lastLocationStages;
	/**
	 * Static, so the last request outlives this activity instance and is compared again on the
	 * next onCreate. Both fields are set to null together by onCreate for a new form and by any
	 * failed or empty response.
	 */
	static ItineraryOptions lastItineraryOptions;

	/**
	 * Result of checkItineraryParameters: SAME means only history is saved and the screen goes
	 * back, NEW sends a network request, and UNVALID shows a dialog listing the unresolved
	 * locations.
	 */
	public enum ItineraryParametersStatus {
		VALID_AND_SAME_ITINERARY_PARAMETERS,
		VALID_AND_NEW_ITINERARY_PARAMETERS,
		UNVALID_ITINERARY_PARAMETERS
	}

	/** Create the intent for this activity
	 * @param context The current activity
	 * @param locationAddress Position of the user
	 * @param locationStages The locations
	 * @param itineraryOptions The itinerary options
	 * @param itineraryIndex The index of the itinerary
	 * @return the intent
	 */
	public static Intent createIntentFor(Context context, Location locationAddress, LocationStages locationStages,
										 ItineraryOptions itineraryOptions, int itineraryIndex) {
		Intent intent = new Intent(context, ItineraryActivity.class);

		intent.putExtra("LOCATION_ADDRESS", locationAddress);
		// When locationStages is null the stage list extra is null. The raw ArrayList cast needs
		// getLocationsOfItinerary to return an ArrayList at run time, otherwise it throws
		// ClassCastException.
		intent.putParcelableArrayListExtra("LOCATION_STAGES", (ArrayList) (locationStages != null ? locationStages.getLocationsOfItinerary() : null));
		intent.putExtra("ITINERARY_OPTIONS", itineraryOptions);
		intent.putExtra("ITINERARY_INDEX", itineraryIndex);

		return intent;
	}

	/**
	 * Called when the user picks one candidate in the location chooser. The pick fills the field
	 * of the given key, and checkLocationState+1 is posted so CheckLocationHandler goes on with
	 * the next field. For example, state 1 (departure) resumes with message 2, the destination
	 * check.
	 */
	@Override
	public void onLocationListItemClick(Location location,int locationViewKey) {
		getSupportActionBar().setTitle(getResources().getString(R.string.itinerary));
		hideFragment("locationChooserFragment");
		setAddressViewsLocation(location, locationViewKey);
		checkLocationHandler.sendEmptyMessage(checkLocationState+1);
	}

	/**
	 * Fills the field of the current location view key with a type 1 entry. If the helper is not
	 * locating yet, it is started and the entry has no coordinates until
	 * ItineraryLocationHelperListener.onLocationChanged writes a fix into every type 1 entry. If
	 * it is already locating, the last known fix, when present, is used at once.
	 */
	private void setAddressViewToCurrentLocation() {
		Location myLocation = new Location();
		myLocation.setType(1);
		if (!TelsaVelMobileApplication.getLocationHelper().isLocating()) {
			TelsaVelMobileApplication.getLocationHelper().start();
		} else {
			if (TelsaVelMobileApplication.getLocationHelper().getLastKnownLocation() != null) {
				myLocation.setGeoLocation(TelsaVelMobileApplication.getLocationHelper().getLastKnownLocation());
			}
		}
		setAddressViewsLocation(myLocation, getCurrentLocationViewKey());
	}

	/**
	 * Order matters here. The handler must exist before any click can post to it, and the views
	 * must be built before restoreInstanceState writes their text. mPreferencesManager must also
	 * be set before onStart calls loadItineraryOptions.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if(Log.isLoggable(TAG, Log.DEBUG)){
			Log.d(TAG, "onCreate");
		}
		super.onCreate(savedInstanceState);

		selectedStage = 0;
		askForGPSActivation = false;

		checkLocationHandler = new CheckLocationHandler();

		setContentView(R.layout.activity_itinerary);

		initActionBar();
		initViewsAndListeners();
		initAdvertisingBanner();

		mPreferencesManager = new PreferencesManager(this);

		restoreInstanceState(savedInstanceState, false);
		
		// A form that does not match the stored last request forgets it, so the next search counts
		// as new rather than as a repeat.
		if(isNewItinerary()){
			setLastItiRequest(null, null);
		}
	}

	/**
	 * True when there is no model, when the model has no departure, or when the model and options
	 * differ from the stored last request.
	 */
	private boolean isNewItinerary() {
		return locationStages == null || locationStages.getDepartureLocation() == null || !isCurrentRequestTheSameAsLastOne(locationStages, itineraryOptions);
	}

	private void initViewsAndListeners() {
		locationsLayout = (LinearLayout) findViewById(R.id.locationsLayout);

		departureLocationView = (LocationView) findViewById(R.id.departureLocationView);
		initLocationView(departureLocationView, 1);

		destinationLocationView = (LocationView) findViewById(R.id.destinationLocationView);
		initLocationView(destinationLocationView, 2);

		initReverseItineraryButton();

		stageListView = findViewById(R.id.stageListView);
		stageListView.setVisibility(View.GONE);

		/** Used to restore the stages */
		if(locationStages != null){
			// Creates one stage view per saved step so that restoreInstanceState later finds a
			// view for each saved stage text. addStep takes the first free slot, so the views end
			// up packed from slot 0.
			for (int i = 0;i<locationStages.getStepsLocation().size();i++){
				if(stagesStageView[i] == null){
					addStep();
				}
			}
		}

		initItineraryValidationButton();
		initAddStepButton();
		initClearItiButton();
		initHistoryButton();

		itineraryOptionsView = (ItineraryOptionsView) findViewById(R.id.itineraryOptionsView);

		initVehicleTypeTabHost();
	}
	
	private void initReverseItineraryButton() {
		reverseItineraryButton = (ImageView) findViewById(R.id.reverseItineraryButton);
		// The swap button is shown only while there are no stages: addStep hides it, and
		// removeStep or removeAllStages show it again.
		reverseItineraryButton.setVisibility(View.VISIBLE);
		reverseItineraryButton.setOnClickListener(new SwapButtonClickListener());
	}

	private void initItineraryValidationButton() {
		itineraryValidButton = (Button) findViewById(R.id.itineraryValidButton);
		itineraryValidButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a connection no search starts and the check chain is not posted; the
				// network dialog is shown instead.
				if (ConnectivityUtils.isOnline(ItineraryActivity.this)) {
					startSearch();
				} else {
					// No connectivity => show the OS dialog for configure the network
					TelsaVelMobileApplication.displayWifiDialog(ItineraryActivity.this);
				}
			}
		});
	}

	private void initHistoryButton() {
		historyButton = (ImageButton) findViewById(R.id.historyButton);
		// Enabled only if History already holds entries for mode 1 when the button is set up.
		historyButton.setEnabled(History.hasHistory(this, 1));
		historyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showHistoryFragment(android.R.id.tabhost, true, 1);
			}
		});
	}

	private void initClearItiButton() {
		clearItineraryButton = (ImageButton) findViewById(R.id.clearItineraryButton);
		clearItineraryButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearIti();
			}
		});
	}

	private void initAddStepButton() {
		addStepButton = (LinearLayout) findViewById(R.id.addStepButton);
		addStepButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty model stage is added only when a view slot was free, so views and the
				// step list grow together; once six stages exist, nothing is added and nothing is
				// logged.
				final boolean stepAdded = addStep();
				
				if (stepAdded) {
					locationStages.addStage(null);
					
					// Log the 'add step' action
					AnalyticsEventBroadcast.getInstance().hit(Hit.createLog("route.form.addstep.clic"));
				}
			}
		});
	}

	/**
	 * Binds one endpoint view to its key. Tapping the address records the key in selectedStage and
	 * opens the search fragment with the current text. The location button puts the device
	 * position in, and the clear button empties both the view and the model through
	 * setAddressViewsLocation.
	 */
	private void initLocationView(final LocationView locationView, final int locationViewKey) {
		locationView.setLocationViewKey(locationViewKey);
		locationView.setAddressFieldOnclickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectedStage = locationViewKey;
				showSearchFragment(android.R.id.tabhost, true, locationView.getTextValue(), true);
			}
		});

		ImageButton myLocationDepartureAddressButton = locationView.getMyLocationButton();
		myLocationDepartureAddressButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onLocationClick(locationViewKey);
			}
		});

		AddressView.ClearFieldButtonClickListener clearFieldButtonClickListener = new AddressView.ClearFieldButtonClickListener() {
			@Override
			public void onClick(View v) {
				setAddressViewsLocation(null, locationView.getLocationViewKey());
			}
		};
		locationView.setOnClearFieldBtnClickListener(clearFieldButtonClickListener);
	}

	/**
	 * Tab tags are the localized vehicle names. setItineraryMode and MoveModeChangeListener
	 * compare against the same strings, so a tag change has to be made in all three places.
	 */
	private void initVehicleTypeTabHost() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mTabManager = new TabManager(this, mTabHost, R.id.mapView);

		// Tabs are added in the order car, motorbike, cycle, on foot; each gets its selected and
		// unselected icons, and the indicator starts with the unselected one.
		mTabManager.addTab(mTabHost.newTabSpec(getResources().getString(R.string.car)).setIndicator(createIndicatorView(mTabHost, null, getResources().getDrawable(R.drawable.ic_car_unselected))), null, null, R.drawable.ic_car_selected, R.drawable.ic_car_unselected);
		mTabManager.addTab(mTabHost.newTabSpec(getResources().getString(R.string.motorbike)).setIndicator(createIndicatorView(mTabHost, null, getResources().getDrawable(R.drawable.ic_moto_unselected))), null, null, R.drawable.ic_moto_selected, R.drawable.ic_moto_unselected);
		mTabManager.addTab(mTabHost.newTabSpec(getResources().getString(R.string.cycle)).setIndicator(createIndicatorView(mTabHost, null, getResources().getDrawable(R.drawable.ic_bike_unselected))), null, null, R.drawable.ic_bike_selected, R.drawable.ic_bike_unselected);
		mTabManager.addTab(mTabHost.newTabSpec(getResources().getString(R.string.on_foot)).setIndicator(createIndicatorView(mTabHost, null, getResources().getDrawable(R.drawable.ic_on_foot_unselected))), null, null, R.drawable.ic_on_foot_selected, R.drawable.ic_on_foot_unselected);

		mTabManager.setOnTabListener(moveModeChangeListener);
	}

	/**
	 * The listener callbacks do nothing. If the provider returns null, no banner is requested, and
	 * onPause and onDestroy skip the manager.
	 */
	private void initAdvertisingBanner() {
		// Init Advertisement
		adManager = AdvertisementProvider.getAdvertisementManager(this, (LinearLayout) findViewById(R.id.banner_layout), new AdvertisementManager.AdvertisementManagerListener() {

			@Override
			public void onAdRemoved(AdvertisementManager inAdsManager) {
			}

			@Override
			public void onAdReceived(AdvertisementManager inAdsManager) {
			}

			@Override
			public void onAdShown(AdvertisementManager inAdsManager) {
			}

			@Override
			public void onAdFailed(AdvertisementManager inAdsManager) {
			}
		});

		if (adManager != null) {
			adManager.requestAdvertisement(1);
		}
	}

	private void initActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.itinerary));
	}

	/**
	 * With withSwap, the saved departure text goes into the destination field and the other way
	 * round, and stage text is not restored. Without it, every field gets its own text back.
	 * selectedStage is restored in both cases; a null bundle changes nothing.
	 */
	private void restoreInstanceState(Bundle savedInstanceState, boolean withSwap) {
		if (savedInstanceState != null) {
			if(withSwap){
				departureLocationView.setLocationTextView(savedInstanceState.getString(DESTINATION_VALUE));
				destinationLocationView.setLocationTextView(savedInstanceState.getString(DEPARTURE_VALUE));
			} else {
				departureLocationView.setLocationTextView(savedInstanceState.getString(DEPARTURE_VALUE));
				destinationLocationView.setLocationTextView(savedInstanceState.getString(DESTINATION_VALUE));
				// Each non-null saved stage text needs an existing view in the same slot, which
				// the stage-creation loop in initViewsAndListeners provides when the model has
				// that many steps.
				String[] stagesTextValue = savedInstanceState.getStringArray(STAGES_VALUE);
				if(stagesTextValue != null && stagesTextValue.length > 0){
					for (int i = 0;i< stagesTextValue.length;i++){
						if(stagesTextValue[i] != null){
							stagesStageView[i].setLocationTextView(stagesTextValue[i]);
						}
					}
				}
			}
			selectedStage = savedInstanceState.getInt(SELECTED_STAGE);
		}
	}

	/**
	 * Installs a fresh listener when the shared helper has none or holds a different one. This
	 * way, coming back after another screen replaced the listener registers this screen again.
	 */
	private void startLocationHelperListener() {
		if (TelsaVelMobileApplication.getLocationHelper().getListener() == null || locationHelperListener != TelsaVelMobileApplication.getLocationHelper().getListener()) {
			locationHelperListener = new ItineraryLocationHelperListener(this);
			TelsaVelMobileApplication.getLocationHelper().setListener(locationHelperListener);
		}
	}

	/**
	 * Starting is skipped when the helper is already locating, so repeated resumes do not restart
	 * it.
	 */
	private void activateGPS() {
		if (!TelsaVelMobileApplication.getLocationHelper().isLocating()) {
			TelsaVelMobileApplication.getLocationHelper().start();
		}
	}

	/**
	 * A null location leaves the view as it is and does not touch the GPS flag.
	 */
	private void initLocationViewData(LocationView locationView, Location location) {
		if (null != location) {
			locationView.setLocation(location);
			shouldAskForGPSActivation(location);
		}
	}

	/**
	 * Copies each non-null step location into its stage view, adding views as needed, and flags
	 * GPS for device-position steps. A model with no steps removes every stage view and hides the
	 * list.
	 */
	private void initStagesViews() {
		ArrayList<Location> stagesLocation = locationStages.getStepsLocation();
		if (stagesLocation.size() > 0) {
			for (int i = 0; i < stagesLocation.size() ;i++) {
				Location tmpLocation = stagesLocation.get(i);
				if (null != tmpLocation) {
					if (null == stagesStageView[i]) {
						addStep();
					}
					stagesStageView[i].setLocation(tmpLocation);
					shouldAskForGPSActivation(tmpLocation);
				}
			}
		} else {
			removeAllStages();
		}
	}

	/**
	 * Only type 1, the type setAddressViewToCurrentLocation gives to device-position entries, asks
	 * for GPS on the next resume.
	 */
	private void shouldAskForGPSActivation(Location tmpLocation) {
		if (1 == tmpLocation.getType()) {
			askForGPSActivation = true;
		}
	}

	/**
	 * Pushes the shared model and options into the widgets. A null model or null options leaves
	 * those widgets untouched, while the options panel is made visible in every case.
	 */
	@Override
	protected void initUI() {
		if (null != locationStages) {
			initLocationViewData(departureLocationView, locationStages.getDepartureLocation());
			initLocationViewData(destinationLocationView, locationStages.getDestinationLocation());

			initStagesViews();
		}

		if (null != itineraryOptions) {
			setItineraryMode(itineraryOptions);
			itineraryOptionsView.setItineraryOptions(itineraryOptions);
		}

		itineraryOptionsView.setVisibility(LinearLayout.VISIBLE);
	}

	/**
	 * Vehicle code to tab: 0 car, 2 on foot, 3 cycle, 4 motorbike. Any other code still updates
	 * currentModeIti but leaves the selected tab as it is.
	 */
	private void setItineraryMode(ItineraryOptions tmpItineraryOptions) throws IllegalArgumentException {
		if (null == tmpItineraryOptions) {
			throw new IllegalArgumentException("ItineraryOptions must not be null");
		}

		// Init UI ativity tabhost
		currentModeIti = tmpItineraryOptions.getTypeOfVehicule();
		switch (currentModeIti) {
		case 0:
			mTabHost.setCurrentTabByTag(getResources().getString(R.string.car));
			break;
		case 2:
			mTabHost.setCurrentTabByTag(getResources().getString(R.string.on_foot));
			break;
		case 3:
			mTabHost.setCurrentTabByTag(getResources().getString(R.string.cycle));
			break;
		case 4:
			mTabHost.setCurrentTabByTag(getResources().getString(R.string.motorbike));
			break;
		default:
			break;
		}
	}

	/**
	 * The new intent is stored first so that later getIntent calls return it, then init runs with
	 * it.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		if(Log.isLoggable(TAG, Log.DEBUG)){
			Log.d(TAG, "onNewIntent");
		}
		super.onNewIntent(intent);
		setIntent(intent);
		init(intent);
	}

	@Override
	protected void onDestroy() {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "onDestroy");
		}

		if(adManager != null){
			adManager.onActivityDestroy();
		}
		super.onDestroy();
	}

	/**
	 * Options are reloaded from preferences before super.onStart, and only the vehicle type
	 * already chosen on this screen is kept.
	 */
	@Override
	protected void onStart() {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "onStart");
		}
		loadItineraryOptions();
		super.onStart();
	}

	@Override
	protected void onStop() {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "onStop");
		}
		super.onStop();
	}

	@Override
	protected void onResume() {
		if(Log.isLoggable(TAG, Log.DEBUG)){
			Log.d(TAG, "onResume");
		}
		super.onResume();
		startLocationHelperListener();
		// The GPS request happens once per flag: the flag is cleared right after the helper is
		// started.
		if (askForGPSActivation) {
			activateGPS();
			askForGPSActivation = false;
		}

		// Focus goes to the tab host, so no address field holds focus when the screen is shown.
		mTabHost.requestFocus();

		// Log the 'view' event
		AnalyticsEventBroadcast.getInstance().hit(Hit.createView("route.form"));
	}

	@Override
	protected void onPause() {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "onPause");
		}

		if(adManager != null){
			adManager.onActivityPause();
		}
		super.onPause();
	}

	/**
	 * Back closes overlays first. The location chooser, or else the history fragment, is hidden
	 * and the title restored; because of ||, history is not tried once the chooser was hidden.
	 * Next comes the search fragment. Only when none was open are the options saved and the
	 * activity left.
	 */
	@Override
	public void onBackPressed() {
		if (hideFragment("locationChooserFragment") || hideFragment("historyFragment")) {
			getSupportActionBar().setTitle(getString(R.string.itinerary));
		} else if (!hideFragment("searchFragment")) {
			// Save itineraryOptions for next call
			saveItineraryOptions();
			super.onBackPressed();
		}
	}

	/**
	 * reinitLocations(false) copies typed text into the model without dropping empty stages, so
	 * saving state never removes fields. The extra bundle is added after super has written its
	 * own.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if(Log.isLoggable(TAG, Log.DEBUG)){
			Log.d(TAG, "onSaveInstanceState");
		}

		reinitLocations(false);			
		super.onSaveInstanceState(outState);
		outState.putAll(saveInstanceState());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(TAG, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Stage texts go into a six-entry array with null for empty slots; for example, two stages
	 * give [a, b, null, null, null, null]. The array is left out when there is no stage, and
	 * restoreInstanceState then reads null.
	 */
	private Bundle saveInstanceState(){
		Bundle instanceState = new Bundle();
		instanceState.putInt(SELECTED_STAGE, selectedStage);

		instanceState.putString(DEPARTURE_VALUE, departureLocationView.getTextValue());
		instanceState.putString(DESTINATION_VALUE, destinationLocationView.getTextValue());

		if(stagesStageView != null && stagesStageView.length > 0){
			boolean hasStage = false;
			String[] stagesTextValue = new String[stagesStageView.length];
			for (int i =0;i< stagesStageView.length;i++){
				if(stagesStageView[i] != null){
					hasStage = true;
					stagesTextValue[i] = stagesStageView[i].getTextValue();
				}
			}
			if(hasStage)
				instanceState.putStringArray(STAGES_VALUE, stagesTextValue);
		}
		return instanceState;
	}

	/**************************************************************************************/
	/**************************************************************************************/
	/**************************************************************************************/

	@Override
	protected AddressView getAddressView(int locationViewKey) {
		// Maps a key to its view: 1 to departure, 2 to destination, and 10 to 15 to the stage
		// whose own key matches. Any other key, or a stage key without a view, gives null.
		AddressView addressView = null;

		if (CHECK_DEPARTURE == locationViewKey) {
			addressView = departureLocationView;
		} else if (CHECK_DESTINATION == locationViewKey) {
			addressView = destinationLocationView;
		} else if (locationViewKey >= CHECK_STAGES && locationViewKey < CHECK_STAGES + stagesStageView.length) {
			for (StageView stageView : stagesStageView) {
				if (stageView != null && stageView.getLocationViewKey() == locationViewKey) {
					addressView = stageView;
					break;
				}
			}
		}

		return addressView;
	}

	/**
	 * Writes one location into both the view and the model and sets its stage order: 0 for
	 * departure, stagesCount-1 for destination, and (key-10)+1 for a stage, so key 11 gets order
	 * 2. A null location clears the field in both places.
	 */
	@Override
	public void setAddressViewsLocation(Location location, int locationViewKey) {
		if (locationViewKey == 1) {
			if (location != null) {
				location.setItineraryStageOrder(0);
			}
			departureLocationView.setLocation(location);
			locationStages.setDepartureLocation(location);
		} else if (locationViewKey == 2) {
			if (location != null) {
				location.setItineraryStageOrder(locationStages.getStagesCount() - 1);
			}
			destinationLocationView.setLocation(location);
			locationStages.setDestinationLocation(location);
		} else if (locationViewKey >= 10 && locationViewKey < 16) {
			if (location != null) {
				location.setItineraryStageOrder((locationViewKey-10)+1);
			}
			
			// A stage past the end of the step list is inserted at its index. List.add needs that
			// index to be no larger than the list size, so stages have to be filled in key order;
			// an existing entry is replaced instead.
			if(locationViewKey - 10 > locationStages.getStepsLocation().size()-1){
				locationStages.getStepsLocation().add(locationViewKey - 10, location);
			}else{
				locationStages.getStepsLocation().set(locationViewKey - 10, location);
			}
			// Every stage view whose key matches gets the location; with packed slots this is the
			// single view in slot key-10.
			int numOfStages = stagesStageView.length;
			for (int i = 0; i < numOfStages; i++) {
				if (stagesStageView[i] != null && stagesStageView[i].getLocationViewKey() == locationViewKey) {
					stagesStageView[i].setLocation(location);
				}
			}
		}
	}

	/**
	 * Clear all locations of the Itinerary
	 */
	private void clearIti() {
		// Resets the form: itineraryIndex -1 means no itinerary selected, the model, fields and
		// stage views are emptied, departure becomes the current location key and the options go
		// back to their defaults.
		itineraryIndex = -1;

		locationStages.clear();

		departureLocationView.clear();
		destinationLocationView.clear();

		removeAllStages();

		setCurrentLocationViewKey(1);

		itineraryOptionsView.reset();
	}

	/**
	 * Check if the itinerary parameters are all well filled
	 * and return the status
	 */
	public ItineraryParametersStatus checkItineraryParameters(LocationStages currentLocationStages, ItineraryOptions currentItineraryOptions) {
		// Unresolved locations are checked first. A valid form is SAME only when a last request
		// exists and both stages and options equal it, and NEW in every other case.
		return currentLocationStages.areLocationsValid() ? (!isNewLocationItineraryRequest()&&isCurrentRequestTheSameAsLastOne(currentLocationStages, currentItineraryOptions) ? ItineraryParametersStatus.VALID_AND_SAME_ITINERARY_PARAMETERS : ItineraryParametersStatus.VALID_AND_NEW_ITINERARY_PARAMETERS) : ItineraryParametersStatus.UNVALID_ITINERARY_PARAMETERS;
	}

	/**
	 * Check if the itinerary parameters are all well filled (All location are resolved).
	 * If it is the case, launch an itinerary request and show the Map Activity
	 */
	public void launchItineraryRequestIfItineraryParametersAreValid(LocationStages currentLocationStages, ItineraryOptions currentItineraryOptions) {
		// Every status is handled: SAME records history and goes back, NEW sends a request, and
		// UNVALID shows a dialog with one line per stage.
		final ItineraryParametersStatus itineraryParametersStatus = checkItineraryParameters(currentLocationStages, currentItineraryOptions);

		switch (itineraryParametersStatus) {
		case VALID_AND_SAME_ITINERARY_PARAMETERS:
			// History.save uses this activity's own locationStages and itineraryOptions, not the
			// arguments, which differ when a history itinerary is replayed.
			History.save(this, locationStages.getLocationsOfItinerary(), itineraryOptions);
			// onBackPressed may only close an open fragment instead of leaving the activity.
			onBackPressed();
			break;
		case VALID_AND_NEW_ITINERARY_PARAMETERS:
			launchRequestItineraryList(currentLocationStages, currentItineraryOptions);
			break;
		case UNVALID_ITINERARY_PARAMETERS:
			final StringBuilder message = buildLocationsInErrorMessage(currentLocationStages);

			TelsaVelMobileApplication.displayAlertDialog(this, getString(R.string.error_itinerary_calculation_failed_title), message.toString(), R.string.ok);
			break;
		default:
			throw new IllegalArgumentException();
		}
	}
	
	/**
	 * Set the new couple itinerary Request (ItineraryOptions and LocationStages)
	 * @param currentLocationStages
	 * @param currentItineraryOptions
	 */
	protected void setLastItiRequest(LocationStages currentLocationStages, ItineraryOptions currentItineraryOptions){
		// Passing null for both makes the next valid search count as new.
		lastLocationStages = currentLocationStages;
		lastItineraryOptions = currentItineraryOptions;
	}
	
	/**
	 * Check if the given request is the same as the last one
	 * @param locationStages The locations of the request
	 * @param itineraryOptions The itinerary options of the request
	 * @return true if both locations and options match the last request
	 */
	private boolean isCurrentRequestTheSameAsLastOne(LocationStages locationStages, ItineraryOptions itineraryOptions){
		// Options are compared with isTheSame and stages with equals, and both have to match;
		// itineraryOptions must be non-null here.
		final boolean areCurrentItineraryOptionsEqualsToLastItineraryOptions = itineraryOptions.isTheSame(lastItineraryOptions);
		return (locationStages.equals(lastLocationStages) && areCurrentItineraryOptionsEqualsToLastItineraryOptions);
	}
	
	/**
	 * Check if there is no previous request
	 * @return true if no request was saved yet
	 */
	private boolean isNewLocationItineraryRequest(){
		// No stored stages means no earlier request to compare with, so checkItineraryParameters
		// reports NEW.
		return lastLocationStages == null;
	}

	/**
	 * Stage i=0 is the departure (key 1), the last index is the destination (key 2), and any index
	 * between maps to step i-1 with key 10+i-1. With departure, two steps and destination (count
	 * 4), i=1 gives key 10, i=2 gives 11 and i=3 gives 2. Only null or unresolved locations add
	 * text.
	 */
	private StringBuilder buildLocationsInErrorMessage(LocationStages locationStages) {
		final StringBuilder message = new StringBuilder();

		for (int i = 0; i < locationStages.getStagesCount(); i++) {
			int locationViewKey = -1;
			if (i == 0) {
				if (locationStages.getDepartureLocation() == null || !locationStages.getDepartureLocation().areCoordinatesResolved()) {
					locationViewKey = 1;
				}
			} else if (i == locationStages.getStagesCount() - 1) {
				if (locationStages.getDestinationLocation() == null ||!locationStages.getDestinationLocation().areCoordinatesResolved()) {
					locationViewKey = 2;
				}
			} else if (locationStages.getStagesCount() > 2) {
				if (locationStages.getStepsLocation().get(i - 1) == null || !locationStages.getStepsLocation().get(i - 1).areCoordinatesResolved()) {
					locationViewKey = CHECK_STAGES + i - 1;
				}
			}

			if (locationViewKey > -1) {
				// The text shown is the field's own text, taken from the view found by key, so the
				// user sees what they typed.
				message.append(getString(R.string.error_location_not_found_message, getAddressView(locationViewKey).getTextValue()));
			}
			// A line break follows each stage, resolved or not.
			message.append(TelsaVelMobileApplication.NL);
		}

		return message;
	}

	private void launchRequestItineraryList(final LocationStages locationStages, final ItineraryOptions itineraryOptions) {
		// The list is copied when the request starts, so the same locations are sent to
		// RequestManager and later to MapActivity.
		final ArrayList<APILocation> locations = new ArrayList<APILocation>(locationStages.getLocationsOfItinerary());

		itineraryListListener = new RequestManager.ResponseItineraryListListener() {

			@Override
			public void onResponse(List<Itinerary> responseObject) {
				// A null response forgets the last request and shows a long toast; the form stays
				// as it is.
				if (responseObject == null) {
					setLastItiRequest(null, null);
					
					Toast toast = Toast.makeText(getApplicationContext(),
							R.string.error_itinerary_calculation_failed_title, Toast.LENGTH_LONG);
					
					toast.show();
				} else {
					//save request
					setLastItiRequest(new LocationStages(locationStages.getLocationsOfItinerary()), itineraryOptions);
					
					itineraries = new ArrayList<Itinerary>(responseObject);
					// MapActivity opens on the first returned itinerary.
					itineraryIndex = 0;

					// save options
					saveItineraryOptions();
					History.save(ItineraryActivity.this, locationStages.getLocationsOfItinerary(), itineraryOptions);

					startActivity(MapActivity.createIntentFor(
							ItineraryActivity.this, true, 
							locationAddress, locations,
							itineraryOptions, itineraries, itineraryIndex, null));
				}
			}

			@Override
			public void onError(Exception exception) {
				// Resetting to null the last 'locationStages' information as it results in a request error
				setLastItiRequest(null, null);
				
				TelsaVelMobileApplication.displayErrorException(ItineraryActivity.this, exception, itineraryOptions.getTypeOfVehicule());
			}
		};

		requestManager.requestItineraryList(locations, itineraryOptions, itineraryListListener);
	}

	private void saveItineraryOptions() {
		mPreferencesManager.saveItineraryOptions(itineraryOptions);
	}

	/**
	 * Preferences replace the options object, but the current vehicle type is kept; before any
	 * options exist it is 0 (car).
	 */
	private void loadItineraryOptions() {
		int vehicleType = 0;
		if (null != itineraryOptions) {
			vehicleType = itineraryOptions.getTypeOfVehicule();
		}

		// The next line needs loadItineraryOptions to return a non-null object.
		itineraryOptions = mPreferencesManager.loadItineraryOptions(this);
		itineraryOptions.setTypeOfVehicule(vehicleType);
	}

	/**
	 * Returns -1 when all six slots are taken, which makes addStep report no addition.
	 */
	private int getFirstEmptyStagePosition() {
		for (int i = 0; i < stagesStageView.length; i++) {
			if(stagesStageView[i] == null)
				return i;
		}
		return -1;
	}
	
	/**
	 * Counts occupied slots; because slots stay packed, the count is also the first free slot.
	 */
	private int getStageCount(){
		int count = 0;
		for (StageView element : stagesStageView) {
			if(element != null){
				count++;
			}
		}
		return count;
	}

	/**
	 * Position among the layout children, which matches the array slot after moveStage or
	 * removeStep; -1 when the view is not in the layout.
	 */
	private int findStagePosition(StageView stage) {
		int count = ((LinearLayout) stageListView).getChildCount();
		for (int i = 0; i < count; i++) {
			if (stage.equals(((LinearLayout) stageListView).getChildAt(i))) {
				return i;
			}
		}
		return -1;
	}

	private boolean addStep() {
		boolean wasStepAdded = false;
		final int idx = getFirstEmptyStagePosition();
		if (idx > -1) {
			int count = ((LinearLayout) stageListView).getChildCount();

			stagesStageView[idx] = new StageView(this);
			// The child count is used as the index. It equals idx while slots stay packed, so the
			// new stage's key and title follow its place in the list.
			setStageView(stagesStageView[idx],count);

			((LinearLayout) stageListView).addView(stagesStageView[idx]);

			wasStepAdded = true;
		}

		// These run even when no slot was free, so the list stays visible and the swap button
		// stays hidden.
		stageListView.setVisibility(View.VISIBLE);
		reverseItineraryButton.setVisibility(View.GONE);
		
		return wasStepAdded;
	}

	/**
	 * Removes the view and shifts every later slot down by one, giving it the key and title of its
	 * new slot. For example, with stages in slots 0 to 2, removing slot 1 moves old slot 2 into
	 * slot 1 with key 11 and title "stage 2", and every slot from 2 on becomes null.
	 */
	private void removeStep(StageView stage) {
		boolean shift = false;
		for (int i = 0; i < stagesStageView.length; i++) {
			if (stagesStageView[i] != null && stagesStageView[i].equals(stage)) {
				((LinearLayout) stageListView).removeView(stagesStageView[i]);
				stagesStageView[i] = null;
				shift = true;
			}
			if (shift) {
				if (i + 1 < stagesStageView.length) {
					stagesStageView[i] = stagesStageView[i + 1];
					if(stagesStageView[i] != null){
						stagesStageView[i].setLocationViewKey(i + 10);
						stagesStageView[i].setTitle(getString(R.string.stage) + " " + (i + 1));
					}
				} else {
					stagesStageView[i] = null;
				}
			}
		}

		// The swap button comes back once no stage remains.
		if(stagesStageView[0] == null){
			reverseItineraryButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The stage list is hidden and the swap button shown, matching the no-stage state.
	 */
	private void removeAllStages() {
		for (int i = 0; i < stagesStageView.length; i++) {
			if (stagesStageView[i] != null) {
				((LinearLayout) stageListView).removeView(stagesStageView[i]);
				stagesStageView[i] = null;
			}
		}

		stageListView.setVisibility(View.GONE);
		reverseItineraryButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Reorders by swapping neighbours in a temporary list. For example, moving idx 2 by -1 removes
	 * entry 1 and reinserts it at 2, so stages 1 and 2 trade places. Nothing happens with fewer
	 * than two stages or at either end.
	 */
	private void moveStage(StageView stage, int move) {
		int count = ((LinearLayout) stageListView).getChildCount();
		if (count > 1) {
			ArrayList<StageView> tmpStageViews = new ArrayList<StageView>();
			int idx = -1;
			for (int i = 0; i < count; i++) {
				StageView stageView = (StageView) ((LinearLayout) stageListView).getChildAt(i);
				tmpStageViews.add(stageView);
				if (stageView.equals(stage)) {
					idx = i;
				}
			}

			StageView tmpStageView;
			switch (move) {
			case -1: // MOVE -1
				if (idx > 0) {
					tmpStageView = tmpStageViews.get(idx - 1);
					tmpStageViews.remove(idx - 1);
					tmpStageViews.add(idx, tmpStageView);
				}
				break;
			case 1: // MOVE +1
				if (idx < count - 1) {
					tmpStageView = tmpStageViews.get(idx + 1);
					tmpStageViews.remove(idx + 1);
					tmpStageViews.add(idx, tmpStageView);
				}
				break;
			default:
				break;
			}

			((LinearLayout) stageListView).removeAllViews();
			// Rebuilds the layout and the slot array in the new order. setStageView renumbers keys
			// and titles and rebinds listeners, and slots past the end of the list become null.
			for (int i = 0; i < stagesStageView.length; i++) {
				StageView stageView = null;
				if (i < tmpStageViews.size()) {
					stageView = tmpStageViews.get(i);
					setStageView(stageView,i);
					((LinearLayout) stageListView).addView(stageView);
				}
				stagesStageView[i] = stageView;
			}
		}
	}

	/**
	 * The listeners look up the stage index at click time through findClickedStageIndex instead of
	 * capturing index, so they stay correct after stages shift.
	 */
	private void setStageView(final StageView stageView,int index){
		stageView.setLocationViewKey(index + 10);
		stageView.setTitle(getString(R.string.stage) + " " + (index + 1));
		stageView.setOnClearFieldBtnClickListener(new AddressView.ClearFieldButtonClickListener() {

			@Override
			public void onClick(View v) {
				int indexOfView = findClickedStageIndex(v, StageViewButtons.CLEAR);
				setAddressViewsLocation(null, stagesStageView[indexOfView].getLocationViewKey());
			}
		});
		stageView.setOnOrderBtnClickListener(new StageView.OrderBtnClickListener() {

			@Override
			public void onClick(View v) {
				int indexOfView = findClickedStageIndex(v, StageViewButtons.EDIT);
				if(indexOfView >= 0 && indexOfView < stagesStageView.length) {
					displayStageDragDialog(stagesStageView[indexOfView]);
				}
			}
		});
		stageView.setAddressFieldOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int stageIndex = findClickedStageIndex(v, StageViewButtons.CURRENT_LOCATION);
				// selectedStage takes the stage key 10 + index; onClickOnContact and
				// onClickOnHistoryEntry subtract 10 to reach the slot.
				selectedStage = stageIndex + 10;
				showSearchFragment(android.R.id.tabhost, true, stagesStageView[stageIndex].getTextValue(), true);
			}
		});
	}

	public void displayStageDragDialog(final StageView stageView) {
		final VMMDialog dialog = new VMMDialog(this, R.style.NoTitleDialog);
		dialog.setContentView(R.layout.stage_drag_dialog);

		// Makes this stage the current location key, so the dialog's location button fills this
		// stage.
		setCurrentLocationViewKey(stageView.getLocationViewKey());

		Button upButton = (Button) dialog.findViewById(R.id.upButton);
		// Up is enabled only below the first position, and down only above the last.
		upButton.setEnabled(findStagePosition(stageView) > 0);
		upButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				moveStage(stageView, -1);
			}
		});

		Button downButton = (Button) dialog.findViewById(R.id.downButton);
		downButton.setEnabled(findStagePosition(stageView) < ((LinearLayout) stageListView).getChildCount() - 1);
		downButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				moveStage(stageView, 1);
			}
		});

		Button myLocationButton = (Button) dialog.findViewById(R.id.myLocationButton);
		myLocationButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();

				setAddressViewToCurrentLocation();
			}
		});
		Button deleteButton = (Button) dialog.findViewById(R.id.deleteButton);
		deleteButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// The model entry is removed by layout position while the view is still a child,
				// and only then is the view removed.
				int index = -1;
				for (int i = 0; i < ((LinearLayout) stageListView).getChildCount(); i++) {
					if (((LinearLayout) stageListView).getChildAt(i).equals(stageView))
						index = i;
				}
				locationStages.removeStage(index);
				removeStep(stageView);
			}
		});

		dialog.show();
	}

	/**
	 * Clear the STOP_CHECK_LOCATION
	 */
	private void clearCheckLocationStateIfStopCheckLocationStateEnable(){
		// Only the stop value is cleared; any other state is left for the handler.
		if(checkLocationState == STOP_CHECK_LOCATION){
			checkLocationState = 0;
		}
	}

	/**
	 * Check if Departure and Destination are identical
	 */
	private boolean areDepartureAndDestinationIdentical(){
		// False when the model or either endpoint is missing; otherwise isTheSame with false as
		// its second argument decides.
		boolean result = false;
		if(locationStages != null){
			final Location departure = locationStages.getDepartureLocation();
			final Location destination = locationStages.getDestinationLocation();
			if(departure != null && destination != null){
				result = departure.isTheSame(destination,false);
			}

		}
		return result;
	}

	/*-*************************************************************************************/

	@Override
	public void startSearch() {
		// Apply the typed text values to the locations and drop the empty stages
		reinitLocations(true);

		// validationTime records in uptime milliseconds when validation started. Posting
		// CHECK_DEPARTURE starts the check chain, and the flag makes a GPS-disabled report
		// afterwards show the GPS dialog.
		validationTime = SystemClock.uptimeMillis();
		checkLocationHandler.sendEmptyMessage(CHECK_DEPARTURE);

		askForGPSActivation = true;
	}

	/**
	 * For the destination key, i is 0, so the keyboard is hidden only when there is no stage at
	 * all. For a stage key, continueSearch ends false because that key is not 2.
	 */
	public void validate(int locationViewKey) {
		getAddressView(CHECK_DESTINATION);

		boolean continueSearch = true;
		int stageCount = getStageCount();
		int i = 0;
		if (locationViewKey >= CHECK_STAGES) {
			i = locationViewKey - CHECK_STAGES;
		}
		if (stageCount > 0 && stageCount >= i + 1) {
			continueSearch = false;
		}

		if (continueSearch && locationViewKey != CHECK_DESTINATION) {
			continueSearch = false;
		}

		if (continueSearch) {
			final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * startSearch must call this method in order to reinitialize the keyboard locations <br>
	 * onSaveInstanceState must call this also, avoiding to lose locations when user want to change app via back state button
	 * @param cleanSteps whether the empty stages should be removed
	 */
	private void reinitLocations(boolean cleanSteps) {
		// Clear the stopped check location state
		clearCheckLocationStateIfStopCheckLocationStateEnable();

		// Check departure field
		if (departureLocationView.getLocation() != null && departureLocationView.getLocation().getType() == 0 && !departureLocationView.getLocation().getConcatenatedAddress().equals(departureLocationView.getTextValue())) {
			// Only a type 0 entry whose concatenated address differs from the typed text is
			// rewritten from the text, and the view's location then replaces the model's.
			departureLocationView.applyTextValue();
			locationStages.setDepartureLocation(departureLocationView.getLocation());
		}

		// Check destination field
		if (destinationLocationView.getLocation() != null && destinationLocationView.getLocation().getType() == 0 && !destinationLocationView.getLocation().getConcatenatedAddress().equals(destinationLocationView.getTextValue())) {
			destinationLocationView.applyTextValue();
			locationStages.setDestinationLocation(destinationLocationView.getLocation());
		}

		// Check stages field
		final int numOfStages = stagesStageView.length;
		// Slots are walked from last to first so that removeStep, which shifts later slots down,
		// never moves a slot that is still to be visited.
		for (int i = numOfStages; i > 0; i--) {
			AddressView addressView = stagesStageView[i-1];
			if (addressView != null) {
				if(addressView.getTextValue().trim().length() == 0){
					if(cleanSteps){
						// i is the slot number plus one. The model entry is dropped only while the
						// stage count exceeds i + 1; with departure, two steps and destination
						// (count 4), i=2 drops slot 1, while i=3 would keep slot 2.
						if(locationStages.getStagesCount() > i + 1)
							locationStages.removeStage(i-1);
						removeStep(((StageView) addressView));
					}
					continue;
				}

				if(addressView.getLocation() != null && addressView.getLocation().getType() == 0 && !addressView.getLocation().getConcatenatedAddress().equals(addressView.getTextValue())) {
					addressView.applyTextValue();
				}
				// The location of every non-empty stage view is stored in its slot of the step
				// list, so the list must already hold an entry at that index.
				locationStages.getStepsLocation().set(i - 1, addressView.getLocation());
			}
		}
	}

	/******************************************************************************************/
	/******************************************************************************************/
	/******************************************************************************************/
	/**
	 * Show the location chooser fragment
	 * 
	 * @param addToBackStack
	 * @param locations
	 * @param locationViewKey
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	@Override
	protected void showLocationChooserFragment(Boolean addToBackStack, List<? extends Parcelable> locations, int locationViewKey) throws InstantiationException, IllegalAccessException {
		// The chooser receives the field key and the candidate list, and it reports back through
		// onLocationListItemClick with the same key.
		Bundle args = new Bundle();
		args.putInt("LOCATION_VIEW_KEY", locationViewKey);
		args.putParcelableArrayList("LOCATIONS_KEY", new ArrayList<Parcelable>(locations));
		showFragment(android.R.id.tabhost, addToBackStack, LocationListFragment.class, "locationChooserFragment", args);
	}

	/**
	 * Create the tabview
	 * 
	 * @param tabHost
	 * @param label
	 * @param icon
	 * @return the tab indicator view
	 */
	private View createIndicatorView(TabHost tabHost, CharSequence label, Drawable icon) {
		// The indicator is inflated without attaching, because the tab host attaches it; every
		// call here passes a null label, so only the icon shows.
		final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View tabIndicator = layoutInflater.inflate(R.layout.tab_indicator, tabHost.getTabWidget(), false);

		final TextView itineraryModeTxtView = (TextView) tabIndicator.findViewById(R.id.title);
		if (itineraryModeTxtView != null) {
			itineraryModeTxtView.setText(label);
		}

		final ImageView itineraryModeIconView = (ImageView) tabIndicator.findViewById(R.id.tabIcon);
		if (itineraryModeIconView != null) {
			itineraryModeIconView.setImageDrawable(icon);
		}

		return tabIndicator;
	}

	/**
	 * Launch when user click on "my location"
	 * 
	 * @param locationViewKey
	 */
	private void onLocationClick(int locationViewKey) {
		// The clicked key becomes the current key before the device position is written, since
		// setAddressViewToCurrentLocation fills the current key.
		setCurrentLocationViewKey(locationViewKey);

		setAddressViewToCurrentLocation();

		// Prevents both ends from using the device position: the opposite endpoint is cleared when
		// it is type 1. Any key other than 1, stage keys included, checks the departure.
		final AddressView addressView = getAddressView(locationViewKey == 1 ? CHECK_DESTINATION : CHECK_DEPARTURE);
		if (null != addressView.getLocation()) {
			if (addressView.getLocation().getType() == 1) {
				if (locationViewKey == 1) {
					destinationLocationView.setLocation((Location) null);
					locationStages.setDestinationLocation(null);
				} else {
					departureLocationView.setLocation((Location) null);
					locationStages.setDepartureLocation(null);
				}
			}
		}
	}

	@Override
	public void onClickOnContact(Contact selectedContact) {
		// A contact clears the stored location and only sets the text, which is resolved later by
		// the check chain; a null contact means the device position.
		switch (selectedStage) {
		case 1: {
			if(null != selectedContact){
				departureLocationView.setLocation((Location) null);
				locationStages.setDepartureLocation(null);
				departureLocationView.setLocationTextView(selectedContact.getAddress().getAddress());
			} else {
				onLocationClick(1);
			}
		}
		break;
		case 2: {
			if(null != selectedContact){
				destinationLocationView.setLocation((Location) null);
				locationStages.setDestinationLocation(null);
				destinationLocationView.setLocationTextView(selectedContact.getAddress().getAddress());
			} else {
				onLocationClick(2);
			}
		}
		break;
		default: {
			if(null != selectedContact){
				// For a stage, only the text is set; the model step is updated by reinitLocations
				// at the next search.
				stagesStageView[selectedStage-10].setLocationTextView(selectedContact.getAddress().getAddress());
			} else {
				onLocationClick(selectedStage);
			}
		}
		break;
		}
		hideFragment("searchFragment");
	}
	
	@Override
	public void onClickOnHistoryEntry(Location location) {
		// A history entry carries a location, so both the view and the model are set for
		// endpoints; null stands for the device position.
		switch (selectedStage) {
		case 1: {
			if(null != location){
				departureLocationView.setLocation(location);
				locationStages.setDepartureLocation(location);
				departureLocationView.setLocationTextView(location.getConcatenatedAddress());
			} else {
				onLocationClick(1);
			}
		}
		break;
		case 2: {
			if(null != location){
				destinationLocationView.setLocation(location);
				locationStages.setDestinationLocation(location);
				destinationLocationView.setLocationTextView(location.getConcatenatedAddress());
			} else {
				onLocationClick(2);
			}
		}
		break;
		default: {
			if(null != location){
				// For a stage, only the view is updated; reinitLocations copies its location into
				// the step list at the next search.
				stagesStageView[selectedStage-10].setLocationTextView(location.getConcatenatedAddress());
				stagesStageView[selectedStage-10].setLocation(location);
			} else {
				onLocationClick(selectedStage);
			}
		}
		break;
		}
		hideFragment("searchFragment");
	}

	@Override
	public void onClickOnCurrentLocation() {
		// A null entry stands for the device position (onLocationClick).
		onClickOnHistoryEntry(null);
	}

	@Override
	public void onHistoryEntryClick(Location location, int locationViewKey) {
	}

	/**
	 * A past itinerary is validated and, when valid, searched directly, bypassing the form fields
	 * and the check chain.
	 */
	@Override
	public void onHistoryEntryClick(Itinerary itinerary) {
		LocationStages locationStages = new LocationStages(itinerary.getLocations());
		launchItineraryRequestIfItineraryParametersAreValid(locationStages, itinerary.getOptions());
	}

	/*****************************************************************************************/
	/*****************************************************************************************/
	/*****************************************************************************************/
	private class CheckLocationHandler extends Handler {

		/**
		 * Each message names the key to check next. An unresolved field stops the chain in
		 * checkLocation, and a later list pick posts state+1 to resume it. For example, a form
		 * with two resolved stages runs 1, 2, then 10, posts 11 and 12, and at 12 the slot index 2
		 * reaches the stage count, so the request is launched.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			int whatCheck = msg.what;

			// A stopped chain ignores every message, including ones already queued.
			if(checkLocationState == STOP_CHECK_LOCATION){
				return;
			}

			AddressView addressView = null;

			// A valid departure falls through to the destination check in the same message.
			if (whatCheck == CHECK_DEPARTURE) {
				addressView = getAddressView(CHECK_DEPARTURE);
				if (locationStages.getDepartureLocation() == null || !addressView.isLocationValid()) {
					checkLocationState = CHECK_DEPARTURE;
					checkLocation(CHECK_DEPARTURE);
				} else {
					// Next
					whatCheck = CHECK_DESTINATION;
				}
			} 

			if (whatCheck == CHECK_DESTINATION) {
				addressView = getAddressView(CHECK_DESTINATION);
				if (locationStages.getDestinationLocation() == null || !addressView.isLocationValid()) {
					checkLocationState = CHECK_DESTINATION;
					checkLocation(CHECK_DESTINATION);
				} else {
					// Next
					whatCheck = CHECK_STAGES;
				}
			} 

			// Any key above 2 is a stage step. A state below 10 means the stages are just
			// starting, so the first stage is taken, as when message 3 follows the destination;
			// otherwise the message's key becomes the state.
			if (whatCheck > CHECK_DESTINATION) {
				// Already pass check departure / destination 
				// First stage
				if (checkLocationState < CHECK_STAGES) {
					checkLocationState = CHECK_STAGES;
				} else {
					// Go to next
					checkLocationState = whatCheck;
				}

				addressView = getAddressView(checkLocationState);
				// Running past the last stage ends the chain: identical endpoints only show a
				// dialog and nothing is launched, while any other form stops the chain and
				// launches the request.
				if (addressView == null || checkLocationState - CHECK_STAGES >= getStageCount() || stagesStageView[checkLocationState - CHECK_STAGES] == null) {
					if (areDepartureAndDestinationIdentical()) {
						TelsaVelMobileApplication.displayAlertDialog(ItineraryActivity.this, null, getString(R.string.departure_destination_are_the_same_message), R.string.ok);
					} else {
						stopCheckLocation();	
						launchItineraryRequestIfItineraryParametersAreValid(locationStages, itineraryOptions);				
					}
				} else {
					if(addressView.isLocationValid()){
						// A valid stage posts the next key, so each stage takes one message.
						checkLocationHandler.sendEmptyMessage(checkLocationState+1);
					} else {
						checkLocation(stagesStageView[checkLocationState - CHECK_STAGES].getLocationViewKey());
					}
				}
			}
		}
	}

	/*****************************************************************************************/
	private class ItineraryLocationHelperListener implements LocationHelper.LocationHelperListener {

		private final Context _context;

		/**
		 * The context is kept for the GPS dialog in onLocationDisabled.
		 */
		public ItineraryLocationHelperListener(final Context context) {
			_context = context;
		}

		@Override
		public void onLocationDidStopWithProvider(LocationHelper locationHelper, String provider, boolean willRestart) {
		}

		@Override
		public void onLocationDidStartWithProvider(LocationHelper locationHelper, String provider) {
		}

		/**
		 * Each new fix is written into every type 1 entry, in the model and in the matching view.
		 * The step loop runs getStagesCount()-2 times, one pass per intermediate stage.
		 */
		@Override
		public void onLocationChanged(LocationHelper locationHelper, android.location.Location location) {
			if (location != null) {
				if (locationStages.getDepartureLocation() != null && locationStages.getDepartureLocation().getType() == 1) {
					locationStages.getDepartureLocation().setGeoLocation(location);
					if(departureLocationView.getLocation() != null){
						departureLocationView.getLocation().setGeoLocation(location);
					}
				}
				if (locationStages.getDestinationLocation() != null && locationStages.getDestinationLocation().getType() == 1) {
					locationStages.getDestinationLocation().setGeoLocation(location);
					if(destinationLocationView.getLocation() != null){
						destinationLocationView.getLocation().setGeoLocation(location);
					}
				}
				for (int i = 0; i < locationStages.getStagesCount() - 2 ; i++) {
					if (locationStages.getStepsLocation().get(i) != null && locationStages.getStepsLocation().get(i).getType() == 1) {
						locationStages.getStepsLocation().get(i).setGeoLocation(location);
						stagesStageView[i].getLocation().setGeoLocation(location );
					}
				}
			}
		}

		/**
		 * A timeout closes the progress dialog and clears it, so the next check can open a new
		 * one.
		 */
		@Override
		public void onLocationTimeout(LocationHelper locationHelper) {
			if (locationProgressDialog != null) {
				locationProgressDialog.dismiss();
				locationProgressDialog = null;
			}
		}

		/**
		 * The GPS dialog is shown once per armed flag, then the flag is cleared.
		 */
		@Override
		public void onLocationDisabled(LocationHelper locationHelper) {
			if (locationProgressDialog != null) {
				locationProgressDialog.dismiss();
				locationProgressDialog = null;
			}
			if (askForGPSActivation) {
				TelsaVelMobileApplication.displayGPSDialog(_context, null);
				askForGPSActivation = false;
			}
		}

	}
	
	/*****************************************************************************************/
	
	/**
	 * Listen the move mode change
	 * 
	 */
	class MoveModeChangeListener implements TabManager.VmmOnTabChangeListener {
		/**
		 * Tab tag to vehicle code: car 0, motorbike 4, cycle 3, and any other tag, which means on
		 * foot, 2. The options and the options list are updated only when they exist.
		 */
		@Override
		public void onTabChanged(String tabId) {
			if (tabId.equals(getResources().getString(R.string.car))) {
				currentModeIti = 0;
			} else if (tabId.equals(getResources().getString(R.string.motorbike))) {
				currentModeIti = 4;
			} else if (tabId.equals(getResources().getString(R.string.cycle))) {
				currentModeIti = 3;
			} else {
				currentModeIti = 2;
			}

			if (null != itineraryOptions) {
				itineraryOptions.setTypeOfVehicule(currentModeIti);
			}
			if (itineraryOptionsView != null) {
				itineraryOptionsView.updateListOfOptions(currentModeIti);
			}
		}
	}

	/**
	 * Compares the clicked child view with the matching child of each stage in turn; when nothing
	 * matches, 0 is returned.
	 */
	private int findClickedStageIndex(View clickedButton, StageViewButtons buttonType) {
		int stagesCount = stagesStageView.length;

		switch (buttonType) {
		case EDIT:
			for (int i = 0; i < stagesCount; ++i) {
				ImageView imageView = stagesStageView[i].getStageDragImage();
				if (imageView.equals(clickedButton))
					return i;
			}
			break;
		case CURRENT_LOCATION:
			for (int i = 0; i < stagesCount; ++i) {
				Button btn = stagesStageView[i].getLocationTextView();
				if (btn.equals(clickedButton))
					return i;
			}
			break;
		case CLEAR:
			for (int i = 0; i < stagesCount; ++i) {
				ImageButton btn = stagesStageView[i].getClearFieldButton();
				if (btn.equals(clickedButton))
					return i;
			}
			break;
		default:
			break;
		}

		return 0;
	}
	
	private class SwapButtonClickListener implements View.OnClickListener {
		
		/**
		 * Typed text is applied and empty stages dropped before the swap. The model endpoints are
		 * swapped at once, while the views swap when the animation ends.
		 */
		@Override
		public void onClick(View v) {
			// update locations with user's input values
			reinitLocations(true);
			
			// animate locations' swapping and then swap departure/destination locations
			swapLocations();
			
			// swap stored locations
			final Location departure = locationStages.getDepartureLocation();
			final Location destination = locationStages.getDestinationLocation();
			locationStages.setDepartureLocation(destination);
			locationStages.setDestinationLocation(departure);
		}
		
		/**
		 * Swaps the location objects and the displayed text separately, so typed but unapplied
		 * text follows its field.
		 */
		private void swapLocationViews() {
			final Location lcLocation = destinationLocationView.getLocation();
			final String destinationTextValue = destinationLocationView.getTextValue();
			final String departureTextValue = departureLocationView.getTextValue();

			destinationLocationView.setLocation(departureLocationView.getLocation());
			departureLocationView.setLocation(lcLocation);

			destinationLocationView.setLocationTextView(departureTextValue);
			departureLocationView.setLocationTextView(destinationTextValue);

			locationsLayout.requestLayout();
		}
		
		/**
		 * Both views slide by the gap between their tops; with departure at 0 and destination at
		 * 120, departure moves down 120 and destination up 120 over 700 ms.
		 */
		private void swapLocations(){
			final int departureTop = departureLocationView.getTop();
			final int destinationTop = destinationLocationView.getTop();
			final TranslateAnimation departureAnim = new TranslateAnimation(0, 0, 0, destinationTop - departureTop);
			final TranslateAnimation destinationAnim = new TranslateAnimation(0 , 0, 0, -(destinationTop - departureTop));
			departureLocationView.setAnimation(departureAnim);
			departureAnim.setDuration(700);
			departureAnim.setFillEnabled(true);
			// Z adjustment 1 draws the departure on top and -1 draws the destination below, so the
			// views cross cleanly.
			departureAnim.setZAdjustment(1);
			departureAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Only the departure animation's end swaps the views, so the swap happens
					// once.
					swapLocationViews();
				}});
			destinationLocationView.setAnimation(destinationAnim);
			destinationAnim.setDuration(700);
			destinationAnim.setFillEnabled(true);
			destinationAnim.setZAdjustment(-1);
			destinationAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			departureLocationView.startAnimation(departureAnim);
			destinationLocationView.startAnimation(destinationAnim);
		}
	}
}
