/*
 * Runnable, started on its own thread by SdkParametersManager.fetchIfDue, that GETs
 * v1/sdk_parameter under the configured API URL, signed through SignatureInterceptor. A 200
 * response is parsed into a ParameterResponse. On success every cached parameter key except the
 * last-update stamp is cleared, then the new entries are stored. Any other status, network error
 * or malformed JSON is logged twice and leaves the cache as it was.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.google.common.base.Optional;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkParameterFetcher implements Runnable {
  public final SdkParametersManager store;

  public final Context context;

  @java.lang.Override
  public final void run() {
    Optional response;

    SdkDependencies d = store.dependencies;

    Uri uri =
        d.config.API_URL.buildUpon()
            .appendPath("v1")
            .appendPath("sdk_parameter")
            .build();

    // A new client is built on each run, carrying the client credentials and user agent into the
    // signing interceptor.
    OkHttpClient client = new OkHttpClient.Builder()
        .addInterceptor(new SignatureInterceptor(
                d.config.clientId, d.config.clientSecret, d.config.userAgent
            )
        )
        .build();

    Request request = new Request.Builder()
            .url(uri.toString())
            .build();

    try {
      Response r = client.newCall(request).execute();
      int code = r.code();
      // string() reads the whole body and closes it; the body is read even for a non-200 code,
      // where it is discarded.
      String body = r.body().string();

      if (code == 200) {
        JSONObject json = new JSONObject(body);
        response = Optional.of(new ParameterResponse(json));
      } else {
        d.logger.error("getSdkParameters failed with status code " + code);
        d.logger.error("Could not fetch SDK parameters.");
        response = Optional.absent();
      }

    } catch (UnknownHostException | SocketException e) {
      // These exceptions are subclasses of IOException, so they must be caught before it; the
      // branches differ only in the fallback text used when the message is null.
      d.logger.error(e.getClass().getSimpleName() + ": " + Optional.fromNullable(e.getMessage()).or("Network error"));
      d.logger.error("Could not fetch SDK parameters.");
      response = Optional.absent();

    } catch (SocketTimeoutException e) {
      d.logger.error(e.getClass().getSimpleName() + ": " + Optional.fromNullable(e.getMessage()).or("IOException: socket timeout"));
      d.logger.error("Could not fetch SDK parameters.");
      response = Optional.absent();

    } catch (IOException e) {
      d.logger.error(e.getClass().getSimpleName() + ": " + Optional.fromNullable(e.getMessage()).or("IOException: request problem"));
      d.logger.error("Could not fetch SDK parameters.");
      response = Optional.absent();

    } catch (JSONException e) {
      d.logger.error(e.getClass().getSimpleName() + ": " + Optional.fromNullable(e.getMessage()).or("Malformed JSON body"));
      d.logger.error("Could not fetch SDK parameters.");
      response = Optional.absent();

    }

    // Clearing happens only after a successful parse, so a failed fetch keeps the old parameters;
    // the last-update stamp was already written by isUpdateDue and stays.
    if (response.isPresent()) {
      SdkParametersManager.clearCachedParameters(store, context);
      store.storeParameters(context, (ParameterResponse) response.get());
    }
  }

  public SdkParameterFetcher(SdkParametersManager store, Context context) {
    this.store = store;
    this.context = context;
  }
}
