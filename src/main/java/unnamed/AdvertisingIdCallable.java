/*
 * Looks up the device advertising ID through Play services when called, typically on a worker
 * thread, and wraps it with the consent tracker in an AdvertisingIdResult. Any exception from the
 * lookup is logged and replaced by the zero-filled constant ID, so call does not throw.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.common.base.Optional;

import java.util.concurrent.Callable;

/**
 * The Callable is raw, so call returns Object and callers must cast the result to
 * AdvertisingIdResult.
 */
public final class AdvertisingIdCallable implements Callable {
  public final Context context;
  public final ConsentManager tracker;
  public final Logger logger;

  @Override
  public final Object call() {
    AdvertisingIdResult result;
    try {
      AdvertisingIdClient.Info adIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.context);
      // With limit-ad-tracking on, the zero-filled constant is used; otherwise a null id becomes
      // absent and a present one is lowercased.
      Optional optionalId = adIdInfo.isLimitAdTrackingEnabled()
          ? Optional.of("00000000-0000-0000-0000-000000000000")
          : Optional.fromNullable(adIdInfo.getId()).transform(new LowerCaseFunction2());
      result = new AdvertisingIdResult(this.tracker, optionalId);
    } catch (GooglePlayServicesRepairableException gpsAvailable) {
      logger.error(gpsAvailable.getMessage());
      result = new AdvertisingIdResult(tracker, Optional.of("00000000-0000-0000-0000-000000000000"));
    } catch (Exception e) {
      logger.error(e.getMessage());
      result = new AdvertisingIdResult(tracker, Optional.of("00000000-0000-0000-0000-000000000000"));
    }
    return result;
  }

  /**
   * Only a null context is rejected; logger and tracker are stored as given.
   */
  public AdvertisingIdCallable(Context context, Logger logger, ConsentManager tracker) {
    if (!Optional.fromNullable(context).isPresent()) {
      throw new IllegalArgumentException("context is missing");
    } else {
      this.context = context;
      this.logger = logger;
      this.tracker = tracker;
    }
  }
}
