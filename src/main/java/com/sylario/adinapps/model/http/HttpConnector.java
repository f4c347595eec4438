/*
 * Sends HTTP requests for the ad model, through Apache HttpClient for full responses and bitmaps
 * and through URLConnection for video streams and file names. getHttpResponse and getRemoteBitmap
 * each build a fresh client with getClient, set a proxy on the request when the active network is
 * Wi-Fi, and then execute it. getStreamFromUrl and getFileNameFromVideoUrl open a URLConnection
 * through the configured proxy whenever the lookup finds one. setApplicationContext must run
 * before any HttpClient request, because the Wi-Fi check reads the stored context. Every client
 * shares one redirect handler, which leaves Location values with the listed non-web prefixes
 * unfollowed so those responses reach the caller.
 */
package com.sylario.adinapps.model.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.callatec.proxy.lib.ProxyConfiguration;
import com.callatec.proxy.lib.ProxySettings;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.ProtocolException;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * Low level connection class.
 * 
 * Send an Http Request,
 * 
 * 
 */

public class HttpConnector {

	/**
	 * Shared by every client built with timeout -1; the static block fills it once with 20-second
	 * connect and socket timeouts, and getClient never changes it afterwards.
	 */
	private static BasicHttpParams default_httpParams = new BasicHttpParams();
	private static final int DEFAULT_TIMEOUT = 20000;
	/**
	 * Connect timeout for getStreamFromUrl; 180000 ms is three minutes.
	 */
	private static final int VIDEO_TIMEOUT = 180000;
	/**
	 * Null until setApplicationContext runs; setProxyIfNecessary dereferences it directly, while
	 * the proxy lookups catch any exception.
	 */
	private static Context applicationContext;

	private static RedirectHandler redirectHandler;

	// automatically called
	static {
		HttpConnectionParams.setConnectionTimeout(default_httpParams, DEFAULT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(default_httpParams, DEFAULT_TIMEOUT);

		redirectHandler = new RedirectHandler() {
			public boolean isRedirectRequested(org.apache.http.HttpResponse response, HttpContext context) {
				// The decision rests on the Location header alone, whatever the status code. A
				// value that starts with none of the listed prefixes is followed. Values such as
				// tel, sms, mailto or market links stay in the response for the caller, and
				// getLastRedirectUrl reads them back for a 302.
				if (response.getFirstHeader(HttpHeader.LOCATION) != null
						&& !response.getFirstHeader(HttpHeader.LOCATION).getValue().startsWith("market")
						&& !response.getFirstHeader(HttpHeader.LOCATION).getValue().startsWith("webapp")
						&& !response.getFirstHeader(HttpHeader.LOCATION).getValue().startsWith("sms")
						&& !response.getFirstHeader(HttpHeader.LOCATION).getValue().startsWith("tel")
						&& !response.getFirstHeader(HttpHeader.LOCATION).getValue().startsWith("mailto")
						&& !response.getFirstHeader(HttpHeader.LOCATION).getValue().startsWith("ext")
						&& !response.getFirstHeader(HttpHeader.LOCATION).getValue().startsWith("https://market.android.com/")
						&& !response.getFirstHeader(HttpHeader.LOCATION).getValue().startsWith("http://market.android.com/")) {
					return true;
				}
				return false;
			}

			public URI getLocationURI(org.apache.http.HttpResponse response, HttpContext context)
					throws ProtocolException
			{
				URI uri = URI.create(response.getFirstHeader(HttpHeader.LOCATION).getValue());
				if (!uri.isAbsolute()) {
					HttpHost target = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
					HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
					// A relative Location is resolved against the target host plus the current
					// request path, so a request for /ads/list with Location next resolves to
					// /ads/next on the same host.
					URI base = URI.create(target.toURI()).resolve(URI.create(request.getRequestLine().getUri()));
					uri = base.resolve(uri);
				}
				return uri;
			}
		};
	}

	/**
	 * send the httpRequest with a particulary time out and return HttpResponse.
	 * 
	 * @param httpRequest
	 * @param timeout
	 *            (in ms)
	 * @return
	 * @throws Exception
	 *             (IOException, SocketTimeoutException,...)
	 */
	public static final HttpResponse getHttpResponse(HttpRequestBase httpRequest, int timeout) throws Exception {
		// The proxy goes on the request's own params before execute, so it applies whichever
		// client runs the request.
		setProxyIfNecessary(httpRequest);
		DefaultHttpClient httpclient = getClient(timeout);
		HttpContext localContext = new BasicHttpContext();
		org.apache.http.HttpResponse response;
		try {
			response = httpclient.execute(httpRequest, localContext);
		} catch (Exception e) {
			// No HttpResponse will own the client after a failure, so it is shut down here before
			// the exception is rethrown.
			httpclient.getConnectionManager().shutdown();
			throw e;
		}
		HttpEntity entity = response.getEntity();
		// The client and context move into the returned HttpResponse, so the caller must call
		// close on it to consume the entity and shut the client down; the context later serves
		// getLastRedirectUrl.
		return new HttpResponse(response.getStatusLine().getStatusCode(), response.getAllHeaders(), entity, httpclient,
				localContext);
	}

	private static void setProxyIfNecessary(HttpUriRequest httpRequest) {
		ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when no network is active, and then no proxy is set.
		NetworkInfo networkInfo = (connectivityManager == null) ? null : connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null)
		{
			// Only Wi-Fi requests get the configured proxy; other network types connect directly.
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				HttpHost httpHost = getDefinedHttpHost();
				ConnRouteParams.setDefaultProxy(httpRequest.getParams(), httpHost);
			}
		}

	}

	private static HttpHost getDefinedHttpHost()
	{
		HttpHost httphost = null;
		try
		{
			// The proxy settings are looked up for a fixed destination URI, so the same proxy is
			// chosen whatever host the request actually targets.
			URI url = URI.create("http://www.google.com");
			ProxyConfiguration proxyConfiguration = ProxySettings.getCurrentProxyConfiguration(applicationContext, url);
			if (proxyConfiguration != null && proxyConfiguration.getProxyHost() != null
					&& proxyConfiguration.getProxyPort() != null)
			{
				httphost = new HttpHost(proxyConfiguration.getProxyHost(), proxyConfiguration.getProxyPort());
			}
		}
		catch (Exception e)
		{
			// nothing to do
		}
		// Null when no configuration has both a host and a port, or when the lookup throws; the
		// request then goes without a proxy.
		return httphost;
	}

	/**
	 * Runs the same lookup as getDefinedHttpHost but returns a java.net.Proxy for URLConnection;
	 * unlike the HttpClient path, it is not limited to Wi-Fi.
	 */
	private static Proxy getDefinedProxy()
	{
		Proxy proxy = null;
		try
		{
			URI url = URI.create("http://www.google.com");
			ProxyConfiguration proxyConfiguration = ProxySettings.getCurrentProxyConfiguration(applicationContext, url);
			if (proxyConfiguration != null && proxyConfiguration.getProxyHost() != null
					&& proxyConfiguration.getProxyPort() != null)
			{
				proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyConfiguration.getProxyHost(),
						proxyConfiguration.getProxyPort()));
			}
		}
		catch (Exception e)
		{
			// nothing to do
		}
		return proxy;
	}

	public static final InputStream getStreamFromUrl(String _url) throws MalformedURLException, IOException
	{
		URL url = null;
		URLConnection cn = null;

		url = new URL(_url);
		if (getDefinedProxy() != null)
		{
			cn = url.openConnection(getDefinedProxy());
		}
		else
		{
			cn = url.openConnection();
		}
		// Only the connect timeout is set, at three minutes; reads use the connection's default
		// timeout.
		cn.setConnectTimeout(VIDEO_TIMEOUT);
		cn.connect();
		// The caller owns the returned stream and must close it; the connection is not
		// disconnected here.
		InputStream stream = cn.getInputStream();

		return stream;
	}

	/**
	 * Connects only to read the Content-Disposition header and returns everything after filename=,
	 * or null when the header or that marker is missing.
	 */
	public static final String getFileNameFromVideoUrl(String _url) throws IOException
	{
		String videoName = null;
		URL url = null;
		URLConnection cn;

		url = new URL(_url);
		if (getDefinedProxy() != null)
		{
			cn = url.openConnection(getDefinedProxy());
		}
		else
		{
			cn = url.openConnection();
		}
		String extension;
		try
		{
			cn.connect();

			extension = cn.getHeaderField(HttpHeader.CONTENT_DISPOSITION);
		}
		finally
		{
			// Disconnecting in finally frees the HTTP connection even when connect or the header
			// read throws.
			if (cn instanceof HttpURLConnection)
			{
				((HttpURLConnection) cn).disconnect();
			}
		}

		if (extension != null && !"".equals(extension))
		{
			String filename = "filename=";
			int index = extension.indexOf(filename);
			if (index != -1)
			{
				// For attachment; filename=clip.mp4 the marker sits at index 12, so the name
				// starts at 12 + 9 = 21 and yields clip.mp4; any text after the name is kept as
				// well.
				videoName = extension.substring(index + filename.length());
			}
		}
		return videoName;
	}

	/**
	 * send an http get and return the body as a Bitmap.
	 * 
	 * @param get
	 * @return Bitmap or null (if decoding failed)
	 */
	public static final Bitmap getRemoteBitmap(HttpGet get, int timeout) throws Exception {
		// Each call makes a new client, which the outer finally shuts down whether decoding
		// succeeds or throws.
		DefaultHttpClient httpclient = getClient(timeout);
		setProxyIfNecessary(get);
		try {
			org.apache.http.HttpResponse response = httpclient.execute(get);
			HttpEntity entity = response.getEntity();
			// The whole body is read into memory first, so decodeStream gets the complete bytes;
			// decodeStream returns null when they are not a decodable image.
			BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
			InputStream instream = bufHttpEntity.getContent();
			try {
				return BitmapFactory.decodeStream(instream);
			} finally {
				instream.close();
			}
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * return the HttpCLient depending the delay.
	 * 
	 * @param timeout
	 * @return
	 */
	private static final DefaultHttpClient getClient(int timeout) {
		if (timeout == -1) {
			DefaultHttpClient client = new DefaultHttpClient(default_httpParams);
			client.setRedirectHandler(redirectHandler);
			return client;
		}
		else {
			// In HttpConnectionParams a timeout of 0 means wait forever, so 0 is turned into 1 ms.
			timeout = (timeout == 0 ? 1 : timeout);
			// Fresh params per call keep a custom timeout from altering the shared defaults.
			BasicHttpParams http_params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(http_params, timeout);
			HttpConnectionParams.setSoTimeout(http_params, timeout);
			DefaultHttpClient client = new DefaultHttpClient(http_params);
			client.setRedirectHandler(redirectHandler);
			return client;
		}
	}

	/**
	 * Call this before the first request; the Context is kept in a static field and read by every
	 * proxy lookup.
	 */
	public static void setApplicationContext(Context context) {
		HttpConnector.applicationContext = context;

	}

}
