package com.lorveria.network;

import android.content.Context;

import com.lorveria.helper.LogManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What NetworkManager's requests share: the signed headers, the URLs, the way parameters go into a
 * request and the error details kept for a failed one.
 */
public class NetworkManagerHelper {

    public enum HTTPMethodType {
        Get,
        Post
    }

    /**
     * Requests on the device's own resource, below devices/ID.
     */
    public enum HTTPRequestType {
        postDevice,
        getCmp,
        postConsents
    }

    public enum DataIngestType {
        locations,
        visits,
        traces,
        errors
    }

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * The key, the time in milliseconds and their signature: HMAC-SHA256 with the secret, in hex,
     * of the time and the relative path joined by ";".
     */
    static Map<String, String> buildHeaders(Context context, String apiSecret, String apiKey, String relativePath) {
        Map<String, String> headers = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        headers.put("X-Api-Key", apiKey == null ? "" : apiKey);
        headers.put("X-Timestamp", timestamp);
        headers.put("X-Signature", sign(apiSecret == null ? "" : apiSecret, timestamp + ";" + relativePath));
        headers.put("Accept", "application/json");
        return headers;
    }

    private static String sign(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // An empty key is refused by SecretKeySpec; NetworkManager sends nothing without one.
            mac.init(new SecretKeySpec(secret.isEmpty() ? new byte[1] : secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            LogManager.error("NetworkManagerHelper", "Couldn't sign the request: " + e);
            return "";
        }
    }

    /**
     * GET sends the parameters in the query, POST as a JSON body.
     */
    static void applyParameters(Request.Builder builder, String url, JSONObject parameters, HTTPMethodType method) {
        if (method == HTTPMethodType.Get) {
            if (parameters == null) {
                return;
            }
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            Iterator<String> keys = parameters.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                urlBuilder.addQueryParameter(key, String.valueOf(parameters.opt(key)));
            }
            builder.url(urlBuilder.build());
        } else {
            String body = parameters == null ? "{}" : parameters.toString();
            builder.post(RequestBody.create(body, JSON));
        }
    }

    static String buildRelativeUrl(String installationId, HTTPRequestType requestType, String[] path) {
        String relativeUrl = "devices/" + installationId;
        switch (requestType) {
            case getCmp:
                relativeUrl += "/cmp";
                break;
            case postConsents:
                relativeUrl += "/consents";
                break;
            default:
                break;
        }
        if (path != null) {
            for (String part : path) {
                if (part != null && !part.isEmpty()) {
                    relativeUrl += "/" + part;
                }
            }
        }
        return relativeUrl;
    }

    static HTTPMethodType methodFor(HTTPRequestType requestType) {
        return HTTPMethodType.Post;
    }

    static String errorMessageFor(String relativePath) {
        return "Request failed: " + relativePath;
    }

    /**
     * Status 0 means no HTTP answer came back; the exception then tells why.
     */
    static JSONObject buildErrorJson(String url, int statusCode, Exception exception) {
        JSONObject json = new JSONObject();
        try {
            json.put("url", url);
            json.put("statusCode", statusCode);
            if (exception != null) {
                json.put("exception", exception.toString());
            }
        } catch (JSONException e) {
            LogManager.error("NetworkManagerHelper", "Couldn't build error details: " + e);
        }
        return json;
    }

    /**
     * Builds every address on ServerUrls.apiBaseUrl.
     */
    static void checkUrls() {
        String base = ServerUrls.apiBaseUrl;
        if (!base.endsWith("/")) {
            base = base + "/";
            ServerUrls.apiBaseUrl = base;
        }
        ServerUrls.areasUrl = base + "2.0/areas/find";
        ServerUrls.localChannelUrl = base + "localChannel.json";
        ServerUrls.deviceErrorsUrl = base;
        ServerUrls.dataIngestUrl = base;
        ServerUrls.devicesUrl = base + "devices/";
    }

    /**
     * Compresses request bodies with gzip.
     */
    static class GzipInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request original = chain.request();
            RequestBody body = original.body();
            if (body == null || original.header("Content-Encoding") != null) {
                return chain.proceed(original);
            }
            RequestBody gzipped = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                @Override
                public long contentLength() {
                    return -1;
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                    body.writeTo(gzipSink);
                    gzipSink.close();
                }
            };
            return chain.proceed(original.newBuilder()
                    .header("Content-Encoding", "gzip")
                    .method(original.method(), gzipped)
                    .build());
        }
    }
}
