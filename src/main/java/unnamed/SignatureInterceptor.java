/*
 * OkHttp interceptor that signs each request. It reads the encoded path, method and UTF-8 body and
 * stamps the current time. It then adds the x-date, Authorization and Content-Type headers from
 * PermissionUtils.buildSignedHeaders, plus User-Agent when one is set, before passing the request
 * on.
 */
package unnamed;

import com.google.common.base.Optional;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

public final class SignatureInterceptor implements Interceptor {
  public final String keyId;
  public final String secret;
  public final String userAgent;

  @Override
  public final Response intercept(Interceptor.Chain chain) throws IOException {
    String path;
    String bodyString;

    Request request = chain.request();
    path = request.url().encodedPath();

    if (request.body() != null) {
      Buffer buffer = new Buffer();
      // The body is copied into a buffer so it can be hashed; a null body is signed as the empty
      // string.
      request.body().writeTo(buffer);
      bodyString = buffer.readUtf8();
    } else {
      bodyString = "";
    }

    Optional body = Optional.of(bodyString);

    // fixed en-US locale for the date stamp
    Locale locale = new Locale("en", "US");

    // Z renders the device time zone offset without a colon, such as +0000.
    String timestamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", locale)
        .format(Optional.of(new Date()).get());

    HashMap signedMap = (HashMap) PermissionUtils.buildSignedHeaders(path, request.method(), keyId, secret, timestamp, Optional.absent(), body)
        .get();

    if (null != this.userAgent)
      signedMap.put("User-Agent", this.userAgent);

    Request.Builder signedRequestBuilder = request.newBuilder();
    // addHeader appends rather than replaces, so headers already on the request remain next to the
    // signed ones.
    for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) signedMap.entrySet())
      signedRequestBuilder.addHeader(entry.getKey(), entry.getValue());

    return chain.proceed(signedRequestBuilder.build());
  }

  public SignatureInterceptor(String keyId, String secret, String userAgent) {
    this.keyId = keyId;
    this.secret = secret;
    this.userAgent = userAgent;
  }
}
