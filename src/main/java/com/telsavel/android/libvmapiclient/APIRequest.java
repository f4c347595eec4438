/*
 * Base for one HTTP call to a REST service, a GET unless getHttpRequest is overridden: subclasses
 * supply host and path, the class adds the language query argument and hands the body to a
 * pluggable response parser. An optional cache handler stores each successfully parsed body and
 * supplies the stored one when the network or the parsing fails. execute runs synchronously and
 * reports through an APIRequestHandler, while executeAsynchronously runs it on a new thread and
 * posts the callbacks back to the caller's thread. The request in flight is held under the
 * object's lock so abort can cancel it from another thread.
 */
package com.telsavel.android.libvmapiclient;

import android.os.Handler;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class APIRequest<T> {

	private static final String TAG = APIRequest.class.getSimpleName();
	
	/**
	 * Receives the outcome of execute: onFinish with the parsed result, which can be null, or
	 * onError with the exception that was kept.
	 */
	public interface APIRequestHandler<T>{
		void onFinish(APIRequest<T> in_request, T in_response);
		
		void onCancel(APIRequest<T> in_request);
		
		void onError(APIRequest<T> in_request, Exception e);
	}
	
	/**
	 * Keeps the last successfully parsed body and returns it when a later call gets no body or
	 * cannot parse it; loadEntityFromCache may return null when nothing is stored.
	 */
	public interface APIRequestCacheHandler{
		
		void saveEntityToCache(HttpEntity in_entity);

		HttpEntity loadEntityFromCache();
	}
	
	/**
	 * Shared by every request; when non-null, execute sets it as the default proxy on whichever
	 * client it is given.
	 */
	protected static HttpHost proxyHost;
	
	/**
	 * Request currently in flight, guarded by this object's lock; abort and the error check in
	 * execute both compare against it.
	 */
	protected HttpUriRequest httpRequest;

	private HttpClient httpClient;
	
	private Thread requestThread;
	
	public static final String SLASH = "/";
	
	protected APIResponseParser<T> responseParser;
	
	/**
	 * Milliseconds, used as both connect and socket timeout.
	 */
	public static final int DEFAULT_TIMEOUT = 30000;

	/**
	 * Used by getTimeout for every request whose own timeout is negative, so changing it affects
	 * all of them.
	 */
	public static int defaultTimeout = DEFAULT_TIMEOUT;
	
	// This is the language parameter of all REST API
	public static final String VMAPIRestRequestLangueKey = "lg";
	
	// Maps device language codes to server language codes
	protected static final Map<String, String>  serverLanguageLUT;
	static{
		 serverLanguageLUT = new HashMap<String, String>();
		 serverLanguageLUT.put("fr", "fra");
		 serverLanguageLUT.put("en", "eng");
		 serverLanguageLUT.put("de", "deu");
		 serverLanguageLUT.put("it", "ita");
		 serverLanguageLUT.put("es", "spa");
	}
	
	protected APIRequestCacheHandler mCacheHandler;
	
	public APIResponseParser<T> getResponseParser() {
		return responseParser;
	}

	public void setResponseParser(APIResponseParser<T> responseParser) {
		this.responseParser = responseParser;
	}

	/**
	 * Builds a new map on each call holding only the language key mapped to the server language
	 * code; subclasses can add entries before getRequestURL encodes them.
	 */
	public Map<String, List<String>> getURLArguments() {
		Map<String, List<String>> args = new HashMap<String, List<String>>();

		ArrayList<String> argsValues = new ArrayList<String>();
		argsValues.add(getServerLanguage());

		args.put(VMAPIRestRequestLangueKey, argsValues);
		return args;
	}

	public abstract String getURLBase();

	public abstract String getURLSpecificPart();

	/**
	 * Each value of each key becomes key=value, joined by &, so a key k with values a and b yields
	 * k=a&k=b. Keys are appended as given, values are URL-encoded as UTF-8 (a space becomes +),
	 * and key order follows HashMap iteration. A null or empty map adds no ? at all.
	 */
	public String getRequestURL() {
		StringBuilder lc_builder = new StringBuilder("https://");
		lc_builder.append(getURLBase());
		lc_builder.append(SLASH);
		lc_builder.append(getURLSpecificPart());

		Map<String, List<String>> lcArguments = getURLArguments();

		if (lcArguments != null && lcArguments.size() > 0) {
			lc_builder.append("?");
			boolean lcAppendAnd = false;
			for (String lcKey : lcArguments.keySet()) {

				List<String> lcValues = lcArguments.get(lcKey);
				for (String lcValue : lcValues) {
					if (lcAppendAnd) {
						lc_builder.append("&");
					}
					lcAppendAnd = true;
					lc_builder.append(lcKey);
					lc_builder.append("=");

					String encodedValue;
					try {
						encodedValue = URLEncoder.encode(lcValue, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						Log.e(TAG, "UnsupportedEncodingException", e);
						encodedValue = lcValue;
					}
					lc_builder.append(encodedValue);

				}
			}
		}
		return lc_builder.toString();
	}

	public HttpUriRequest getHttpRequest() {
		return (new HttpGet(getRequestURL()));
	}

	/**
	 * The body is wrapped in a BufferedHttpEntity only when a cache handler is set, because the
	 * parser consumes the stream and saveEntityToCache must read the same entity again. A null
	 * response, left by a failed network call, passes a null entity on, which leads to the cache
	 * fallback.
	 */
	protected T handleHttpResponse(HttpResponse in_response) throws Exception {
		HttpEntity lcEntity = null;
		if (in_response != null) {
			lcEntity = in_response.getEntity();
			if(lcEntity!=null && getCacheHandler()!=null){
				lcEntity = new BufferedHttpEntity(lcEntity);
			}
		}
		
		return handleResponseEntity(lcEntity);
	}

	/**
	 * With a cache handler, a non-null result saves the body, while a null result or a parse
	 * failure falls back to the cached body, whose parse errors propagate. The original parse
	 * exception is rethrown only when no cached body exists. A null entity with no cached body
	 * returns null rather than throwing.
	 */
	protected T handleResponseEntity(HttpEntity in_entity) throws Exception {
		T lcResult = null;
		
		if (in_entity != null) {
			Exception lcException = null;
			try{
				lcResult = responseParser.handleResponseEntity(in_entity);
			}
			catch (Exception e) {
				Log.e(TAG, "handleResponseEntity", e);
				lcException = e;
			}
			if(getCacheHandler()!=null){
				if(lcResult!=null){
					getCacheHandler().saveEntityToCache(in_entity);
				}
				else{
					HttpEntity lcEntityFromCache = getCacheHandler().loadEntityFromCache();
					if(lcEntityFromCache!=null){
						lcResult = responseParser.handleResponseEntity(lcEntityFromCache);
					}
					else if(lcException!=null){
						throw lcException;
					}
				}
			}
			else{
				if(lcException!=null){
					throw lcException;
				}
			}
		}
		else{
			if (Log.isLoggable(TAG, Log.DEBUG)){
				Log.d(TAG, "handleResponseEntity : Entity is null");
			}
			if(getCacheHandler()!=null){
				if (Log.isLoggable(TAG, Log.DEBUG)){
					Log.d(TAG, "handleResponseEntity : Entity is null but got cache");
				}
				HttpEntity lcEntityFromCache = getCacheHandler().loadEntityFromCache();
				if(lcEntityFromCache!=null){
					lcResult = responseParser.handleResponseEntity(lcEntityFromCache);
				}
			}
		}
		return lcResult;
	}

	public void execute(HttpClient client, APIRequestHandler<T> handler) {
		HttpUriRequest lc_request;

		// The new request is published under the lock before it is sent, so abort on another
		// thread can reach it.
		synchronized (this) {
			lc_request = getHttpRequest();
			httpRequest = lc_request;
		}

		T result = null;
		try {
			if (proxyHost != null) {
				// Hook the client to the proxy
				client.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxyHost);
			}
			try {
				HttpResponse lcResponse = null;
				result = null;
				Exception lcRequestException = null, lcHandleException = null;

				try {
					// The network failure is held back so that handleHttpResponse still runs with
					// a null response and can return cached data.
					lcResponse = client.execute(lc_request);
				} catch (Exception e) {
					// Kept so the cached response can still be used before reporting it
					lcRequestException = e;
				}
				try {
					result = handleHttpResponse(lcResponse);
				} catch (Exception e) {
					lcHandleException = e;
				}

				if (lcHandleException != null){
					throw lcHandleException;//This exception has higher priority than request exception
				}
				else{
					if (result == null && lcRequestException != null){
						throw lcRequestException;//Result doesn't exists and we have request exception -> show it
					}
				}

				// Also reached with a null result, when the response had no body and no cached
				// body existed.
				handler.onFinish(this, result);

				
			} 
			catch(AssertionError e){
				Log.e("APIRequest", e.getMessage());
			}
		} catch (Exception e) {
			boolean lcThrowError = false;
			synchronized (this) {
				// The error is reported only if httpRequest still holds this call's request; abort
				// sets it to null, so the exception an aborted call ends with is dropped.
				lcThrowError = lc_request == httpRequest;
			}
			if (lcThrowError) {
				handler.onError(this, e);
			}
		}
		synchronized (this) {
			// Cleared so that a later abort does not act on a finished request.
			httpRequest = null;
		}
	}

	/**
	 * Clearing the field also makes the running execute see a mismatch and skip onError.
	 */
	public void abort() {
		synchronized (this) {
			if (httpRequest != null && !httpRequest.isAborted()) {
				httpRequest.abort();
				httpRequest = null;
			}
		}
	}

	/**
	 * Builds one client per request object on first use; the timeout is read only then, so a later
	 * setTimeout does not change it.
	 */
	protected HttpClient getHttpClient() {
		if (httpClient == null) {
			httpClient = new DefaultHttpClient();
			HttpParams lcParams = httpClient.getParams();

			HttpConnectionParams
					.setConnectionTimeout(lcParams, getTimeout());
			HttpConnectionParams.setSoTimeout(lcParams, getTimeout());
		}
		return httpClient;
	}

	/**
	 * Aborts any earlier run first. The Handler binds to the calling thread's Looper, so the
	 * caller needs one, and every callback is posted back to that thread.
	 */
	public void executeAsynchronously(final APIRequestHandler<T> handler) {
		abort();

		final Handler loopHandler = new Handler();

		this.requestThread = new Thread() {

			@Override
			public void run() {
				execute(getHttpClient(), new APIRequestHandler<T>() {

					@Override
					public void onFinish(final APIRequest<T> request,
							final T responseObject) {
						final APIRequest<T> lcRequest = request;

						final T lcResponseObject = responseObject;

						loopHandler.post(new Runnable() {

							@Override
							public void run() {
								handler.onFinish(lcRequest, lcResponseObject);
							}
						});
					}

					@Override
					public void onCancel(final APIRequest<T> request) {
						final APIRequest<T> lcRequest = request;
						loopHandler.post(new Runnable() {

							@Override
							public void run() {
								handler.onCancel(lcRequest);
							}
						});
					}

					@Override
					public void onError(final APIRequest<T> request,
							final Exception exception) {
						final APIRequest<T> lcRequest = request;

						final Exception lcException = exception;

						loopHandler.post(new Runnable() {

							@Override
							public void run() {
								handler.onError(lcRequest, lcException);
							}
						});
					}

				});
			}
		};
		requestThread.start();
	}

	/**
	 * Looks the device language up in serverLanguageLUT and falls back to English: "de" gives
	 * "deu", while an unmapped "pt" gives "eng".
	 */
	public String getServerLanguage() {
		String lc_serverLanguage = serverLanguageLUT.get(Locale.getDefault().getLanguage());
		if (lc_serverLanguage == null) {
			lc_serverLanguage = serverLanguageLUT.get(Locale.ENGLISH.getLanguage());
		}
		return lc_serverLanguage;
	}

	// Simple getter and setter

	protected int timeout = -1;

	/**
	 * A negative value, including the initial -1, means the shared defaultTimeout; 0 is passed
	 * through, which the Apache client treats as no timeout.
	 */
	public int getTimeout() {
		return timeout < 0 ? defaultTimeout : timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public APIRequestCacheHandler getCacheHandler() {
		return mCacheHandler;
	}

	public void setCacheHandler(APIRequestCacheHandler mCacheHandler) {
		this.mCacheHandler = mCacheHandler;
	}
	
	
}
