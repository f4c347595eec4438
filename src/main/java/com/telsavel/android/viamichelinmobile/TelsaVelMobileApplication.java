/*
 * Application subclass that, when the process starts, copies resource strings into static fields
 * of the network, analytics, push-notification and map-annotation classes. It also creates the
 * shared LocationHelper and registers a receiver that refreshes the POI group labels when the
 * device locale changes. Static helpers are called directly by activities: confirmation and error
 * dialogs built on VMMDialog, a progress dialog, time and device-name formatting, and version
 * lookups from the package manager. The shared mutable state is the static locationHelper.
 * onCreate creates it, startLocationHelper recreates it only when it is null, and the close dialog
 * and onTerminate clear it. In onCreate, setupURLs runs first, so keys and base URLs, including
 * MTPTracker.statisticsServerUrl, are assigned before initAnalytics builds the trackers.
 */
package com.telsavel.android.viamichelinmobile;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.garvetor.analytics.AnalyticsEventBroadcast;
import com.garvetor.analytics.ComScoreTracker;
import com.garvetor.analytics.MTPTracker;
import com.garvetor.analytics.MediametrieTracker;
import com.telsavel.android.libadvertisement.AdvertisementProvider;
import com.telsavel.android.libmapmichelin.location.LocationHelper;
import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.exceptions.APIFrontException;
import com.telsavel.android.libvmapiclient.front.request.APIFrontRequest;
import com.telsavel.android.viamichelinmobile.business.PoiAdinmap;
import com.telsavel.android.viamichelinmobile.business.PoiGasStation;
import com.telsavel.android.viamichelinmobile.business.PoiHotel;
import com.telsavel.android.viamichelinmobile.business.PoiParking;
import com.telsavel.android.viamichelinmobile.business.PoiRestaurant;
import com.telsavel.android.viamichelinmobile.business.PoiTourisme;
import com.telsavel.android.viamichelinmobile.factory.NotificationFactory;
import com.telsavel.android.viamichelinmobile.network.request.VMAPIFrontItineraryListRequest;
import com.telsavel.android.libvmapiclient.url.APIURL;
import com.telsavel.android.viamichelinmobile.service.AdInMapService;
import com.telsavel.android.viamichelinmobile.util.DeutschConfig;
import com.telsavel.android.viamichelinmobile.util.ItalianConfig;
import com.telsavel.android.viamichelinmobile.util.LocaleConfigurator;
import com.telsavel.android.viamichelinmobile.util.SpainConfig;
import com.telsavel.android.viamichelinmobile.view.PoiAnnotationView;
import com.telsavel.android.viamichelinmobile.widget.VMMDialog;
import com.telsavel.android.viamichelinmobile.widget.VMMProgressDialog;

import fr.sophiacom.ynp.androidlib.YNPClient;

import org.json.JSONException;

/**
 * The TelsaVel Mobile application.
 */
public class TelsaVelMobileApplication extends Application {

	/**
	 * Platform line separator, read once from the system properties when the class loads, for
	 * callers that build multi-line text.
	 */
	public static final String NL = System.getProperty("line.separator");
	/**
	 * Request code that displayGPSDialog passes to startActivityForResult, so the calling activity
	 * can recognize the return from the location settings screen in its result callback.
	 */
	public static final int GPS_SETTINGS_RESULT = 0;
	/**
	 * Version name that getApplicationVersion returns in full instead of shortening it to three
	 * characters.
	 */
	public static final String SNAPSHOT = "SNAPSHOT";

	private static final String TAG = "TelsaVelMobileApp";

	/**
	 * One process-wide helper shared through getLocationHelper. It is null after the close dialog
	 * or onTerminate clears it, until onCreate or startLocationHelper assigns it again.
	 */
	private static LocationHelper locationHelper = null;

	/**
	 * Holds the receiver instance registered in onCreate so it stays referenced for the
	 * application's lifetime.
	 */
	private LocaleChangedReceiver localeChangedReceiver;

	/**
	 * Displays an alert dialog with a single button.
	 * 
	 * @param context
	 *            the context
	 * @param title
	 *            the title of the alert, can be null
	 * @param message
	 *            the message
	 * @param buttonLabelId
	 *            the label resource of the button
	 */
	public static void displayAlertDialog(Context context, String title, String message, int buttonLabelId) {

		final VMMDialog vmmAlertDialog = new VMMDialog(context);

		// Alert mode and the title are applied only for a non-null, non-empty title. A null or
		// empty title gives a message-only dialog, which is how displayErrorException calls it.
		if (title != null && title.length() > 0) {
			vmmAlertDialog.showAlertMode(true);
			vmmAlertDialog.setTitle(title);
		}
		vmmAlertDialog.setMessage(message);
		// Cancelable is off, so closing the dialog is left to the neutral button, whose listener
		// dismisses it.
		vmmAlertDialog.setCancelable(false);
		vmmAlertDialog.setNeutralButton(buttonLabelId, new Button.OnClickListener() {
			public void onClick(View v) {
				vmmAlertDialog.dismiss();
			}
		});
		vmmAlertDialog.show();

	}

	/**
	 * Displays a dialog to ask if the user want to close the application or not.
	 * 
	 * @param activity
	 *            The activity from which the application should be closed.
	 */
	public static void displayCloseDialog(final Activity activity) {

		// The dialog is built on the given activity, and that same activity is finished when the
		// user confirms.
		final VMMDialog closeDialog = new VMMDialog(activity);

		closeDialog.setMessage(R.string.do_you_want_to_close);

		// Close the application on click on "Yes"
		closeDialog.setPositiveButton(R.string.yes, new Button.OnClickListener() {
			public void onClick(View v) {

				// Stop the locationHelper
				if (TelsaVelMobileApplication.locationHelper != null) {
					// Before the activity finishes, the helper is stopped, detached from its
					// listener and the static is cleared. This way no location callbacks target
					// the closing screen, and a later startLocationHelper builds a fresh instance.
					TelsaVelMobileApplication.locationHelper.stop(false);
					TelsaVelMobileApplication.locationHelper.setListener(null);
					TelsaVelMobileApplication.locationHelper = null;

				}

				// Only this activity finishes. The process and the Application instance stay
				// alive, so locationHelper remains null until startLocationHelper or a new process
				// sets it.
				activity.finish();

				if (closeDialog != null) {
					closeDialog.dismiss();
				}

			}
		});

		// Cancel on click on "No"
		closeDialog.setNegativeButton(R.string.no, new Button.OnClickListener() {
			public void onClick(View v) {
				// Refusing only closes the dialog and leaves the activity open.
				closeDialog.cancel();
			}
		});

		// Display the confirmation dialog
		closeDialog.show();
	}

	/**
	 * Displays a dialog to propose to the user to activate the GPS.
	 * 
	 * @param context
	 *            The context
	 * @param clickListener
	 *            Called when the user refuses, can be null
	 */
	public static void displayGPSDialog(final Context context, final View.OnClickListener clickListener) {

		// Alert dialog creation
		final VMMDialog gpsDialog = new VMMDialog(context);
		gpsDialog.setMessage(R.string.gps_alert_message);

		gpsDialog.setPositiveButton(R.string.yes, new Button.OnClickListener() {
			// Opens the system location source settings for a result tagged GPS_SETTINGS_RESULT.
			// The context is cast to Activity, so callers must pass an Activity or the click
			// throws ClassCastException.
			public void onClick(View v) {

				((Activity) context).startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_SETTINGS_RESULT);
				gpsDialog.dismiss();
			}
		});

		gpsDialog.setNegativeButton(R.string.no, new Button.OnClickListener() {
			public void onClick(View v) {
				// On refusal the dialog closes first, then the optional listener receives the same
				// clicked view, so the caller can carry on without location.
				gpsDialog.cancel();
				if (clickListener != null) {
					clickListener.onClick(v);
				}
			}
		});

		// Display the confirmation dialog
		gpsDialog.setCancelable(false);
		gpsDialog.show();

	}

	/**
	 * Displays a dialog to propose to the user to open the settings to enable internet access.
	 * 
	 * @param context
	 *            The context
	 */
	public static void displayWifiDialog(final Context context) {

		// Alert dialog creation
		final VMMDialog wifiDialog = new VMMDialog(context);
		wifiDialog.setMessage(context.getString(R.string.internet_acces_not_enable));

		wifiDialog.setPositiveButton(R.string.yes, new Button.OnClickListener() {
			public void onClick(View v) {

				// Opens the general system settings screen rather than a specific network page, so
				// the user still has to navigate to Wi-Fi or mobile data.
				context.startActivity(new Intent(Settings.ACTION_SETTINGS));
				wifiDialog.dismiss();
			}
		});

		wifiDialog.setNegativeButton(R.string.no, new Button.OnClickListener() {
			public void onClick(View v) {
				wifiDialog.cancel();
			}
		});

		// Display the confirmation dialog
		wifiDialog.setCancelable(false);
		wifiDialog.show();

	}

	/**
	 * Displays an error dialog with OK button.
	 * 
	 * @param context
	 * @param exception
	 * @param vehiculeMode
	 * @return the displayed message
	 */
	public static String displayErrorException(Context context, Exception exception, int vehiculeMode) {

		String errorMessage;
		String specificMessage = "";

		// Only an APIFrontException carries a server error code. Any other exception, null
		// included since instanceof is false for null, falls to the generic out-of-order message.
		if (exception instanceof APIFrontException) {
			APIFrontException apiFrontException = (APIFrontException) exception;

			// The raw code from the exception is mapped to the SERVER_ERRORCODE enum, and the
			// switch chooses the localized text from that value.
			VMAPIFrontItineraryListRequest.SERVER_ERRORCODE code = VMAPIFrontItineraryListRequest.SERVER_ERRORCODE.getCode(apiFrontException.getErrorCode());
			switch (code) {
			// Request and access errors show the same retry message as the timeout and
			// remote-failure group below. The two groups are separate cases but produce identical
			// text.
			case APIR_ERROR_BAD_REQUEST:
			case APIR_ERROR_ACCES_DENIED:
			case APIR_ERROR_SERVICE_ACCESS_DENIED:
			case APRI_ERROR_SERVICE_INVALID_PARAM:
			case APRIR_ERROR_ROUTECALC_CALCULATION_ERROR3_UNKNOWN_PARAM: {
				errorMessage = context.getString(R.string.unknown_server_retry_message);
			}
				break;
			case APIM_CONNECTION_TIMEOUT:
			case APIM_READ_TIMEOUT:
			case APIR_ROUTECALC_CALCUMATION_ERROR7_INVALID_DATE:
			case APIM_REMOTE_API_ERROR:
			case APIR_INTERNAL_ERROR:
			case APIR_UNKNOWN_ERROR:
			case APIM_UNKNOWN_ERROR: {
				errorMessage = context.getString(R.string.unknown_server_retry_message);
			}
				break;
			case APIR_ROUTECALC_CALCULATION_ERROR5_UNVAILABLE_ROAD_NETWORK: {
				errorMessage = context.getString(R.string.no_known_itineray);
			}
				break;
			case APIR_ROUTECALC_CALCULATION_ERROR4_INCOMPATIBLE_ROAD_NETWORK: {
				errorMessage = context.getString(R.string.impossible_calculation);
			}
				break;
			// For distance-limit errors the extra text depends on vehiculeMode. Any other mode
			// leaves specificMessage empty, so the result is the impossible-calculation text
			// followed by a single space.
			case APIR_ROUTECALC_CALCULATION_ERROR2_DISTANCE_GREATER_THAN_ALLOWED: {
				// 2 = pedestrian, 3 = cycle
				if (2 == vehiculeMode) {
					specificMessage = context.getString(R.string.vehiculePedestrian_distance_greater_than_allowed_limit);
				} else if (3 == vehiculeMode) {
					specificMessage = context.getString(R.string.vehiculeCycle_distance_greater_than_allowed_limit);
				}
				errorMessage = context.getString(R.string.impossible_calculation) + " " + specificMessage;
			}
				break;
			// The remaining route calculation codes share one pattern: the impossible-calculation
			// text, a space, then a cause specific to that code.
			case APIR_ROUTECALC_CALCULATION_ERROR6_INVALID_STEP: {
				specificMessage = context.getString(R.string.invalid_step);
				errorMessage = context.getString(R.string.impossible_calculation) + " " + specificMessage;
			}
				break;
			case APIR_ROUTECALC_CALCULATION_ERROR8_NOT_INACCESSIBLE_STEP: {
				specificMessage = context.getString(R.string.inaccessive_step);
				errorMessage = context.getString(R.string.impossible_calculation) + " " + specificMessage;
			}
				break;
			case APIR_ROUTECALC_CALCULATION_ERROR9_NOT_ACCESSIBLE_ARRIVAL: {
				specificMessage = context.getString(R.string.inaccessive_destination);
				errorMessage = context.getString(R.string.impossible_calculation) + " " + specificMessage;
			}
				break;
			case APIR_ROUTECALC_CALCULATION_ERROR10_SAME_SUCCESSIVE_STEPS: {
				specificMessage = context.getString(R.string.identical_successive_steps);
				errorMessage = context.getString(R.string.impossible_calculation) + " " + specificMessage;
			}
				break;
			case APIR_ROUTECALC_CALCULATION_ERROR20_CALCULATOR: {
				specificMessage = context.getString(R.string.route_calculation_error);
				errorMessage = context.getString(R.string.impossible_calculation) + " " + specificMessage;
			}
				break;
			// Any enum value not listed above shows the service-out-of-order message.
			default: {
				errorMessage = context.getString(R.string.service_out_of_order_message);
			}
				break;
			}

		} else {
			errorMessage = context.getString(R.string.service_out_of_order_message);
		}

		// A null title makes this a message-only alert. The same text is returned so the caller
		// has the exact message that was shown.
		TelsaVelMobileApplication.displayAlertDialog(context, null, errorMessage, R.string.ok);
		return errorMessage;
	}

	/**
	 * Displays an error dialog with OK button for network problems.
	 * 
	 * @param context
	 * @param exception
	 */
	public static void displayNetworkError(Context context, Exception exception) {

		String title;
		String message;

		// A JSONException is reported as a service outage. Every other exception, null included,
		// is shown as a generic network failure with its own title.
		if (exception instanceof JSONException) {

			title = context.getString(R.string.service_out_of_order_title);
			message = context.getString(R.string.service_out_of_order_message);

		} else {

			title = context.getString(R.string.Error_GenericNetwork_title);
			message = context.getString(R.string.map_toast_network_error);

		}

		TelsaVelMobileApplication.displayAlertDialog(context, title, message, R.string.ok);

	}

	/**
	 * Displays a toast for network problems (no dialog).
	 * 
	 * @param context
	 * @param exception
	 */
	public static void displayNetworkWarning(Context context, Exception exception) {

		String message;

		// Same JSONException split as displayNetworkError, but shown as a short toast without a
		// title, so the user is not blocked by a dialog.
		if (exception instanceof JSONException) {

			message = context.getString(R.string.service_out_of_order_message);

		} else {

			message = context.getString(R.string.Error_GenericNetwork_message);

		}

		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

	}

	/**
	 * Displays a cancelable "Loading" progress dialog.
	 * 
	 * @param context
	 * @param cancelListener
	 * @return the displayed progress dialog
	 */
	public static VMMProgressDialog showProgressDialog(Context context, DialogInterface.OnCancelListener cancelListener) {

		// Returned so the caller can dismiss it when loading ends. Because the dialog is
		// cancelable, the user can cancel it, which triggers cancelListener.
		final VMMProgressDialog progressDialog = new VMMProgressDialog(context);

		// Empty title and indeterminate mode, since no progress amount is known while loading.
		progressDialog.setTitle("");
		progressDialog.setMessage(context.getString(R.string.loading_in_progress));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(cancelListener);
		progressDialog.show();
		return progressDialog;
	}

	/**
	 * Converts seconds to a string as 8h03.
	 * 
	 * @param intTime
	 *            time in seconds
	 * @return formatted string
	 */
	public static String formatTimeToString(long intTime) {

		// Seconds are truncated to whole minutes, so 29000 s gives 483 min. Hours are split off
		// only at 60 min or more, giving h = 8 and min = 3, formatted as 8h03.
		long min = (intTime / 60);
		long h = 0;
		String sTime = "";

		if (min >= 60) {
			h = (min / 60);
			min = (min % 60);
		}

		// Minutes below 10 get a leading zero but hours never do. For example, 3599 s gives 0h59
		// and 90061 s gives 25h01, because hours are not wrapped at 24.
		sTime = h + "h" + (min < 10 ? "0" + min : min);

		return sTime;
	}

	/**
	 * Returns the shared helper, or null once the close dialog or onTerminate has cleared it and
	 * nothing has recreated it.
	 */
	public static LocationHelper getLocationHelper() {
		return locationHelper;
	}

	/**
	 * Launch market of the app.
	 * 
	 * @param ctx
	 *            Parent context.
	 */
	public static void launchMarket(Context ctx) {
		// The market URI is built from this package name, so the store opens on the app's own
		// page. If no activity handles the market scheme, startActivity throws
		// ActivityNotFoundException.
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx.getPackageName()));
		// NO_HISTORY keeps the store screen out of the back stack, and CLEAR_WHEN_TASK_RESET drops
		// it when the task is relaunched from the launcher.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		ctx.startActivity(intent);
	}

	/**
	 * Creates the helper only when none exists, so repeated calls keep a single instance. The
	 * context passed in is held by a static-lived object, which is why the parameter is meant to
	 * be the application context.
	 */
	public static void startLocationHelper(Context appContext) {
		if (locationHelper == null) {
			locationHelper = new LocationHelper(appContext);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate() {

		// The debug line is written only when the tag's log level allows DEBUG.
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "onCreate");
		}
		super.onCreate();

		setupURLs();
		initAnalytics();
		initNotificationLibrary();

		// Unlike startLocationHelper, this assigns unconditionally. At process start the static
		// has not been set yet, and the application itself serves as the helper's context.
		locationHelper = new LocationHelper(this);

		// Set the bitmap to display for the annotation icons
		setupPoiAnnotationViews();

		this.localeChangedReceiver = new LocaleChangedReceiver();
		// Locale changes rerun initPOIGroupDescription through LocaleChangedReceiver, so the POI
		// group labels follow the new language without restarting the process.
		this.registerReceiver(this.localeChangedReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));

		// init label for POD
		initPOIGroupDescription();

		// The application itself is the context here, so the phone or tablet resource choice
		// reflects the application's configuration.
		initAdvertisementConfig(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onTerminate() {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "onTerminate");
		}

		// Clears the shared reference. The platform calls onTerminate only for emulated processes,
		// so on real devices this step normally does not run.
		locationHelper = null;

		super.onTerminate();
	}

	private void initAnalytics() {
		// All three trackers are added to the shared AnalyticsEventBroadcast before
		// applicationCreated is broadcast at the end of this method.
		AnalyticsEventBroadcast.getInstance().addTracker(new ComScoreTracker(this, "COMSCORE_APP_NAME"));

		AnalyticsEventBroadcast.getInstance().addTracker(new MTPTracker.Builder().setApplicationName(getPackageName()).setContext(this).trackUniqueVisitor().build());
		// The endpoint is a resource base URL with /static appended.
		AnalyticsEventBroadcast.getInstance().addTracker(new MediametrieTracker.Builder().setApplication("MEDIAMETRIE_APP_NAME").setContext(this).setEndPoint((getResources().getString(R.string.notDeprecatedBaseUrlMobileStatic) + "/static")).build());

		AnalyticsEventBroadcast.getInstance().applicationCreated();
	}

	private void setupURLs() {
		// One auth key from resources is shared by both request families. onCreate calls this
		// first, before the trackers, the notification client and any activity code run.
		APIRestRequest.defaultAuthKey = getResources().getString(R.string.authKey);
		APIFrontRequest.defaultAuthKey = getResources().getString(R.string.authKey);
		// The REST client and the URL helper take their base URLs from separate string resources.
		APIRestRequest.defaultUrlBase = getResources().getString(R.string.deprecatedBaseURL);
		APIURL.defaultUrlBase = getResources().getString(R.string.smegBaseUrl);
		APIURL.mobileStaticUrlBase = getResources().getString(R.string.baseUrlMobileStatic);
		MTPTracker.statisticsServerUrl = getResources().getString(R.string.statisticsServerUrl);
	}

	private void initNotificationLibrary() {
		// Credentials, sender id, mode and notification factory are all assigned before initialize
		// is called with the application.
		YNPClient.apiKey = this.getString(R.string.YNPClient_apiKey);
		YNPClient.sharedSecret = this.getString(R.string.YNPClient_sharedSecret);
		YNPClient.senderId = this.getString(R.string.YNPClient_gcmSenderId);
		// 0 = production mode, 1 = test mode
		if ("prod".equals(this.getString(R.string.YNPClient_mode))) {
			YNPClient.mode = 0;
		} else {
			YNPClient.mode = 1;
		}
		YNPClient.notificationFactory = new NotificationFactory();
		YNPClient.initialize(this);
	}

	/**
	 * Loads every POI, cluster, badge and traffic icon into static fields of PoiAnnotationView, so
	 * all annotation views share one loaded instance. It is called once from onCreate and not
	 * again on locale change.
	 */
	private void setupPoiAnnotationViews() {
		// Pin annotation views.
		PoiAnnotationView.RESTAURANT_DRAWABLE = (BitmapDrawable) getResources().getDrawable(R.drawable.poi_restaurant);
		PoiAnnotationView.TOURISME_DRAWABLE = (BitmapDrawable) getResources().getDrawable(R.drawable.poi_sight);
		PoiAnnotationView.HOTEL_DRAWABLE = (BitmapDrawable) getResources().getDrawable(R.drawable.poi_hotel);
		PoiAnnotationView.STATION_DRAWABLE = (BitmapDrawable) getResources().getDrawable(R.drawable.poi_station);
		PoiAnnotationView.PARKING_DRAWABLE = (BitmapDrawable) getResources().getDrawable(R.drawable.poi_parking);
		// The ad-in-map pin and its cluster pin both come from AdInMapService.getNinePatchIcon and
		// are cast to BitmapDrawable, so that method has to return a bitmap drawable or onCreate
		// fails.
		PoiAnnotationView.ADINMAP_DRAWABLE = (BitmapDrawable) AdInMapService.getNinePatchIcon(getApplicationContext());

		// Pin cluster annotation views.
		PoiAnnotationView.RESTAURANT_CLUSTERING_DRAWABLE = (BitmapDrawable) getResources().getDrawable(R.drawable.poi_restaurant_cluster);
		PoiAnnotationView.TOURISME_CLUSTERING_DRAWABLE = (BitmapDrawable) getResources().getDrawable(R.drawable.poi_sight_cluster);
		PoiAnnotationView.HOTEL_CLUSTERING_DRAWABLE = (BitmapDrawable) getResources().getDrawable(R.drawable.poi_hotel_cluster);
		PoiAnnotationView.PARKING_CLUSTERING_DRAWABLE = (BitmapDrawable) getResources().getDrawable(R.drawable.poi_parking_cluster);
		PoiAnnotationView.STATION_CLUSTERING_DRAWABLE = (BitmapDrawable) getResources().getDrawable(R.drawable.poi_station_cluster);
		PoiAnnotationView.ADINMAP_CLUSTER_DRAWABLE = (BitmapDrawable) AdInMapService.getNinePatchIcon(getApplicationContext());

		// Badge annotation views.
		PoiAnnotationView.RESTAURANT_BADGE_DRAWABLE = getResources().getDrawable(R.drawable.poi_restaurant_group_badge);
		// Badges are kept as plain Drawable with no cast, so their resources need not be bitmaps,
		// unlike the pins above and below.
		PoiAnnotationView.TOURISME_BADGE_DRAWABLE = getResources().getDrawable(R.drawable.poi_tourisme_group_badge);
		PoiAnnotationView.HOTEL_BADGE_DRAWABLE = getResources().getDrawable(R.drawable.poi_hotel_group_badge);
		PoiAnnotationView.PARKING_BADGE_DRAWABLE = getResources().getDrawable(R.drawable.poi_parking_group_badge);
		PoiAnnotationView.STATION_BADGE_DRAWABLE = getResources().getDrawable(R.drawable.poi_station_group_badge);
		PoiAnnotationView.ADINMAP_BADGE_DRAWABLE = getResources().getDrawable(R.drawable.poi_adinmap_group_badge);

		// Pin annotation views (Traffic POI).
		PoiAnnotationView.TRAFFIC_ACCIDENT_DRAWABLE = (BitmapDrawable) getResources().getDrawable(R.drawable.poi_traffic_accident102);
		// Traffic incident pins follow the same rule as the POI pins: each resource must be a
		// bitmap for the BitmapDrawable cast to succeed.
		PoiAnnotationView.TRAFFIC_BROKEDOWNCAR_DRAWABLE = (BitmapDrawable) getResources().getDrawable(R.drawable.poi_traffic_voiture_en_panne115);
		PoiAnnotationView.TRAFFIC_CLOSED_ROAD_DRAWABLE = (BitmapDrawable) getResources().getDrawable(R.drawable.poi_traffic_route_fermee104);
		PoiAnnotationView.TRAFFIC_CLOSED_WAYIN_DRAWABLE = (BitmapDrawable) getResources().getDrawable(R.drawable.poi_traffic_entree_fermee117);
		PoiAnnotationView.TRAFFIC_CLOSED_WAYOUT_DRAWABLE = (BitmapDrawable) getResources().getDrawable(R.drawable.poi_traffic_sortie_fermee116);
		PoiAnnotationView.TRAFFIC_DELAYED_DRAWABLE = (BitmapDrawable) getResources().getDrawable(R.drawable.poi_traffic_retard110);
		PoiAnnotationView.TRAFFIC_FOG_DRAWABLE = (BitmapDrawable) getResources().getDrawable(R.drawable.poi_traffic_brouillard119);
		PoiAnnotationView.TRAFFIC_ICE_DRAWABLE = (BitmapDrawable) getResources().getDrawable(R.drawable.poi_traffic_verglas109);
		PoiAnnotationView.TRAFFIC_MARKET_DRAWABLE = (BitmapDrawable) getResources().getDrawable(R.drawable.poi_traffic_marche122);
		PoiAnnotationView.TRAFFIC_JAM_DRAWABLE = (BitmapDrawable) getResources().getDrawable(R.drawable.poi_traffic_bouchon108);
		PoiAnnotationView.TRAFFIC_LIGHT_DRAWABLE = (BitmapDrawable) getResources().getDrawable(R.drawable.poi_traffic_feu_tricolore123);
		PoiAnnotationView.TRAFFIC_LIMITED_HEIGHT_DRAWABLE = (BitmapDrawable) getResources().getDrawable(R.drawable.poi_traffic_hauteur_limitee124);
		PoiAnnotationView.TRAFFIC_OPPOSITE_DIRECTION_DRAWABLE = (BitmapDrawable) getResources().getDrawable(R.drawable.poi_traffic_double_sens106);
		PoiAnnotationView.TRAFFIC_PARKING_DRAWABLE = (BitmapDrawable) getResources().getDrawable(R.drawable.poi_traffic_parking125);
		PoiAnnotationView.TRAFFIC_ROADWORK_DRAWABLE = (BitmapDrawable) getResources().getDrawable(R.drawable.poi_traffic_travaux107);
		PoiAnnotationView.TRAFFIC_SHRINKING_DRAWABLE = (BitmapDrawable) getResources().getDrawable(R.drawable.poi_traffic_retrecissement105);
		PoiAnnotationView.TRAFFIC_SLIDING_ROAD_DRAWABLE = (BitmapDrawable) getResources().getDrawable(R.drawable.poi_traffic_route_glissante118);
		PoiAnnotationView.TRAFFIC_SNOW_DRAWABLE = (BitmapDrawable) getResources().getDrawable(R.drawable.poi_traffic_neige120);
		PoiAnnotationView.TRAFFIC_STRONG_WIND_DRAWABLE = (BitmapDrawable) getResources().getDrawable(R.drawable.poi_traffic_vent_violent121);
		PoiAnnotationView.TRAFFIC_WARNING_DRAWABLE = (BitmapDrawable) getResources().getDrawable(R.drawable.poi_traffic_warning103);
		PoiAnnotationView.TRAFFIC_OVERHEAT = (BitmapDrawable) getResources().getDrawable(R.drawable.poi_traffic_surchauffe126);
		PoiAnnotationView.TRAFFIC_SNOW_CHAINS = (BitmapDrawable) getResources().getDrawable(R.drawable.poi_traffic_chaines111);

	}

	/**
	 * Called from onCreate and again from LocaleChangedReceiver. The labels are read with
	 * getString at call time, so they reflect whatever locale is current.
	 */
	private void initPOIGroupDescription() {
		// TODO définir le ou les messages à afficher pour les points groupés des poi
		PoiHotel.GROUP_DESCRIPTION = getString(R.string.hotels);
		PoiRestaurant.GROUP_DESCRIPTION = getString(R.string.restaurants);
		PoiTourisme.GROUP_DESCRIPTION = getString(R.string.sights);
		PoiParking.GROUP_DESCRIPTION = getString(R.string.settings_pod_parkings);
		PoiGasStation.GROUP_DESCRIPTION = getString(R.string.settings_pod_service_stations);
		// The ad-in-map label comes from AdInMapService instead of a string resource, with this
		// application as the context.
		PoiAdinmap.GROUP_DESCRIPTION = AdInMapService.getAdInMapMsgDsc(this);
	}

	/**
	 * Initializes the advertisement configuration (Google DFP and SmartAd).
	 * 
	 * @param context
	 *            The current context.
	 */
	public static void initAdvertisementConfig(Context context) {
		// The is_phone bool resource chooses between the phone and tablet interstitial ids, so
		// resource qualifiers decide the device type. The banner id is the same for both.
		String interstitialId;

		// The interstitial ID depends on the device type (phone or tablet)
		if (context.getResources().getBoolean(R.bool.is_phone)) {
			interstitialId = context.getString(R.string.google_dfp_phone_interstitial_id);
		} else {
			interstitialId = context.getString(R.string.google_dfp_tablet_interstitial_id);
		}
		String bannerId = context.getString(R.string.google_dfp_banner_id);

		AdvertisementProvider.setGoogleDfpConfig(interstitialId, bannerId);
		initSmartAdLocaleConfiguration();
	}

	public static void initSmartAdLocaleConfiguration() {
		// Builds a LocaleConfigurator and registers ItalianConfig, DeutschConfig and SpainConfig
		// on it.
		final LocaleConfigurator config = new LocaleConfigurator();
		config.addLocaleConfig(new ItalianConfig());
		config.addLocaleConfig(new DeutschConfig());
		config.addLocaleConfig(new SpainConfig());
	}

	/** Returns the consumer friendly device name */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// When the model already starts with the manufacturer, only the model is used so the name
		// is not repeated. For manufacturer acme, both model acme X1 and model X1 give Acme X1.
		// The check is case-sensitive, so model ACME X1 gives Acme ACME X1.
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Returns the capitalized version of the specified string.
	 * 
	 * @param pString
	 *            The string to capitalize.
	 * @return The capitalized string.
	 */
	private static String capitalize(String pString) {
		// Null or empty input returns an empty string instead of throwing.
		if (pString == null || pString.length() == 0) {
			return "";
		}
		char first = pString.charAt(0);
		// Only the first character can change, so acme becomes Acme. A first character that is
		// already upper-case returns the string untouched, and characters such as digits pass
		// through toUpperCase unchanged.
		if (!Character.isUpperCase(first)) {
			return Character.toUpperCase(first) + pString.substring(1);
		} else {
			return pString;
		}
	}

	/**
	 * Returns the application version name as set in application manifest, shortened to its first three characters
	 * unless it is a snapshot.
	 * 
	 * @param context
	 * @return the application version name
	 */
	public static String getApplicationVersion(Context context) {
		String application_version = null;
		String application_version_two = null;
		try {
			// If the package is not found, only a warning is logged and the version stays null.
			application_version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException nnfException) {
			Log.w(TAG, nnfException);
		}

		try {
			// Names other than SNAPSHOT are cut to their first three characters, so 2.5.1 becomes
			// 2.5. The cut counts characters, not dot-separated parts.
			if (application_version != null && !application_version.equals(SNAPSHOT)) {
				application_version_two = application_version.substring(0, 3);
			}
		} catch (NullPointerException e) {
			Log.e("Version on SplashScreen", e.getLocalizedMessage());
		}

		// For SNAPSHOT, or when no version was read, the full name is returned unchanged, which is
		// null in the latter case.
		if (application_version_two == null) {
			application_version_two = application_version;
		}

		return application_version_two;
	}

	/**
	 * Returns the application version code as number.
	 * 
	 * @param context
	 * @return the application version code
	 */
	public static String getApplicationVersionCode(Context context) {
		String application_version_code = null;

		try {

			// The int versionCode is turned into its decimal string. The method returns null if
			// the package lookup fails.
			application_version_code = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);

		} catch (PackageManager.NameNotFoundException nnfException) {

			Log.w(TAG, nnfException);
		}

		return application_version_code;
	}

	public static boolean isHockeyAppEnabled(Context context) {
		// Read from a bool resource, so build variants or resource qualifiers can switch it
		// without code changes.
		return context.getResources().getBoolean(R.bool.is_hockeyapp_enabled);
	}

	/**
	 * A non-static inner receiver, so it can call the application's initPOIGroupDescription. It is
	 * registered in onCreate for ACTION_LOCALE_CHANGED.
	 */
	private class LocaleChangedReceiver extends BroadcastReceiver {

		/**
		 * Only the POI group labels are refreshed here. Icons, URLs and the advertisement
		 * configuration keep the values set in onCreate.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {

			// init POD description
			initPOIGroupDescription();
		}
	}
}
