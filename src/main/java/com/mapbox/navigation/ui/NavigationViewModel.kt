package com.mapbox.navigation.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brasano.api.direction.models.DirectionsRoute
import com.mapbox.navigation.base.speed.model.SpeedLimit
import com.mapbox.navigation.core.MapboxNavigation
import com.mapbox.navigation.ui.alert.RouteAlertType

/**
 * What the guidance screens of one activity share (each takes it with
 * ViewModelProvider(activity)): the route and the navigation that guides along it, the speed limit
 * where the vehicle is, the speed-alert switches and extra factor, the route alerts the user keeps,
 * the speed reduction and whether its overlay shows. The switches are kept by [SettingsManager].
 */
class NavigationViewModel(application: Application) : AndroidViewModel(application) {

    private val route = MutableLiveData<DirectionsRoute>()
    private val vehicleSpeed = MutableLiveData<SpeedLimit>()
    private val speedLimitExtraFactorData = MutableLiveData(SettingsManager.getSpeedDelimiter(application))
    private val routeAlertEnabledList = MutableLiveData<HashMap<RouteAlertType, Boolean>>()
    private val speedReductionOverlayVisible = MutableLiveData(false)
    private var navigation: MapboxNavigation? = null

    val speedReductionStatus: LiveData<Boolean> =
        MutableLiveData(SettingsManager.getSpeedReductionActivated(application))

    /** Each route alert type with whether the user keeps it; changed in place by the settings list. */
    val whiteListedRouteAlertList: HashMap<RouteAlertType, Boolean> =
        SettingsManager.getRouteAlertSettingsArray(application)

    /** How many km/h (or mph) above the limit the speed alert waits for (0 to 5). */
    val speedLimitExtraFactor: Int
        get() = SettingsManager.getSpeedDelimiter(getApplication())

    fun retrieveRoute(): LiveData<DirectionsRoute> = route

    fun retrieveVehicleSpeed(): LiveData<SpeedLimit> = vehicleSpeed

    fun retrieveSpeedLimitExtraFactor(): LiveData<Int> = speedLimitExtraFactorData

    fun retrieveNavigation(): MapboxNavigation? = navigation

    fun isSpeedLimitAlertEnabled(): Boolean = SettingsManager.getSpeedAlertActivated(getApplication())

    fun isSpeedLimitAlertAudioBeepEnabled(): Boolean = SettingsManager.getAudioSpeedAlert(getApplication())

    fun enableDisableSpeedAlert(enabled: Boolean) {
        SettingsManager.setSpeedAlertActivated(getApplication(), enabled)
    }

    fun enableDisableSpeedLimitAlertAudioBeep(enabled: Boolean) {
        SettingsManager.setAudioSpeedAlert(getApplication(), enabled)
    }

    fun setSpeedLimitExtraFactor(factor: Int) {
        SettingsManager.setSpeedDelimiter(getApplication(), factor)
        speedLimitExtraFactorData.value = speedLimitExtraFactor
    }

    /** Keeps the route alerts' switches and tells the observers of the list. */
    fun postDataToRouteAlertEnabledList(routeAlerts: HashMap<RouteAlertType, Boolean>) {
        SettingsManager.setRouteAlertSettingsArray(getApplication(), routeAlerts)
        routeAlertEnabledList.postValue(routeAlerts)
    }

    fun setSpeedReductionEnabled(enabled: Boolean) {
        SettingsManager.setSpeedReductionActivated(getApplication(), enabled)
        (speedReductionStatus as MutableLiveData).value = enabled
    }

    fun setSpeedReductionOverlayVisibilityStatus(visible: Boolean) {
        speedReductionOverlayVisible.value = visible
    }

    fun retrieveSpeedReductionOverlayVisibility(): LiveData<Boolean> = speedReductionOverlayVisible
}
