package com.telsavel.android.viamichelinmobile.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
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

import com.garvetor.analytics.AnalyticsEventBroadcast;
import com.garvetor.analytics.data.Hit;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.business.APIItineraryOptions;
import com.telsavel.android.libvmapiclient.business.APILocation;
import com.telsavel.android.libvmapiclient.front.request.APIFrontItineraryRoadSheetRequest;
import com.telsavel.android.libvmapiclient.remote.VMAdRoadsheetRequest;
import com.telsavel.android.libvmapiclient.remote.VMAdSecurityRoadsheetResponseListener;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.TelsaVelMobileApplication;
import com.telsavel.android.viamichelinmobile.business.Itinerary;
import com.telsavel.android.viamichelinmobile.business.ItineraryOptions;
import com.telsavel.android.viamichelinmobile.business.ItineraryWithAlternatives;
import com.telsavel.android.viamichelinmobile.business.Location;
import com.telsavel.android.viamichelinmobile.logic.VMAdSecurityRoadsheetCacheManager;
import com.telsavel.android.viamichelinmobile.util.ItineraryUtils;
import com.telsavel.android.viamichelinmobile.widget.VMMProgressDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Date;
import java.util.List;
import java.util.Locale;

/**
 * Detailed itinerary webview.
 */
@SuppressLint("SetJavaScriptEnabled")
public class DetailedItineraryView extends WebView {
	/** The Application Context. */
	private final Context context;
	/** Tag. */
	private static final String TAG = DetailedItineraryView.class.getSimpleName();
	/** Maximum number of alternative itineraries. */
	private static final int MAX_ITINERARIES = 3;
	/** The departure location. */
	private String departure;
	/** The arrival location. */
	private String arrival;
	/** The index of itinerary to be displayed. */
	private int itineraryIndex = -1;
	/** Whether the summary page has already been loaded. */
	private boolean isDataSet;
	/** The summary array that contains summary string of each itinerary (MAX 3). */
	private final String[] roadSheetSummaries = new String[MAX_ITINERARIES];
	/** The array is for determining each Itineraries is new or calculated once. */
	private final boolean[] isNewItinerary = new boolean[MAX_ITINERARIES];
	/** Handler success /Fail depending on APIrequest of roadsheet. */
	private static final int SUCCESS = 1;
	private static final int ERROR = 0;
	private static final int ERROR_AD_SECURITY_RESPONSE = 2;
	private static final int SUCCESS_AD_SECURITY_RESPONSE = 3;
	/** The Key associated with roadsheet. */
	private static final String ROADSHEET_KEY = "ROADSHEET_KEY";
	private static final String AD_SECURITY_KEY = "AD_SECURITY_KEY";
	/** The progressDialog when a request of roadsheet is made. */
	private VMMProgressDialog progressDialog;
	/** Index of currently displayed itinerary **/
	private int indexOfDisplayedRS = -1;
	/** The roadsheet JSON last rendered. */
	private String displayedRoadsheet;
	/** Whether the roadsheet must be rendered again once the page is loaded. */
	private boolean redisplayRoadsheet;
	/** External url identifier. */
	private static final String EXTERNAL_URL = "external-";
	private static final int AD_CACHE_LIFETIME = 86400000; //24h
	private static final String AD_CONFIG_CACHE_FILENAME = "adconfig";
	
	/* HTML build constantes */
	private static final int BUFFER_SIZE = 1024;
	private static final String SEPARATOR = "/";
	private static final String PATH = "libroadsheet" + SEPARATOR;
	private static final String BASE_URL = "file:///android_asset/" + PATH;
	private static final String HTML_FILE_PART1 = PATH + "index.html.part1";
	private static final String HTML_FILE_PART2 = PATH + "index.html.part2";
	private static final String HTML_FILE_PART3 = PATH + "index.html.part3";
	
	// Composed of 3 character ISO language codes
	private static final String[] LANGUAGES =
		new String[] {"fra", "eng", "spa", "deu", "ita"};

	/**
	 * Handler for getting the result form a thread on main UI thread.
	 */
	private final Handler handler = new Handler() {
		/*
		 * (non-Javadoc)
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				// Calls javascript in HTML to display the response.
				displayRoadSheet(msg.getData().getString(ROADSHEET_KEY));
				dismissProgressDialog();
				break;
			case ERROR:
				// When error occurs
				dismissProgressDialog();
				// Toast is displayed.
				Toast.makeText(context,
						R.string.service_out_of_order_message,
						Toast.LENGTH_LONG).show();
				break;
			case ERROR_AD_SECURITY_RESPONSE:
				displaySummary((String)null);
				break;
			case SUCCESS_AD_SECURITY_RESPONSE:
				displaySummary(msg.getData().getString(AD_SECURITY_KEY));
				break;
			default:
				break;
			}
		}
	};
	
	/*
     * HTML transform replace "'" by "\\'"
     */
	private static String transformJSON(String a_string){
		return a_string.replaceAll("'", "\\\\'");
	}

	/**
	 * Constructor.
	 * 
	 * @param aContext
	 *            The Application Context.
	 * @param attrs
	 *            The XML Attributes
	 */
	public DetailedItineraryView(final Context aContext, final AttributeSet attrs) {
		super(aContext, attrs);
		context = aContext;
		initView();
	}

	/**
	 * Initializes attributes and webView settings.
	 */
	private void initView() {
		// Transparent background.
		setBackgroundColor(getResources().getColor(android.R.color.transparent));
		setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		final WebSettings settings = getSettings();
		settings.setSupportZoom(false);
		settings.setAppCacheEnabled(false);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Javascript has to be set true to enforce WebView to call a JS
		settings.setJavaScriptEnabled(true);
		setWebViewClient(new InnerWebViewClient());
		// Initialize index of displayed RS
		indexOfDisplayedRS = -1;
	}

	/**
	 * Starts the HTML page of detailed itinerary.
	 * 
	 * @param index The Itinerary index
	 * @param itineraryWithAlternatives The itineraries with their locations and options
	 * @param isCalculateAlternatives true when the itineraries are new
	 */
	public void start(final int index, final ItineraryWithAlternatives itineraryWithAlternatives, boolean isCalculateAlternatives) {
		List<APILocation> locations = ItineraryUtils.convertListLocationToListAPILocation(itineraryWithAlternatives.getLocations());
        ItineraryOptions options = itineraryWithAlternatives.getOptions();
        final List<Itinerary> itineraries = itineraryWithAlternatives.getItineraries();

		// Set attributes
		if (locations != null && locations.size() > 0) {
			this.departure = locationToJSON(locations.get(0));
			this.arrival = locationToJSON(locations.get(locations.size() - 1));
		}

		// Set progress dialog
		this.progressDialog = new VMMProgressDialog(getContext());
		this.progressDialog.setCancelable(true);
		this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				handler.sendEmptyMessage(ERROR);
			}
		});

		// CASE 1 : New summary. Init isNewItinerary array as TRUE, summary of each itinerary and webview.
		if (isCalculateAlternatives) {
			this.itineraryIndex = 0;
			isDataSet = false;
			indexOfDisplayedRS = -1;
			isNewItinerary[0] = true;
			isNewItinerary[1] = true;
			isNewItinerary[2] = true;
		} else {
			this.itineraryIndex = index;
		}
		// CASE 2 : No summary yet OR new itineraries has been calculated.
		if (roadSheetSummaries[index] == null || isNewItinerary[index]) {
			setSummary(itineraries.get(index), options);
			isNewItinerary[index] = false;
		}
		
		// Render the summary even before the basic maps is loaded
		if(isDataSet)
			refreshSummaryData();
		else
			requestToDisplaySummary();

		Log.d("DetailedItineraryView", "index = " + index);
		if (itineraries == null) {
			Log.d("DetailedItineraryView", "itineraries are NULL");
		}

		if (itineraries.get(index).getRoadsheet() != null) {
			if(indexOfDisplayedRS != this.itineraryIndex){
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						displayRoadSheet(itineraries.get(index).getRoadsheet());
					}
				}, 1000);
			}
		} else {
			// Otherwise, call API to request nBest roadsheet
			this.progressDialog.show();
			requestRoadSheet(index, locations, itineraries, options);

			// "loading roadsheet" view
			loadUrl("javascript:App.renderRoadsheet([[]])");
			loadUrl("javascript:App.startLoading()");
		}
	}
	
	/**
	 * Call to display the summary or request ad security if cache is expired or not exist.
	 */
	private void requestToDisplaySummary(){
		// Load security config from cache
		VMAdSecurityRoadsheetCacheManager adCacheInfo = VMAdSecurityRoadsheetCacheManager.load(AD_CONFIG_CACHE_FILENAME, context);
		// If cache exists, and not expired
		if( adCacheInfo != null && System.currentTimeMillis() - adCacheInfo.getCacheDate().getTime() < AD_CACHE_LIFETIME) {
			displaySummary(adCacheInfo.getAdConfig());
		} else {
			// Otherwise, request ad security config
			VMAdRoadsheetRequest vmad = new VMAdRoadsheetRequest();
			vmad.requestAdSecurityRoadsheet(new VMAdSecurityRoadsheetResponseListener() {
				
				@Override
				public void onResponse(String result, Exception exception) {
					if( exception == null && result != null && result.length() > 0) {
						// Store in cache
						VMAdSecurityRoadsheetCacheManager adCacheInfo = new VMAdSecurityRoadsheetCacheManager();
						adCacheInfo.setCacheDate(new Date(System.currentTimeMillis()));
						adCacheInfo.setAdConfig(result);
						adCacheInfo.save(AD_CONFIG_CACHE_FILENAME, context);
						
						// Display the summary with VMAdSecurity data
						Message message = new Message();
						message.what = SUCCESS_AD_SECURITY_RESPONSE;
						Bundle bundleValue = new Bundle();
						bundleValue.putString(AD_SECURITY_KEY, result);
						message.setData(bundleValue);
						handler.sendMessage(message);
					} else {
						handler.sendEmptyMessage(ERROR_AD_SECURITY_RESPONSE);
					}
				}
			});
		}
	}

	/**
	 * Display summary.
	 * 
	 * Summary is called only once because its data is transferred only by one string and the string data 
	 * is slightly changed when alternative itineraries are added, thus only summary string is replaced
	 * by application side and javascript will just refresh in updating summary
	 * ( roadsheet and other data is called only once )
	 * 
	 */
	private void displaySummary(String adConfig) {
		final String data = buildHTML(adConfig);

		if (data != null) {
			redisplayRoadsheet = indexOfDisplayedRS == itineraryIndex && displayedRoadsheet != null;
			loadDataWithBaseURL(BASE_URL, data, "text/html", "utf-8", "");
			isDataSet = true;			
		}
	}

	private void displayRoadSheet(String json){
        loadUrl("javascript:App.stopLoading()");
        loadUrl("javascript:App.renderRoadsheet(" + transformJSON(json) + ")");
    	dismissProgressDialog();
    	indexOfDisplayedRS = itineraryIndex;
    	displayedRoadsheet = json;
	}
	
	/**
	 * Refresh summary data , only replace summary string on javascript database but all UI is untouched.
	 * 
	 */
	private void refreshSummaryData(){
        loadUrl("javascript:App.renderSummary(" + roadSheetSummaries[itineraryIndex] + ")");
	}
	
	/**
	 * Requests the roadsheet remotely with APIFrontItineraryRoadSheetRequest.
	 * The result is sent back by using handler and processed by handleMessage.
	 * @param index
	 * @param locations
	 * @param itineraries
	 * @param options
	 */
	private void requestRoadSheet(final int index, final List<APILocation> locations,
			final List<Itinerary> itineraries, final APIItineraryOptions options) {
		APIFrontItineraryRoadSheetRequest roadSheetRequest = new APIFrontItineraryRoadSheetRequest(
				index, locations, options);

		roadSheetRequest.executeAsynchronously(new APIRequest.APIRequestHandler<String>() {
			// In case of success, store the retrieved roadsheet and send a message to Handler so that
			// it is displayed on the main UI thread.
			@Override
			public void onFinish(APIRequest<String> request,
					String responseObject) {
				if (responseObject != null) {
					String rebootSheetStr = responseObject;

					// Put the RSO to the coresponding itineraries via the index
					itineraries.get(index)
							.setRoadsheet(rebootSheetStr);

					Message message = new Message();
					message.what = SUCCESS;
					Bundle bundleValue = new Bundle();
					bundleValue.putString(ROADSHEET_KEY, rebootSheetStr);
					message.setData(bundleValue);
					handler.sendMessage(message);
				} else {
					handler.sendEmptyMessage(ERROR);
				}
			}

			@Override
			public void onCancel(APIRequest<String> request) {
				handler.sendEmptyMessage(ERROR);
			}

			@Override
			public void onError(APIRequest<String> request, Exception exception) {
				handler.sendEmptyMessage(ERROR);
				TelsaVelMobileApplication.displayNetworkError(context, exception);
			}
		});
	}

	/**
	 * Builds the HTML code for the view.
	 * 
	 * @param adConfig The ad security config, may be null
	 * @return The HTML code
	 */
	private String buildHTML(String adConfig) {
		StringBuilder summaryPlusTitleJSON;
		String html;
		
		StringBuilder buffer = new StringBuilder();
		summaryPlusTitleJSON = new StringBuilder("{"
				+ "lang:\"" + getCurrentLanguage() + "\","
				+ "style:\"android\"");

		summaryPlusTitleJSON.append(",model:\"android\"");
		summaryPlusTitleJSON.append(",device:\"" + Build.BRAND + " " + Build.MODEL + "\"");

		// Always use external links (intercepted by the WebViewClient)
		summaryPlusTitleJSON.append(",useExternalLinksInAd:\"true\"");

		// Add summary
		summaryPlusTitleJSON.append(",summary:");
		summaryPlusTitleJSON.append(roadSheetSummaries[itineraryIndex]);

		// Add Ad Security data if they exited
		if( adConfig != null && adConfig.length() > 0){
			summaryPlusTitleJSON.append(",adConfig:" + adConfig);
			summaryPlusTitleJSON.append(",mobileStaticBaseUrl:\"");
			summaryPlusTitleJSON.append("http://download.example/mobile/");
			summaryPlusTitleJSON.append("\"");
		}
		
		summaryPlusTitleJSON.append("}");

		try {
			String part1 = getAssetFileContent(HTML_FILE_PART1);
			String part2 = getAssetFileContent(HTML_FILE_PART2);
			String part3 = getAssetFileContent(HTML_FILE_PART3);
			
			buffer.append(part1.trim());
			buffer.append("device-width");
			buffer.append(part2.trim());
			buffer.append(summaryPlusTitleJSON);
			buffer.append(part3.trim());
		} catch (IOException e) {
			Log.e(TAG, "buildHTML IOException", e);
		}
		
		html = (buffer.length() > 0) ? buffer.toString() : null;
		
		return html;
	}

	
	/**
	 * Get content of a file in /assets.
	 * Attention, peut renvoyer null
	 * @param assetFilename
	 * 		Chemin + nom du fichier dans les /assets
	 * @return
	 * 		Le contenu du fichier
	 * @throws IOException
	 */
	private String getAssetFileContent(String assetFilename) throws IOException
	{
		String result;
		StringBuilder buffer = new StringBuilder();
		InputStreamReader isrTmp = null; 
		InputStream isTmp = null;
		char[] buf = new char[BUFFER_SIZE];
		int len;

		try {
			isTmp = context.getAssets().open(assetFilename);
			if (isTmp != null) {
				isrTmp = new InputStreamReader(isTmp);
				while ((len = isrTmp.read(buf)) != -1) {
					buffer.append(buf, 0, len);
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "getAssetFileContent IOException", e);
			throw e;
		} finally {
			try {
				if ( isrTmp != null ) {
					isrTmp.close();
				}
				if ( isTmp != null) {
					isTmp.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "getAssetFileContent IOException", e);
				throw e;
			}
		}
		
		result = (buffer.length() > 0) ? buffer.toString() : null; 
		
		return result;
	}
	
	/**
	 * Gets the current language.
	 * @return The current language
	 */
	private String getCurrentLanguage() {
		final Configuration config = getResources().getConfiguration(); 
		final Locale locale = config.locale;
		int i = 0;
		// Default is English
		String currentLanguage = LANGUAGES[1];
		
		while (i < LANGUAGES.length && !LANGUAGES[i].equals(locale.getISO3Language())){
			i++;
		}
		
		if (i < LANGUAGES.length){
			currentLanguage = LANGUAGES[i];
		}
		
		return currentLanguage;
	}

	/**
	 * Gets the summary JSON string of an itinerary.
	 * 
	 * @param index The itinerary index
	 * @return The summary, or null if not built yet
	 */
	public String getSummary(final int index) {
		return roadSheetSummaries[index];
	}

	/**
	 * Sets the summary par of the JSON roadsheet string.
	 * 
	 * @param currentIti The Itinerary
	 * @param curOptions The ItineraryOptions
	 */
	public void setSummary(final Itinerary currentIti, final APIItineraryOptions curOptions) {
		StringBuilder summaryJSON;
		double motord, dist, conso, time, motorWTime, trafTime;
		// Get contents from webservice result
		dist = currentIti.getTotalDistance();
		motord = currentIti.getMotorwayDistance();
		String distUnit = curOptions.getDistanceUnit();

		final double toll = currentIti.getTollCost();
		final double otherCost = currentIti.getCczCost();
		conso = currentIti.getConsumption() + toll + otherCost;

		// m → km : convert distance to km
		if (distUnit.equals("m")) {
			distUnit = new String("km");
			dist /= 1000;
			motord /= 1000;
		}

		time = currentIti.getTotalTime();
		motorWTime = currentIti.getMotorwayTime();
		trafTime = currentIti.getExtraTrafficTime();

		// Make JSON
		summaryJSON = new StringBuilder("{"
				+ "\"title\":\"");
		summaryJSON.append(context.getString(R.string.infos_routes));
		summaryJSON.append("\",\"vehiculeType\":");
		summaryJSON.append(curOptions.getTypeOfVehicule());
		summaryJSON.append(",\"time\":{"
				+ "\"total\":" + (int) time);
		summaryJSON.append(",\"motorway\":" + (int) motorWTime);
		summaryJSON.append(",\"traffic\":");
		summaryJSON.append((int) trafTime + "}");
		summaryJSON.append(",\"distance\":{"
				+ "\"total\":");
		summaryJSON.append(dist);
		summaryJSON.append(",\"motorway\":" + motord);
		summaryJSON.append(",\"unit\":\"" + distUnit);
		summaryJSON.append("\"}");
		summaryJSON.append(",\"cost\":{"
				+ "\"total\":");
		summaryJSON.append(conso);
		summaryJSON.append(",\"toll\":" + toll);
		summaryJSON.append(",\"ccz\":" + otherCost);
		summaryJSON.append(",\"currency\":\"" + curOptions.getCurrency() + "\"}");
		summaryJSON.append(",\"departure\":{" + departure + "}");
		summaryJSON.append(",\"arrival\":{" + arrival + "}");
		summaryJSON.append("}");
		this.roadSheetSummaries[itineraryIndex] = new String(summaryJSON);
	}

	/**
	 * Dismiss ProgressDialog.
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Transforms a {@link Location} to a JSON string.
	 * 
	 * @param location The {@link Location} object
	 * @return The lat,lon and short/long named JSON string
	 */
	private String locationToJSON(final APILocation location) {
		String temp;
		StringBuilder lcLocation;
		lcLocation = new StringBuilder("lat:");
		lcLocation.append(location.getLatitude());
		lcLocation.append(",lon:" + location.getLongitude());
		// "current location" case
		if (location instanceof Location && ((Location) location).getType() == 1) {
			temp = escapeJSString(getContext().getString(R.string.current_location));
			lcLocation.append(",name: \"" + temp + "\"");
			lcLocation.append(",fullname: \"" + temp + "\"");
		} else {
			temp = location.getAmbiguityDescription();
			String temp2 = location.getFormattedCity();
			String temp3 = location.getFormattedAddress();
			if (temp != null && temp.length() > 0) { // ambiguousLocation
				lcLocation.append(",name: \"" + escapeJSString(temp) + "\"");
				lcLocation.append(",fullname: \"" + escapeJSString(temp) + "\"");
			} else { //non ambiguous location
				lcLocation.append(",name: \"" + escapeJSString(temp2) + "\"");
				lcLocation.append(",fullname:\"");
				if (temp3 != null && temp3.length() > 0) {
					// Prefix the full name with the address when there is one
					lcLocation.append(escapeJSString(temp3) + ",");
				}
				lcLocation.append(escapeJSString(location.getFormattedCity()) + "\"");
			}
		}
		lcLocation.append(",country:\"" + escapeJSString(location.getCountryLabel()) + "\"");
		return lcLocation.toString();
	}

	/**
	 * Escapes a value for use inside a double-quoted JavaScript string embedded in HTML.
	 * 
	 * @param value The raw value
	 * @return The escaped value
	 */
	private static String escapeJSString(final String value) {
		final String input = String.valueOf(value);
		final StringBuilder out = new StringBuilder(input.length() + 16);
		for (int i = 0; i < input.length(); i++) {
			final char c = input.charAt(i);
			switch (c) {
			case '\\': out.append("\\\\"); break;
			case '"': out.append("\\\""); break;
			case '\'': out.append("\\'"); break;
			case '\n': out.append("\\n"); break;
			case '\r': out.append("\\r"); break;
			case '<': out.append("\\u003c"); break;
			case '>': out.append("\\u003e"); break;
			case '&': out.append("\\u0026"); break;
			case '%': out.append("\\u0025"); break;
			case '\u2028': out.append("\\u2028"); break;
			case '\u2029': out.append("\\u2029"); break;
			default:
				if (c < 0x20) {
					out.append(String.format(Locale.US, "\\u%04x", (int) c));
				} else {
					out.append(c);
				}
				break;
			}
		}
		return out.toString();
	}

	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		// do nothing
	}
	
	class InnerWebViewClient extends WebViewClient {
		@Override
	    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			Log.d(TAG, "shouldOverrideUrlLoading" + url);
			if (url.startsWith(EXTERNAL_URL)) {
				// Open external urls in default browser
				String myUrl = url.substring(EXTERNAL_URL.length());
				Intent webBrowserIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(myUrl));
				getContext().startActivity(webBrowserIntent);
				// Analytics hit for external url clicked
				AnalyticsEventBroadcast.getInstance().hit(Hit.createLog("route.fdr.ad.clic"));
			}
			
			return true;
	    }
		
		@Override
		public void onPageFinished(final WebView view, final String url) {
				super.onPageFinished(view, url);
				dismissProgressDialog();
				if (redisplayRoadsheet) {
					redisplayRoadsheet = false;
					displayRoadSheet(displayedRoadsheet);
				}
		}
	}
}
