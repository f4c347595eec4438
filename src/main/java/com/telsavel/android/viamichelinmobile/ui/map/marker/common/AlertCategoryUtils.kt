/*
 * Keeps a fixed catalogue of fourteen map alert categories, each pairing a string id with an icon,
 * a label resource and a default on/off state. The user's choice for each category is stored as a
 * boolean in the app's default SharedPreferences, keyed by that id. getListAlertCategory rebuilds
 * the catalogue on every call. getCategoryState reads one choice and falls back to the category's
 * default when nothing was saved, and updateCategoryState writes one. getDisabledCategories and
 * getActivatedCategories both walk the catalogue through getCategoryState, so for unchanged
 * preferences they split the categories between them with no overlap.
 */
package com.telsavel.android.viamichelinmobile.ui.map.marker.common

import android.content.Context
import android.preference.PreferenceManager
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.ui.common.alert.domain.AlertCategory

object AlertCategoryUtils {

    // Map Alert Model
    val CATEGORY_TRAFFIC_JAM = "I_TE_7"
    /**
     * These ids also serve as the SharedPreferences keys, so renaming one makes any choice already
     * saved under the old id be ignored in favour of the default.
     */
    val CATEGORY_ACCIDENT = "I_TE_1"
    val CATEGORY_BROKEN_DOWN_VEHICLE = "I_TE_11"
    val CATEGORY_INCIDENT = "I_TE_8"
    val CATEGORY_DANGER_ZONE = "I_R"
    val CATEGORY_SUCCESSION_OF_TURNS = "I_DT"
    val CATEGORY_DANGEROUS_DESCENT = "I_DS"
    val CATEGORY_ROADWORK = "I_TE_3"
    val CATEGORY_CLOSURE = "I_TE_5"
    val CATEGORY_ROAD_NARROWING = "I_TE_2"
    val CATEGORY_ROAD_CONDITION = "I_TE_9"
    val CATEGORY_WEATHER_INFO = "I_TE_4"
    val CATEGORY_EVENT = "I_TE_12"
    val CATEGORY_FAULTY_LIGHT = "I_TE_10"

    // Map Alert Preference
    val DEFAULT_TRAFFIC_JAM = true
    /**
     * These are the fallback states used while no choice has been saved for the matching id; only
     * traffic jam, accident, broken-down vehicle, incident and danger zone start enabled.
     */
    val DEFAULT_ACCIDENT = true
    val DEFAULT_BROKEN_DOWN_VEHICLE = true
    val DEFAULT_INCIDENT = true
    val DEFAULT_DANGER_ZONE = true
    val DEFAULT_SUCCESSION_OF_TURNS = false
    val DEFAULT_DANGEROUS_DESCENT = false
    val DEFAULT_ROADWORK = false
    val DEFAULT_CLOSURE = false
    val DEFAULT_ROAD_NARROWING = false
    val DEFAULT_ROAD_CONDITION = false
    val DEFAULT_WEATHER_INFO = false
    val DEFAULT_EVENT = false
    val DEFAULT_FAULTY_LIGHT = false

    /**
     * Any string is accepted as the key, so an id outside the catalogue is stored but never read
     * back by the list methods.
     */
    fun updateCategoryState(context: Context, idCategory: String, isEnabled: Boolean) {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(idCategory, isEnabled)
        // commit() writes to disk synchronously on the calling thread rather than in the
        // background.
        pref.commit()
    }

    /**
     * Returns bare ids rather than AlertCategory objects, in catalogue order, and an empty list
     * when every category is enabled.
     */
    fun getDisabledCategories(context: Context): List<String> {
        val categoriesList = ArrayList<String>()
        for (alertCategory: AlertCategory in getListAlertCategory()) {
            val idAlert = alertCategory.id
            // For example, CATEGORY_ROADWORK with nothing saved reads DEFAULT_ROADWORK, which is
            // false, so its id is added to the result.
            val isActive = getCategoryState(context, idAlert, alertCategory.isActiveByDefault)
            if (!isActive) {
                categoriesList.add(idAlert)
            }
        }
        return categoriesList
    }

    /**
     * Returns whole AlertCategory objects in catalogue order; with no saved choices this yields
     * the five default-on categories.
     */
    fun getActivatedCategories(context: Context): List<AlertCategory> {
        val activatedCategories = ArrayList<AlertCategory>()
        for (alertCategory: AlertCategory in getListAlertCategory()) {
            val idAlert = alertCategory.id
            val state = getCategoryState(context, idAlert, alertCategory.isActiveByDefault)
            if (state) {
                activatedCategories.add(alertCategory)
            }
        }
        return activatedCategories
    }

    /**
     * The order of these additions fixes the order of results from getDisabledCategories and
     * getActivatedCategories.
     */
    fun getListAlertCategory(): List<AlertCategory> {

        val alertCategories = ArrayList<AlertCategory>()
        alertCategories.add(AlertCategory(CATEGORY_TRAFFIC_JAM, R.drawable.picto_cat_bouchon, R.string.category_bouchon, DEFAULT_TRAFFIC_JAM))
        alertCategories.add(AlertCategory(CATEGORY_ACCIDENT, R.drawable.picto_cat_accident, R.string.category_accident, DEFAULT_ACCIDENT))
        alertCategories.add(AlertCategory(CATEGORY_BROKEN_DOWN_VEHICLE, R.drawable.picto_cat_vehicule_panne, R.string.category_vehicule_panne, DEFAULT_BROKEN_DOWN_VEHICLE))
        alertCategories.add(AlertCategory(CATEGORY_INCIDENT, R.drawable.picto_cat_incident, R.string.category_incident_danger, DEFAULT_INCIDENT))
        alertCategories.add(AlertCategory(CATEGORY_DANGER_ZONE, R.drawable.picto_cat_radar, R.string.category_radar, DEFAULT_DANGER_ZONE))
        alertCategories.add(AlertCategory(CATEGORY_SUCCESSION_OF_TURNS, R.drawable.picto_cat_virage, R.string.category_virage, DEFAULT_SUCCESSION_OF_TURNS))
        alertCategories.add(AlertCategory(CATEGORY_DANGEROUS_DESCENT, R.drawable.picto_cat_descente, R.string.category_descente_dangereux, DEFAULT_DANGEROUS_DESCENT))
        alertCategories.add(AlertCategory(CATEGORY_ROADWORK, R.drawable.picto_cat_travaux, R.string.category_travaux, DEFAULT_ROADWORK))
        alertCategories.add(AlertCategory(CATEGORY_CLOSURE, R.drawable.picto_cat_fermeture, R.string.category_fermeture, DEFAULT_CLOSURE))
        alertCategories.add(AlertCategory(CATEGORY_ROAD_NARROWING, R.drawable.picto_cat_retrecissement, R.string.category_retrecissement, DEFAULT_ROAD_NARROWING))
        alertCategories.add(AlertCategory(CATEGORY_ROAD_CONDITION, R.drawable.picto_cat_etat_route, R.string.category_etat_route, DEFAULT_ROAD_CONDITION))
        alertCategories.add(AlertCategory(CATEGORY_WEATHER_INFO, R.drawable.picto_cat_meteo, R.string.category_meteo, DEFAULT_WEATHER_INFO))
        alertCategories.add(AlertCategory(CATEGORY_EVENT, R.drawable.picto_cat_manifestation, R.string.category_manifestation, DEFAULT_EVENT))
        alertCategories.add(AlertCategory(CATEGORY_FAULTY_LIGHT, R.drawable.picto_cat_feux_derange, R.string.category_feux_derangement, DEFAULT_FAULTY_LIGHT))

        return alertCategories
    }

    /**
     * getBoolean returns activeByDefault when the key is absent, and throws ClassCastException if
     * a non-boolean was stored under the same key.
     */
    fun getCategoryState(context: Context, idCategory: String, activeByDefault: Boolean): Boolean {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        return pref.getBoolean(idCategory, activeByDefault)
    }
}
