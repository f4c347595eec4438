/*
 * Background task that drains the event queue's pending set and posts it to the analytics endpoint
 * in one JSON request. It snapshots and clears the pending set, serializes each event's payload,
 * and sends the batch with OkHttp. The outcome goes to a PostResultCallback, which re-queues the
 * snapshot on any failure. Exceptions are mapped to status codes so the callback can tell network
 * loss (0) from timeouts (408) and other request problems (400).
 */
package unnamed;

import android.net.Uri;

import com.google.common.base.Optional;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PendingEventsUploader implements Runnable
{
    public final EventQueue sender;
    
    public PendingEventsUploader(final EventQueue sender) {
        this.sender = sender;
    }
    
    @Override
    public void run() {
        // Does nothing while the queue is disabled; pending events stay queued for a later run.
        if (!sender.enabled) {
            return;
        }
        if (sender.pendingEvents.isEmpty()) {
            return;
        }
        // Snapshot then clear: events added while this request runs go into the emptied live set
        // and are not lost when the snapshot is handled.
        final HashSet set = (HashSet)sender.pendingEvents.clone();
        sender.pendingEvents.clear();
        final LoggerConfigPair sink = sender.sink;
        final PostResultCallback postResultCallback = new PostResultCallback(this, set);
        // getClass() throws NullPointerException if sink is null, before any network work.
        sink.getClass();
        if (set.isEmpty()) {
            return;
        }
        final JSONArray jsonArray = new JSONArray();
        final Iterator<AnalyticsEvent> iterator = set.iterator();
        while (iterator.hasNext()) {
            // The body is {analytics: [payload, ...]}; set order is not defined, so event order in
            // the array is arbitrary.
            jsonArray.put(iterator.next().payload);
        }
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("analytics", (Object)jsonArray);
            // The path is API_URL followed by /v1.1/analytics/multi.
            final Uri uri = SdkConfig.API_URL.buildUpon().appendPath("v1.1").appendPath("analytics").build().buildUpon().appendPath("multi").build();
            sink.logger.info("Posting " + set.size() + " analytics events");
            // A new client is built for each run, with ApiKeyInterceptor added to every request it
            // makes.
            final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ApiKeyInterceptor(sink.config.clientSecret, "YOUR_API_KEY", sink.config.userAgent)).build();
            final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            final Request request = new Request.Builder().url(uri.toString()).method("POST", body).build();
            try {
                final Response response = client.newCall(request).execute();
                final int code = response.code();
                // Only 204 counts as success; any other code, e.g. 200, takes the failure path and
                // re-queues the whole batch.
                if (code == 204) {
                    postResultCallback.onSuccess(code);
                }
                else {
                    // This map carries only status_code, without an error entry.
                    final HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("status_code", code);
                    String string;
                    if (response.body() != null) {
                        string = response.body().string();
                    }
                    else {
                        string = "Empty Body";
                    }
                    sink.logger.error(string);
                    sink.logger.error("request was " + uri.toString() + "  " + jsonObject.toString());
                    postResultCallback.onFailure(hashMap);
                }
                response.body().close();
            }
            catch (UnknownHostException ex) {
                // Status 0 makes PostResultCallback post a network_down event; only this and the
                // SocketException branch produce it.
                final HashMap<String, Object> hashMap2 = new HashMap<String, Object>();
                hashMap2.put("status_code", 0);
                hashMap2.put("error", Optional.fromNullable(ex.getMessage()).or("Network error"));
                postResultCallback.onFailure(hashMap2);
            }
            catch (SocketException ex2) {
                final HashMap<String, Object> hashMap3 = new HashMap<String, Object>();
                hashMap3.put("status_code", 0);
                hashMap3.put("error", Optional.fromNullable(ex2.getMessage()).or("Network error"));
                postResultCallback.onFailure(hashMap3);
            }
            catch (SocketTimeoutException ex3) {
                final HashMap<String, Object> hashMap4 = new HashMap<String, Object>();
                hashMap4.put("status_code", 408);
                hashMap4.put("error", Optional.fromNullable(ex3.getMessage()).or("IOException: socket timeout"));
                postResultCallback.onFailure(hashMap4);
            }
            catch (IOException ex4) {
                // Reached for any other IOException; SocketTimeoutException is caught earlier, so
                // it keeps 408.
                final HashMap<String, Object> hashMap5 = new HashMap<String, Object>();
                hashMap5.put("status_code", 400);
                hashMap5.put("error", Optional.fromNullable(ex4.getMessage()).or("IOException: request problem"));
                postResultCallback.onFailure(hashMap5);
            }
        }
        catch (JSONException ex5) {
            // JSON errors are rethrown unchecked, ending the run before any request is sent.
            throw new RuntimeException((Throwable)ex5);
        }
    }
}
