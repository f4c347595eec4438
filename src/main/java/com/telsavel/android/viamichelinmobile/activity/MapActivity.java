/*
 * Runs the main map screen, which combines a navigation drawer, an action bar menu, a map view
 * with a my-location button, a road sheet (the detailed itinerary view) and tabs for alternative
 * routes. An address search is geocoded through an API request: a single match is drawn as a
 * marker, and several matches open a chooser. Itineraries are requested through RequestManager
 * into itineraryWithAlternatives, then each route's trace points are fetched one after another and
 * drawn, with the route at itineraryIndex highlighted. The menu, the lifecycle methods and the
 * fragment and event callbacks all read and reset the same shared state:
 * itineraryWithAlternatives, itineraryIndex, searchedAddressLocation and isRoadSheetDisplayed. The
 * last map position is kept in the activity's private preferences and the rest in the saved
 * instance bundle, while intent extras seed that state at creation and on resume.
 */
package com.telsavel.android.viamichelinmobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.garvetor.analytics.AnalyticsEventBroadcast;
import com.garvetor.analytics.data.Hit;
import com.garvetor.android.geocoding.AddressLocationObservable;
import com.garvetor.android.geocoding.domain.AddressLocation;
import com.squareup.otto.Subscribe;
import com.telsavel.android.libmapmichelin.GeoPoint;
import com.telsavel.android.libmapmichelin.location.LocationHelper;
import com.telsavel.android.libmapmichelin.map.MapAnnotation;
import com.telsavel.android.libmapmichelin.map.MapView;
import com.telsavel.android.libmymichelinaccount.business.MMAFacade;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.business.APIItineraryPoint;
import com.telsavel.android.libvmapiclient.business.APILocation;
import com.telsavel.android.libvmapiclient.front.request.APIFrontLocationListRequest;
import com.telsavel.android.libvmapiclient.front.request.APIFrontRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItinerary;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteLocation;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestFavoriteItineraryParser;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestFavoriteLocationParser;
import com.telsavel.android.viamichelinmobile.AnnotationActivityHelper;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.TelsaVelMobileApplication;
import com.telsavel.android.viamichelinmobile.business.Contact;
import com.telsavel.android.viamichelinmobile.business.History;
import com.telsavel.android.viamichelinmobile.business.Itinerary;
import com.telsavel.android.viamichelinmobile.business.ItineraryOptions;
import com.telsavel.android.viamichelinmobile.business.ItineraryWithAlternatives;
import com.telsavel.android.viamichelinmobile.business.Location;
import com.telsavel.android.viamichelinmobile.business.Poi;
import com.telsavel.android.viamichelinmobile.business.PoiAdinmap;
import com.telsavel.android.viamichelinmobile.db.TelsaVelMobileDatabase;
import com.telsavel.android.viamichelinmobile.event.DisableDrawerIndicatorEvent;
import com.telsavel.android.viamichelinmobile.event.EraseItineraryEvent;
import com.telsavel.android.viamichelinmobile.event.EraseSearchedAddressEvent;
import com.telsavel.android.viamichelinmobile.fragment.AddressCompletionListFragment;
import com.telsavel.android.viamichelinmobile.fragment.HistoryListFragment;
import com.telsavel.android.viamichelinmobile.fragment.ItineraryFragment;
import com.telsavel.android.viamichelinmobile.fragment.LocationChooserDialogFragment;
import com.telsavel.android.viamichelinmobile.fragment.MapStyleChooserFragment;
import com.telsavel.android.viamichelinmobile.fragment.PoiBarFragment;
import com.telsavel.android.viamichelinmobile.helper.FragmentHelper;
import com.telsavel.android.viamichelinmobile.location.MapLocationHelperListener;
import com.telsavel.android.viamichelinmobile.location.NavigationToOnOtherApp;
import com.telsavel.android.viamichelinmobile.network.RequestManager;
import com.telsavel.android.viamichelinmobile.notation.ApplicationRatingManager;
import com.telsavel.android.viamichelinmobile.preferences.PreferencesManager;
import com.telsavel.android.viamichelinmobile.service.AdInMapService;
import com.telsavel.android.viamichelinmobile.util.ActionBarOptionsUtils;
import com.telsavel.android.viamichelinmobile.util.ConnectivityUtils;
import com.telsavel.android.viamichelinmobile.util.ItineraryUtils;
import com.telsavel.android.viamichelinmobile.util.OpenAppUtils;
import com.telsavel.android.viamichelinmobile.util.VMMFabric;
import com.telsavel.android.viamichelinmobile.util.VMStatisticsTags;
import com.telsavel.android.viamichelinmobile.versioncontroller.VersionControllerManager;
import com.telsavel.android.viamichelinmobile.view.AppMapView;
import com.telsavel.android.viamichelinmobile.view.DetailedItineraryView;
import com.telsavel.android.viamichelinmobile.view.PoiAnnotationView;
import com.telsavel.android.viamichelinmobile.view.StepMapAnnotation;
import com.telsavel.android.viamichelinmobile.view.SuggestedRouteView;
import com.telsavel.android.viamichelinmobile.widget.MTPNavigationDrawerListViewController;
import com.telsavel.android.viamichelinmobile.widget.VMMDialog;
import com.telsavel.android.viamichelinmobile.widget.VMMProgressDialog;

import fr.sophiacom.ynp.androidlib.YNPClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateActivity;
import net.hockeyapp.android.UpdateFragment;
import net.hockeyapp.android.UpdateManager;
import net.hockeyapp.android.UpdateManagerListener;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.subscriptions.Subscriptions;

/**
 * Implements the listener interfaces of its fragments, dialogs, map view and route tabs so they
 * call straight back into this activity. It is also the RxJava Observer that receives
 * reverse-geocoded Locations for the map callout.
 */
public class MapActivity extends ComScoreFragmentActivity implements SharedPreferences.OnSharedPreferenceChangeListener, LocationChooserDialogFragment.OnLocationClickListener, HistoryListFragment.OnHistoryEntryClickListener, Observer<Location>, AppMapView.CalloutListener,
		ItineraryFragment.ItineraryListener, MapView.MapViewInteractionListener, AddressCompletionListFragment.AddressesListItemClickListener, SuggestedRouteView.ChangeRouteListener {

	/**
	 * Bundle key for the searched address, saved only as its concatenated text;
	 * restoreInstanceState gives it back as an unverified address without coordinates.
	 */
	protected static final String	ADDRESS_VALUE									= "ADDRESS_VALUE";

	/**
	 * Fallback map centre used by restoreMapState when no last position is stored in preferences;
	 * it is paired with DEFAULT_ZOOM_LEVEL.
	 */
	protected static final double	DEFAULT_LATITUDE								= 46.987488;
	protected static final double	DEFAULT_LONGITUDE								= 2.028791;
	protected static final int		DEFAULT_ZOOM_LEVEL								= 10;
	/**
	 * This key carries a list of Itinerary in intents (createIntentFor, init) and a whole
	 * ItineraryWithAlternatives parcelable in the saved state bundle.
	 */
	protected static final String	ITINERARIES										= "ITINERARIES";
	/**
	 * Holds the same string as ITINERARIES, so both names address the same intent extra or bundle
	 * entry.
	 */
	protected static final String	ITINERARIES_WITH_ALTERNATIVES					= ITINERARIES;
	/**
	 * Index of the selected route; -1, the default when the extra is absent, means no route is
	 * selected.
	 */
	protected static final String	ITINERARY_INDEX									= "ITINERARY_INDEX";
	protected static final String	ITINERARY_LOCATIONS								= "ITINERARY_LOCATIONS";
	protected static final String	ITINERARY_LOCATION_STEPS						= "ITINERARY_LOCATION_STEPS";
	/**
	 * True when the road sheet should replace the map; read into isRoadSheetDisplayed and saved
	 * back in onSaveInstanceState.
	 */
	protected static final String	ITINERARY_MODE									= "ITINERARY_MODE";
	protected static final String	ITINERARY_OPTIONS								= "ITINERARY_OPTIONS";

	static final String				LOCATION_ADDRESS								= "LOCATION_ADDRESS";

	protected static final String	MAP_MODE										= "MAP_MODE";

	/**
	 * When a result comes back with this request code, onActivityResult resets
	 * APIRestRequest.defaultUrlBase from the deprecatedBaseURL string resource.
	 */
	public static final int			MICHELIN_MOBILITY_APPS_REQUEST_CODE				= 42;

	/**
	 * Saved in onSaveInstanceState from the shared location helper's isLocating state.
	 */
	protected static final String	MY_LOCATION_IN_PROGRESS							= "MY_LOCATION_IN_PROGRESS";

	/**
	 * Stored as floats in the activity's private preferences, so the saved coordinates keep only
	 * float precision (about seven significant digits).
	 */
	protected static final String	PREF_LAST_MAP_LATITUDE							= "lastmap_latitude";
	protected static final String	PREF_LAST_MAP_LONGITUDE							= "lastmap_longitude";
	protected static final String	PREF_LAST_MAP_ZOOM_LEVEL						= "lastmap_zoom_level";
	protected static final String	TAG												= MapActivity.class.getSimpleName();

	/**
	 * Static, so it is shared by every instance. displayNewItinerary sets it to true,
	 * showDetailedItineraryView hands it to the road sheet and then clears it, and onCreate forces
	 * it to false.
	 */
	protected static boolean		isNewItinerary									= true;

	protected BroadcastReceiver		adInMapBCReceiver;
	protected AnnotationActivityHelper annotationActivityHelper;
	protected AppMapView			appMapView;
	protected TelsaVelMobileDatabase database;
	protected DetailedItineraryView	detailedItineraryView;
	protected DrawerLayout			drawerLayout;
	protected ListView				drawerList;
	protected ActionBarDrawerToggle	drawerToggle;
	/**
	 * True while the detailed itinerary view replaces the map. It decides which of the map and
	 * road sheet menu items are shown and which title the action bar gets.
	 */
	protected boolean				isRoadSheetDisplayed;

	/**
	 * Route locations, options and alternative itineraries with their trace points. onCreate and
	 * clearItinerariesData replace it with an empty instance rather than null.
	 */
	protected ItineraryWithAlternatives	itineraryWithAlternatives;

	protected MTPNavigationDrawerListViewController	navigationDrawerListViewController;
	/**
	 * Fills the dialog that hands the last history entry over to an external navigation app.
	 */
	protected final NavigationToOnOtherApp			navigationToOnOtherApp	= new NavigationToOnOtherApp();

	/**
	 * Position of the selected route in itineraryWithAlternatives; -1 means none.
	 * isItineraryDefined checks it against the list size before use.
	 */
	protected int									itineraryIndex			= -1;

	/**
	 * Created in onCreate. It is stopped in onStop, when the progress dialog is cancelled, and by
	 * clearItinerariesData.
	 */
	protected RequestManager						requestManager			= null;

	/**
	 * The listener this activity last installed on the shared location helper.
	 * startLocationHelperListener compares it with the helper's current listener to decide whether
	 * to install a fresh one.
	 */
	protected LocationHelper.LocationHelperListener	locationHelperListener	= null;

	protected PreferencesManager					preferencesManager;

	protected DialogInterface.OnCancelListener		progressDialogCancelListener;

	/**
	 * Returned by the search item's expand listener: showSearchFragment sets it to true and
	 * hideFragment to false, so the search action view expands only after a search has been asked
	 * for.
	 */
	protected boolean								shouldSearchViewExpand	= true;

	protected VMMProgressDialog						searchProgressDialog;

	/**
	 * Starts as an empty Location. startSearch geocodes its concatenated address, and
	 * areResultsOnMap counts it once its coordinates are resolved.
	 */
	protected Location								searchedAddressLocation;

	/**
	 * Set in onResume when the drawer is hidden. onWindowFocusChanged then shows the route quick
	 * action once and clears it.
	 */
	protected boolean								showItiPopup;

	/**
	 * Marker for the searched address, kept so removeCurrentLocationAnnotation can remove exactly
	 * this annotation.
	 */
	protected StepMapAnnotation						stepMapAnnotation;

	/**
	 * Starts as an empty subscription so subscribe() can always unsubscribe the previous
	 * reverse-geocoding stream first.
	 */
	protected Subscription							subscription			= Subscriptions.empty();

	/**
	 * Route tabs for the current orientation; onConfigurationChanged swaps it for the landscape or
	 * portrait instance.
	 */
	protected SuggestedRouteView					suggestedRouteView;

	protected VersionControllerManager				versionControllerManager;
	/**
	 * Lorsque cette propriété est à true
	 * cela permet de savoir qu'une nouvelle interface de route sélectionnée vient d'être demander à être afficher
	 * Mais cette dernière n'est pas encore construite
	 */
	public boolean									newRouteInterfaceUiRequest	= false;

	/**
	 * Runs the action carried by notification extras: "favIti" (a favourite itinerary as JSON) is
	 * checked before "favAd" (a favourite address). Any exception from parsing or displaying ends
	 * the action without further handling.
	 */
	protected void launchAction(Bundle clickNotifExtra)
	{
		try {
			if (clickNotifExtra.containsKey("favIti")) {
				launchItinerary(clickNotifExtra);
			}
			else if (clickNotifExtra.containsKey("favAd")) {
				launchAddressSearch(clickNotifExtra);
			}
		}
		catch (Exception e) {

		}
		// Replacing the intent with an empty one makes hasExtras false on the next onResume, so
		// the same notification action is not run twice.
		setIntent(new Intent());
	}

	/**
	 * Parses the favourite location JSON, converts it to a Location, shows it on the map and saves
	 * it to history; parse errors propagate to launchAction.
	 */
	protected void launchAddressSearch(Bundle extra) throws Exception
	{
		String jsonString = extra.getString("favAd");
		APIRestFavoriteLocationParser converter = new APIRestFavoriteLocationParser();
		APIFavoriteLocation favoriteLocation = converter.getClassInstanceFromJson(jsonString);
		Location address = VMMFabric.getVMLocationFromFavoriteLocation(favoriteLocation);
		setSearchedAddressLocation(address);
		History.save(this, address);
	}

	/**
	 * Only the favourite's locations and options are used; setNewItinerary discards the current
	 * routes and asks the server for new ones.
	 */
	protected void launchItinerary(Bundle extra) throws Exception
	{
		String jsonString = extra.getString("favIti");
		APIRestFavoriteItineraryParser converter = new APIRestFavoriteItineraryParser();
		APIFavoriteItinerary favoriteIti = converter.getClassInstanceFromJson(jsonString);
		Itinerary itinerary = VMMFabric.getVMItineraryFromFavoriteItinerary(this, favoriteIti);
		setNewItinerary(itinerary);
	}

	/**
	 * Request itineraries from API and display them on the map.
	 */
	protected void requestItineraries()
	{
		// Route stops are converted to API locations in order, and the request reuses the current
		// options.
		List<APILocation> itiAPILocations = ItineraryUtils.convertListLocationToListAPILocation(itineraryWithAlternatives.getLocations());
		requestManager.requestItineraryList(itiAPILocations, itineraryWithAlternatives.getOptions(), new RequestManager.ResponseItineraryListListener() {

			@Override
			public void onError(Exception exception)
			{
				TelsaVelMobileApplication.displayNetworkError(MapActivity.this, exception);
			}

			@Override
			public void onResponse(List<Itinerary> responseObject)
			{
				// A null list means the calculation failed, and only a toast is shown. Otherwise
				// the routes replace the stored ones and displayNewItinerary selects the first.
				if (responseObject == null) {
					Toast t = Toast.makeText(getApplicationContext(), R.string.error_itinerary_calculation_failed_title, Toast.LENGTH_LONG);
					t.show();
				}
				else {
					itineraryWithAlternatives.setItineraries(responseObject);
					displayNewItinerary();
				}
			}
		});
	}

	protected void setNewItinerary(Itinerary itinerary)
	{
		// Clearing first removes the old traces, tabs and road sheet before the new request is
		// sent, and resets itineraryIndex to -1 until the response arrives.
		clearItinerariesData();
		itineraryWithAlternatives = new ItineraryWithAlternatives.Builder(this).setLocationList(itinerary.getLocations()).setOptions(itinerary.getOptions()).build();
		requestItineraries();
	}

	/**
	 * Shows freshly received routes. Traces are cleared while the previous index is still set,
	 * then the first route is selected and marked new so the road sheet restarts. The options are
	 * then stored as preferences, the tabs and UI are refreshed, and the stops and options are
	 * saved to history.
	 */
	protected void displayNewItinerary()
	{
		clearItineraryTraces();
		// Selects the first route returned, which is the one the tabs and trace drawing highlight.
		itineraryIndex = 0;
		isNewItinerary = true;
		preferencesManager.saveItineraryOptions(itineraryWithAlternatives.getOptions());
		showItineraryTabs();
		updateUiWithNewItinerary();
		History.save(this, itineraryWithAlternatives.getLocations(), itineraryWithAlternatives.getOptions());
	}

	/**
	 * The request manager and empty defaults are created before init(intent) so intent extras can
	 * override them. setContentView must run before any findViewById below.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "onCreate");
		}

		super.onCreate(savedInstanceState);

		ApplicationRatingManager appRating = new ApplicationRatingManager(this);
		if (appRating.hasDialogOnScreen()) {
			appRating.updateDialogState(2);
		}

		requestManager = new RequestManager(this);

		searchedAddressLocation = new Location();
		itineraryWithAlternatives = new ItineraryWithAlternatives.Builder(this).build();

		Intent intent = getIntent();
		init(intent);

		if (!ConnectivityUtils.isOnline(this)) {
			TelsaVelMobileApplication.displayWifiDialog(this);
		}

		TelsaVelMobileApplication.startLocationHelper(getApplication());

		// Forced to false here, so a road sheet shown from intent state is not treated as new
		// until displayNewItinerary sets it.
		isNewItinerary = false;

		checkForUpdates();

		setContentView(R.layout.activity_map);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);
		// The drawer adapter starts with an empty list and is also the list's item click listener,
		// which forwards clicks to DrawerItemClickListener.
		navigationDrawerListViewController = new MTPNavigationDrawerListViewController(this, R.layout.drawer_list_item_vmm, 0, new ArrayList(), new DrawerItemClickListener());
		drawerList.setAdapter(navigationDrawerListViewController);
		drawerList.setOnItemClickListener(navigationDrawerListViewController);

		// Enable ActionBar app icon to behave as action to toggle nav drawer
		getSupportActionBar().setLogo(R.drawable.bib_location);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// ActionBarDrawerToggle ties together the the proper interactions
		// between the sliding drawer and the action bar app icon
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {

			@Override
			public void onConfigurationChanged(Configuration newConfig)
			{
				super.onConfigurationChanged(newConfig);
			}

			/** Called when drawer is closed */
			@Override
			public void onDrawerClosed(View view)
			{
				// On close the title goes back to the screen's own title, and the menu is
				// invalidated so onPrepareOptionsMenu shows its items again.
				getSupportActionBar().setTitle(getResources().getString(getTitleDrawerClosed()));
				supportInvalidateOptionsMenu(); // Creates call to onPrepareOptionsMenu()
				super.onDrawerClosed(view);
			}

			/** Called when a drawer is opened */
			@Override
			public void onDrawerOpened(View drawerView)
			{
				getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
				// Moves the drawer to the end of the DrawerLayout's child list so it is drawn
				// above the map.
				drawerLayout.bringChildToFront(drawerView);
				supportInvalidateOptionsMenu(); // Creates call to onPrepareOptionsMenu()
				super.onDrawerOpened(drawerView);
				// Opening the drawer is reported to analytics as the "options.form" view.
				AnalyticsEventBroadcast.getInstance().hit(Hit.createView("options.form"));
			}

			/** Called when a drawer slides */
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset)
			{
				drawerLayout.bringChildToFront(drawerView);
				super.onDrawerSlide(drawerView, slideOffset);
				supportInvalidateOptionsMenu(); // Creates call to onPrepareOptionsMenu()
			}

			/** Title shown in the action bar once the drawer is closed */
			protected int getTitleDrawerClosed() {
				// On a phone the title is "details" while the road sheet is shown and "map"
				// otherwise; on a tablet it is always the app name.
				return getResources().getBoolean(R.bool.is_phone) ? isRoadSheetDisplayed ? R.string.details : R.string.map : R.string.app_name;
			}
		};
		// The toggle receives drawer open, close and slide events so the titles and menu above
		// follow the drawer state.
		drawerLayout.setDrawerListener(drawerToggle);

		preferencesManager = new PreferencesManager(getApplicationContext());
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
		versionControllerManager = new VersionControllerManager(this);
		newRouteInterfaceUiRequest = false;
		database = new TelsaVelMobileDatabase(this);
		suggestedRouteView = getItineraryTabs();
		detailedItineraryView = (DetailedItineraryView) findViewById(R.id.detailedItineraryView);

		appMapView = (AppMapView) findViewById(R.id.mapView);
		// A fresh start with a saved position restores it from preferences. A recreation, or a
		// fresh start without a saved position, passes the bundle (possibly null) to the map view
		// instead.
		if ((savedInstanceState == null) && hasMapStateDataOnSharedPrefs()) {
			restoreMapState();
		}
		else {
			appMapView.getMapView().loadMapReferentialsFromBundle(savedInstanceState);
		}
		// The database and preferences manager are given to the map view before its layers and
		// PODs are configured.
		appMapView.setDatabase(database);
		appMapView.setPreferencesManager(preferencesManager);
		appMapView.configureMapPODs();
		appMapView.configureMapLayers();

		appMapView.getMapView().addMotionListener(new MapView.MapViewMotionListener() {
			@Override
			public void onMapViewMovedToPosition(MapView mapView, GeoPoint position, int zoomLevel)
			{
			}
		});

		// The button cycles three states. When not locating, it installs the listener, starts the
		// helper with tracking on and shows "activated". When tracking, it stops the helper and
		// shows "off". When locating with tracking paused, it turns tracking back on. The casts
		// rely on the helper's listener being a MapLocationHelperListener.
		appMapView.getMyLocationButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				((MapLocationHelperListener) TelsaVelMobileApplication.getLocationHelper().getListener()).updateLastClickOnLocationBtn();

				if (!TelsaVelMobileApplication.getLocationHelper().isLocating()) {
					startLocationHelperListener();
					((MapLocationHelperListener) TelsaVelMobileApplication.getLocationHelper().getListener()).setTrackingModeActive(true);
					TelsaVelMobileApplication.getLocationHelper().start(true);
					appMapView.setMyLocationButtonState(AppMapView.TRACKING_MODE_ACTIVATED);
				}
				else if (((MapLocationHelperListener) TelsaVelMobileApplication.getLocationHelper().getListener()).isTrackingModeActive()) {
					TelsaVelMobileApplication.getLocationHelper().stop(false);
					((MapLocationHelperListener) TelsaVelMobileApplication.getLocationHelper().getListener()).setTrackingModeActive(false);
					appMapView.setMyLocationButtonState(AppMapView.TRACKING_MODE_OFF);
				}
				else {
					((MapLocationHelperListener) TelsaVelMobileApplication.getLocationHelper().getListener()).setTrackingModeActive(true);
					appMapView.setMyLocationButtonState(AppMapView.TRACKING_MODE_ACTIVATED);
				}
			}
		});

		// The navigation button hands the last history entry to an external navigation app through
		// a dialog.
		appMapView.getNavigationButtonLayout().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view)
			{
				navigationWithOtherApplication();
			}
		});

		// Draws itinerary traces and address markers on appMapView for the rest of the activity.
		annotationActivityHelper = new AnnotationActivityHelper(appMapView);

		// Display account info in drawer if available
		MMAFacade mmaFacade = new MMAFacade(this, getResources().getString(R.string.deprecatedBaseURL), APIRestRequest.defaultAuthKey);
		// When an account is stored in the account manager, the drawer adapter is refreshed so the
		// drawer can show it.
		if (mmaFacade.hasAccountInAccountManager(this) && (mmaFacade.fetchAccountInAccountManager(this) != null)) {
			navigationDrawerListViewController.notifyDataSetChanged();
		}

		fetchAdInMap();

		// Cancelling a progress dialog stops whatever RequestManager has pending.
		progressDialogCancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog)
			{
				if (requestManager != null) {
					requestManager.stop();
				}
			}
		};
	}

	private boolean hasExtras(Intent intent) {
		return intent != null && intent.getExtras() != null;
	}

	/**
	 * Starts the download service only when AdInMapService says a configuration should be fetched.
	 * In that case a local receiver is registered for its completion broadcast, and onDestroy
	 * unregisters it only if it was set here.
	 */
	private void fetchAdInMap()
	{
		if (AdInMapService.shouldDownloadConf(this)) {
			Intent adInMapServiceIntent = new Intent(this, AdInMapService.class);
			startService(adInMapServiceIntent);
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.telsavel.android.viamichelinmobile.service.AD_IN_MAP_DOWNLOADED");
			adInMapBCReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent)
				{
					// On completion the POI bar gets its extra button. The same downloaded
					// nine-patch icon is then stored for both single and cluster POI markers,
					// along with the group description.
					MapActivity.this.updatePoiBarFragment();
					// Static fields, so the new icons apply to every PoiAnnotationView created
					// afterwards.
					PoiAnnotationView.ADINMAP_DRAWABLE = (BitmapDrawable) AdInMapService.getNinePatchIcon(getApplicationContext());
					PoiAnnotationView.ADINMAP_CLUSTER_DRAWABLE = (BitmapDrawable) AdInMapService.getNinePatchIcon(getApplicationContext());
					PoiAdinmap.GROUP_DESCRIPTION = AdInMapService.getAdInMapMsgDsc(getApplicationContext());
				}
			};
			LocalBroadcastManager.getInstance(this).registerReceiver(adInMapBCReceiver, filter);
		}
	}

	/**
	 * The intent that opens the map on the given address, or on the itineraries computed for the
	 * given steps and options (the one at itineraryIndex selected), in road sheet mode or not: the
	 * extras that init reads.
	 */
	public static Intent createIntentFor(Context context, boolean itineraryMode, Location locationAddress, ArrayList<? extends APILocation> locationSteps,
			ItineraryOptions itineraryOptions, ArrayList<Itinerary> itineraries, int itineraryIndex, String mapMode)
	{
		Intent intent = new Intent(context, MapActivity.class);
		intent.putExtra(ITINERARY_MODE, itineraryMode);
		intent.putExtra(LOCATION_ADDRESS, locationAddress);
		intent.putParcelableArrayListExtra(ITINERARY_LOCATION_STEPS, locationSteps);
		intent.putExtra(ITINERARY_OPTIONS, itineraryOptions);
		intent.putParcelableArrayListExtra(ITINERARIES, itineraries);
		intent.putExtra(ITINERARY_INDEX, itineraryIndex);
		intent.putExtra(MAP_MODE, mapMode);
		return intent;
	}

	/**
	 * The address extra replaces the default only when present. The itineraries are rebuilt only
	 * when steps, options and the itinerary list are all present, so an intent lacking the list
	 * keeps the empty default and isItineraryDefined stays false whatever index it carries.
	 */
	protected void init(Intent intent)
	{
		if (intent != null) {
			Location intentLocationAddress = intent.getParcelableExtra(LOCATION_ADDRESS);
			if (intentLocationAddress != null) {
				searchedAddressLocation = intentLocationAddress;
			}

			ArrayList<Location> intentLocationStages = intent.getParcelableArrayListExtra(ITINERARY_LOCATION_STEPS);
			ItineraryOptions intentItineraryOptions = intent.getParcelableExtra(ITINERARY_OPTIONS);
			List<Itinerary> intentItineraries = intent.getParcelableArrayListExtra(ITINERARIES);

			if ((intentLocationStages != null) && (intentItineraryOptions != null) && (intentItineraries != null)) {
				itineraryWithAlternatives = new ItineraryWithAlternatives.Builder(this).setOptions(intentItineraryOptions).setItineraryList(intentItineraries).setLocationList(intentLocationStages)
						.build();
			}

			itineraryIndex = intent.getIntExtra(ITINERARY_INDEX, -1);
		}

		// Reads the activity's current intent rather than the parameter; when called from onCreate
		// they are the same object.
		isRoadSheetDisplayed = getIntent().getBooleanExtra(ITINERARY_MODE, false);
	}

	void navigationWithOtherApplication()
	{
		// Uses whatever was saved last to history, whether an address or an itinerary, as the
		// entry to navigate to.
		History.Entry entryToSend = History.getLastHistoryEntry(this);
		buildAndShowDialog(this, entryToSend);
	}

	/**
	 * Builds a cancellable dialog in one of three ways. It offers an install path when the
	 * navigation app checked by OpenAppUtils is missing, an address target for location entries,
	 * and otherwise the current itinerary with its alternatives.
	 */
	protected void buildAndShowDialog(Context context, History.Entry entryToSend)
	{
		final VMMDialog dialog = new VMMDialog(context);
		dialog.setCancelable(true);
		dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				dialog.dismiss();
			}
		});

		if (!OpenAppUtils.isMichelinNavigationIsInstalled(this)) {
			navigationToOnOtherApp.configureDialogToNavigateToAppNotInstalled(this, entryToSend, dialog);
		}
		else if (entryToSend.isLocation()) {
			navigationToOnOtherApp.configureDialogToNavigateToAddress(this, entryToSend, dialog);
		}
		else {
			navigationToOnOtherApp.configureDialogToNavigateToItinerary(this, itineraryWithAlternatives, entryToSend, dialog);
		}

		dialog.show();
	}

	protected void setLocationObservable(final GeoPoint poiCoordinates, final String descriptionText)
	{
		// Reverse-geocodes the tapped point. The resulting Location keeps the tapped coordinates
		// and takes only address, zip code and city from the geocoder, plus the callout text as
		// ambiguity description.
		subscription = subscribe(AddressLocationObservable.create(APIFrontRequest.defaultAuthKey, poiCoordinates.getLatitude(), poiCoordinates.getLongitude()).map(new Func1<AddressLocation, Location>() {
			@Override
			public Location call(AddressLocation addressLocation)
			{
				if (addressLocation == null) {
					// A null geocoder result is turned into an exception, which RxJava delivers to
					// onError instead of onNext, so the callout is not updated.
					throw new NullPointerException("AddressLocation must not be null");
				}
				Location location = new Location();
				location.setLatitude(poiCoordinates.getLatitude());
				location.setLongitude(poiCoordinates.getLongitude());
				location.setFormattedAddress(addressLocation.getFormattedAddress());
				location.setZipcode(addressLocation.getZipCode());
				location.setFormattedCity(addressLocation.getCityWithZipCode());
				location.setAmbiguityDescription(descriptionText);
				return location;
			}
		}));
	}

	/**
	 * Dropping the previous subscription means only the latest callout's lookup can reach onNext.
	 * Results are observed on the main thread because onNext updates views.
	 */
	protected Subscription subscribe(Observable<Location> observable)
	{
		subscription.unsubscribe();
		return observable.observeOn(AndroidSchedulers.mainThread()).subscribe(this);
	}

	protected void updatePoiBarFragment()
	{
		PoiBarFragment poiBar = (PoiBarFragment) getSupportFragmentManager().findFragmentById(R.id.poibar);
		// The button is added only when the POI bar fragment is attached and the downloaded
		// configuration matches the current language.
		if (poiBar != null && poiBar.isAdded() && AdInMapService.isAdInMapForCurrentLanguage(this)) {
			poiBar.addAdInMapButton(this);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		// The toggle is synced after state restore, and the drawer starts closed. When the intent
		// or saved state holds a valid route, the tabs are shown and the itinerary is redisplayed,
		// which reselects index 0 and saves it to history again.
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		drawerToggle.syncState();
		drawerLayout.closeDrawer(drawerList);
		if (isItineraryDefined()) {
			showItineraryTabs();
			displayNewItinerary();
		}
	}

	@Override
	protected void onStart()
	{
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "onStart");
		}

		// The map view is started before super.onStart. If a search fragment survived, the map
		// interaction listener that onStop removed is re-added, so touching the map hides the
		// search again.
		appMapView.onStart();

		if (FragmentHelper.isFragmentInViewHierarchyOrInBackStack(this, "mapAddressSearchFragment")) {
			startListeningToMapViewInteractions();
		}

		super.onStart();

		// The version check and push registration run on every start; YNPClient registers only on
		// devices it reports as supported.
		versionControllerManager.requestVersionControl(this);

		if (YNPClient.isThisDeviceSupported(this)) {
			YNPClient.registerApp(this);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the address text, itineraries, road sheet flag and index after the framework
		// restores the views.
		restoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		boolean shouldBlockSleep = true;
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "onResume");
		}

		super.onResume();

		// The route quick action is shown after focus returns only when the drawer is not covering
		// the screen.
		showItiPopup = drawerLayout.isDrawerVisible(drawerList) ? false : true;
		// The screen is kept on unless the user has authorised sleep mode in preferences.
		shouldBlockSleep = !preferencesManager.isSleepModeAuthorized();

		blockSleep(shouldBlockSleep);
		// Reinstalls the location listener, which onStop cleared, and sets the my-location button
		// to match the helper's state.
		startLocationHelperListener();
		navigationDrawerListViewController.notifyDataSetChanged();
		checkForCrashes();

		// Extras set by a notification, or stored by onNewIntent, are acted on here and then
		// consumed by launchAction.
		if (hasExtras(getIntent())) {
			launchAction(getIntent().getExtras());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// After any returned activity, a running location helper is switched to paused tracking.
		checkLocationButtonState();
		if (requestCode == MICHELIN_MOBILITY_APPS_REQUEST_CODE) {
			APIRestRequest.defaultUrlBase = this.getResources().getString(R.string.deprecatedBaseURL);
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "onNewIntent");
		}

		super.onNewIntent(intent);
		// Stored so the next onResume reads the new extras through getIntent().
		setIntent(intent);
		TelsaVelMobileApplication.getLocationHelper().stop(true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "onSaveInstanceState");
		}
		// The map position goes to preferences before the bundle is written, so a cold start can
		// also restore it.
		saveMapState();

		super.onSaveInstanceState(outState);

		// The index, itineraries, address text, location state and road sheet flag are written
		// here for restoreInstanceState, and the map referentials are added at the end.
		outState.putInt(ITINERARY_INDEX, itineraryIndex);
		if (itineraryWithAlternatives != null) {
			outState.putParcelable(ITINERARIES, itineraryWithAlternatives);
		}
		if (searchedAddressLocation != null) {
			outState.putString(ADDRESS_VALUE, searchedAddressLocation.getConcatenatedAddress());
		}
		outState.putBoolean(MY_LOCATION_IN_PROGRESS, TelsaVelMobileApplication.getLocationHelper().isLocating());
		outState.putBoolean(ITINERARY_MODE, isRoadSheetDisplayed);
		if (detailedItineraryView != null) {
			// The road sheet's progress dialog is dismissed so no dialog stays attached to the
			// activity being saved.
			detailedItineraryView.dismissProgressDialog();
		}

		appMapView.getMapView().saveMapReferentialsToBundle(outState);
	}

	@Override
	protected void onPause()
	{
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "onPause");
		}
		// The route tabs' onDestroy runs on every pause, and again in onDestroy.
		if (suggestedRouteView != null) {
			suggestedRouteView.onDestroy();
		}
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "onStop");
		}

		super.onStop();

		// Pending requests are stopped, the version dialog closed, the position saved and map
		// interaction listening ended before the map view stops.
		if (requestManager != null) {
			requestManager.stop();
		}

		versionControllerManager.dismissVersionControlDialog();
		saveMapState();

		stopListeningToMapViewInteractions();

		appMapView.onStop();

		// The database is closed and nulled here, and a new one is created only in onCreate.
		if (database != null) {
			database.close();
			database = null;
		}

		requestManager.stop();
		// Ends the reverse-geocoding stream, closes the search dialog, and stops the location
		// helper, removing its listener.
		subscription.unsubscribe();
		dismissSearchProgressDialog();
		stopLocationHelper();
	}

	@Override
	protected void onDestroy()
	{
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "onDestroy");
		}

		if (suggestedRouteView != null) {
			suggestedRouteView.onDestroy();
		}
		stopLocationHelper();
		appMapView.onDestroy();
		locationHelperListener = null;

		// Unregisters only a receiver that fetchAdInMap registered, and removes the preference
		// listener registered in onCreate.
		if (adInMapBCReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(adInMapBCReceiver);
		}
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);

		super.onDestroy();

		// Detaches this activity from the route tabs after super.onDestroy.
		if (suggestedRouteView != null) {
			suggestedRouteView.removeOnChangeRouteListener(this);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// The route tabs for the new orientation are picked before the framework and the drawer
		// toggle handle the change.
		changeViewForItineraryTabs();
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
		drawerLayout.invalidate();
	}

	/**
	 * The title is set only when no fragment is visible: "details" for the road sheet and "map"
	 * otherwise.
	 */
	protected void updateActionBarTitle()
	{
		if (!FragmentHelper.areFragmentsVisible(this)) {
			supportInvalidateOptionsMenu();
			if (isRoadSheetDisplayed) {
				getSupportActionBar().setTitle(getString(R.string.details));
			}
			else {
				getSupportActionBar().setTitle(getString(R.string.map));
			}
		}
	}

	protected void updateActionBarHomeButton()
	{
		// The drawer indicator comes back only when FragmentHelper reports that no fragments are
		// visible.
		if(!FragmentHelper.areFragmentsVisible(this)) {
			drawerToggle.setDrawerIndicatorEnabled(true);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Shows the selected route's names in the tabs' quick action once focus returns, and only
		// while a route is defined.
		if (hasFocus && showItiPopup) {
			if (isItineraryDefined()) {
				suggestedRouteView.showQuickAction(itineraryWithAlternatives.getItinerary(itineraryIndex).getNames(), itineraryIndex, 5000, this);
			}
			showItiPopup = false;
		}
	}

	// ACTION BAR CREATION AND CHECKING //

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.map_activity_options, menu);

		// Control expanding and collapsing of the search action view
		MenuItem searchViewItem = menu.findItem(R.id.map_menu_search);

		// Expansion is allowed only when a search was asked for, and collapsing is treated as a
		// back press.
		MenuItemCompat.setOnActionExpandListener(searchViewItem, new MenuItemCompat.OnActionExpandListener() {

			@Override
			public boolean onMenuItemActionExpand(MenuItem item)
			{
				return shouldSearchViewExpand;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item)
			{
				onBackPressed();
				return true;
			}
		});

		return true;
	}

	@Override
	public void onBackPressed()
	{
		// A visible road sheet is closed first. Only when none is shown does the back press reach
		// the framework, and the title and home button are refreshed either way.
		if (!hideRoadSheet()) {
			super.onBackPressed();
		}
		updateActionBarTitleAndHomeButton();
	}

	/**
	 * Returns true only when the road sheet was visible and has just been hidden.
	 */
	protected boolean hideRoadSheet()
	{
		boolean hidden = false;
		if (isViewVisible(detailedItineraryView)) {
			makeRoadSheetVisible(false);
			hidden = true;
		}
		return hidden;
	}

	public boolean isViewVisible(View view)
	{
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	/**
	 * With the drawer open every item is hidden. Otherwise the keep-screen-on item is checked when
	 * sleep is not authorised, with the check mark built into its title on versions below
	 * Honeycomb. With a route defined, clear-trace and itinerary are shown, map only while the
	 * road sheet is displayed and road sheet only on the map. Without a route only the itinerary
	 * item stays.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		boolean drawerOpen = false;
		if (drawerLayout != null) {
			drawerOpen = drawerLayout.isDrawerOpen(drawerList);
		}

		if (drawerOpen) {
			for (int i = 0; i < menu.size(); i++) {
				menu.getItem(i).setVisible(false);
			}

		}
		else {
			MenuItem menuMap = menu.findItem(R.id.map_menu_map);
			MenuItem menuRoadSheet = menu.findItem(R.id.map_menu_roadsheet);
			MenuItem menuItiItem = menu.findItem(R.id.map_menu_iti);
			MenuItem menuClearTraceItem = menu.findItem(R.id.map_menu_clear_trace);
			MenuItem blockSleepItem = menu.findItem(R.id.map_menu_block_sleep);
			boolean sleepAuthorized = true;
			if (preferencesManager != null) {
				sleepAuthorized = preferencesManager.isSleepModeAuthorized();
			}
			if (blockSleepItem != null) {
				blockSleepItem.setChecked(!sleepAuthorized);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					blockSleepItem.setTitle(getSleepModeMenuItemTitle(!sleepAuthorized));
				}
			}
			if (isItineraryDefined()) {
				ActionBarOptionsUtils.setMenuItemVisible(menuClearTraceItem, true);
				ActionBarOptionsUtils.setMenuItemVisible(menuItiItem, true);
				ActionBarOptionsUtils.setMenuItemVisible(menuMap, isRoadSheetDisplayed);
				ActionBarOptionsUtils.setMenuItemVisible(menuRoadSheet, !isRoadSheetDisplayed);
			}
			else {
				ActionBarOptionsUtils.setMenuItemVisible(menuRoadSheet, false);
				ActionBarOptionsUtils.setMenuItemVisible(menuMap, false);
				ActionBarOptionsUtils.setMenuItemVisible(menuItiItem, true);
				ActionBarOptionsUtils.setMenuItemVisible(menuClearTraceItem, false);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = true;

		// Any menu action first hides the search fragment and stops listening to map touches.
		updateSearchAddressFragmentVisibility();
		switch (item.getItemId()) {

			case android.R.id.home: {
				// FragmentHelper handles the up button first; the drawer is toggled only when it
				// did not. The item is then reported as not handled.
				if (!FragmentHelper.handleUpButton(this)) {
					if (drawerLayout.isDrawerOpen(drawerList)) {
						drawerLayout.closeDrawer(drawerList);
					}
					else {
						drawerLayout.openDrawer(drawerList);
					}
				}
				updateActionBarTitleAndHomeButton();
				handled = false;
				break;
			}

			case R.id.map_menu_search: {
				// On phones the road sheet is hidden before searching, and the search field is
				// prefilled with the current address.
				if (getResources().getBoolean(R.bool.is_phone)) {
					showDetailedItineraryView(false);
				}
				StringBuffer search = new StringBuffer();
				if (searchedAddressLocation != null) {
					search.append(searchedAddressLocation.getConcatenatedAddress());
				}
				showSearchFragment(getSearchLayoutContainerId(), false, search.toString());
				break;
			}

			case R.id.map_menu_roadsheet: {
				hideFragment("mapAddressSearchFragment");
				showDetailedItineraryView(true);
				supportInvalidateOptionsMenu();
				AnalyticsEventBroadcast.getInstance().hit(Hit.createView("route.fdr"));
				break;
			}

			case R.id.map_menu_map: {
				hideFragment("mapAddressSearchFragment");
				showDetailedItineraryView(false);
				supportInvalidateOptionsMenu();
				break;
			}

			case R.id.map_menu_iti: {
				hideFragment("mapAddressSearchFragment");
				disableDrawerIndicator();
				try {
					showItineraryFragment();
				} catch (IllegalAccessException e) {
					// Failures to create the itinerary fragment are only printed.
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				}
				break;
			}

			case R.id.map_menu_history: {
				hideFragment("mapAddressSearchFragment");
				disableDrawerIndicator();
				FragmentHelper.showHistoryFragment(this, R.id.main_layout, true, 2);
				break;
			}

			case R.id.map_menu_clear_trace: {
				// Drops all routes and traces, then resets the menu, title and navigation button.
				clearItinerariesData();
				supportInvalidateOptionsMenu();
				getSupportActionBar().setTitle(R.string.map);
				updateNavigationButtonVisibility();
				break;
			}

			case R.id.map_menu_map_styles: {
				hideFragment("mapAddressSearchFragment");
				MapStyleChooserFragment mapStyleChooserFragment = MapStyleChooserFragment.newInstance();
				mapStyleChooserFragment.show(getSupportFragmentManager(), "mapStyleFragment");
				break;
			}

			case R.id.map_menu_block_sleep: {
				boolean blockSleepRequested;
				// The item's current check state is inverted: unchecked means keep the screen on,
				// and that is stored as sleep not authorised. The menu is then invalidated so the
				// check mark follows.
				if (!item.isChecked()) {
					blockSleepRequested = true;
				}
				else {
					blockSleepRequested = false;
				}
				preferencesManager.setSleepModeAuthorized(!blockSleepRequested);
				blockSleep(blockSleepRequested);
				supportInvalidateOptionsMenu();
				break;
			}

			default:
				handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	private void showItineraryFragment() throws IllegalAccessException, InstantiationException {
		FragmentHelper.showItineraryFragment(MapActivity.this, R.id.main_layout, true, itineraryWithAlternatives.getLocations());
	}

	/**
	 * Container that showSearchFragment fills; overridable by subclasses.
	 */
	protected int getSearchLayoutContainerId()
	{
		return R.id.main_layout;
	}

	/**
	 * Resets all itinerary state. The null checks let it run before the helper and map view exist,
	 * and the empty ItineraryWithAlternatives keeps later getters from seeing null.
	 */
	protected void clearItinerariesData()
	{
		isRoadSheetDisplayed = false;
		if (annotationActivityHelper != null) {
			annotationActivityHelper.clearItinerariesTraces();
			annotationActivityHelper.removeAllItineraryAnnotations();
		}
		hideItineraryTabs();
		hideDetailedItineraryView();
		if (appMapView != null) {
			appMapView.setVisibility(View.VISIBLE);
			appMapView.getMapView().setItinerary(null);
			updateNavigationButtonVisibility();
		}
		// Stops any itinerary or trace request still pending so a late response cannot redraw the
		// cleared routes.
		getRequestManager().stop();
		itineraryIndex = -1;
		itineraryWithAlternatives = new ItineraryWithAlternatives.Builder(this).build();
	}

	protected void clearSearchedAddress()
	{
		// The marker and the searched address are reset only when the annotation helper exists.
		if (annotationActivityHelper != null) {
			annotationActivityHelper.removeAddressMapAnnotation();
			searchedAddressLocation = new Location();
		}
	}
	private void hideDetailedItineraryView() {
		if (detailedItineraryView != null) {
			detailedItineraryView.setVisibility(View.GONE);
		}
	}

	protected void updateNavigationButtonVisibility()
	{
		// The navigation button appears only when an address or route is on the map and the device
		// has both telephony and GPS.
		if (areResultsOnMap() && hasSystemTelephonyFeature() && hasSystemLocationGPSFeature()) {
			appMapView.setNavigationButtonVisibility(View.VISIBLE);
		}
		else {
			appMapView.setNavigationButtonVisibility(View.GONE);
		}
	}

	protected boolean hasSystemTelephonyFeature()
	{
		return getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	protected boolean hasSystemLocationGPSFeature()
	{
		return getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
	}

	protected boolean areResultsOnMap()
	{
		// True when the searched address has resolved coordinates or the map view holds an
		// itinerary.
		return (searchedAddressLocation != null && searchedAddressLocation.areCoordinatesResolved()) || appMapView.getMapView().getItinerary() != null;
	}

	protected RequestManager getRequestManager()
	{
		return requestManager;
	}

	protected String getSleepModeMenuItemTitle(boolean checked)
	{
		// Adds a check mark prefix when checked; used on old versions where the check box is not
		// drawn.
		return (checked ? "\u2714 " : "") + getResources().getString(R.string.settings_idle_enabled);
	}

	public void startSearch()
	{
		// Geocodes the concatenated text of the current address.
		requestGeoLocationForAddress(searchedAddressLocation.getConcatenatedAddress());
	}

	/**
	 * Geocodes the given address. If several locations match, a dialog lets the user choose among them;
	 * a single match is saved in history and shown on the map.
	 *
	 * @param addressLocationToGeoLocate
	 *      the address of the Location to start the search with.
	 */
	private void requestGeoLocationForAddress(String addressLocationToGeoLocate) {
		// The search shows a progress dialog whose cancel listener stops RequestManager.
		searchProgressDialog = TelsaVelMobileApplication.showProgressDialog(this, progressDialogCancelListener);

		APIFrontLocationListRequest<Location>  request = new APIFrontLocationListRequest<>(addressLocationToGeoLocate, null, Location.class);
		request.executeAsynchronously(new APIRequest.APIRequestHandler<List<Location>>() {

			@Override
			public void onCancel(APIRequest<List<Location>> request)
			{
				dismissSearchProgressDialog();
			}

			@Override
			public void onError(APIRequest<List<Location>> request, Exception exception)
			{
				dismissSearchProgressDialog();
				TelsaVelMobileApplication.displayNetworkError(MapActivity.this, exception);
			}

			@Override
			public void onFinish(APIRequest<List<Location>> request, List<Location> responseObject) {
				handleLocationsFromRequestResponse(responseObject);
			}

			// A null response only dismisses the dialog. More than one match opens the chooser,
			// exactly one is saved and shown, and none shows an alert with the searched address
			// formatted into the message.
			private void handleLocationsFromRequestResponse(List<Location> responseObject) {
				dismissSearchProgressDialog();
				if (responseObject != null) {
					int numberOfMatchingAddressLocations = responseObject.size();
					if (numberOfMatchingAddressLocations > 1) {
						FragmentHelper.showLocationChooserDialogFragment(getSupportFragmentManager(), MapActivity.this, responseObject, 0);
					}
					else if (numberOfMatchingAddressLocations == 1) {
						Location location = responseObject.get(0);
						History.save(MapActivity.this, location);
						setSearchedAddressLocation(location);
					}
					else
					{
						String errorMsg = getResources().getString(R.string.error_location_not_found_message);
						String concatenatedAddress = searchedAddressLocation.getConcatenatedAddress();
						TelsaVelMobileApplication.displayAlertDialog(MapActivity.this, null, String.format(errorMsg, concatenatedAddress), R.string.ok);
					}
				}

			}
		});
	}

	protected void initUi()
	{
		// Installs the location listener, clears old traces and refreshes the itinerary UI.
		startLocationHelperListener();
		clearItineraryTraces();
		updateUiWithNewItinerary();
	}

	private void clearItineraryTraces()
	{
		// Traces are cleared only when a valid route is selected and the annotation helper exists.
		if (isItineraryDefined() && (annotationActivityHelper != null)) {
			annotationActivityHelper.clearItinerariesTraces();
		}
	}

	private void setSearchedAddressLocation(Location location)
	{
		searchedAddressLocation = location;
		if (location != null) {
			// Type 0 moves the map to the location's own zoom, clears the selection, replaces the
			// address marker and saves the position. Type 1 only logs an error, and any other type
			// is just stored.
			if (location.getType() == 0) {
	            /*
	             * Sending an analytics hit
	             */
				AnalyticsEventBroadcast.getInstance().hit(Hit.createView("map.result"));

				GeoPoint position = new GeoPoint(location.getLatitude(), location.getLongitude());
				appMapView.getMapView().moveToPosition(position, location.getZoomLevel(), false);
				appMapView.getMapView().setSelectedAnnotation(null);
				if (annotationActivityHelper != null) {
					annotationActivityHelper.removeAddressMapAnnotation();
				}
				addCurrentLocationAnnotation();
				saveMapState();
			}
			else if (location.getType() == 1) {
				Log.e(TAG, "Error, should not have got here : editTextLocationView is not used when Location is at CURRENT_LOCATION");
			}
		}
	}

	public boolean isHistoryTabSelected()
	{
		// The history tab is navigation index 0.
		return getSupportActionBar().getSelectedNavigationIndex() == 0;
	}

	public void refreshHistoryFragmentWhenVisible()
	{
		// Refreshes the history list only on tablets showing the history tab, since the address
		// was just saved to it.
		if (isHistoryTabSelected() && getResources().getBoolean(R.bool.is_tablet)) {
			FragmentHelper.refreshHistoryFragment(this, R.id.tab_container, 2);
		}
	}

	protected void stopLocationHelper()
	{
		// Stops the shared helper and removes its listener, so startLocationHelperListener must
		// install a new one later.
		if (TelsaVelMobileApplication.getLocationHelper() != null) {
			TelsaVelMobileApplication.getLocationHelper().stop(false);
			TelsaVelMobileApplication.getLocationHelper().setListener(null);
		}
	}

	// INTERFACE SHAREDPREFERENCE.ONSHAREDPREFERENCECHANGELISTENER //
	// --------------------------------------------------------- //

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		// Passes the changed key so the map view refreshes only what depends on it.
		appMapView.refreshMap(key);
	}

	// ----------------------------------------------------------- //

	protected boolean isItineraryDefined()
	{
		boolean z = false;
		if (itineraryWithAlternatives != null) {
			List<Itinerary> itineraries = itineraryWithAlternatives.getItineraries();
			// Example: with three routes, index 2 is defined, but index 3 or -1 is not.
			// isOkForDisplay must also hold and the selected entry must not be null.
			if ((itineraryWithAlternatives.isOkForDisplay()) && (itineraryIndex > -1) && (itineraryIndex < itineraries.size()) && (itineraries.get(itineraryIndex) != null))
				z = true;
		}
		return z;
	}

	protected void showItineraryTabs()
	{
		// Tab values and the route listener are set before the tabs become visible.
		updateItineraryTabsValues();
		suggestedRouteView.setVisibility(View.VISIBLE);
	}

	protected void hideItineraryTabs()
	{
		if (suggestedRouteView != null) {
			suggestedRouteView.setVisibility(View.GONE);
			// Removing the listener stops hidden tabs from changing the selected route.
			suggestedRouteView.removeOnChangeRouteListener(this);
		}
	}

	private void changeViewForItineraryTabs()
	{
		// ajout d'une condition car pour des tablettes en landscape s il n y a pas d iti l'instance precedente est la view d'iti portrait
		int suggestedRouteViewVisibility = View.GONE;
		if (suggestedRouteView != null) {
			// The old tabs' visibility is copied to the tabs of the new orientation, and the old
			// view is hidden and detached.
			suggestedRouteViewVisibility = suggestedRouteView.getVisibility();
			suggestedRouteView.setVisibility(View.GONE);
			suggestedRouteView.removeOnChangeRouteListener(this);
		}
		suggestedRouteView = getItineraryTabs();
		suggestedRouteView.setVisibility(suggestedRouteViewVisibility);
		updateItineraryTabsValues();
	}

	private void updateItineraryTabsValues()
	{
		// Re-adds this activity as route listener and gives the tabs the selected index, routes
		// and options.
		suggestedRouteView.addOnChangeRouteListener(this);
		suggestedRouteView.setCurrentItineraryIndex(itineraryIndex);
		suggestedRouteView.setItineraries(itineraryWithAlternatives.getItineraries(), itineraryWithAlternatives.getOptions());
	}

	private SuggestedRouteView getItineraryTabs()
	{
		SuggestedRouteView view;
		// Landscape uses its own tabs view; portrait and any other orientation use the portrait
		// one.
		switch (getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			view = (SuggestedRouteView) findViewById(R.id.suggestedRouteViewLandscape);
			break;
		case Configuration.ORIENTATION_PORTRAIT:
		default:
			view = (SuggestedRouteView) findViewById(R.id.suggestedRouteViewPortrait);
		}
		return view;
	}

	protected void restoreInstanceState(Bundle savedInstanceState)
	{
		// Only the address text survives, not its coordinates.
		searchedAddressLocation.setUnverifiedAddress(savedInstanceState.getString(ADDRESS_VALUE));
		itineraryWithAlternatives = savedInstanceState.getParcelable(ITINERARIES);
		isRoadSheetDisplayed = savedInstanceState.getBoolean(ITINERARY_MODE, false);
		itineraryIndex = savedInstanceState.getInt(ITINERARY_INDEX, -1);
	}

	private void dismissSearchProgressDialog()
	{
		// The field is nulled only when the dialog was still showing.
		if ((searchProgressDialog != null) && searchProgressDialog.isShowing()) {
			searchProgressDialog.dismiss();
			searchProgressDialog = null;
		}
	}

	protected void updateUiWithNewItinerary()
	{
		// If the road sheet was visible, hiding it resets the flag. showDetailedItineraryView then
		// receives false, so the map is shown and the traces are requested.
		hideRoadSheetWhenVisible();
		showDetailedItineraryView(isRoadSheetDisplayed);
		supportInvalidateOptionsMenu();
		updateNavigationButtonVisibility();
	}

	protected void showDetailedItineraryView(boolean displayRoadSheet)
	{
		// True shows the road sheet for the selected route, handing over and then clearing
		// isNewItinerary. False with a selected route requests the traces and shows the map, and
		// false with index -1 only updates the flag.
		if (displayRoadSheet) {
			getSupportActionBar().setTitle(R.string.details);
			detailedItineraryView.start(itineraryIndex, itineraryWithAlternatives, isNewItinerary);
			isNewItinerary = false;
			makeRoadSheetVisible(true);
		}
		else if (itineraryIndex != -1) {
			requestInfoCurrentItinerary(ItineraryUtils.convertListLocationToListAPILocation(itineraryWithAlternatives.getLocations()));
			makeRoadSheetVisible(false);
			getSupportActionBar().setTitle(R.string.map);
		}
		isRoadSheetDisplayed = displayRoadSheet;
	}

	private void hideRoadSheetWhenVisible()
	{
		// makeRoadSheetVisible(false) already clears the flag, so after this call
		// isRoadSheetDisplayed is false whenever the sheet was visible.
		if (hideRoadSheet() && isRoadSheetDisplayed) {
			isRoadSheetDisplayed = false;
		}
	}

	private void makeRoadSheetVisible(boolean visible)
	{
		// The road sheet and the map view are mutually exclusive; showing one hides the other.
		if (visible) {
			detailedItineraryView.setVisibility(View.VISIBLE);
			appMapView.setVisibility(View.GONE);
		}
		else {
			detailedItineraryView.setVisibility(View.GONE);
			appMapView.setVisibility(View.VISIBLE);
			isRoadSheetDisplayed = false;
		}
	}

	// MAP STATE MANAGEMENT //

	protected void saveMapState()
	{
		final SharedPreferences lcPrefs = getPreferences(Context.MODE_PRIVATE);
		MapView mapView = appMapView.getMapView();
		GeoPoint lc_position = mapView.getPosition();
		// Position and zoom are written with commit, so they are stored before this method
		// returns.
		lcPrefs.edit().putFloat(PREF_LAST_MAP_LATITUDE, (float) lc_position.getLatitude()).putFloat(PREF_LAST_MAP_LONGITUDE, (float) lc_position.getLongitude())
				.putInt(PREF_LAST_MAP_ZOOM_LEVEL, mapView.getZoomLevel()).commit();
	}

	protected void restoreMapState()
	{
		final SharedPreferences lcPrefs = getPreferences(Context.MODE_PRIVATE);
		GeoPoint lcLocation = null;
		int lc_zoomLevel = DEFAULT_ZOOM_LEVEL;
		// Example: with no stored coordinates the map opens at the default point with zoom 10;
		// with coordinates but no stored zoom it uses zoom 5.
		if (lcPrefs.contains(PREF_LAST_MAP_LATITUDE) && lcPrefs.contains(PREF_LAST_MAP_LONGITUDE)) {
			double lc_longitude = (double) lcPrefs.getFloat(PREF_LAST_MAP_LONGITUDE, 0.0f);
			double lc_latitude = (double) lcPrefs.getFloat(PREF_LAST_MAP_LATITUDE, 0.0f);
			lc_zoomLevel = lcPrefs.getInt(PREF_LAST_MAP_ZOOM_LEVEL, 5);
			lcLocation = new GeoPoint(lc_latitude, lc_longitude);
		}

		if (lcLocation == null) {
			// No last position saved: fall back to the default position
			lcLocation = new GeoPoint(DEFAULT_LATITUDE, DEFAULT_LONGITUDE);

		}
		appMapView.getMapView().moveToPosition(lcLocation, lc_zoomLevel, false);
	}

	public boolean hasMapStateDataOnSharedPrefs()
	{
		final SharedPreferences lcPrefs = getPreferences(Context.MODE_PRIVATE);
		GeoPoint lcLocation = null;
		boolean hasDataonSharedPrefs = true;
		double lc_longitude;
		double lc_latitude;
		// True only when both latitude and longitude keys exist; the zoom key is not checked.
		if (lcPrefs.contains(PREF_LAST_MAP_LATITUDE) && lcPrefs.contains(PREF_LAST_MAP_LONGITUDE)) {
			lc_longitude = lcPrefs.getFloat(PREF_LAST_MAP_LONGITUDE, 0.0f);
			lc_latitude = lcPrefs.getFloat(PREF_LAST_MAP_LATITUDE, 0.0f);
			lcLocation = new GeoPoint(lc_latitude, lc_longitude);
		}

		if (lcLocation == null) {
			hasDataonSharedPrefs = false;
		}
		return hasDataonSharedPrefs;
	}

	// MAP ANNOTATIONS
	// ---

	protected void addCurrentLocationAnnotation()
	{
		// The marker is added in the "_StepMapAnnotation" group, and
		// removeCurrentLocationAnnotation removes it from that same group.
		if (searchedAddressLocation != null) {
			List<MapAnnotation> lcAnnotations = new ArrayList<MapAnnotation>();
			// Kept in stepMapAnnotation so it can later be removed exactly.
			stepMapAnnotation = new StepMapAnnotation(searchedAddressLocation, 3);
			lcAnnotations.add(stepMapAnnotation);
			appMapView.getMapView().addAnnotations("_StepMapAnnotation", lcAnnotations);
			updateNavigationButtonVisibility();
			refreshHistoryFragmentWhenVisible();
		}
	}

	protected void removeCurrentLocationAnnotation()
	{
		List<MapAnnotation> lcAnnotations = new ArrayList<MapAnnotation>();
		// Nothing is removed before an address marker has been added.
		if (stepMapAnnotation != null) {
			lcAnnotations.add(stepMapAnnotation);
			appMapView.getMapView().removeAnnotations("_StepMapAnnotation", lcAnnotations);
			updateNavigationButtonVisibility();
		}
	}

	protected void requestInfoCurrentItinerary(List<APILocation> locations)
	{
		List<Itinerary> itineraries = itineraryWithAlternatives.getItineraries();
		List<Location> itineraryLocations = itineraryWithAlternatives.getLocations();
		ItineraryOptions itineraryOptions = itineraryWithAlternatives.getOptions();

		// A new itinerary has been requested, so the mapview is visible and need to display the itineraries on the map
		if (itineraries != null && (itineraryIndex > -1) && (itineraryIndex < itineraries.size())) {
			annotationActivityHelper.setLocationStages((ArrayList<Location>) itineraryLocations);
			displayOrRequestItineraryTrace(locations);
			Itinerary iti = itineraries.get(itineraryIndex);
			AnalyticsEventBroadcast.getInstance().hit(
					Hit.createViewWithParameters("route.result", VMStatisticsTags.getItineraryValues(iti.getDrivingDistance(), ItineraryUtils.getDeparture(itineraryLocations), ItineraryUtils.getDestination(itineraryLocations), itineraryOptions))
			);
		}
	}

	protected void displayOrRequestItineraryTrace(List<APILocation> locations)
	{
		List<Itinerary> itineraries = itineraryWithAlternatives.getItineraries();
		boolean stopSearch = false;

		// Example: routes 0 and 1 have points, 2 does not, and index is 1. Route 0 is drawn
		// unselected, route 1 highlighted, then route 2 is requested and the loop stops; its
		// response handler draws it and requests any route still missing.
		for (int itineraryToDisplayIndex = 0; (!stopSearch) && (itineraryToDisplayIndex < itineraries.size()); ++itineraryToDisplayIndex) {
			// If the itinerary hasn't been requested yet, we request its itinerary points list and display them as soon as the reply has been delivered.
			// itineraries should be requested sequentially, that's why we set stopSearch to true and exit the for loop
			if (!itineraries.get(itineraryToDisplayIndex).hasTracePoints()) {
				requestItineraryPoints(itineraryToDisplayIndex, locations, false);
				stopSearch = true;
			}
			else if (itineraryToDisplayIndex == itineraryIndex) {
				annotationActivityHelper.displayItinerary(itineraries.get(itineraryToDisplayIndex), true, false);
			}
			else {
				annotationActivityHelper.addUnselectedItineraryPoints(itineraries.get(itineraryToDisplayIndex).getItineraryPoints());
			}
		}
	}

	/**
	 * Disables the DrawerIndicator on phones
	 */
	public void disableDrawerIndicator()
	{
		if (getResources().getBoolean(R.bool.is_phone)) {
			drawerToggle.setDrawerIndicatorEnabled(false);
		}
	}

	/**
	 * Updates the DrawerIndicator state whenever the corresponding event is pushed on the bus
	 *
	 * @param disableDrawerIndicatorEvent its isDisable() value is passed to setDrawerIndicatorEnabled
	 */
	@Subscribe
	public void disableDrawerIndicatorEvent(DisableDrawerIndicatorEvent disableDrawerIndicatorEvent)
	{
		drawerToggle.setDrawerIndicatorEnabled(disableDrawerIndicatorEvent.isDisable());
	}

	/**
	 * Clears all itinerary data when the event asks for it.
	 */
	@Subscribe
	public void eraseItineraryEvent(EraseItineraryEvent eraseItineraryEvent)
	{
		if (eraseItineraryEvent.isEraseIti()) {
			clearItinerariesData();
		}
	}

	@Subscribe
	public void eraseSearchedAddressEvent(EraseSearchedAddressEvent eraseSearchedAddressEvent)
	{
		// Removes the address marker and resets the searched address when the event asks for it.
		if (eraseSearchedAddressEvent.isEraseSearchedAddress()) {
			clearSearchedAddress();
		}
	}

	protected void requestItineraryPoints(final int anItineraryIndex, final List<APILocation> locations, boolean needProgressDialog)
	{
		RequestManager.ResponseItineraryPointsListener itineraryPointsListener = new RequestManager.ResponseItineraryPointsListener() {

			@Override
			public void onError(Exception exception)
			{
				// An error is shown only while a route change is pending, and that flag is then
				// cleared.
				if(getIsNewRouteUIInterfaceRequest()) {
					ItineraryOptions itineraryOptions = itineraryWithAlternatives.getOptions();
					TelsaVelMobileApplication.displayErrorException(MapActivity.this, exception, itineraryOptions.getTypeOfVehicule());
					clearNewRouteUiInterfaceRequestBoolean();
				}
			}

			@Override
			public void onResponse(List<APIItineraryPoint> responseObject)
			{
				// The received points are stored as the route's polyline. The route is drawn
				// highlighted if it is the selected one, otherwise unselected.
				itineraryWithAlternatives.setItineraryPolyline(anItineraryIndex, responseObject);
				Itinerary itinerary = itineraryWithAlternatives.getItinerary(anItineraryIndex);

				if (anItineraryIndex == itineraryIndex) {
					annotationActivityHelper.displayItinerary(itinerary, true, false);
				}
				else {
					annotationActivityHelper.addUnselectedItineraryPoints(itinerary.getItineraryPoints());
				}

				// After each response, every route still lacking trace points is requested.
				for (int i = 0; i < itineraryWithAlternatives.countItineraries(); i++) {
					if (!itineraryWithAlternatives.getItinerary(i).hasTracePoints()) {
						requestItineraryPoints(i, locations, false);
					}
				}
			}

		};
		requestManager.requestItineraryPoints(anItineraryIndex, itineraryWithAlternatives, itineraryPointsListener, needProgressDialog);
	}

	protected void blockSleep(boolean shouldBlockSleep)
	{
		if (shouldBlockSleep) {
			// FLAG_KEEP_SCREEN_ON keeps the display awake only while this window is visible.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	protected void startLocationHelperListener()
	{
		// A new listener is installed when the helper has none or has one this instance did not
		// install. The same object serves as sensor listener.
		if ((TelsaVelMobileApplication.getLocationHelper().getListener() == null) || (locationHelperListener != TelsaVelMobileApplication.getLocationHelper().getListener())) {
			locationHelperListener = new MapLocationHelperListener(this, appMapView);
			TelsaVelMobileApplication.getLocationHelper().setListener(locationHelperListener);
			TelsaVelMobileApplication.getLocationHelper().setSensorListener((LocationHelper.SensorHelperListener) locationHelperListener);
		}

		// While locating, the position is shown and the button is set to activated or paused from
		// the listener's tracking mode; otherwise the position is hidden.
		if (TelsaVelMobileApplication.getLocationHelper().isLocating()) {
			appMapView.displayCurrentPosition(true, null, true);
			if (((MapLocationHelperListener) TelsaVelMobileApplication.getLocationHelper().getListener()).isTrackingModeActive()) {
				appMapView.setMyLocationButtonState(AppMapView.TRACKING_MODE_ACTIVATED);
			}
			else {
				appMapView.setMyLocationButtonState(AppMapView.TRACKING_MODE_PAUSED);
			}
		}
		else {
			appMapView.displayCurrentPosition(false, null, false);
		}
	}

	protected void checkLocationButtonState()
	{
		// Pauses tracking mode while locating, so the map stops following the user.
		if (TelsaVelMobileApplication.getLocationHelper().isLocating()) {
			appMapView.setMyLocationButtonState(AppMapView.TRACKING_MODE_PAUSED);
			((MapLocationHelperListener) TelsaVelMobileApplication.getLocationHelper().getListener()).setTrackingModeActive(false);
		}
	}

	protected boolean hideFragment(String fragmentTag)
	{
		// Stops the search view from expanding and restores the drawer indicator when no fragments
		// remain, then returns whether FragmentHelper hid the fragment.
		shouldSearchViewExpand = false;
		updateActionBarHomeButton();
		boolean wasHidden = FragmentHelper.hideFragment(this, fragmentTag);
		return wasHidden;
	}

	protected void showSearchFragment(int rootViewId, boolean needListHeader, String searchViewTextValue) {
		// Allows the search view to expand and starts listening to map touches, so the first touch
		// on the map hides the search fragment.
		shouldSearchViewExpand = true;
		disableDrawerIndicator();
		startListeningToMapViewInteractions();
		FragmentHelper.showSearchFragment(this, rootViewId, needListHeader, searchViewTextValue, true);
	}

	private void startListeningToMapViewInteractions() {
		appMapView.getMapView().addInteractionListener(this);
	}

	private void stopListeningToMapViewInteractions() {
		appMapView.getMapView().removeInteractionListener(this);
	}


	// INTERFACE LOCATIONCHOOSERFRAGMENT.ONLOCATIONCLICKLISTENER //
	// - Disambiguation step of Location completion //

	@Override
	public void onClickOnContact(Contact selectedContact)
	{
		// A contact with a non-empty address starts a geocoding search on it. The search fragment
		// is hidden in every case.
		if (selectedContact != null) {
			final String address = selectedContact.getAddress().getAddress();
			if (!TextUtils.isEmpty(address)) {
				searchedAddressLocation = new Location();
				searchedAddressLocation.setUnverifiedAddress(address);
				startSearch();
			}
		}
		hideFragment("mapAddressSearchFragment");
		updateActionBarTitleAndHomeButton();
	}

	private void updateActionBarTitleAndHomeButton()
	{
		updateActionBarHomeButton();
		updateActionBarTitle();
	}

	@Override
	public void onDisambiguationListItemClick(Location location, int locationViewKey)
	{
		// Saves the chosen match to history, shows it, closes the chooser and refreshes the menu,
		// title and home button.
		History.save(this, location);
		setSearchedAddressLocation(location);
		hideFragment("locationChooserFragment");
		supportInvalidateOptionsMenu();
		updateActionBarTitleAndHomeButton();
	}

	@Override
	public void onClickOnHistoryEntry(final Location location)
	{
		// Hides the search, shows the entry and geocodes it again through setNewLocation, then
		// saves it to history.
		hideFragment("mapAddressSearchFragment");
		updateActionBarTitleAndHomeButton();
		setNewLocation(location);
		History.save(this, location);
	}

	@Override
	public void onClickOnCurrentLocation()
	{
		// Because current location is not searchable, we do nothing
	}

	// ----------------------------------------------- //

	// HISTORY //

	@Override
	public void onHistoryEntryClick(Location location, int locationViewKey)
	{
		// Hides the history fragment and shows the chosen address, geocoding it again.
		FragmentHelper.hideHistoryFragment(this);
		updateActionBarTitleAndHomeButton();
		setNewLocation(location);
	}

	// ITINERARY //

	@Override
	public void onHistoryEntryClick(Itinerary itinerary)
	{
		// Hides the history fragment and recomputes routes for the chosen itinerary's stops and
		// options.
		FragmentHelper.hideHistoryFragment(this);
		updateActionBarTitleAndHomeButton();
		setNewItinerary(itinerary);
	}

	@Override
	public void onNewItineraryListReceived(ItineraryWithAlternatives itineraryWithAlternatives)
	{
		// Takes the routes computed by the itinerary fragment as the current state.
		this.itineraryWithAlternatives = itineraryWithAlternatives;

		boolean isPhone = getResources().getBoolean(R.bool.is_phone);

		// On phones the itinerary fragment is popped, after a POI list fragment first if one is
		// present; tablets keep their fragments.
		if (isPhone) {
			if (FragmentHelper.isFragmentInViewHierarchyOrInBackStack(this, "poiListFragment")) {
				FragmentHelper.popBackStack(this);
			}

			FragmentHelper.popBackStack(this);
		}
		updateActionBarTitleAndHomeButton();
		displayNewItinerary();
	}

	// ------------ //

	protected void setNewLocation(Location location)
	{
		// The location is shown first, then geocoded again from its concatenated address.
		setSearchedAddressLocation(location);
		startSearch();
	}

	// Observer (for AddressLocationObservable) //

	@Override
	public void onCompleted()
	{
		Log.d(TAG, "onCompleted");
	}

	@Override
	public void onError(Throwable e)
	{
		Log.d(TAG, "onError");
	}

	@Override
	public void onNext(Location location)
	{
		// Fills the open callout with the reverse-geocoded address.
		appMapView.updateCallout(location);
	}

	// CalloutListener //

	@Override
	public void onCalloutShow(GeoPoint selectedPoiLocation, String descriptionText)
	{
		// Each callout shown starts a reverse-geocoding lookup for its point, replacing any lookup
		// still running.
		setLocationObservable(selectedPoiLocation, descriptionText);
	}

	@Override
	public void onCalloutGoToButtonClick(Location selectedPoiLocation)
	{
		// Opens the itinerary fragment with the selected point as destination.
		ItineraryUtils.launchItineraryFragmentWithDestination(this, selectedPoiLocation);
	}

	@Override
	public void onCalloutGoFromButtonClick(Location selectedPoiLocation)
	{
		// Opens the itinerary fragment with the selected point as departure.
		ItineraryUtils.launchItineraryFragmentWithDeparture(this, selectedPoiLocation);
	}

	@Override
	public void onPoiGroupCalloutClick(Poi poiGroup)
	{
		showPoiListFragment(poiGroup);
	}

	protected void showPoiListFragment(Poi poi)
	{
		// The POI list is placed in the window's content root, so it covers the whole screen.
		int rootViewId = android.R.id.content;
		disableDrawerIndicator();
		FragmentHelper.showPoiListFragment(this, rootViewId, true, poi);
	}

	// MapViewInteractionListener //

	@Override
	public void onUserInteraction(MapView mapView)
	{
		updateSearchAddressFragmentVisibility();
	}

	protected void updateSearchAddressFragmentVisibility()
	{
		// Hides the search fragment if present, and stops listening in every case, so map touches
		// close the search only once.
		if (FragmentHelper.isFragmentInViewHierarchyOrInBackStack(this, "mapAddressSearchFragment")) {
			FragmentHelper.hideFragment(this, "mapAddressSearchFragment");
		}
		stopListeningToMapViewInteractions();
	}

	// HockeyApp //

	protected void checkForCrashes()
	{
		// Crash reporting is registered only when HockeyApp is enabled for this app.
		if (TelsaVelMobileApplication.isHockeyAppEnabled(this)) {
			CrashManager.register(this, "HOCKEYAPP_APP_ID_PLACEHOLDER");
		}
	}

	protected void checkForUpdates()
	{
		if (TelsaVelMobileApplication.isHockeyAppEnabled(this)) {
			// Every listener override delegates to the default implementation.
			UpdateManager.register(this, "HOCKEYAPP_APP_ID_PLACEHOLDER", new UpdateManagerListener() {

				@Override
				public Date getExpiryDate()
				{
					return super.getExpiryDate();
				}

				@Override
				public Class<? extends UpdateActivity> getUpdateActivityClass()
				{
					return super.getUpdateActivityClass();
				}

				@Override
				public Class<? extends UpdateFragment> getUpdateFragmentClass()
				{
					return super.getUpdateFragmentClass();
				}

				@Override
				public boolean onBuildExpired()
				{
					return super.onBuildExpired();
				}

				@Override
				public void onNoUpdateAvailable()
				{
					super.onNoUpdateAvailable();
				}

				@Override
				public void onUpdateAvailable()
				{
					super.onUpdateAvailable();
				}
			});
		}
	}

	// CLASS DRAWERITEMCLICKLISTENER //
	// ----------------------------- //

	protected class DrawerItemClickListener implements MTPNavigationDrawerListViewController.OnDrawerItemClickListener {

		@Override
		public void onDrawerItemClick(View view, int position, long id)
		{
			// Closes all drawers, marks the clicked item as checked in the list, and closes the
			// left drawer.
			if (drawerLayout != null) {
				drawerLayout.closeDrawers();
			}

			// Highlight the selected item and close the drawer
			drawerList.setItemChecked(position, true);
			drawerLayout.closeDrawer(drawerList);
		}
	}

	@Override
	public void onChangeRoute(int index)
	{
		// The new index is used for a fresh redisplay in the current mode: on the map this
		// re-requests and redraws the traces. The flag set last lets trace errors for this change
		// be shown.
		itineraryIndex = index;
		annotationActivityHelper.clearItinerariesTraces();
		showDetailedItineraryView(isRoadSheetDisplayed);
		supportInvalidateOptionsMenu();
		newRouteInterfaceUiRequest = true;
	}

	@Override public boolean getIsNewRouteUIInterfaceRequest() {
		// Read by the trace-points error handler to decide whether to show the error.
		return newRouteInterfaceUiRequest;
	}

	@Override public void clearNewRouteUiInterfaceRequestBoolean() {
		// Cleared after a trace error has been shown for a route change.
		newRouteInterfaceUiRequest = false;
	}
}
