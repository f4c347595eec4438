/*
 * Defines the fixed set of alert categories and stores whether each one is switched on in the
 * app's default SharedPreferences. Each category id string doubles as the preference key, and each
 * DEFAULT_ constant is the value used while the user has never changed that category.
 * getListAlertCategory supplies the catalogue, getCategoryState and updateCategoryState read and
 * write one flag, and getDisabledCategories combines them into the ids to exclude, which has the
 * shape of TrafficEventFilter's disabledCategories argument.
 */
package com.telsavel.android.viamichelinmobile.ui.common.alert.facade;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.ui.common.alert.domain.AlertCategory;

import java.util.ArrayList;
import java.util.List;

public class AlertCategoryFacade {

	/**
	 * Category ids must stay unique, because two categories sharing an id would share one stored
	 * flag. Five categories start enabled (accident, broken-down vehicle, traffic jam, incident
	 * and danger zone), and the other nine start disabled.
	 */
	public static final String CATEGORY_ACCIDENT = "I_TE_1";
	public static final boolean DEFAULT_ACCIDENT = true;

	public static final String CATEGORY_BROKEN_DOWN_VEHICLE = "I_TE_11";
	public static final boolean DEFAULT_BROKEN_DOWN_VEHICLE = true;

	public static final String CATEGORY_TRAFFIC_JAM = "I_TE_7";
	public static final boolean DEFAULT_TRAFFIC_JAM = true;

	public static final String CATEGORY_ROADWORK = "I_TE_3";
	public static final boolean DEFAULT_ROADWORK = false;

	public static final String CATEGORY_DANGEROUS_DESCENT = "I_DS";
	public static final boolean DEFAULT_DANGEROUS_DESCENT = false;

	public static final String CATEGORY_ROAD_NARROWING = "I_TE_2";
	public static final boolean DEFAULT_ROAD_NARROWING = false;

	public static final String CATEGORY_INCIDENT = "I_TE_8";
	public static final boolean DEFAULT_INCIDENT = true;

	public static final String CATEGORY_WEATHER_INFO = "I_TE_4";
	public static final boolean DEFAULT_WEATHER_INFO = false;

	public static final String CATEGORY_DANGER_ZONE = "I_R";
	public static final boolean DEFAULT_DANGER_ZONE = true;

	public static final String CATEGORY_CLOSURE = "I_TE_5";
	public static final boolean DEFAULT_CLOSURE = false;

	public static final String CATEGORY_ROAD_CONDITION = "I_TE_9";
	public static final boolean DEFAULT_ROAD_CONDITION = false;

	public static final String CATEGORY_EVENT = "I_TE_12";
	public static final boolean DEFAULT_EVENT = false;

	public static final String CATEGORY_FAULTY_LIGHT = "I_TE_10";
	public static final boolean DEFAULT_FAULTY_LIGHT = false;

	public static final String CATEGORY_SUCCESSION_OF_TURNS = "I_DT";
	public static final boolean DEFAULT_SUCCESSION_OF_TURNS = false;

	public AlertCategoryFacade() {
		super();
	}

    /**
     * Builds a new list on each call, so callers may change it without affecting later calls; it
     * holds all fourteen categories, each tied to its drawable, its label string and its default
     * flag.
     */
    public static List<AlertCategory> getListAlertCategory() {
        List<AlertCategory> listCat = new ArrayList<AlertCategory>();
        listCat.add(new AlertCategory(CATEGORY_TRAFFIC_JAM, R.drawable.picto_cat_bouchon, R.string.category_bouchon, DEFAULT_TRAFFIC_JAM));
        listCat.add(new AlertCategory(CATEGORY_ACCIDENT, R.drawable.picto_cat_accident, R.string.category_accident, DEFAULT_ACCIDENT));
        listCat.add(new AlertCategory(CATEGORY_BROKEN_DOWN_VEHICLE, R.drawable.picto_cat_vehicule_panne, R.string.category_vehicule_panne, DEFAULT_BROKEN_DOWN_VEHICLE));
        listCat.add(new AlertCategory(CATEGORY_INCIDENT, R.drawable.picto_cat_incident, R.string.category_incident_danger, DEFAULT_INCIDENT));
        listCat.add(new AlertCategory(CATEGORY_DANGER_ZONE, R.drawable.picto_cat_radar, R.string.category_radar, DEFAULT_DANGER_ZONE));
        listCat.add(new AlertCategory(CATEGORY_SUCCESSION_OF_TURNS, R.drawable.picto_cat_virage, R.string.category_virage, DEFAULT_SUCCESSION_OF_TURNS));
        listCat.add(new AlertCategory(CATEGORY_DANGEROUS_DESCENT, R.drawable.picto_cat_descente, R.string.category_descente_dangereux, DEFAULT_DANGEROUS_DESCENT));
        listCat.add(new AlertCategory(CATEGORY_ROADWORK, R.drawable.picto_cat_travaux, R.string.category_travaux, DEFAULT_ROADWORK));
        listCat.add(new AlertCategory(CATEGORY_CLOSURE, R.drawable.picto_cat_fermeture, R.string.category_fermeture, DEFAULT_CLOSURE));
        listCat.add(new AlertCategory(CATEGORY_ROAD_NARROWING, R.drawable.picto_cat_retrecissement, R.string.category_retrecissement, DEFAULT_ROAD_NARROWING));
        listCat.add(new AlertCategory(CATEGORY_ROAD_CONDITION, R.drawable.picto_cat_etat_route, R.string.category_etat_route, DEFAULT_ROAD_CONDITION));
        listCat.add(new AlertCategory(CATEGORY_WEATHER_INFO, R.drawable.picto_cat_meteo, R.string.category_meteo, DEFAULT_WEATHER_INFO));
        listCat.add(new AlertCategory(CATEGORY_EVENT, R.drawable.picto_cat_manifestation, R.string.category_manifestation, DEFAULT_EVENT));
        listCat.add(new AlertCategory(CATEGORY_FAULTY_LIGHT, R.drawable.picto_cat_feux_derange, R.string.category_feux_derangement, DEFAULT_FAULTY_LIGHT));

        return listCat;
    }

	/**
	 * Returns the stored flag for categoryId, or defaultState when nothing has been saved under
	 * that key yet.
	 */
	public static boolean getCategoryState(Context context, String categoryId, boolean defaultState) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getBoolean(categoryId, defaultState);
	}

	public void updateCategoryState(Context context, String categoryId, boolean enable) {
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes synchronously on the calling thread and its success result is ignored; a
		// read made right afterwards sees the new value.
		sharedPreferences.edit().putBoolean(categoryId, enable).commit();
	}

	/**
	 * Walks the full catalogue rather than the stored keys, so a category with no saved value
	 * still appears when its default is off; an empty result means every category is on.
	 */
	public List<String> getDisabledCategories(Context context) {
		List<String> disabledCategories = new ArrayList<>();
		for (AlertCategory category : getListAlertCategory()) {

			final String categoryId = category.getId();
			// Each category's own default applies, so an untouched roadwork category (default
			// false) reads as off and I_TE_3 lands in the result, while after
			// updateCategoryState(context, "I_TE_3", true) it is left out.
			boolean disabledState = !getCategoryState(context, categoryId, category.isActiveByDefault());
			if (disabledState) {
				disabledCategories.add(categoryId);
			}
		}
		return disabledCategories;
	}
}
