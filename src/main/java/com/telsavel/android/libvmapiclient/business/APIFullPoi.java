/*
 * Contract for a detailed point of interest that extends APIPod. It pairs getters and setters for
 * numbered int meta fields, an encoded name, lg, a significant numeric meta value, formatted
 * address and city lines, a phone number and a boolean data flag. Implementations hold the state;
 * the interface fixes neither meaning nor ranges.
 */
package com.telsavel.android.libvmapiclient.business;

public interface APIFullPoi extends APIPod {
  /**
   * Default type codes named for hotel, restaurant and tourism, shared as constants with every
   * implementation and caller.
   */
  public static final int VMAPIFullPoiDbDefaultTypeHotel     = 41101;
  public static final int VMAPIFullPoiDbDefaultTypeRestaurant = 41102;
  public static final int VMAPIFullPoiDbDefaultTypeTourism    = 41104;

  public abstract int getMeta_1();

  public abstract int getMeta_4();

  public abstract int getMeta_6();

  public abstract int getMeta_7();

  public abstract int getMeta_14();

  public abstract int getMeta_15();

  public abstract String getEncodedName();

  public abstract String getLg();

  public abstract int getSignificantMetaNumValue();

  public abstract String getFormattedAddressLine();

  public abstract String getFormattedCityLine();

  public abstract boolean hasTelsaVelData();

  public abstract String getPhoneNumber();

  public abstract void setEncodedName(String encodedName);

  public abstract void setFormattedAddressLine(String formattedAddressLine);

  public abstract void setFormattedCityLine(String formattedCityLine);

  public abstract void setLg(String lg);

  public abstract void setMeta_1(int meta_1);

  public abstract void setMeta_4(int meta_4);

  public abstract void setMeta_6(int meta_6);

  public abstract void setMeta_7(int meta_7);

  public abstract void setMeta_14(int meta_14);

  public abstract void setMeta_15(int meta_15);

  public abstract void setPhoneNumber(String phoneNumber);

  /**
   * Pairs with hasTelsaVelData despite the different parameter name.
   */
  public abstract void setHasTelsaVelData(boolean hasTelsaVelConfirmedPoi);

  public abstract void setSignificantMetaNumValue(int significantMetaNumValue);
}
