package com.lorveria.geodata.smartgeodata

import android.content.Context
import com.lorveria.geodata.model.LocationSample
import com.lorveria.geodata.model.SPTVisit
import com.lorveria.geodata.model.Trace
import com.lorveria.geodata.smartgeodata.SmartGeoDataManager.SmartGeoDataType
import com.lorveria.helper.SharedPrefHelper

/**
 * "Current" keys hold the in-progress state and the buffer of unclassified samples. "Last" keys
 * hold the most recently finished visit or trace and its type. Types are stored as the integer
 * codes from SmartGeoDataClassifier.
 */
object SmartGeoDataStorage {

    private const val SPT_SMART_GEO_DATA_CURRENT_DATA_TYPE = "SPT_SMART_GEO_DATA_CURRENT_DATA_TYPE"
    private const val SPT_SMART_GEO_DATA_LAST_DATA_TYPE = "SPT_SMART_GEO_DATA_LAST_DATA_TYPE"
    private const val SPT_SMART_GEO_DATA_LAST_SAVED_TRACE = "SPT_SMART_GEO_DATA_LAST_SAVED_TRACE"
    private const val SPT_SMART_GEO_DATA_LAST_SAVED_VISIT = "SPT_SMART_GEO_DATA_LAST_SAVED_VISIT"
    private const val SPT_SMART_GEO_DATA_CURRENT_LOCATION_LIST = "SPT_SMART_GEO_DATA_CURRENT_LOCATION_LIST"

    /**
     * Saving the SmartGeoData current type on local storage
     * @param smartGeoDataType the current data type
     */
    fun saveCurrentType(context: Context, smartGeoDataType: SmartGeoDataType) {
        val code = SmartGeoDataClassifier.codeFromType(smartGeoDataType)
        SharedPrefHelper.putInt2(context, SPT_SMART_GEO_DATA_CURRENT_DATA_TYPE, code)
    }

    /**
     * Loading the current SmartGeoData session type
     * @return the SmartGeoData session type
     */
    fun loadCurrentType(context: Context): SmartGeoDataType {
        // Any stored code other than 1 or 2 reads back as UNKNOWN.
        val type: Int = SharedPrefHelper.getInt2(context, SPT_SMART_GEO_DATA_CURRENT_DATA_TYPE)
        return SmartGeoDataClassifier.typeFromCode(type)
    }

    /**
     * Loading the last SmartGeoData session type
     * @return the last SmartGeoData session type
     */
    fun loadLastType(context: Context): SmartGeoDataType {
        // The same code mapping as loadCurrentType applies here, so any value other than 1 or 2
        // also yields UNKNOWN.
        val type: Int = SharedPrefHelper.getInt2(context, SPT_SMART_GEO_DATA_LAST_DATA_TYPE)
        return SmartGeoDataClassifier.typeFromCode(type)
    }

    /**
     * Loading the current trace
     * @return the current running trace
     */
    fun loadLastTrace(context: Context): Trace? {
        return SharedPrefHelper.getObject(context, SPT_SMART_GEO_DATA_LAST_SAVED_TRACE, Trace::class.java)
    }

    /**
     * Loading the current visit
     * @return the current running visit
     */
    fun loadLastVisit(context: Context): SPTVisit? {
        return SharedPrefHelper.getObject(context, SPT_SMART_GEO_DATA_LAST_SAVED_VISIT, SPTVisit::class.java)
    }

    /**
     * Saving the current running visit
     * @param visit the currently analyzed visit
     */
     fun saveLastVisit(context: Context, visit: SPTVisit) {
        SharedPrefHelper.putObject(context, SPT_SMART_GEO_DATA_LAST_SAVED_VISIT, visit)
    }

    /**
     * Saving the current SmartGeoData session type
     * @param type the last SmartGeoData session type
     */
     fun saveLastType(context: Context, type: SmartGeoDataType) {
        val code = SmartGeoDataClassifier.codeFromType(type)
        SharedPrefHelper.putInt2(context, SPT_SMART_GEO_DATA_LAST_DATA_TYPE, code)
    }

    /**
     * Saving the current created trace
     * @param trace the currently analyzed trace
     */
     fun saveLastTrace(context: Context, trace: Trace?) {
        SharedPrefHelper.putObject(context, SPT_SMART_GEO_DATA_LAST_SAVED_TRACE, trace)
    }

    /**
     * Saving the list of locations tracked but not yet processed
     * @param locationList the list of locations to be processed
     */
     fun saveCurrentLocations(context: Context, locationList: ArrayList<LocationSample>) {
        // The whole list is rewritten on every call rather than appended.
        SharedPrefHelper.putList(context, SPT_SMART_GEO_DATA_CURRENT_LOCATION_LIST, locationList)
    }

    /**
     * Loading the list of locations tracked but not yet processed
     * @return the list of current locations tracked but not yet processed
     */
     fun loadCurrentLocations(context: Context): ArrayList<LocationSample> {
        // The manager assigns this list as its buffer and mutates it afterwards.
        return SharedPrefHelper.getList(
            context,
            SPT_SMART_GEO_DATA_CURRENT_LOCATION_LIST,
            Array<LocationSample>::class.java
        )
    }
}
