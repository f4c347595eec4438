/*
 * Provides the base for HTTP GET requests whose URL is a fixed base plus a subclass-supplied
 * dynamic part, and whose response entity a subclass turns into a result of type T. execute runs
 * the request on the calling thread and reports the outcome to an APIJSRequestHandler, while
 * abort, callable from another thread, coordinates with it through the httpRequest field under the
 * object's lock. A static table maps the default locale to a three-letter server language code for
 * use in URLs.
 */
package com.telsavel.android.libmapmichelin.apijs;

import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.protocol.HttpContext;

@Deprecated
public abstract class APIJSRequest<T> {
    private static final String TAG = "APIJSRequest";

    /**
     * Shared by every request; when non-null it is set as the default proxy on the client's
     * parameters at the start of each execute.
     */
    public static HttpHost proxyHost;

    /**
     * Receives the outcome of execute, on the same thread that called execute.
     */
    public interface APIJSRequestHandler<T> {
        void onFinish(APIJSRequest<T> in_request, T in_response);
        void onError(APIJSRequest<T> in_request, Exception in_error);
        void onCancel(APIJSRequest<T> in_request);
    }

    protected final String baseURL;

    public APIJSRequest(String in_baseURL) {
        this.baseURL = in_baseURL;
    }

    public String getBaseURL() {
        return baseURL;
    }

    public abstract String getDynamicPartURL();

    /**
     * Joins the two parts with no separator, so the base URL must already end with whatever links
     * it to the dynamic part, such as a trailing question mark.
     */
    public String getRequestURL() {
        StringBuilder lc_builder = new StringBuilder(getBaseURL());
        lc_builder.append(getDynamicPartURL());
        return lc_builder.toString();
    }

    public HttpUriRequest getHttpRequest() {
        return new HttpGet(getRequestURL());
    }

    protected void handleOnError(Exception in_error) {}

    protected void handleOnCancel() {}

    /**
     * Holds the request currently in flight, or null; abort clears it, which is how execute later
     * tells a cancellation apart from a failure.
     */
    private HttpUriRequest httpRequest;

    public void execute(HttpClient in_httpclient, HttpContext in_httpContext, APIJSRequestHandler<T> in_handler) {
        HttpUriRequest lc_request = null;

        synchronized (this) {
            lc_request = getHttpRequest();
            httpRequest = lc_request;
        }
        try {
            if (proxyHost != null) {
                in_httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
            }

            HttpResponse lc_response = in_httpclient.execute(lc_request);
            T responseObject = handleHttpResponse(lc_response);
            in_handler.onFinish(this, responseObject);
        }
        catch (InterruptedIOException ex) {
            // Aborting makes the blocked I/O throw; because abort also nulled httpRequest, this
            // identity check separates that case from a genuine timeout or interruption.
            boolean lc_aborted;
            synchronized (this) {
                lc_aborted = (lc_request != httpRequest);
            }
            if (lc_aborted) {
                handleOnCancel();
                in_handler.onCancel(this);
            }
            else {
                handleOnError(ex);
                in_handler.onError(this, ex);
            }
        }
        catch (Exception ex) {
            // an aborted request is not reported as an error
            boolean lc_doReport;
            synchronized (this) {
                lc_doReport = (lc_request == httpRequest);
            }
            if (lc_doReport) {
                handleOnError(ex);
                in_handler.onError(this, ex);
            }
        }
        // Cleared so that a later abort call finds nothing to cancel.
        synchronized (this) {
            httpRequest = null;
        }
    }

    protected T handleHttpResponse(HttpResponse in_response) throws Exception {
        HttpEntity lc_entity = in_response.getEntity();
        return handleResponseEntity(lc_entity);
    }

    public abstract T handleResponseEntity(HttpEntity in_entity) throws Exception;

    /**
     * Has an effect only while execute holds a request that is not yet aborted; otherwise it does
     * nothing.
     */
    public void abort() {
        synchronized (this) {
            if (httpRequest != null && !httpRequest.isAborted()) {
                httpRequest.abort();
                httpRequest = null;
            }
        }
    }

    private static final Map<String, String> serverLanguageLUT = new HashMap<String, String>();
    static {
        serverLanguageLUT.put("fr", "fra");
        serverLanguageLUT.put("en", "gbr");
        serverLanguageLUT.put("de", "deu");
        serverLanguageLUT.put("it", "ita");
        serverLanguageLUT.put("es", "spa");
    }

    /**
     * Maps the default locale's language to a server code, falling back to English: a German
     * locale gives deu, a Portuguese one gives gbr.
     */
    public static String getServerLanguage() {
        String lc_serverLanguage = serverLanguageLUT.get(Locale.getDefault().getLanguage());
        if (lc_serverLanguage == null)
            lc_serverLanguage = serverLanguageLUT.get("en");

        return lc_serverLanguage;
    }
}
