/*
 * Holds one immutable vehicle record for UserVehicleLocal, built from the nine values the
 * constructor takes. The constructor rejects null for brand, model, engine and energy_type, while
 * the three consumption figures may be null. equals and hashCode cover the same nine values, so
 * any two objects that are equal also share a hash code.
 */
package com.garvetor.android.userinfos.vehicle.models;

final class AutoValue_UserVehicleLocal extends UserVehicleLocal {

  private final long _id;

  private final String brand;

  private final String model;

  private final long year;

  private final String engine;

  private final String energy_type;

  private final Double consoCity;

  private final Double consoRoad;

  private final Double consoHighway;

  AutoValue_UserVehicleLocal(
      long _id,
      String brand,
      String model,
      long year,
      String engine,
      String energy_type,
      Double consoCity,
      Double consoRoad,
      Double consoHighway) {
    this._id = _id;
    // These null checks match the NOT NULL text columns of the vehicle table, so a row read back
    // from that table never makes the constructor throw.
    if (brand == null) {
      throw new NullPointerException("Null brand");
    }
    this.brand = brand;
    if (model == null) {
      throw new NullPointerException("Null model");
    }
    this.model = model;
    this.year = year;
    if (engine == null) {
      throw new NullPointerException("Null engine");
    }
    this.engine = engine;
    if (energy_type == null) {
      throw new NullPointerException("Null energy_type");
    }
    this.energy_type = energy_type;
    // The consumption values are kept nullable to match the REAL columns that allow NULL, and both
    // equals and hashCode treat null explicitly.
    this.consoCity = consoCity;
    this.consoRoad = consoRoad;
    this.consoHighway = consoHighway;
  }

  @Override
  public long _id() {
    return _id;
  }

  @Override
  public String brand() {
    return brand;
  }

  @Override
  public String model() {
    return model;
  }

  @Override
  public long year() {
    return year;
  }

  @Override
  public String engine() {
    return engine;
  }

  @Override
  public String energy_type() {
    return energy_type;
  }

  @Override
  public Double consoCity() {
    return consoCity;
  }

  @Override
  public Double consoRoad() {
    return consoRoad;
  }

  @Override
  public Double consoHighway() {
    return consoHighway;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The other object is read through its accessors rather than its fields, so any
    // UserVehicleLocal subclass can compare equal from this side.
    if (o instanceof UserVehicleLocal) {
      UserVehicleLocal that = (UserVehicleLocal) o;
      // Double.equals compares bit patterns, so NaN equals NaN but 0.0 does not equal -0.0.
      return (this._id == that._id())
           && (this.brand.equals(that.brand()))
           && (this.model.equals(that.model()))
           && (this.year == that.year())
           && (this.engine.equals(that.engine()))
           && (this.energy_type.equals(that.energy_type()))
           && ((this.consoCity == null) ? (that.consoCity() == null) : this.consoCity.equals(that.consoCity()))
           && ((this.consoRoad == null) ? (that.consoRoad() == null) : this.consoRoad.equals(that.consoRoad()))
           && ((this.consoHighway == null) ? (that.consoHighway() == null) : this.consoHighway.equals(that.consoHighway()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in by multiplying by 1000003 and then XOR-ing that field's hash, with
    // int overflow simply wrapping. A long is folded by XOR-ing its high and low halves, so _id 5
    // contributes 5, and a null Double contributes 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (int) ((_id >>> 32) ^ _id);
    h$ *= 1000003;
    h$ ^= brand.hashCode();
    h$ *= 1000003;
    h$ ^= model.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((year >>> 32) ^ year);
    h$ *= 1000003;
    h$ ^= engine.hashCode();
    h$ *= 1000003;
    h$ ^= energy_type.hashCode();
    h$ *= 1000003;
    h$ ^= (consoCity == null) ? 0 : consoCity.hashCode();
    h$ *= 1000003;
    h$ ^= (consoRoad == null) ? 0 : consoRoad.hashCode();
    h$ *= 1000003;
    h$ ^= (consoHighway == null) ? 0 : consoHighway.hashCode();
    return h$;
  }

}
