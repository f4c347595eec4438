/*
 * Immutable value object holding a brand name and a language code, implementing RefBrand. The
 * constructor rejects null for either field. Equality and hashing compare both fields, so two
 * instances with the same name and language match as map keys or set members.
 */
package com.garvetor.android.userinfos.vehicle.models;

final class AutoValue_RefBrand extends RefBrand {

  private final String name;

  private final String lang;

  AutoValue_RefBrand(
      String name,
      String lang) {
    // Both fields are checked before assignment, so equals and hashCode can dereference them
    // without null checks.
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (lang == null) {
      throw new NullPointerException("Null lang");
    }
    this.lang = lang;
  }

  @Override
  String name() {
    return name;
  }

  @Override
  String lang() {
    return lang;
  }

  @Override
  public String toString() {
    return "RefBrand{"
        + "name=" + name + ", "
        + "lang=" + lang
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any RefBrand subtype and compares it through its accessors, not its fields.
    if (o instanceof RefBrand) {
      RefBrand that = (RefBrand) o;
      return (this.name.equals(that.name()))
           && (this.lang.equals(that.lang()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= name.hashCode();
    h *= 1000003;
    h ^= lang.hashCode();
    return h;
  }

}
