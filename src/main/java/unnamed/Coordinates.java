/*
 * Immutable, serializable latitude/longitude pair that rejects magnitudes above 90 and 180 when it
 * is constructed.
 */
package unnamed;

import java.io.Serializable;

public final class Coordinates implements Serializable {
  public final double latitude;
  public final double longitude;

  public Coordinates(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
    // Fields are set before the check so the message shows the rejected pair, e.g. (91.0,10.0).
    // Exactly 90 and 180 pass, and NaN passes because comparisons with NaN are false.
    if (Math.abs(latitude) > 90.0D || Math.abs(longitude) > 180.0D) {
      throw new IllegalArgumentException("The supplied coordinates " + this + " are out of range.");
    }
  }

  @Override
  public final boolean equals(Object other) {
    boolean ifEquals = false;
    if (other instanceof Coordinates) {
      Coordinates site = (Coordinates) other;
      if (this.latitude == site.latitude
        && this.longitude == site.longitude) {
        ifEquals = true;
      }
    }

    return ifEquals;
  }

  @Override
  public final int hashCode() {
    long latitudeBits = Double.doubleToLongBits(this.latitude);
    // Each double is folded to 32 bits by XOR of its high and low halves, and 1302 offsets the
    // first term.
    int result = (int) (latitudeBits ^ latitudeBits >>> 32) + 1302;
    long longitudeBits = Double.doubleToLongBits(this.longitude);
    return 31 * result + (int) (longitudeBits ^ longitudeBits >>> 32);
  }

  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder();
    String string = builder.append('(').append(this.latitude).append(',').append(this.longitude).append(')').toString();

    // The built text is used as a format pattern; it holds no %, so format returns it unchanged.
    return String.format(string);
  }
}
