/*
 * Stateless static helpers that read device state through a Context and build request-signing
 * headers. The permission checks map a granted result (0) to true, with API-level gates where
 * noted. lastKnownLocation chains the fine and coarse checks to pick a provider, and
 * SignatureInterceptor calls buildSignedHeaders for every outgoing request.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.google.common.base.Charsets;
import com.google.common.base.Optional;
import com.google.common.hash.Hashing;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class PermissionUtils {
  /**
   * The default locale's toString becomes a lowercase hyphenated tag, e.g. en_US becomes en-us.
   */
  public static String currentLocaleTag() {
    Locale locale = Locale.getDefault();

    String result;
    if (locale == null) {
      throw new IllegalArgumentException("Locale cannot be null");
    }

    String localeString = locale.toString();

    result = localeString.replace('_', '-').toLowerCase();

    return result;
  }

  /**
   * From API 29 on this returns false whatever the grant, so lastKnownLocation never falls back to
   * the network provider there.
   */
  public static boolean hasCoarseLocation(Context context) {

    boolean result;

    /* API level below 29: coarse location permission is checked */
    if (android.os.Build.VERSION.SDK_INT < 29) {
      if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
        result = true;
      } else {
        result = false;
      }

    } else {
      result = false;
    }

    return result;
  }

  public static boolean hasBluetoothLe(Context context) {
    return context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le");
  }

  public static boolean hasFineLocation(Context context) {
    boolean result;

    /* permission required for fine_location */
    if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0) {
      result = true;
    } else {
      result = false;
    }

    return result;
  }

  /**
   * Below API 31, BLUETOOTH_SCAN is not a runtime permission, so true is returned without a check.
   */
  public static boolean hasBluetoothScan(Context context) {
    int buildVersion = android.os.Build.VERSION.SDK_INT;

    boolean result;

    if (buildVersion < 31) {
      return true;

    } else {

      if (ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_SCAN") == 0) {
        result = true;
      } else {
        result = false;
      }

      return result;
    }
  }

  /**
   * ACCESS_BACKGROUND_LOCATION arrived in API 29, so earlier levels report true.
   */
  public static boolean hasBackgroundLocation(Context context) {
    int buildVersion = android.os.Build.VERSION.SDK_INT;

    boolean result;

    if (buildVersion < 29) {
      return true;

    } else {

      /* permission required for background_location */
      if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_BACKGROUND_LOCATION") == 0) {
        result = true;
      } else {
        result = false;
      }

      return result;
    }
  }

  /**
   * Only reads the display metrics; the returned object is discarded.
   */
  public static void warmDisplayMetrics(Context context) {
    context.getResources().getDisplayMetrics();
  }

  public static Point getScreenSize(Context context) {
    // A missing window service yields (0,0) rather than a null point.
    Optional wm = Optional.fromNullable(((WindowManager) context.getSystemService("window")));

    Point point;

    if (wm.isPresent()) {
      Display display = ((WindowManager) wm.get()).getDefaultDisplay();
      point = new Point();
      display.getSize(point);
    } else {
      point = new Point(0,0);
    }

    return point;
  }

  public static String toUnixSeconds(Date date) {
    // Integer division truncates the milliseconds, e.g. 12999 ms gives "12".
    return ((Long) (date.getTime() / 1000)).toString();
  }

  /**
   * A fine grant reads the passive provider and a coarse grant the network provider; with neither,
   * or on a SecurityException, the result is absent.
   */
  public static Optional lastKnownLocation(Context context) {
    LocationManager lm = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);

    Optional result = Optional.absent();
    try {
      if (hasFineLocation(context)) {
        result = Optional.fromNullable(lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER));

      } else if (hasCoarseLocation(context)) {
        result = Optional.fromNullable(lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
      }

    } catch (SecurityException e) {
    }

    // drop a location fix that is 5 minutes old or older
    if (result.isPresent() && (new Date().getTime() - ((Location) result.get()).getTime()) / 1000L >= 300L) {
      // Age is in whole seconds after integer division, so 299.9 s (299) is kept and 300 s
      // dropped; a future timestamp gives a negative age and is kept.
      result = Optional.absent();
    }

    return result;
  }

  /**
   * Decomposes to NFD, then deletes combining marks, e.g. "café" becomes "cafe"; letters with no
   * decomposition, such as ø, stay as they are.
   */
  public static String stripAccents(String str) {
    return Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
  }

  /**
   * Signs six newline-joined lines: method, hex MD5 of the body, content type, date, sorted extra
   * headers, path. extraHeaders is a map of extra headers; when absent its line is empty but still
   * joined.
   */
  public static Optional buildSignedHeaders(String path, String method, String keyId, String secret, String authDate, Optional extraHeaders, Optional body) {
    // Slot order defines the string to sign, so reordering the slots changes every signature.
    String str[] = new String[6];
    str[0] = method;
    String bodyString = (String) body.or("");
    // An absent body is hashed as the empty string, so a bodiless request still gets a fixed
    // lowercase hex digest.
    str[1] = Hashing.md5().newHasher().putString(bodyString, Charsets.UTF_8).hash().toString();
    str[2] = "application/json; charset=utf-8";
    str[3] = authDate;
    // extra headers as sorted "name: value" lines
    String headerBlock = "";
    if (extraHeaders.isPresent()) {
      ArrayList<String> lines = new ArrayList<>();
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) extraHeaders.get()).entrySet()) {
        // Names are lowercased and values kept; sorting whole lines makes the result independent
        // of map order, e.g. {B: 2, a: 1} gives "a: 1\nb: 2".
        lines.add(((String) entry.getKey()).toLowerCase() + ": " + ((String) entry.getValue()).toString());
      }
      String[] sortedLines = lines.toArray(new String[lines.size()]);
      Arrays.sort(sortedLines);
      headerBlock = TextUtils.join("\n", sortedLines);
    }
    str[4] = headerBlock;
    str[5] = path;
    // An empty header block still occupies its line, so the joined text always has five newlines.
    String combinedSig = TextUtils.join("\n", str);

    String b64sig = null;
    try {
      Mac sha1hmac = Mac.getInstance("HmacSHA1");
      sha1hmac.init(new SecretKeySpec(secret.getBytes("UTF-8"), sha1hmac.getAlgorithm()));
      // Flag 2 is Base64.NO_WRAP, so the signature has no line breaks; the key is UTF-8 encoded,
      // while the signed text uses getBytes with the platform default charset.
      b64sig = Base64.encodeToString(sha1hmac.doFinal(combinedSig.getBytes()), 2);

    } catch (NoSuchAlgorithmException | UnsupportedEncodingException | InvalidKeyException e) {
      // If the MAC setup fails, b64sig stays null and is concatenated into the Authorization value
      // as the text null.
      e.printStackTrace();
    }

    // Authorization has the form "acme <keyId>:<base64 signature>"; the three headers return in an
    // Optional that is always present.
    String akh = "acme " + keyId + ":" + b64sig;
    Map<String, String> hashMap = new HashMap<>();
    hashMap.put("x-date", authDate);
    hashMap.put("Authorization", akh);
    hashMap.put("Content-Type", "application/json; charset=utf-8");

    return Optional.of(hashMap);
  }
}
