/*
 * Volley request that decodes a response body, strips any JSONP wrapper, and converts the JSON
 * into an instance of the given class with Gson, delivering it to an MTPResponseListener. Parsing
 * runs in a fixed order. First the bytes are decoded with the header charset. Then a
 * JavaScript-prefixed callback is removed, then a plain callback. Finally the body is checked for
 * an error object sent with a success status. Such an error body becomes a VolleyError whose
 * status is the embedded error code, so callers see it on the error path. execute queues the
 * request on the shared MTPRequestManager.
 */
package com.garvetor.nf;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.garvetor.android.utils.MLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MTPJsonRequest<T> extends Request<T> {

    private static final String TAG = "MTPJsonRequest";
    private final Gson gson = (new Gson());
    private final Class<T> clazz;
    private final MTPResponseListener<T> listener;
    /**
     * Matches text starting, after optional spaces, with a word-character name and an opening
     * parenthesis that has a later closing one, as in cb({...}). DOTALL lets the content span
     * newlines.
     */
    static final String CALLBACK_REGEX = "^ *\\w+\\(.*\\)";
    /**
     * Matches any leading text, a semicolon, then name({...}); group 1 captures the braces and
     * their content. For var a=1;cb({k:1}), group 1 is {k:1}.
     */
    static final String JS_CALLBACK_REGEX = "^.*;\\w+\\((\\{.*\\})\\)";
    static final Pattern REGEX = Pattern.compile(CALLBACK_REGEX, Pattern.DOTALL);
    static final Pattern JS_REGEX = Pattern.compile(JS_CALLBACK_REGEX, Pattern.DOTALL);

    private MTPRequestBuilder.MTPRequestPriority priority;
    private MTPHeaders headers = new MTPHeaders();
    private HashMap<String, String> postParams;

    /**
     * Make a request and return a parsed object from JSON.
     *
     * @param url     URL of the request to make
     * @param clazz   Relevant class object, for Gson's reflection
     * @param headers Request headers
     */
    MTPJsonRequest(String url, Class<T> clazz, MTPHeaders headers,
                   MTPResponseListener<T> listener, int method) {
        // The error listener is taken from the response listener, so success and failure reach the
        // same object.
        super(method, url, listener.getErrorListener());
        this.clazz = clazz;
        this.headers = headers;
        this.listener = listener;
        this.priority = MTPRequestBuilder.MTPRequestPriority.NORMAL;
        // Starts empty, so getParams returns an empty map rather than null until setPostParams
        // replaces it.
        this.postParams = new HashMap<String, String>();
    }

    public void setPriority(MTPRequestBuilder.MTPRequestPriority priority) {
        this.priority = priority;
    }

    public void setPostParams(HashMap<String, String> postParams) {
        this.postParams = postParams;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return postParams;
    }


    @Override
    public Priority getPriority() {
        // Converts by constant name, so every MTPRequestPriority name must exist in Volley's
        // Priority, or valueOf throws IllegalArgumentException.
        return Priority.valueOf(priority.toString());
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers.getHeaders();
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onSuccess(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        MLog.d(TAG, "Parsing network response : " + response);

        try {
            String json = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            MLog.d(TAG, "Raw Json response = " + json);

            // The JavaScript form is checked first. Its extracted {...} starts with a brace, which
            // the plain callback regex cannot match, so the second step only applies to plain
            // JSONP.
            if (isJSJson(json)) {
                MLog.d(TAG, "Json is JsonP with js");
                json = removeJSCallback(json);
                MLog.d(TAG, "Json without JS callback = " + json);
            }

            if (isJsonP(json)) {
                MLog.d(TAG, "Json is JsonP");
                json = removeCallback(json);
                MLog.d(TAG, "Json without callback = " + json);
            }

            // A body that arrived as success is parsed again as MTPBodyError; an error code inside
            // it turns the response into a failure.
            MTPBodyError bodyError = checkForErrors(json);
            if (bodyError != null) {
                // Prefers getErrorCode and falls back to errorCodeAPIR when it is null. For
                // example, a null getErrorCode with errorCodeAPIR 404 gives status 404.
                int errorCode = bodyError.getError().getErrorCode() == null ?
                        bodyError.getError().errorCodeAPIR :
                        bodyError.getError().getErrorCode();

                MLog.d(TAG, "Response is a Fake success ! errorCode = "
                        + bodyError.getError().getErrorCode());
                // The original body and headers are kept so the error listener can still read
                // them; only the status code is replaced.
                NetworkResponse networkResponse = new NetworkResponse(
                        errorCode,
                        response.data,
                        response.headers,
                        response.notModified);

                return Response.error(new VolleyError(networkResponse));
            }

            // Gson builds a new instance of clazz. Malformed JSON usually fails earlier, inside
            // checkForErrors, with the same JsonSyntaxException, and the catch below handles both.
            return Response.success(gson.fromJson(json, clazz),
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            // Raised when the charset named in the response headers is unsupported.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    String removeCallback(String json) {
        MLog.d(TAG, "Removing callback from JsonP");
        // Keeps the text between the first '(' and the last ')', so cb({a:(1)}) gives {a:(1)},
        // with inner parentheses intact.
        return json.substring(json.indexOf('(') + 1, json.lastIndexOf(')'));
    }

    String removeJSCallback(String json) {
        MLog.d(TAG, "Removing callback & js from JsonP");
        Matcher matcher = JS_REGEX.matcher(json);
        // Without a match, the input is returned unchanged.
        if (matcher.find()) {
            json = matcher.group(1);
        }
        return json;
    }

    MTPBodyError checkForErrors(String response) {
        MLog.d(TAG, "Checking for Fake success");
        // A separate Gson parses the whole body. A null result or an absent error object means no
        // error.
        MTPBodyError bodyError = new Gson().fromJson(response, MTPBodyError.class);
        if (bodyError != null
                && bodyError.getError() != null
                && (bodyError.getError().getErrorCode() != null
                || bodyError.getError().errorCodeAPIR != 0)) {
            return bodyError;
        }
        return null;
    }

    boolean isJsonP(String json) {
        Matcher matcher = REGEX.matcher(json);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    boolean isJSJson(String json) {
        Matcher matcher = JS_REGEX.matcher(json);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * Goes through the singleton manager, which also disables caching for this request before
     * queueing it.
     */
    public void execute(Context context) {
        MTPRequestManager.getInstance().addRequestToQueue(context, this);
    }

    @Override
    public String toString() {
        return "\nMTPJsonRequest{" +
                "\n url=" + getUrl() +
                "\n clazz=" + clazz.getCanonicalName() +
                "\n headers=" + headers +
                "\n priority=" + priority +
                "\n tag=" + (getTag() != null ? getTag() : "") +
                "\n}";
    }
}
