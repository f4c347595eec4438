/*
 * Immutable value form of UserAddressLocal, created through the constructor that
 * UserAddressLocal's Factory uses as its Creator. It stores the nine column values, rejects null
 * for the three fields backed by NOT NULL text columns, and bases equality and hashing on all nine
 * fields.
 */
package com.garvetor.android.userinfos.favourite.models;

import java.util.Objects;

final class AutoValue_UserAddressLocal extends UserAddressLocal {

  private final long _id;
  private final String type;
  private final String loc_id;
  private final String zipCode;
  private final String street_name_and_number;
  private final String zipcode_and_city;
  private final String countryISOCode;
  private final double latitude;
  private final double longitude;

  /**
   * Throws NullPointerException naming the field when type, loc_id or zipcode_and_city is null, so
   * such a row fails at creation rather than later.
   */
  AutoValue_UserAddressLocal(final long _id, final String type, final String loc_id, final String zipCode, final String street_name_and_number, final String zipcode_and_city, final String countryISOCode, final double latitude, final double longitude) {
    this._id = _id;
    Objects.requireNonNull(type, "Null type");
    this.type = type;
    Objects.requireNonNull(loc_id, "Null loc_id");
    this.loc_id = loc_id;
    this.zipCode = zipCode;
    this.street_name_and_number = street_name_and_number;
    Objects.requireNonNull(zipcode_and_city, "Null zipcode_and_city");
    this.zipcode_and_city = zipcode_and_city;
    this.countryISOCode = countryISOCode;
    this.latitude = latitude;
    this.longitude = longitude;
  }

  @Override
  public long _id() {
    return _id;
  }

  @Override
  public String type() {
    return type;
  }

  @Override
  public String loc_id() {
    return loc_id;
  }

  @Override
  public String zipCode() {
    return zipCode;
  }

  @Override
  public String street_name_and_number() {
    return street_name_and_number;
  }

  @Override
  public String zipcode_and_city() {
    return zipcode_and_city;
  }

  @Override
  public String countryISOCode() {
    return countryISOCode;
  }

  @Override
  public double latitude() {
    return latitude;
  }

  @Override
  public double longitude() {
    return longitude;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any UserAddressLocal and reads the other side only through its accessors.
    if (o instanceof UserAddressLocal) {
      UserAddressLocal that = (UserAddressLocal) o;
      // Optional strings count null and null as equal; doubles compare by bit pattern, so NaN
      // equals NaN while 0.0 and -0.0 differ.
      return (this._id == that._id())
          && (this.type.equals(that.type()))
          && (this.loc_id.equals(that.loc_id()))
          && (this.zipCode == null ? that.zipCode() == null : this.zipCode.equals(that.zipCode()))
          && (this.street_name_and_number == null ? that.street_name_and_number() == null : this.street_name_and_number.equals(that.street_name_and_number()))
          && (this.zipcode_and_city.equals(that.zipcode_and_city()))
          && (this.countryISOCode == null ? that.countryISOCode() == null : this.countryISOCode.equals(that.countryISOCode()))
          && (Double.doubleToLongBits(this.latitude) == Double.doubleToLongBits(that.latitude()))
          && (Double.doubleToLongBits(this.longitude) == Double.doubleToLongBits(that.longitude()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes fields in column order by multiplying by 1000003 and XOR-ing each field's hash; a long
    // is folded by XOR-ing its high and low halves and a null optional field adds 0, e.g. _id 5
    // turns 1000003 into 1000003 ^ 5 = 1000006.
    int h = 1;
    h *= 1000003;
    h ^= (int) ((this._id >>> 32) ^ this._id);
    h *= 1000003;
    h ^= this.type.hashCode();
    h *= 1000003;
    h ^= this.loc_id.hashCode();
    h *= 1000003;
    h ^= (this.zipCode == null) ? 0 : this.zipCode.hashCode();
    h *= 1000003;
    h ^= (this.street_name_and_number == null) ? 0 : this.street_name_and_number.hashCode();
    h *= 1000003;
    h ^= this.zipcode_and_city.hashCode();
    h *= 1000003;
    h ^= (this.countryISOCode == null) ? 0 : this.countryISOCode.hashCode();
    h *= 1000003;
    h ^= (int) ((Double.doubleToLongBits(this.latitude) >>> 32) ^ Double.doubleToLongBits(this.latitude));
    h *= 1000003;
    h ^= (int) ((Double.doubleToLongBits(this.longitude) >>> 32) ^ Double.doubleToLongBits(this.longitude));
    return h;
  }

}
