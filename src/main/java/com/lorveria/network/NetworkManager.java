/*
 * Builds signed HTTP requests to the SDK's server endpoints and sends them without blocking. Each
 * request method picks a URL from ServerUrls and builds headers with
 * NetworkManagerHelper.buildHeaders over a relative path. It then passes these to send, which
 * checks credentials and connectivity, builds the OkHttp request and enqueues it. Responses go to
 * handleSuccess or handleFailure, which parse or record the outcome and post the ResponseCallback
 * result to the main thread. HTTP and transport failures are also stored through the ErrorManager.
 */
package com.lorveria.network;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lorveria.device.SdkSettings;
import com.lorveria.helper.LogManager;
import com.lorveria.metadata.ErrorManager;
import com.lorveria.metadata.ErrorReport;
import com.lorveria.network.interfaces.ResponseCallback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Sends requests to the SDK's backend.
 */
public class NetworkManager {
	/**
	 * One client serves every request made by this instance. Connect, write and read each time out
	 * after 60 seconds, and every call goes through the helper's GzipInterceptor.
	 */
	private final OkHttpClient httpClient;
	private final String apiKey;
	private final String apiSecret;
	private final String installationId;
	private final ErrorManager reportManager;

	NetworkManager(Context context, String installationId, ErrorManager reportManager){
		httpClient = new OkHttpClient()
				.newBuilder()
				.connectTimeout(60, TimeUnit.SECONDS)
				.writeTimeout(60, TimeUnit.SECONDS)
				.readTimeout(60, TimeUnit.SECONDS)
				.addInterceptor(new NetworkManagerHelper.GzipInterceptor())
				.build();
		// The credentials are read once, here. send refuses to run when either is null or empty,
		// so a later settings change does not affect this instance.
		apiKey = SdkSettings.INSTANCE.getApiKey(context);
		apiSecret = SdkSettings.INSTANCE.getApiSecret(context);
		this.installationId = installationId;
		this.reportManager = reportManager;
		NetworkManagerHelper.checkUrls();
	}

	void findAreas(final Context context, double latitude, double longitude, final ResponseCallback callback) {
		String resource = "2.0/areas/find";
		// This anonymous JSONObject fills itself in an initializer. JSONObject.put throws
		// JSONException for a NaN or infinite double, and that exception is printed and swallowed
		// here. For example, a NaN latitude skips both puts and sends empty params, while a NaN
		// longitude sends latitude alone.
		JSONObject params = new JSONObject() {{
			try {
				put("latitude", latitude);
				put("longitude", longitude);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}};
		Map<String, String> headers = NetworkManagerHelper.buildHeaders(context, apiSecret, apiKey, resource);

		send(context, NetworkManagerHelper.HTTPMethodType.Get, ServerUrls.areasUrl, resource, headers, params, callback);
	}

	void getLocalChannel(final Context context, final ResponseCallback callback) {
		NetworkManagerHelper.HTTPMethodType method = NetworkManagerHelper.HTTPMethodType.Get;
		String resource = "localChannel.json";
		Map<String, String> headers = NetworkManagerHelper.buildHeaders(context, apiSecret, apiKey, resource);

		// Parameters are null here, so send logs "with params: null" and no parameters are
		// applied.
		send(context, method, ServerUrls.localChannelUrl, resource, headers, null, callback);
	}

	void sendBeacons(final Context context, JSONObject params, final ResponseCallback callback) {
		sendToPath(context, "beacons", params, callback);
	}

	/**
	 * Maps each ingest type to a path under dataIngestUrl. Errors instead go to a separate base
	 * URL through sendDeviceErrors.
	 */
	void sendData(final Context context, JSONObject dataProperties, final NetworkManagerHelper.DataIngestType type, final ResponseCallback callback) {
		switch (type) {
			case locations:
				sendToPath(context, "locations", dataProperties, callback);
				break;
			case visits:
				sendToPath(context, "visits", dataProperties, callback);
				break;
			case traces:
				sendToPath(context, "traces", dataProperties, callback);
				break;
			case errors:
				sendDeviceErrors(context, dataProperties, callback);
				break;
			default:
				sendToPath(context, null, dataProperties, callback);
				break;
		}
	}

	private void sendDeviceErrors(final Context context, JSONObject params, final ResponseCallback callback) {
		String resource = "devices_errors";
		Map<String, String> headers = NetworkManagerHelper.buildHeaders(context, apiSecret, apiKey, resource);

		send(context, NetworkManagerHelper.HTTPMethodType.Post, ServerUrls.deviceErrorsUrl + resource, resource, headers, params, callback);
	}

	/**
	 * The same path string is signed in the headers, appended to dataIngestUrl and used as the
	 * error-message key. For example, "visits" posts to dataIngestUrl + "visits".
	 */
	private void sendToPath(final Context context, final String path, JSONObject data, final ResponseCallback callback) {
		Map<String, String> headers = NetworkManagerHelper.buildHeaders(context, apiSecret, apiKey, path);

		send(context, NetworkManagerHelper.HTTPMethodType.Post, ServerUrls.dataIngestUrl + path, path, headers, data, callback);
	}

	/**
	 * The signed path includes the installation id, but the error key passed to send is only
	 * "location_requests". For example, installation id abc signs devices/abc/location_requests.
	 */
	void sendLocationRequests(final Context context, JSONObject data, final ResponseCallback callback) {
		String url = ServerUrls.devicesUrl + installationId + "/location_requests";
		String relativePath = "devices/" + installationId + "/location_requests";
		Map<String, String> headers = NetworkManagerHelper.buildHeaders(context, apiSecret, apiKey, relativePath);

		send(context, NetworkManagerHelper.HTTPMethodType.Post, url, "location_requests", headers, data, callback);
	}

	/**
	 * This is a POST, and it shares the "location_requests" error key with sendLocationRequests.
	 * The uuid appears only in the URL and the signed path.
	 */
	void updateLocationRequest(final Context context, JSONObject data, String uuid, final ResponseCallback callback) {
		String url = ServerUrls.devicesUrl + installationId + "/location_requests/" + uuid;
		String relativePath = "devices/" + installationId + "/location_requests/" + uuid;
		Map<String, String> headers = NetworkManagerHelper.buildHeaders(context, apiSecret, apiKey, relativePath);

		send(context, NetworkManagerHelper.HTTPMethodType.Post, url, "location_requests", headers, data, callback);
	}

	/**
	 * The helper builds one relative URL from the installation id, request type and path segments.
	 * That same string is both signed and appended to apiBaseUrl, so the signature always matches
	 * the URL suffix.
	 */
	void sendRequest(final Context context, NetworkManagerHelper.HTTPRequestType requestType, JSONObject values, String[] path, final ResponseCallback callback) {
		String relativeUrl = NetworkManagerHelper.buildRelativeUrl(installationId, requestType, path);
		String absoluteUrl = ServerUrls.apiBaseUrl + relativeUrl;
		Map<String, String> headers = NetworkManagerHelper.buildHeaders(context, apiSecret, apiKey, relativeUrl);

		send(context, NetworkManagerHelper.methodFor(requestType), absoluteUrl, relativeUrl, headers, values, callback);
	}

	/**
	 * User-Agent is added after the caller's headers with addHeader, which appends a value rather
	 * than replacing one. Any exception is only logged, and the request still goes out with
	 * whatever headers were added before it.
	 */
	private void addHeaders(Context context, Request.Builder requestBuilder, Map<String, String> headers) {
		try {
			if(headers != null) {
				for(Map.Entry<String, String> entry : headers.entrySet()) {
					requestBuilder.addHeader(entry.getKey(), entry.getValue());
				}
			}
			requestBuilder.addHeader("User-Agent", "Android " + context.getPackageName());
		} catch(Exception e) {
			LogManager.debug("NetworkManager", "Couldn't build header's requestBuilder");
		}
	}

	/**
	 * relativePath is used here only to pick the error message for failure reports. Past the early
	 * exits the call is enqueued, and this method returns without waiting for the response.
	 */
	private void send(final Context context, NetworkManagerHelper.HTTPMethodType method, final String url, final String relativePath, Map<String, String> headers, JSONObject parameters, final ResponseCallback callback) {
		// hasValidCredentials returns true when credentials are missing, so this exit returns
		// without calling the callback.
		if(hasValidCredentials()) return;

		if(!ConnectivityHelper.isConnected(context)) {
			LogManager.logInternal("NetworkManager", "Internet connection not fast enough", LogManager.Level.WARNING);
			// This is a cancel, not an error, so nothing is stored in the ErrorManager for an
			// offline attempt.
			callback.onCancel();
			return;
		}

		final Request.Builder requestBuilder = new Request.Builder().url(url);

		addHeaders(context, requestBuilder, headers);
		try {
			// Building a large body can exhaust memory. The OutOfMemoryError is caught so the
			// failure is stored and reported on the calling thread, not posted to the main thread
			// as network outcomes are.
			NetworkManagerHelper.applyParameters(requestBuilder, url, parameters, method);
		} catch (OutOfMemoryError error) {
			ErrorReport oomReport = new ErrorReport(context, "OOM while sending: " + url);
			reportManager.storeError(oomReport);
			if (callback != null) {
				callback.onError(oomReport);
			}
			return;
		}

		final Request request = requestBuilder.build();

		String httpsProxyHost = System.getProperty("https.proxyHost");
		String httpProxyHost = System.getProperty("http.proxyHost");

		// When either JVM proxy host property is set and a callback is present, nothing is sent
		// and onError receives a null report, which is not stored.
		if((httpsProxyHost != null || httpProxyHost != null) && callback != null) {
			callback.onError(null);
			return;
		}

		LogManager.logInternal("NetworkManager", "-> performing " + request.method() + " on " + request.url(), LogManager.Level.VERBOSE);
		if (parameters == null) {
			LogManager.logInternal("NetworkManager", "-> with params: null", LogManager.Level.VERBOSE);
		} else {
			LogManager.logInternal("NetworkManager-> with params: ", parameters.toString(), LogManager.Level.VERBOSE);
		}

		// OkHttp runs these callbacks on its own worker thread, which is why every result below is
		// posted through a main-looper Handler.
		httpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onResponse(Call call, Response response) {

				// Only a 2xx status with a body counts as success; every other response goes to
				// handleFailure.
				if (response.isSuccessful() && response.body() != null) {
					handleSuccess(context, request, response, callback);
				} else {
					if (response.code() == 422 || response.code() == 401) {
						// Pedagogic error message when the Api Key isn't correctly set
						Log.e("LorveRia", " Check API key and Secret have been well set in the App AndroidManifest.xml");

					}
					handleFailure(context, url, relativePath, response, callback);
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				LogManager.logInternal("NetworkManager", "-> on " + request.url() + " error : " + e.getLocalizedMessage(), LogManager.Level.ERROR);
				// A transport failure has no HTTP status, so 0 is recorded in the error JSON along
				// with the exception.
				final ErrorReport errorReport = new ErrorReport(context, "Android HttpError", NetworkManagerHelper.errorMessageFor(relativePath), null, NetworkManagerHelper.buildErrorJson(url, 0, e));
				Handler mainHandler = new Handler(context.getMainLooper());
				// On the main thread, the error is stored first and the callback is notified
				// second.
				mainHandler.post(() -> {
					reportManager.storeError(errorReport);
					if (callback != null) {
						callback.onError(errorReport);
					}
				});
			}

		});
	}

	// Returns true when the API key or secret is missing
	private boolean hasValidCredentials() {
		boolean noCredentialsAreSet = false;

		if(apiKey == null || apiKey.isEmpty() ||
				apiSecret == null || apiSecret.isEmpty()){

			noCredentialsAreSet = true;
		}

		if(noCredentialsAreSet) {
			// Pedagogic error message when the Api Key isn't correctly set
			Log.e("LorveRia", "The Api & Secret Keys were not correctly set");
			Log.e("LorveRia", "Please check your Manifest");

		}
		return noCredentialsAreSet;
	}

	private void handleSuccess(final Context ctx, final Request request, final Response response, final ResponseCallback callback) {
		Object object;
		try {
			assert response.body() != null;
			// string() consumes the body, so it is read once and the same text is both logged and
			// parsed.
			String bodyStr = response.body().string();
			LogManager.logInternal("NetworkManager", "-> on " + request.url() + " code: " + response.code() + " response : \n", LogManager.Level.DEBUG);
			LogManager.logInternal("NetworkManager", bodyStr, LogManager.Level.VERBOSE);
			// nextValue yields a JSONObject, JSONArray, String, Number, Boolean or
			// JSONObject.NULL. An empty body yields the String "{}" rather than a parsed object,
			// so onSuccess consumers must handle both. Malformed JSON throws and lands in the
			// catch below.
			object = bodyStr.length() != 0 ? new JSONTokener(bodyStr).nextValue() : "{}";
			Handler mainHandler = new Handler(ctx.getMainLooper());
			mainHandler.post(() -> {
				if (callback != null) {
					callback.onSuccess(object);
				}
			});
		} catch (Exception e) {
			// This parse failure is reported to the callback but, unlike HTTP failures, is not
			// stored in the ErrorManager.
			String report = "Created Exception while parsing successful request's response : " + request.url();
			// As with the success path, the error is delivered on the main thread.
			final ErrorReport errorReport = new ErrorReport(ctx, report);
			new Handler(ctx.getMainLooper()).post(() -> {
				if (callback != null) {
					callback.onError(errorReport);
				}
			});
			LogManager.logInternal("NetworkManager", report, LogManager.Level.ERROR);
		}
	}
	
	/**
	 * The body is read only for logging. The stored report carries the URL and status code; for
	 * example, a 500 on "visits" records code 500 with the message errorMessageFor gives for
	 * "visits".
	 */
	private void handleFailure(Context ctx, String url, final String relativePath, final Response response, final ResponseCallback callback) {
		try {
			int statusCode = response.code();
			String details = response.body() != null ? response.body().string() : "null";

			LogManager.logInternal("NetworkManager", "-> on " + url + " code: " + response.code() + " response : \n", LogManager.Level.ERROR);
			LogManager.logInternal("NetworkManager", details, LogManager.Level.ERROR);
			final ErrorReport errorReport = new ErrorReport(ctx, "Android HttpError", NetworkManagerHelper.errorMessageFor(relativePath), null, NetworkManagerHelper.buildErrorJson(url, statusCode, null));
			Handler mainHandler = new Handler(ctx.getMainLooper());
			mainHandler.post(() -> {
				reportManager.storeError(errorReport);

				if(callback != null) {
					callback.onError(errorReport);
				}
			});
		} catch (Exception e) {
			String report = "Created Exception while parsing successful request's response : " + url + relativePath;
			callback.onError(new ErrorReport(ctx, report));
			LogManager.logInternal("NetworkManager", report, LogManager.Level.ERROR);
		}
	}

}
