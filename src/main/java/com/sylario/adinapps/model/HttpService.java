package com.sylario.adinapps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.sylario.adinapps.model.data.Advertising;
import com.sylario.adinapps.model.data.Settings;
import com.sylario.adinapps.model.http.HttpConnector;
import com.sylario.adinapps.model.http.HttpResponse;
import com.sylario.adinapps.model.parsing.AdvertisingParser;
import com.sylario.adinapps.model.parsing.SettingsParser;
import com.sylario.adinapps.utils.AdvertUserArgumentsSettings;
import com.sylario.adinapps.utils.DeviceInfo;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicHeader;

/**
 * Service with HTTP protocol
 *
 */
public class HttpService {

	private static final String TAG = HttpService.class.getSimpleName();
	
	/**
	 * URL of the settings XML file
	 */
	private static final String SETTINGS_ROOT_URL = "http://adserver.example/AdsFilter?";

	/**
	 * Default User Agent
	 */
	private static final String USER_AGENT_HEADER_VALUE = "android";

	/**
	 * Default record impression expire time if it's not mentioned from the server 
	 */
	public final static int DEFAULT_RECORD_IMPRESSION_EXPIRE_TIME_IN_MILLIS = 3000000;
	
	/**
	 * Settings requesting for timeOut
	 */
	protected final static Settings getSettings(final String applicationId, final String applicationVersion, final String orangeCountry,
			final String language, final String device, final int timeOut) throws Exception {
		Settings settings = null;

		HttpGet request = getSettingsRequest(applicationId, applicationVersion, orangeCountry, language, device);
		Log.i("AdInApps", "URL settings request " + request.getURI());
		HttpResponse response = HttpConnector.getHttpResponse(request, timeOut);
		Log.i("AdInApps", "Response code from http request: " + response.getCode());
		if (response.getCode() == HttpURLConnection.HTTP_OK) {
			response.readBody();
			SettingsParser parser = new SettingsParser();
			parser.parse(response.getByteContent());
			settings = parser.getSettings();
		}
		return settings;
	}

	/**
	 * Creates a SHA-256 hash to allow anonymous but nominative AdInApps
	 * @param rawPwd raw value
	 * @return hexadecimal SHA-256 digest of the value, null if empty, "" if SHA-256 is not available
	 */

	private final static String sha2(final String rawPwd) {
		String sha2Pwd = "";
		try {
			if (!TextUtils.isEmpty(rawPwd)) {
				MessageDigest md = MessageDigest.getInstance("SHA-256");
				md.update(rawPwd.getBytes());
				byte byteData[] = md.digest();

				// convert to hexadecimal format
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < byteData.length; i++) {
					sb.append(Integer.toHexString(0xFF & byteData[i]));
				}
				sha2Pwd = sb.toString();
			} else {
				sha2Pwd = null;
			}
		} catch (NoSuchAlgorithmException e) {
			// SHA-256 not available: empty uid
		}
		return sha2Pwd;
	}

	/**
	 * Return uid hashed
	 */
	protected final static String getUID(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = telephonyManager.getDeviceId();
		return sha2(deviceId);
	}
	
	/**
	 * Advertising requesting for timeOut
	 */
	protected final static Advertising getAdvertising(Context ctx, String advertLink, final int adType, final String adSubType,
			int screenWidth, int screenHeight, final int timeOut, String ua, String ln) throws Exception {
		_context = ctx;
		Advertising advert = null;
		String finalAdvertUrl = null;
		
		if (screenWidth != -1){
			finalAdvertUrl = advertLink.replace("[width]", "" + DeviceInfo.getScreenWidth(ctx));
		} else {
			finalAdvertUrl = advertLink.replace("[width]", "320");
		}
		if (screenHeight != -1){
			finalAdvertUrl = finalAdvertUrl.replace("[height]", "" + DeviceInfo.getScreenHeight(ctx));
		} else {
			finalAdvertUrl = finalAdvertUrl.replace("[height]", "480");
		}
		
		if (ua != null){
			finalAdvertUrl = finalAdvertUrl.replace("[ua]", URLEncoder.encode(ua));
		}
		
		final String uid = getUID(ctx);
		if(uid != null){
			finalAdvertUrl = finalAdvertUrl.replace("[uid]", URLEncoder.encode(uid));
		}
		
		if (ln != null){
			finalAdvertUrl = finalAdvertUrl.replace("[ln]", URLEncoder.encode(ln));
		}
		HttpGet request = getAdRequest(finalAdvertUrl);
		Log.i("AdInApps", "URL for Ad request " + request.getURI());
		HttpResponse response = HttpConnector.getHttpResponse(request, timeOut);
		if (response.getCode() == HttpURLConnection.HTTP_OK) {
			advert = new Advertising();
			final AdvertisingParser parser = new AdvertisingParser(adSubType);
			try {
				response.readBody();
				if (adType == Advertising.TYPE_VIDEO_ROLL) {
					parser.parse(response.getByteContent(), screenWidth);
				} else {
					parser.parse(response.getByteContent());
				}
				advert = parser.getAdvertising();
				advert.setAdType(adType);
				advert.setAdSubType(adSubType);
				//for output recordedImpression if ever exist
				String outPutRecImpression = response.getHeaderValue("Google-Delayed-Impression");
				if (outPutRecImpression != null) {
					advert.setRef(outPutRecImpression);
					//In case server not carry some info for record expired time
					if(advert.getRecordImpressionExpireTime() <= 0) {
						advert.setRecordImpressionExpireTime(System.currentTimeMillis()+DEFAULT_RECORD_IMPRESSION_EXPIRE_TIME_IN_MILLIS);
					}
				}
				
			} catch (Exception e) {
				// the response could not be read or parsed: no advert
				Log.e(TAG, "Ad response parsing failed: " + e.getMessage());
				advert = null;
			}
		}
		return advert;
	}

	/**
	 * Return an HTML web page with actual encoding for cache
	 * @param urlLink URL of the page
	 * @param timeOut timeout of the request
	 * @return String[0] is ISO or UTF, String[1] is Data
	 */

	public final static String[] getWebPageForCache(final String urlLink, final int timeOut) throws Exception {
		HttpGet request = getRequest(urlLink);
		String[] results = null;
		HttpResponse response = HttpConnector.getHttpResponse(request, timeOut);
		if (response.getCode() == HttpURLConnection.HTTP_OK) {
			results = new String[2];
			response.readBody();
			final byte[] result = response.getByteContent();
			final String res = new String(result);
			results[1] = res;
			if(res.toLowerCase().contains("charset=iso-8859-1")) {
				results[0] = "ISO-8859-1";
			} else {
				//any other encoding is handled as UTF-8
				results[0] = "UTF-8";
			}
		}
		return results;
	}
	
	/**
	 * Return a web page with actual encoding
	 * @param urlLink URL of the page
	 * @param timeOut timeout of the request
	 * @return String[0] is ISO or UTF, String[1] is Data (or the URL itself for an HTML page)
	 */

	public final static String[] getWebPage(final String urlLink, final int timeOut) throws Exception {
		HttpGet request = getRequest(urlLink);
		String[] results = null;
		HttpResponse response = HttpConnector.getHttpResponse(request, timeOut);
		if (response.getCode() == HttpURLConnection.HTTP_OK) {
			results = new String[2];
			//attachments and non HTML content are returned as data, HTML pages by their URL
			if((response.getHeaderValue("Content-Disposition") != null 
					&& response.getHeaderValue("Content-Disposition").toLowerCase().contains("attachment"))
					|| (!response.getContentType().equalsIgnoreCase("text/html") && !response.getContentType().equalsIgnoreCase("text/xhtml"))) {
				response.readBody();
				final byte[] result = response.getByteContent();
				//escape % characters
				final String res = new String(result).replace("%","%25");
				results[1] = res;
				if(res.toLowerCase().contains("charset=iso-8859-1")) {
					results[0] = "ISO-8859-1";
				} else {
					//any other encoding is handled as UTF-8
					results[0] = "UTF-8";
				}
			} else {
				results[0] = "UTF-8";
				results[1] = urlLink;
			}
		}
		return results;
	}


	/**
	 * Advertising callback
	 */
	public final static void advertCallback(final String callbackUrl) {
		try {
			HttpGet request = getRequest(callbackUrl);
			HttpConnector.getHttpResponse(request, -1);
		} catch (Exception e) {
			// nothing to do
		}

		return;
	}

	/**
	 * Get bitmap remote image
	 */
	public final static Bitmap getRemoteBitmap(final String remoteUrl, final int timeOut) throws Exception {
		HttpGet request = getRequest(remoteUrl);
		return HttpConnector.getRemoteBitmap(request, timeOut);
	}

	/**
	 * Get remote data
	 */
	public final static byte[] getRemoteData(final String remoteUrl, final int timeOut) throws Exception {
		HttpGet request = getRequest(remoteUrl);
		HttpResponse response = HttpConnector.getHttpResponse(request, timeOut);
		byte[] result = null;
		if (response.getCode() == HttpURLConnection.HTTP_OK) {
			response.readBody();
			result = response.getByteContent();
		}
		return result;
	}	

	/**
	 * Return if callback is OK
	 * @param urlAdvertCallBack unParsed url advertising callback
	 * @return true if OK
	 */
	public final static boolean getCallBackUrlRequest(String urlAdvertCallBack) {
		boolean result = false;

		try {
			final HttpGet requestAdvertCallBack = getRequest(urlAdvertCallBack.trim());
			final HttpResponse responseAdvertCallBack = HttpConnector.getHttpResponse(requestAdvertCallBack, -1);

			if (responseAdvertCallBack.getCode() == HttpURLConnection.HTTP_OK) {
				result = true;
			}
		} catch (Exception e) {
			Log.e(TAG,"Error callbackurl request: " + e.getMessage());
			result = false;
		}

		return result;
	}
	
	/**
	 * Return last redirected URL
	 * @param urlGet URL to request
	 * @param timeout timeout of the request
	 * @return last redirected URL or null
	 */
	public final static String getLastRedirectUrl(final String urlGet, final int timeout) {
		String result = null;
		
		if(!TextUtils.isEmpty(urlGet)) {
			try {
				HttpGet request = getRequest(urlGet);
				HttpResponse response = HttpConnector.getHttpResponse(request, timeout);
				result = response.getLastRedirectUrl();
			} catch (Exception e) {
				Log.w(TAG, "getLastRedirectUrl failed: return null -> " + e.getMessage());
			}
		}
		
		return result;
	}
	
	// -----------
	// Private
	// -----------
	private static Context _context;	

	/**
	 * Create HttpGet request
	 */
	private final static HttpGet getAdRequest(final String url) throws Exception {
		return url == null ? null : getRequest((_context != null ) ? AdvertUserArgumentsSettings.getInstance(_context).replaceURL(url) : url);
	}


	/**
	 * Create HttpGet request
	 */
	private final static HttpGet getRequest(String url) throws Exception {
		if (url == null) return null;

		HttpGet request = null;

		Log.i("AdInApps", "Request : " + url);

		request = new HttpGet(url);

		request.addHeader(new BasicHeader("user-agent", USER_AGENT_HEADER_VALUE));

		return request;
	}

	/**
	 * Create HttpGet request for XML settings file from Internet
	 * @param appName application name
	 * @param appVersion application version
	 * @param country country
	 * @param language language (not sent)
	 * @param deviceType type of device
	 * @return HttpGet request
	 */
	private final static HttpGet getSettingsRequest(final String appName, final String appVersion, 
			final String country, final String language, final String deviceType) throws Exception {
		StringBuffer requestLine = new StringBuffer();
		requestLine.append(SETTINGS_ROOT_URL);
		requestLine.append("appli=" + URLEncoder.encode(String.valueOf(appName))).append("&");
		requestLine.append("version=" + URLEncoder.encode(String.valueOf(appVersion))).append("&");
		requestLine.append("device=" + deviceType).append("&");
		requestLine.append("country=" + country);
		return getRequest(requestLine.toString());
	}
}
