/*
 * Holds one process-wide set of remote-parameter modules, and all of them use the same private
 * SharedPreferences file. applyConfig parses a server response once with ConfigParser and hands
 * that map to every module, and each module stores only the keys it knows. Because the modules
 * share one file, their key names must not collide.
 */
package com.lorveria.metadata.remoteParams

import android.content.Context
import android.content.SharedPreferences
import com.lorveria.metadata.remoteParams.contracts.DataLogsSettings
import com.lorveria.metadata.remoteParams.contracts.LocationParams
import com.lorveria.metadata.remoteParams.modules.BeaconRemoteConfig
import com.lorveria.metadata.remoteParams.modules.CmpTimingParams
import com.lorveria.metadata.remoteParams.modules.DataLogsPreferences
import com.lorveria.metadata.remoteParams.modules.DebugParams
import com.lorveria.metadata.remoteParams.modules.DepartmentCallbacksPreferences
import com.lorveria.metadata.remoteParams.modules.DeviceParams
import com.lorveria.metadata.remoteParams.modules.ErrorsParams
import com.lorveria.metadata.remoteParams.modules.FilterPreferences
import com.lorveria.metadata.remoteParams.modules.LocationPreferences
import com.lorveria.metadata.remoteParams.modules.PlaceParams
import com.lorveria.metadata.remoteParams.modules.SptConfigPreferences
import com.lorveria.metadata.remoteParams.modules.SptDialogPreferences
import com.lorveria.metadata.remoteParams.modules.VisitParams
import com.lorveria.metadata.remoteParams.modules.WifiParams
import org.json.JSONObject

internal class RemoteParams(context: Context) {

    /**
     * The file is opened once here and passed to every module; the Context itself is not kept
     * after construction.
     */
    private val preferences = context.getSharedPreferences("sptRemoteParameters", Context.MODE_PRIVATE)

    val deviceParams: DeviceParams = DeviceParams(preferences)
    val cmpTimingParams: CmpTimingParams = CmpTimingParams(preferences)
    val dataLogsSettings: DataLogsSettings = DataLogsPreferences(preferences)
    val locationParams: LocationParams = LocationPreferences(preferences)
    val visitParams: VisitParams =  VisitParams(preferences)
    val filterPreferences: FilterPreferences = FilterPreferences(preferences)
    val placeParams: PlaceParams = PlaceParams(preferences)
    val departmentCallbacksPreferences = DepartmentCallbacksPreferences(preferences)
    val sptConfigPreferences = SptConfigPreferences(preferences)
    val sptDialogPreferences = SptDialogPreferences(preferences)
    val beaconRemoteConfig = BeaconRemoteConfig(preferences)
    val wifiParams = WifiParams(preferences)

    val errorsParams = ErrorsParams(preferences)

    val debugParams = DebugParams(preferences)

    /**
     * Only the Context from the first getInstance call is used; later calls return that instance
     * and ignore their argument.
     */
    companion object RemoteParamsHolder {
        @Volatile
        private var instance: RemoteParams? = null

        //Singleton
        fun getInstance(context: Context): RemoteParams {
            // Double-checked locking: the volatile read skips the lock once an instance exists.
            // The second null check inside synchronized stops two threads that both saw null from
            // building two instances.
            return instance ?: synchronized(this) {
                instance ?: create(context).also {
                    instance = it
                }
            }
        }

        private fun create(context: Context): RemoteParams = RemoteParams(context)

    }


    fun applyConfig(jsonResponse: JSONObject) {
        // An empty response or an empty "config" makes parse return null, and then no module is
        // touched.
        val map = ConfigParser.parse(jsonResponse) ?: return
        // Modules are applied in this fixed order on the caller's thread. An exception from one,
        // such as a failed cast, leaves the later modules unapplied, while writes already made
        // stay stored.
        deviceParams.applyRemoteConfig(map)
        cmpTimingParams.applyConfig(map)
        dataLogsSettings.applyConfig(map)
        locationParams.applyConfig(map)
        visitParams.applyRemoteConfig(map)
        filterPreferences.applyConfig(map)
        placeParams.applyRemoteConfig(map)
        departmentCallbacksPreferences.applyConfig(map)
        sptConfigPreferences.applyConfig(map)
        sptDialogPreferences.applyConfig(map)
        beaconRemoteConfig.applyConfig(map)
        wifiParams.applyRemoteConfig(map)
        errorsParams.applyRemoteConfig(map)
        debugParams.applyRemoteConfig(map)
    }

}
