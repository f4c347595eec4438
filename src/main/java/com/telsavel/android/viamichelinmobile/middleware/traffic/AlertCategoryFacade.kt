/*
 * Keeps an on/off choice for each traffic alert category in the app's default shared preferences,
 * keyed by the category id, and reports which categories are on or off. getListAlertCategory
 * supplies the fixed catalogue of fourteen categories, each with its picto, wording and default.
 * getCategoryState reads one stored flag and falls back to that default when nothing has been
 * written yet; both query methods walk the catalogue through it. updateCategoryState is the only
 * writer here, so a choice stored there is seen by the next query from any instance.
 */
package com.telsavel.android.viamichelinmobile.middleware.traffic

import android.content.Context
import android.preference.PreferenceManager

import com.telsavel.android.viamichelinmobile.R

class AlertCategoryFacade {
    /**
     * The flag is stored under the raw category id in the default preferences file, so these ids
     * share that key space with other default preferences. commit() writes synchronously and
     * blocks the calling thread, and its success result is ignored.
     */
    fun updateCategoryState(context: Context, idCategory: String, isEnabled: Boolean) {
        val shared = PreferenceManager.getDefaultSharedPreferences(context)
        shared.edit().putBoolean(idCategory, isEnabled).commit()
    }


    /**
     * Returns ids in catalogue order whose stored flag is false, or whose default is false when
     * nothing is stored. On a fresh install these are the nine false-default categories, from I_DT
     * through I_TE_10.
     */
    fun getDisabledCategories(context: Context) : List<String> {
        val disabledList = ArrayList<String>()
        getListAlertCategory().forEach { category ->
            val id = category.id
            if (!getCategoryState(context, id, category.isActiveByDefault)) {
                disabledList.add(id)
            }
        }
        return disabledList
    }

    /**
     * Uses the same test as getDisabledCategories but keeps whole AlertCategory objects. With
     * nothing stored it returns traffic jam, accident, broken-down vehicle, incident and danger
     * zone, in that catalogue order.
     */
    fun getActivatedCategories(context: Context): List<AlertCategory> {
        val activatedList = ArrayList<AlertCategory>()
        getListAlertCategory().forEach { category ->
            if (getCategoryState(context, category.id, category.isActiveByDefault)) {
                activatedList.add(category)
            }
        }
        return activatedList
    }

    companion object {
        /**
         * A default applies only while no flag is stored for the id. Once updateCategoryState
         * writes a value, that value wins even if a default here changes later.
         */
        private const val DEFAULT_TRAFFIC_JAM = true
        private const val DEFAULT_ACCIDENT = true
        private const val DEFAULT_BROKEN_DOWN_VEHICLE = true
        private const val DEFAULT_DANGER_ZONE = true
        private const val DEFAULT_SUCCESSION_OF_TURNS = false
        private const val DEFAULT_DANGEROUS_DESCENT = false
        private const val DEFAULT_ROADWORK = false
        private const val DEFAULT_CLOSURE = false;
        private const val DEFAULT_ROAD_NARROWING = false
        private const val DEFAULT_ROAD_CONDITION = false
        private const val DEFAULT_WEATHER_INFO = false
        private const val DEFAULT_EVENT = false
        private const val DEFAULT_INCIDENT = true
        private const val DEFAULT_FAULTY_LIGHT = false

        /**
         * The caller must pass the category's own default as the fallback, or the result can
         * disagree with what the rest of the facade reports.
         */
        fun getCategoryState(context: Context, idCategory: String, activeByDefault: Boolean): Boolean {
            val shared = PreferenceManager.getDefaultSharedPreferences(context)
            return shared.getBoolean(idCategory, activeByDefault)
        }

        /**
         * These ids are the preference keys, so renaming one drops any stored choice for it. In
         * PoiTrafficObservable.getCategoryId, the I_TE_n ids map to n, while I_R, I_DT and I_DS
         * map to -1.
         */
        const val CATEGORY_TRAFFIC_JAM = "I_TE_7"
        const val CATEGORY_ACCIDENT = "I_TE_1"
        const val CATEGORY_BROKEN_DOWN_VEHICLE = "I_TE_11"
        private const val CATEGORY_DANGER_ZONE = "I_R"
        private const val CATEGORY_SUCCESSION_OF_TURNS = "I_DT"
        private const val CATEGORY_DANGEROUS_DESCENT = "I_DS"
        const val CATEGORY_ROADWORK = "I_TE_3"
        const val CATEGORY_CLOSURE = "I_TE_5"
        const val CATEGORY_ROAD_NARROWING = "I_TE_2"
        const val CATEGORY_ROAD_CONDITION = "I_TE_9"
        const val CATEGORY_WEATHER_INFO = "I_TE_4"
        const val CATEGORY_EVENT = "I_TE_12"
        const val CATEGORY_INCIDENT = "I_TE_8"
        const val CATEGORY_FAULTY_LIGHT = "I_TE_10"


        /**
         * Builds a new list on each call, so a caller can change it without affecting others. This
         * order, not the declaration order above, sets the order of every list the facade returns
         * and of the ids sent in traffic requests.
         */
        fun getListAlertCategory(): List<AlertCategory> {
            val list: MutableList<AlertCategory> = ArrayList()
            // Bouchon, AccidentNG, Vehicule en panne
            list.add(AlertCategory(CATEGORY_TRAFFIC_JAM, R.drawable.picto_cat_bouchon, R.string.category_bouchon, DEFAULT_TRAFFIC_JAM))
            list.add(AlertCategory(CATEGORY_ACCIDENT, R.drawable.picto_cat_accident, R.string.category_accident, DEFAULT_ACCIDENT))
            list.add(AlertCategory(CATEGORY_BROKEN_DOWN_VEHICLE, R.drawable.picto_cat_vehicule_panne, R.string.category_vehicule_panne, DEFAULT_BROKEN_DOWN_VEHICLE))
            // Incidents + dangers, zones de dangers, Succes de virages, Descentes dangereuses
            list.add(AlertCategory(CATEGORY_INCIDENT, R.drawable.picto_cat_incident, R.string.category_incident_danger, DEFAULT_INCIDENT))
            list.add(AlertCategory(CATEGORY_DANGER_ZONE, R.drawable.picto_cat_radar, R.string.category_radar, DEFAULT_DANGER_ZONE))
            list.add(AlertCategory(CATEGORY_SUCCESSION_OF_TURNS, R.drawable.picto_cat_virage, R.string.category_virage, DEFAULT_SUCCESSION_OF_TURNS))
            list.add(AlertCategory(CATEGORY_DANGEROUS_DESCENT, R.drawable.picto_cat_descente, R.string.category_descente_dangereux, DEFAULT_DANGEROUS_DESCENT))
            // Travaux, Fermetures, retrecissement, etat de la route, meteo, evenement, feux en défaut
            list.add(AlertCategory(CATEGORY_ROADWORK, R.drawable.picto_cat_travaux, R.string.category_travaux, DEFAULT_ROADWORK))
            list.add(AlertCategory(CATEGORY_CLOSURE, R.drawable.picto_cat_fermeture, R.string.category_fermeture, DEFAULT_CLOSURE))
            list.add(AlertCategory(CATEGORY_ROAD_NARROWING, R.drawable.picto_cat_retrecissement, R.string.category_retrecissement, DEFAULT_ROAD_NARROWING))
            list.add(AlertCategory(CATEGORY_ROAD_CONDITION, R.drawable.picto_cat_etat_route, R.string.category_etat_route, DEFAULT_ROAD_CONDITION))
            list.add(AlertCategory(CATEGORY_WEATHER_INFO, R.drawable.picto_cat_meteo, R.string.category_meteo, DEFAULT_WEATHER_INFO))
            list.add(AlertCategory(CATEGORY_EVENT, R.drawable.picto_cat_manifestation, R.string.category_manifestation, DEFAULT_EVENT))
            list.add(AlertCategory(CATEGORY_FAULTY_LIGHT, R.drawable.picto_cat_feux_derange, R.string.category_feux_derangement, DEFAULT_FAULTY_LIGHT))
            return list
        }
    }
}
