package com.mapbox.navigation.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brasano.api.direction.models.DirectionsRoute
import com.mapbox.navigation.core.MapboxNavigation
import com.mapbox.navigation.ui.alert.RouteAlertType
import com.mapbox.navigator.SpeedLimit

/**
 * What the guidance's settings screens and overlays of one activity share: the speed alert, its audio beep and extra
 * speed factor, the route alerts switched on and the speed reduction, all kept by SettingsManager; and the route, the
 * speed limit and the navigation that the guidance gives.
 */
class NavigationViewModel(application: Application) : AndroidViewModel(application) {
    private val context = application.applicationContext
    private val route = MutableLiveData<DirectionsRoute>()
    private val vehicleSpeed = MutableLiveData<SpeedLimit>()
    private val speedLimitExtraFactorData = MutableLiveData<Int>()
    private val speedReductionStatusData = MutableLiveData(SettingsManager.getSpeedReductionActivated(context))
    private var navigation: MapboxNavigation? = null

    /**
     * Changed in place by the route-alert settings, then saved through postDataToRouteAlertEnabledList.
     */
    val whiteListedRouteAlertList: HashMap<RouteAlertType, Boolean> = SettingsManager.getRouteAlertSettingsArray(context)

    val speedLimitExtraFactor: Int
        get() = SettingsManager.getSpeedDelimiter(context)

    val speedReductionStatus: LiveData<Boolean>
        get() = speedReductionStatusData

    /**
     * Whether the speed-reduction overlay shows; it tells when it hides itself.
     */
    var isSpeedReductionOverlayVisible = false
        private set

    fun retrieveRoute(): LiveData<DirectionsRoute> = route

    fun retrieveVehicleSpeed(): LiveData<SpeedLimit> = vehicleSpeed

    fun retrieveSpeedLimitExtraFactor(): LiveData<Int> = speedLimitExtraFactorData

    fun retrieveNavigation(): MapboxNavigation? = navigation

    fun isSpeedLimitAlertEnabled() = SettingsManager.getSpeedAlertActivated(context)

    fun isSpeedLimitAlertAudioBeepEnabled() = SettingsManager.getAudioSpeedAlert(context)

    fun enableDisableSpeedAlert(enabled: Boolean) = SettingsManager.setSpeedAlertActivated(context, enabled)

    fun enableDisableSpeedLimitAlertAudioBeep(enabled: Boolean) = SettingsManager.setAudioSpeedAlert(context, enabled)

    /**
     * Saves the factor (SettingsManager keeps at most 5) and tells the observers the one kept.
     */
    fun setSpeedLimitExtraFactor(factor: Int) {
        SettingsManager.setSpeedDelimiter(context, factor)
        speedLimitExtraFactorData.value = speedLimitExtraFactor
    }

    fun postDataToRouteAlertEnabledList(routeAlerts: HashMap<RouteAlertType, Boolean>) {
        SettingsManager.setRouteAlertSettingsArray(context, routeAlerts)
    }

    fun setSpeedReductionEnabled(enabled: Boolean) {
        SettingsManager.setSpeedReductionActivated(context, enabled)
        speedReductionStatusData.value = enabled
    }

    fun setSpeedReductionOverlayVisibilityStatus(visible: Boolean) {
        isSpeedReductionOverlayVisible = visible
    }
}
