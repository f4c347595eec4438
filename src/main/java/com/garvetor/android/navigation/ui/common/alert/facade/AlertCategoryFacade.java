/*
 * Keeps an on/off flag for each traffic alert category in the app's default SharedPreferences,
 * keyed by the category id string. getListAlertCategory builds the fixed catalogue of fourteen
 * categories, each pairing an id with a drawable, a label string and a default state.
 * getCategoryState reads one stored flag and falls back to the category's default when nothing has
 * been saved, while updateCategoryState writes one. getDisabledCategories and
 * getActivatedCategories walk the catalogue and split it by that effective state, so a category
 * the user never touched follows its default.
 */
package com.garvetor.android.navigation.ui.common.alert.facade;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garvetor.android.navigation.ui.R;
import com.garvetor.android.navigation.ui.common.alert.domain.AlertCategory;

import java.util.ArrayList;
import java.util.List;

public class AlertCategoryFacade {

  /**
   * These ids double as SharedPreferences keys, so changing one means a choice saved under the old
   * value is no longer read and the category falls back to its default.
   */
  public static final String CATEGORY_TRAFFIC_JAM = "I_TE_7";
  public static final String CATEGORY_ACCIDENT = "I_TE_1";
  public static final String CATEGORY_BROKEN_DOWN_VEHICLE = "I_TE_11";
  public static final String CATEGORY_INCIDENT = "I_TE_8";
  public static final String CATEGORY_DANGER_ZONE = "I_R";
  public static final String CATEGORY_ROADWORK = "I_TE_3";
  public static final String CATEGORY_SUCCESSION_OF_TURNS = "I_DT";
  public static final String CATEGORY_DANGEROUS_DESCENT = "I_DS";
  public static final String CATEGORY_CLOSURE = "I_TE_5";
  public static final String CATEGORY_ROAD_NARROWING = "I_TE_2";
  public static final String CATEGORY_ROAD_CONDITION = "I_TE_9";
  public static final String CATEGORY_WEATHER_INFO = "I_TE_4";
  public static final String CATEGORY_EVENT = "I_TE_12";
  public static final String CATEGORY_FAULTY_LIGHT = "I_TE_10";

  /**
   * Used only when no preference has been stored for the matching id; five categories start
   * enabled and the other nine start disabled.
   */
  public static final boolean DEFAULT_TRAFFIC_JAM = true;
  public static final boolean DEFAULT_ACCIDENT = true;
  public static final boolean DEFAULT_BROKEN_DOWN_VEHICLE = true;
  public static final boolean DEFAULT_INCIDENT = true;
  public static final boolean DEFAULT_DANGER_ZONE = true;
  public static final boolean DEFAULT_ROADWORK = false;
  public static final boolean DEFAULT_SUCCESSION_OF_TURNS = false;
  public static final boolean DEFAULT_DANGEROUS_DESCENT = false;
  public static final boolean DEFAULT_CLOSURE = false;
  public static final boolean DEFAULT_ROAD_NARROWING = false;
  public static final boolean DEFAULT_ROAD_CONDITION = false;
  public static final boolean DEFAULT_WEATHER_INFO = false;
  public static final boolean DEFAULT_EVENT = false;
  public static final boolean DEFAULT_FAULTY_LIGHT = false;

  /**
   * Any string is accepted as the key, including one that is not in the catalogue; the list
   * methods only ever read keys from the catalogue. commit() writes synchronously, so the caller
   * waits until the value is persisted.
   */
  public void updateCategoryState(Context pContext, String idCategory, boolean isEnabled) {

    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(pContext);
    sharedPrefs.edit().putBoolean(idCategory, isEnabled).commit();
  }

  /**
   * Returns ids rather than AlertCategory objects, in catalogue order, for categories whose
   * effective state is false. With nothing saved yet, this gives the nine default-off ids,
   * starting with CATEGORY_SUCCESSION_OF_TURNS ("I_DT") because the catalogue lists turns before
   * roadwork.
   */
  public List<String> getDisabledCategories(Context pContext) {

    List<String> idCategories = new ArrayList<String>();
    for (AlertCategory category : getListAlertCategory()) {
      String idCategory = category.getId();
      if (!getCategoryState(pContext, idCategory, category.isActiveByDefault())) {
        idCategories.add(idCategory);
      }
    }
    return idCategories;
  }

  /**
   * Complement of getDisabledCategories, but returns full AlertCategory objects so callers also
   * get the icon and label. With nothing saved yet, this gives the five default-on categories,
   * from traffic jam to danger zone.
   */
  public List<AlertCategory> getActivatedCategories(Context pContext) {
    List<AlertCategory> activatedCategories = new ArrayList<AlertCategory>();
    for (AlertCategory category : getListAlertCategory()) {
      String idCategory = category.getId();
      if (getCategoryState(pContext, idCategory, category.isActiveByDefault())) {
        activatedCategories.add(category);
      }
    }
    return activatedCategories;
  }

  /**
   * Builds a new list on every call, so a caller can modify its copy without affecting later
   * calls. The order of the add calls below is the order both list methods return, and it differs
   * from the order of the constants: roadwork comes after dangerous descent.
   */
  public static List<AlertCategory> getListAlertCategory() {
    List<AlertCategory> list = new ArrayList<AlertCategory>();

    int imageIdentier = R.drawable.picto_cat_bouchon;
    int stringIdentifier = R.string.category_bouchon;
    list.add(new AlertCategory(CATEGORY_TRAFFIC_JAM, imageIdentier, stringIdentifier,
        DEFAULT_TRAFFIC_JAM));

    imageIdentier = R.drawable.picto_cat_accident;
    stringIdentifier = R.string.category_accident;
    list.add(new AlertCategory(CATEGORY_ACCIDENT, imageIdentier, stringIdentifier, DEFAULT_ACCIDENT));

    imageIdentier = R.drawable.picto_cat_vehicule_panne;
    stringIdentifier = R.string.category_vehicule_panne;
    list.add(new AlertCategory(CATEGORY_BROKEN_DOWN_VEHICLE, imageIdentier, stringIdentifier,
        DEFAULT_BROKEN_DOWN_VEHICLE));

    imageIdentier = R.drawable.picto_cat_incident;
    stringIdentifier = R.string.category_incident_danger;
    list.add(new AlertCategory(CATEGORY_INCIDENT, imageIdentier, stringIdentifier, DEFAULT_INCIDENT));

    imageIdentier = R.drawable.picto_cat_radar;
    stringIdentifier = R.string.category_radar;
    list.add(new AlertCategory(CATEGORY_DANGER_ZONE, imageIdentier, stringIdentifier,
        DEFAULT_DANGER_ZONE));

    imageIdentier = R.drawable.picto_cat_virage;
    stringIdentifier = R.string.category_virage;
    list.add(new AlertCategory(CATEGORY_SUCCESSION_OF_TURNS, imageIdentier, stringIdentifier,
        DEFAULT_SUCCESSION_OF_TURNS));

    imageIdentier = R.drawable.picto_cat_descente;
    stringIdentifier = R.string.category_descente_dangereux;
    list.add(new AlertCategory(CATEGORY_DANGEROUS_DESCENT, imageIdentier, stringIdentifier,
        DEFAULT_DANGEROUS_DESCENT));

    imageIdentier = R.drawable.picto_cat_travaux;
    stringIdentifier = R.string.category_travaux;
    list.add(new AlertCategory(CATEGORY_ROADWORK, imageIdentier, stringIdentifier, DEFAULT_ROADWORK));

    imageIdentier = R.drawable.picto_cat_fermeture;
    stringIdentifier = R.string.category_fermeture;
    list.add(new AlertCategory(CATEGORY_CLOSURE, imageIdentier, stringIdentifier, DEFAULT_CLOSURE));

    imageIdentier = R.drawable.picto_cat_retrecissement;
    stringIdentifier = R.string.category_retrecissement;
    list.add(new AlertCategory(CATEGORY_ROAD_NARROWING, imageIdentier, stringIdentifier,
        DEFAULT_ROAD_NARROWING));

    imageIdentier = R.drawable.picto_cat_etat_route;
    stringIdentifier = R.string.category_etat_route;
    list.add(new AlertCategory(CATEGORY_ROAD_CONDITION, imageIdentier, stringIdentifier,
        DEFAULT_ROAD_CONDITION));

    imageIdentier = R.drawable.picto_cat_meteo;
    stringIdentifier = R.string.category_meteo;
    list.add(new AlertCategory(CATEGORY_WEATHER_INFO, imageIdentier, stringIdentifier,
        DEFAULT_WEATHER_INFO));

    imageIdentier = R.drawable.picto_cat_manifestation;
    stringIdentifier = R.string.category_manifestation;
    list.add(new AlertCategory(CATEGORY_EVENT, imageIdentier, stringIdentifier, DEFAULT_EVENT));

    imageIdentier = R.drawable.picto_cat_feux_derange;
    stringIdentifier = R.string.category_feux_derangement;
    list.add(new AlertCategory(CATEGORY_FAULTY_LIGHT, imageIdentier, stringIdentifier,
        DEFAULT_FAULTY_LIGHT));

    return list;
  }

  /**
   * The default applies only when the key is absent, so a stored false overrides a true default. A
   * non-boolean value stored under the same key would make getBoolean throw ClassCastException.
   */
  public static boolean getCategoryState(Context pContext, String idCategory,
      boolean activeByDefault) {

    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(pContext);
    return sharedPrefs.getBoolean(idCategory, activeByDefault);

  }
}
