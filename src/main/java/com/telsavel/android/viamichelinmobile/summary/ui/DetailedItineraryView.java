/*
 * Shows the road sheet of the focused itinerary in a WebView page built from three asset files and
 * a JavaScript configuration object. A RoadSheetConf arrives through loadDisplayConf, or a
 * ChangeRouteEvent changes its focus, and updateRoadSheetInfos matches the focused itinerary to
 * its road sheet and calls start. start stores the summary JSON for that index and shows a
 * progress dialog. On the first display, the ad configuration comes from a one-day cache or from
 * the network, the page is loaded, and the road sheet is injected in onPageFinished. Once
 * isDataSet is true, the summary and road sheet are pushed into the loaded page through
 * javascript: URLs instead. Network callbacks reach the view as handler messages, and reset clears
 * the per-itinerary state so that the next start rebuilds the whole page.
 */
package com.telsavel.android.viamichelinmobile.summary.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garvetor.android.navigation.core.domain.graph.RoadSheet;
import com.garvetor.android.navigation.core.domain.graph.Summary;
import com.garvetor.android.navigation.core.domain.option.TravelRequestOption;
import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPBodyError;
import com.garvetor.nf.MTPHttpMethods;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPResponseListener;
import com.garvetor.nf.MTPRetryPolicy;
import com.garvetor.search.business.MTPLocation;
import com.garvetor.search.enums.MTPLocationType;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.navigation.RouteUtils.dialogs.VMNProgressDialogNG;
import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.RoadSheetConf;
import com.telsavel.android.viamichelinmobile.common.stats.VMMStatisticsHelper;
import com.telsavel.android.viamichelinmobile.summary.business.VMAdSecurityRoadsheetCacheManager;
import com.telsavel.android.viamichelinmobile.summary.events.ChangeRouteEvent;
import com.telsavel.android.viamichelinmobile.summary.models.ItinerariesInfos;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;


/**
 * Per-itinerary state lives in arrays of MAX_ITINERARIES slots, so every itinerary index used here
 * must be 0, 1 or 2.
 */
@SuppressLint("SetJavaScriptEnabled")
public class DetailedItineraryView extends WebView implements IDisplay {

	private static final String TAG = DetailedItineraryView.class.getSimpleName();
	private static final int MAX_ITINERARIES = 3;
	/**
	 * Summary JSON for each itinerary index, written by setSummary and reused by start unless the
	 * slot is empty or flagged in isNewItinerary.
	 */
	private String[] roadSheetSummaries = new String[MAX_ITINERARIES];
	private boolean[] isNewItinerary = new boolean[MAX_ITINERARIES];

	private static final String SEPARATOR = "/";

	/**
	 * ISO 639-2 codes matched against the device locale, and index 1 is the fallback used by
	 * getCurrentLanguage.
	 */
	private static final String[] LANGUAGES = { "fra", "eng", "spa", "deu", "ita" };

	/**
	 * Holds the body of a JavaScript object literal without braces, as built by locationToJSON,
	 * and setSummary wraps it in braces.
	 */
	private String departure;

	private String arrival;

	/**
	 * Stays -1 until start sets it, and setSummary, refreshSummaryData and buildHTML all index the
	 * summary array with it, so start must run before any of them.
	 */
	private int itineraryIndex = -1;

	/**
	 * Base for loadDataWithBaseURL, so relative links in the generated page resolve inside the
	 * same asset folder that PATH reads from.
	 */
	private static final String BASE_URL = "file:///android_asset/libroadsheet/";

	private static final String PATH = "libroadsheet/";

	private static final String HTML_FILE_PART1 = PATH + "index.html.part1";

	private static final String HTML_FILE_PART2 = PATH + "index.html.part2";

	private static final String HTML_FILE_PART3 = PATH + "index.html.part3";

	private static final String ROADSHEET_KEY = "ROADSHEET_KEY";

	private static final String AD_SECURITY_KEY = "AD_SECURITY_KEY";

	private static final int BUFFER_SIZE = 1024;

	private final Context context;

	private VMNProgressDialogNG progressDialog;

	/**
	 * Set to true once the HTML page has been loaded, and it decides whether start updates the
	 * page through JavaScript or builds the whole page.
	 */
	private boolean isDataSet;

	/**
	 * Road sheet JSON that waits for onPageFinished, used when start has to build the page first.
	 */
	private String pendingRoadSheet;

	private static final String AD_CONFIG_CACHE_FILENAME = "adconfig";
	/**
	 * One day in milliseconds: 1000 × 60 × 60 × 24 = 86,400,000.
	 */
	private static final int AD_CACHE_LIFETIME = 1000 * 60 * 60 * 24;

	private static final String EXTERNAL_URL = "external-";

	/**
	 * Message codes for handler: ERROR is sent when the progress dialog is cancelled, and the two
	 * ad codes come from the ad request listener.
	 */
	private static final int SUCCESS = 1;
	private static final int ERROR = 0;
	private static final int ERROR_AD_SECURITY_RESPONSE = 2;
	private static final int SUCCESS_AD_SECURITY_RESPONSE = 3;

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that creates the view, and network callbacks post here so that the WebView calls run on that
	 * thread.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				displayRoadSheet(msg.getData().getString(ROADSHEET_KEY));
				dismissProgressDialog();
				break;
			case ERROR:

				dismissProgressDialog();
				Toast.makeText(context, R.string.service_out_of_order_message, Toast.LENGTH_LONG).show();
				break;
			// When the ad request fails, the page is still built, but without an ad configuration.
			case ERROR_AD_SECURITY_RESPONSE:
				displaySummary(null);
				break;
			case SUCCESS_AD_SECURITY_RESPONSE:
				displaySummary(msg.getData().getString(AD_SECURITY_KEY));
				break;
			}

		}
	};

	/**
	 * The empty body means the WebView's own onLayout is not called.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	private RoadSheetConf roadSheetConf = new RoadSheetConf();

	public DetailedItineraryView(Context aContext, AttributeSet attrs) {
		super(aContext, attrs);
		this.context = aContext;
		initView();

	}

	private void initView() {
		setBackgroundColor(getResources().getColor(android.R.color.transparent));
		setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings settings = getSettings();
		settings.setSupportZoom(false);
		settings.setAppCacheEnabled(false);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// JavaScript is needed because the summary and the road sheet are rendered by calling App
		// functions in the page.
		settings.setJavaScriptEnabled(true);

		setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d(TAG, "shouldOverrideUrlLoading" + url);
				// Links prefixed with "external-" are opened in the browser; all others are swallowed
				if (url.startsWith(EXTERNAL_URL)) {
					// After the prefix is stripped, the rest of the URL must be a full URL that
					// the browser intent can open.
					final String myUrl = url.substring(EXTERNAL_URL.length());
					Intent webBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl));
					getContext().startActivity(webBrowserIntent);
					VMMStatisticsHelper.roadSheetAdClicked();
				}
				// Returning true for every URL keeps the WebView on the generated page.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (pendingRoadSheet != null) {
					// The field is copied and cleared before rendering, so a later onPageFinished
					// does not render the same road sheet again.
					final String roadSheetJson = pendingRoadSheet;
					pendingRoadSheet = null;
					displayRoadSheet(roadSheetJson);
				}
				dismissProgressDialog();
			}
		});

	}

	/**
	 * The null check lets several paths call this method in turn, and clearing the field makes any
	 * later call do nothing.
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Replaces the whole configuration and renders its focused road sheet, and it is reached only
	 * from loadDisplayConf.
	 */
	private void start(RoadSheetConf roadSheetConf) {
		this.roadSheetConf = roadSheetConf;
		updateRoadSheetInfos();
	}

	/**
	 * Does nothing when itinerariesInfos is null. departure and arrival are set before setSummary
	 * runs, because setSummary embeds them.
	 */
	public void start(ItinerariesInfos itinerariesInfos, RoadSheet roadsheet, int itineraryIndex) {

		if (itinerariesInfos != null) {
			TravelRequestOption options = itinerariesInfos.getRequestOption();
			MTPLocation start = (MTPLocation) options.getStartLocation();
			MTPLocation end = (MTPLocation) options.getEndLocation();

			departure = locationToJSON(start);
			arrival = locationToJSON(end);

			progressDialog = new VMNProgressDialogNG(getContext());
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

					// Cancelling goes through the ERROR path, which dismisses the dialog and shows
					// the out-of-order toast.
					handler.sendEmptyMessage(ERROR);
				}
			});
			progressDialog.show();
			this.itineraryIndex = itineraryIndex;
			// The summary is rebuilt only when the slot is empty or flagged as new, so a repeat
			// visit to the same index reuses the stored JSON.
			if (roadSheetSummaries[itineraryIndex] == null || isNewItinerary[itineraryIndex]) {
				setSummary(itinerariesInfos.getRequestOption(), itinerariesInfos.getItineraries().get(itineraryIndex).getSummary());
				isNewItinerary[itineraryIndex] = false;
			}
			if (isDataSet) {
				refreshSummaryData();
				// The page is already loaded: the road sheet is injected one second later on the
				// handler's thread.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						displayRoadSheet(roadsheet.getJson());
					}
				}, 1000);
			} else {
				// The road sheet is injected once the page finishes loading.
				pendingRoadSheet = roadsheet.getJson();
				requestToDisplaySummary();
			}
		}
	}

	/**
	 * Builds the inside of a JavaScript object literal with unquoted keys, for example
	 * lat:48.8,lon:2.3,name: "Lyon",fullname:"Rue A,Lyon",country:"France", and every text value
	 * goes through toJsString.
	 */
	private String locationToJSON(MTPLocation location) {

		StringBuilder lcLocation = new StringBuilder("lat:");
		lcLocation.append(location.getLatitude());
		lcLocation.append(",lon:" + location.getLongitude());

		// For the current position, the localized current-location label is used for both name and
		// fullname.
		if (location.getLocationType().equals(MTPLocationType.LOCATION_TYPE_CURRENT_POSITION)) {
			String currentLocation = getContext().getString(R.string.current_location);
			lcLocation.append(",name: " + toJsString(currentLocation));

			lcLocation.append(",fullname: " + toJsString(currentLocation));
		} else {
			String ambiguityDescription = location.getAmbiguityDescription();
			String formattedCity = location.getFormattedCity();
			String formattedAddress = location.getFormattedAddress();

			// A non-empty ambiguity description is used for both names. Otherwise name is the city
			// and fullname is the address and city joined by a comma, so address "Rue A" with city
			// "Lyon" gives "Rue A,Lyon".
			if (ambiguityDescription != null && ambiguityDescription.length() > 0) {
				lcLocation.append(",name: " + toJsString(ambiguityDescription));

				lcLocation.append(",fullname: " + toJsString(ambiguityDescription));
			} else {

				lcLocation.append(",name: " + toJsString(formattedCity));

				lcLocation.append(",fullname:");
				StringBuilder fullname = new StringBuilder();
				if (formattedAddress != null && formattedAddress.length() > 0) {
					fullname.append(formattedAddress + ",");
				}
				fullname.append(formattedCity);
				lcLocation.append(toJsString(fullname.toString()));
			}
		}
		lcLocation.append(",country:" + toJsString(location.getCountryLabel()));

		return lcLocation.toString();
	}

	private static String toJsString(String value) {
		return new Gson().toJson(String.valueOf(value)).replace("%", "\\u0025");
	}

	/**
	 * Writes into the slot at the field itineraryIndex, not at an index passed in, so
	 * itineraryIndex must already point at the itinerary that summary belongs to.
	 */
	public void setSummary(TravelRequestOption travelOptions, Summary summary) {

		double totalDistance = summary.getTotalDistance();
		double motorwayDistance = summary.getMotorwayDistance();
		String distanceUnit = travelOptions.getDistanceUnit().toString();
		double tollCost = summary.getTollCost();
		double cczCost = summary.getCczCost();
		// The total cost adds consumption, toll and ccz costs.
		double totalCost = summary.getConsumption() + tollCost + cczCost;
		double totaltime = summary.getTotalTime();
		double motorwayTime = summary.getMotorwayTime();

		// The displayed total is the traffic time, and the traffic field is its excess over the
		// plain total time, so 3900 s with traffic against 3600 s gives 300.
		double totalWithTrafficTime = summary.getTrafficTime();

		// Distances come in metres: convert to km or to miles
		if (distanceUnit.equals("m")) {
			distanceUnit = new String("km");
			totalDistance = totalDistance / 1000;
			motorwayDistance = motorwayDistance / 1000;
		} else {
			// Any unit other than "m" is treated as miles and keeps its own unit string, so 10,000
			// m × 0.00062137 gives about 6.21.
			totalDistance = totalDistance * 0.00062137d;
			motorwayDistance = motorwayDistance * 0.00062137d;
		}

		// This text is used as a JavaScript expression, both in App.renderSummary calls and in the
		// page config, so the unquoted keys inside departure and arrival are valid there.
		StringBuilder summaryJSON = new StringBuilder("{");
		summaryJSON.append("\"title\":\"").append(context.getString(R.string.infos_routes)).append("\"").append(",\"vehiculeType\":")
				.append(travelOptions.getVehicleType().toString()).append(",\"time\":{\"total\":").append(totalWithTrafficTime)
				.append(",\"motorway\":").append(motorwayTime).append(",\"traffic\":")
				.append((totalWithTrafficTime - totaltime)).append("},\"distance\":{\"total\":").append(totalDistance)
				.append(",\"motorway\":").append(motorwayDistance).append(",\"unit\":\"").append(distanceUnit)
				.append("\"},\"cost\":{\"total\":").append(totalCost).append(",\"toll\":").append(tollCost).append(",\"ccz\":")
				.append(cczCost).append(",\"currency\":\"").append(travelOptions.getCurrency().toString()).append("\"}");

		summaryJSON.append(",\"departure\":{").append(departure).append("}");
		summaryJSON.append(",\"arrival\":{").append(arrival).append("}}");

		roadSheetSummaries[itineraryIndex] = new String(summaryJSON);
	}

	private void refreshSummaryData() {
		// Re-renders only the summary in the page that is already loaded, by evaluating a
		// javascript: URL.
		loadUrl("javascript:App.renderSummary(" + roadSheetSummaries[itineraryIndex] + ")");

	}

	private void requestToDisplaySummary() {

		// Use the cached ad configuration while it is younger than a day, otherwise fetch it again
		final VMAdSecurityRoadsheetCacheManager adCache = VMAdSecurityRoadsheetCacheManager.load(AD_CONFIG_CACHE_FILENAME, context);
		if (adCache != null && (System.currentTimeMillis() - adCache.getCacheDate().getTime()) < AD_CACHE_LIFETIME) {
			displaySummary(adCache.getAdConfig());
		} else {
			// On this path the page is built only when handler receives one of the two ad
			// messages, and it receives one whether the request succeeds or fails.
			final MTPResponseListener securityListener = makeSecurityListener();
			doSecurityRequest(securityListener);
		}
	}

	/**
	 * The JSON is pasted in as code and its roadsheet property is passed on, so the argument must
	 * be an object expression that has that field.
	 */
	private void displayRoadSheet(String roadsheet) {
		loadUrl("javascript:App.stopLoading()");
		loadUrl("javascript:App.renderRoadsheet(" + roadsheet + ".roadsheet)");
		dismissProgressDialog();
	}

	private void displaySummary(String adConfig) {
		final String data = buildHTML(adConfig);
		// buildHTML returns null when the assets could not be read. In that case isDataSet stays
		// false, and the next start tries the full build again.
		if (data != null) {

			loadDataWithBaseURL(BASE_URL, data, "text/html", "utf-8", "");
			isDataSet = true;
		}
	}

	@SuppressWarnings("unchecked")
	private MTPResponseListener makeSecurityListener() {
		final MTPResponseListener<Object> listener = new MTPResponseListener<Object>() {

			@Override
			public void onSuccess(Object res) {

				// The parsed response is serialized back to JSON text, which is both cached and
				// sent on to be inlined as adConfig.
				final String response = new Gson().toJson(res);
				final VMAdSecurityRoadsheetCacheManager adCache = new VMAdSecurityRoadsheetCacheManager();
				adCache.setCacheDate(new Date(System.currentTimeMillis()));
				adCache.setAdConfig(response);
				// The cache date is now, so requestToDisplaySummary reuses this configuration for
				// the next 24 hours.
				adCache.save(AD_CONFIG_CACHE_FILENAME, context);

				final Message msg = new Message();
				msg.what = DetailedItineraryView.SUCCESS_AD_SECURITY_RESPONSE;
				Bundle bundle = new Bundle();
				bundle.putString(AD_SECURITY_KEY, response);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}

			@Override
			public void onError(MTPBodyError error) {
				handler.sendEmptyMessage(DetailedItineraryView.ERROR_AD_SECURITY_RESPONSE);
				MLog.w("SECU", error.toString());
			}
		};
		return listener;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void doSecurityRequest(MTPResponseListener securityListener) {

		// Timeout, retry count and multiplier come from the three SECURITY_ constants below.
		final MTPRetryPolicy retryPolicy = new MTPRetryPolicy(SECURITY_REQUEST_TIMEOUT, SECURITY_MAX_RETRY, SECURITY_RETRY_MULTIPLIER);

		// Object.class lets the response be any JSON value, and onSuccess serializes it back to
		// text.
		MTPRequestBuilder mtpRequestBuilder = new MTPRequestBuilder().setClazz(Object.class).setUrl(DEFAULT_BASE_URL + "static/ad/securiteroutiere/data.json")
				.setHttpMethod(MTPHttpMethods.GET).setListener(securityListener).setRetryPolicy(retryPolicy).setTag("SECURITY");

		MTPJsonRequest request = mtpRequestBuilder.buildRequest();
		request.execute(context);
	}

	public static final String DEFAULT_BASE_URL = "https://download.routes.example/mobile/";

	private static final int SECURITY_MAX_RETRY = 10;

	private static final int SECURITY_RETRY_MULTIPLIER = 2;

	private static final int SECURITY_REQUEST_TIMEOUT = 5000;

	/**
	 * Fixed fields are lang, style and model (both "android"), device (brand plus model) and the
	 * current summary. adConfig and mobileStaticBaseUrl are added only when the ad config is
	 * non-empty.
	 */
	private String buildHTML(String adConfig) {

		final StringBuilder html = new StringBuilder();

		final StringBuilder summaryPlusTitleJSON = new StringBuilder("{lang:\"").append(getCurrentLanguage()).append("\",style:\"").append("android").append("\"");
		summaryPlusTitleJSON.append(",model:\"").append("android").append("\"");
		summaryPlusTitleJSON.append(",device:\"").append(android.os.Build.BRAND).append(" ").append(android.os.Build.MODEL).append("\"");
		summaryPlusTitleJSON.append(",useExternalLinksInAd:\"").append("true").append("\"");
		summaryPlusTitleJSON.append(",summary:").append(roadSheetSummaries[itineraryIndex]);
		if (adConfig != null && adConfig.length() > 0) {
			summaryPlusTitleJSON.append(",adConfig:").append(adConfig);
			summaryPlusTitleJSON.append(",mobileStaticBaseUrl:\"").append(DEFAULT_BASE_URL).append("\"");
		}

		summaryPlusTitleJSON.append("}");

		// The page is assembled from three asset parts: viewport width, then the JSON config, in between
		try {
			final String htmlPart1 = getAssetFileContent(HTML_FILE_PART1);
			final String htmlPart2 = getAssetFileContent(HTML_FILE_PART2);
			final String htmlPart3 = getAssetFileContent(HTML_FILE_PART3);
			// The parts are trimmed and joined with no separator, so each part must end exactly
			// where the next inserted value goes.
			html.append(htmlPart1.trim());
			html.append("device-width");
			html.append(htmlPart2.trim());
			html.append(summaryPlusTitleJSON);
			html.append(htmlPart3.trim());
		} catch (IOException e) {
			Log.e(TAG, "buildHTML IOException", e);
		}

		// All three reads happen before any append, so an IOException leaves html empty and null
		// is returned.
		return html.length() > 0 ? html.toString() : null;

	}

	private String getCurrentLanguage() {
		int idx = 0;
		final Locale locale = getResources().getConfiguration().locale;
		// Linear search on the locale's three-letter code: a German locale gives deu, and an
		// unlisted one such as Dutch falls back to eng at index 1.
		while (idx < LANGUAGES.length && !LANGUAGES[idx].equals(locale.getISO3Language())) {
			idx++;
		}

		return idx < LANGUAGES.length ? LANGUAGES[idx] : LANGUAGES[1];

	}


	/**
	 * Reads the whole asset as text in the platform default charset, 1024 chars at a time. It
	 * returns null for an empty asset, and read or close failures are logged and rethrown.
	 */
	private String getAssetFileContent(String assetFilename) throws IOException {

		final StringBuilder html = new StringBuilder();
		final char[] buffer = new char[BUFFER_SIZE];
		InputStream input = null;
		InputStreamReader reader = null;
		try {
			input = context.getAssets().open(assetFilename);
			if (input != null) {
				reader = new InputStreamReader(input);

				int len;
				while ((len = reader.read(buffer)) != -1) {
					html.append(buffer, 0, len);
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "getAssetFileContent IOException", e);
			throw e;
		} finally {

			try {
				// The reader is closed before the stream it wraps.
				if (reader != null) {
					reader.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "getAssetFileContent IOException", e);
				throw e;
			}

		}
		return html.length() > 0 ? html.toString() : null;

	}

	@Override
	public IDisplayConf getDisplayConf() {
		return roadSheetConf;
	}

	@Override
	public void loadDisplayConf(IDisplayConf displayConf) {
		// Null and other IDisplayConf types are ignored.
		if (displayConf != null && displayConf instanceof RoadSheetConf) {
			final RoadSheetConf roadSheetConf = (RoadSheetConf) displayConf;
			start(roadSheetConf);
		}
	}

	/**
	 * Acts only when both a matching road sheet and infos exist, and it applies the
	 * configuration's visibility before rendering.
	 */
	private void updateRoadSheetInfos() {
		final RoadSheet currentRoadSheet = getSelectedRoadSheet();

		final ItinerariesInfos infos = roadSheetConf.getInfos();
		if (currentRoadSheet != null && infos != null) {
			setVisibility(roadSheetConf.isVisible() ? VISIBLE : GONE);
			start(infos, currentRoadSheet, infos.getFocusedItineraryIdx());
		}
	}

	/**
	 * Returns null when there are no infos, no road sheets, or when the focused index is past the
	 * end of the sorted list.
	 */
	private RoadSheet getSelectedRoadSheet() {
		RoadSheet rs = null;

		final ItinerariesInfos infos = roadSheetConf.getInfos();

		if (infos != null) {
			final int focusedIndex = infos.getFocusedItineraryIdx();
			List<RoadSheet> sortedRoadSheets = sortRoadSheets(roadSheetConf.getRoadSheets());
			if (sortedRoadSheets != null && focusedIndex < sortedRoadSheets.size()) {
				rs = sortedRoadSheets.get(focusedIndex);
			}
		}

		return rs;
	}

	// Reorders the road sheets to follow the order of the itineraries, using each itinerary's id
	private List<RoadSheet> sortRoadSheets(List<RoadSheet> roadSheets) {
		final ItinerariesInfos itinerariesInfos = roadSheetConf.getInfos();
		List<RoadSheet> swapList = null;
		if (roadSheets != null && itinerariesInfos != null) {
			swapList = new ArrayList<RoadSheet>(roadSheets.size());
			// Entry cpt becomes the road sheet at the position given by the id of itinerary cpt,
			// so ids [2,0,1] give sheets [s2,s0,s1]. Road sheets beyond the itinerary count are
			// dropped, and an id outside the road sheet list throws IndexOutOfBoundsException.
			for (int cpt = 0; cpt < roadSheets.size(); cpt++) {
				if (itinerariesInfos.getItineraries() != null && cpt < itinerariesInfos.getItineraries().size()) {
					final int id = itinerariesInfos.getItineraries().get(cpt).getId();
					if (id < 0 || id >= roadSheets.size()) {
						throw new IndexOutOfBoundsException();
					}
					swapList.add(cpt, roadSheets.get(id));
				}
			}

		}

		return swapList;
	}

	/**
	 * The new focused index is stored even while the view is hidden, but the view re-renders only
	 * while visible. A hidden view picks up the index on the next updateRoadSheetInfos.
	 */
	public void onEvent(ChangeRouteEvent changeRouteEvent) {
		if (roadSheetConf.getInfos() != null) {
			roadSheetConf.getInfos().setFocusedItineraryIdx(changeRouteEvent.getIndex());
		}
		if (getVisibility() == VISIBLE) {
			updateRoadSheetInfos();
		}
	}

	/**
	 * With isDataSet false and empty summary slots, the next start rebuilds both the summary and
	 * the whole page. itineraryIndex becomes 0 here, not the -1 of a newly created view.
	 */
	public void reset() {
		isDataSet = false;

		itineraryIndex = 0;
		roadSheetSummaries = new String[MAX_ITINERARIES];
		isNewItinerary = new boolean[MAX_ITINERARIES];

		roadSheetConf = new RoadSheetConf();
	}
}
