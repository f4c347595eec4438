/*
 * Immutable pair of an advertising ID, absent or present, and the consent tracker it was read
 * with, as built by AdvertisingIdCallable.
 */
package unnamed;

import com.google.common.base.Optional;

public final class AdvertisingIdResult {
  public final Optional id;

  public final ConsentManager source;

  public final Optional getId() {
    return this.id;
  }

  public final ConsentManager getSource() {
    return this.source;
  }

  public AdvertisingIdResult(ConsentManager source, Optional id) {
    this.source = source;
    this.id = id;
  }
}
