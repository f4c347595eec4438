/*
 * Performs one erase-history call. run builds an OkHttp client with a signing interceptor from the
 * request's client id, secret and user agent. It then sends DELETE to
 * apiUri/v1/erase_client_history/installationId and records the outcome in a map holding
 * status_code plus either response or error. That map is passed to the callback's ClientHistory
 * after the call returns or fails with an IOException.
 */
package unnamed;

import android.net.Uri;

import com.google.common.base.Optional;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends an HTTP DELETE for the installation's history on a separate thread, outside the caller's
 * thread, and hands the result to the callback's ClientHistory.
 */
public final class EraseHistoryThread extends Thread {

    public final EraseHistoryCallback callback;
    public final EraseHistoryRequest request;

    @Override
    public void run() {
        EraseHistoryRequest request = this.request;
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new SignatureInterceptor(request.clientId, request.clientSecret, request.userAgent))
                .build();
        String installationId = request.installationId;
        Uri uri = request.apiUri.buildUpon().appendPath("v1").appendPath("erase_client_history")
                .appendPath(installationId).build();
        // A null body is passed because this DELETE carries no payload.
        Request httpRequest = new Request.Builder().url(uri.toString()).method("DELETE", null).build();
        HashMap<String, Object> result = new HashMap<>();
        try {
            Response response = client.newCall(httpRequest).execute();
            int code = response.code();
            result.put("status_code", code);
            // Only 204 counts as success; any other code, 200 included, stores the response body
            // as the error, or "Unknown Error" when it is null.
            if (code == 204) {
                result.put("response", "OK");
                request.logger.info("Erase history success with status code: " + String.valueOf(code));
            } else {
                result.put("error", Optional.fromNullable(response.body().string()).or("Unknown Error"));
            }
            response.body().close();
        } catch (UnknownHostException | SocketException e) {
            // A status_code of 0 marks that no HTTP reply arrived.
            result.put("status_code", 0);
            result.put("error", Optional.fromNullable(e.getMessage()).or("Network error"));
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            result.put("status_code", 408);
            result.put("error", Optional.fromNullable(e.getMessage()).or("IOException: socket timeout"));
        } catch (IOException e) {
            e.printStackTrace();
            result.put("status_code", 400);
            result.put("error", Optional.fromNullable(e.getMessage()).or("IOException: request problem"));
        }
        // Every failure path sets the error key, so only failed outcomes are logged here.
        if (result.get("error") != null) {
            request.logger.error("Erase history failed with status code: " + result.get("status_code"));
            request.logger.error("Error message: " + result.get("error"));
        }
        callback.clientHistory.onResult(result);
    }

    public EraseHistoryThread(EraseHistoryCallback c, EraseHistoryRequest r) {
        callback = c;
        request = r;
    }
}
