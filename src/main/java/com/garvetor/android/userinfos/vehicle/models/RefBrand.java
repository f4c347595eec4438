/*
 * Abstract brand-and-language value; create returns a null-rejecting implementation compared by
 * content.
 */
package com.garvetor.android.userinfos.vehicle.models;

public abstract class RefBrand {

  public static RefBrand create(String name, String lang) {
    return new AutoValue_RefBrand(name, lang);
  }

  abstract String name();

  abstract String lang();
}
