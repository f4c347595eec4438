package com.lorveria

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.lorveria.consents.ConsentsManager
import com.lorveria.device.DeviceDataManager
import com.lorveria.device.SdkSettings
import com.lorveria.geodata.GeoDataManager
import com.lorveria.geodata.places.PlaceCallbackManager
import com.lorveria.geodata.places.SPTPlaceCallbackConfig
import com.lorveria.iab.ConsentManager
import com.lorveria.iab.ConsentStringDecoder
import com.lorveria.helper.ConsentsHelper
import com.lorveria.modules.locDialog.LocDialogFacade
import com.lorveria.toolbox.SPTExtraIds
import org.json.JSONObject

/**
 * What LorveRia's calls do: the settings an init call gives are stored, then the SDK starts
 * through ProximityManager, whose single instance (built on the first context) does the work.
 * Consents are read from the consent store, so they answer before the SDK is started too.
 */
object ProximityKitCore {

    private const val PLACE_BROADCAST_ACTION = "com.selnovan.broadcast.PLACE_CALLBACK"

    // region init

    @JvmStatic
    fun init(context: Context) {
        ProximityManager.getInstance(context)
    }

    @JvmStatic
    fun init(context: Context, locationMode: LorveRia.LocationRequestMode, cmpMode: LorveRia.CmpMode) {
        initWithMigration(context, locationMode, cmpMode, null, null, null, null, null)
    }

    @JvmStatic
    fun init(context: Context, locationMode: LorveRia.LocationRequestMode, cmpMode: LorveRia.CmpMode, handler: LorveRia.CMPEventsHandler?) {
        initWithMigration(context, locationMode, cmpMode, null, null, handler, null, null)
    }

    @JvmStatic
    fun init(context: Context, locationMode: LorveRia.LocationRequestMode, cmpMode: LorveRia.CmpMode, apiKey: String?, apiSecret: String?) {
        initWithMigration(context, locationMode, cmpMode, apiKey, apiSecret, null, null, null)
    }

    @JvmStatic
    fun init(context: Context, locationMode: LorveRia.LocationRequestMode, cmpMode: LorveRia.CmpMode, apiKey: String?, apiSecret: String?,
          handler: LorveRia.CMPEventsHandler?) {
        initWithMigration(context, locationMode, cmpMode, apiKey, apiSecret, handler, null, null)
    }

    @JvmStatic
    fun init(context: Context, apiKey: String?, apiSecret: String?) {
        storeKeys(context, apiKey, apiSecret)
        ProximityManager.getInstance(context)
    }

    /**
     * The modes and keys are stored before the SDK starts, since its start reads them. A null key
     * leaves the one stored (or the manifest's).
     */
    @JvmStatic
    fun initWithMigration(context: Context, locationMode: LorveRia.LocationRequestMode, cmpMode: LorveRia.CmpMode, apiKey: String?, apiSecret: String?,
          handler: LorveRia.CMPEventsHandler?, cmpConfig: JSONObject?, loadedConsents: JSONObject?) {
        storeKeys(context, apiKey, apiSecret)
        SdkSettings.setLocationRequestMode(context, locationMode)
        SdkSettings.setCmpMode(context, cmpMode)
        val manager = ProximityManager.getInstance(context)
        manager.setCmpEventsHandler(handler)
        if (cmpConfig != null || loadedConsents != null) {
            manager.updateCmpConsents(context, cmpConfig, loadedConsents)
        }
    }

    private fun storeKeys(context: Context, apiKey: String?, apiSecret: String?) {
        apiKey?.let { SdkSettings.setApiKey(context, it) }
        apiSecret?.let { SdkSettings.setApiSecret(context, it) }
    }

    @JvmStatic
    fun isNotInitialized(context: Context?): Boolean = ProximityManager.mContext == null

    private fun started(): ProximityManager? = ProximityManager.mContext?.let { ProximityManager.getInstance(it) }

    // endregion

    // region settings

    @JvmStatic
    fun setExtraIds(context: Context, extraIds: SPTExtraIds) {
        ProximityManager.getInstance(context).updateExtraIds(extraIds)
    }

    @JvmStatic
    fun setGeoDataHandlers(handlers: LorveRia.GeoDataHandler?) {
        started()?.setGeoDataHandler(handlers)
    }

    @JvmStatic
    fun activate(context: Context) {
        ProximityManager.getInstance(context).setActivate(context, true)
    }

    @JvmStatic
    fun deactivate(context: Context) {
        ProximityManager.getInstance(context).setActivate(context, false)
    }

    @JvmStatic
    fun isActivated(context: Context): Boolean = DeviceDataManager.isActive(context)

    // endregion

    // region consents

    /**
     * Consents the app sets are refused while LorveRia is the CMP. Before the SDK starts they wait
     * in ConsentsManager's pre-init values.
     */
    @JvmStatic
    fun setGeoDataConsent(context: Context, state: Boolean): Boolean {
        if (SdkSettings.isCmpEnabled(context)) return false
        if (isNotInitialized(context)) ConsentsManager.getPreInitConsentValue().setGeoDataConsent(state)
        else ConsentManager().setGeoDataConsent(state, context)
        return true
    }

    @JvmStatic
    fun setGeoMediaConsent(context: Context, state: Boolean): Boolean {
        if (SdkSettings.isCmpEnabled(context)) return false
        if (isNotInitialized(context)) ConsentsManager.getPreInitConsentValue().setGeoMediaConsent(state)
        else ConsentManager().setGeoMediaConsent(state, context)
        return true
    }

    @JvmStatic
    fun setSelnovanConsent(context: Context, state: Boolean): Boolean {
        if (SdkSettings.isCmpEnabled(context)) return false
        if (isNotInitialized(context)) ConsentsManager.getPreInitConsentValue().setSelnovanConsent(state)
        else ProximityManager.getInstance(context).setIabConsent(context, state)
        return true
    }

    @JvmStatic
    fun getGeoDataConsent(context: Context): Boolean = ConsentManager().getGeoDataConsent(context)

    @JvmStatic
    fun getGeoMediaConsent(context: Context): Boolean = ConsentManager().getGeoMediaConsent(context)

    @JvmStatic
    fun getSelnovanConsent(context: Context): Boolean = ConsentManager().getSelnovanConsent(context)

    /** A custom purpose, by the storage key the consent page gave it. */
    @JvmStatic
    fun isConsentGivenForCustomPurpose(context: Context, purpose: String): Boolean = ConsentsHelper.hasConsent(context, purpose)

    /** A custom vendor, by the storage key the consent page gave it. */
    @JvmStatic
    fun isConsentGivenForCustomVendor(context: Context, vendor: String): Boolean = ConsentsHelper.hasConsent(context, vendor)

    @JvmStatic
    fun isSubjectToGDPR(context: Context): Boolean = ConsentManager().isIabEnabled(context)

    @JvmStatic
    fun getIABConsentString(context: Context): String? = ConsentManager().getConsentString(context)

    @JvmStatic
    fun getIABParsedPurposeConsents(context: Context): String? = ConsentManager().getParsedPurposes(context)

    @JvmStatic
    fun getIABParsedVendorConsents(context: Context): String? = ConsentManager().getParsedVendors(context)

    @JvmStatic
    fun isConsentGivenForIABPurpose(context: Context, purposeId: Int): Boolean =
        ConsentsManager.hasPurposeConsent(purposeId, getIABConsentString(context))

    @JvmStatic
    fun isConsentGivenForIABStack(context: Context, iabId: Int): Boolean =
        ProximityManager.getInstance(context).isPermissionGranted(context, iabId)

    @JvmStatic
    fun isConsentGivenForIABVendor(context: Context, vendorId: Int): Boolean =
        ConsentsManager.hasVendorConsent(vendorId, getIABConsentString(context))

    @JvmStatic
    fun isIABSpecialFeatureOptedIn(context: Context, featureId: Int): Boolean =
        ConsentStringDecoder.decode(getIABConsentString(context)).hasSpecialFeatureOptIn(featureId)

    @JvmStatic
    fun isLegitimateInterestGivenForIABPurpose(context: Context, purposeId: Int): Boolean =
        ConsentsManager.hasPurposeLegitInterest(purposeId, getIABConsentString(context))

    @JvmStatic
    fun isLegitimateInterestGivenForIABVendor(context: Context, vendorId: Int): Boolean =
        ConsentsManager.hasVendorLegitInterest(vendorId, getIABConsentString(context))

    // endregion

    // region places and departments

    /** Whether the device is in a place of that type now (false before the SDK starts). */
    @JvmStatic
    fun isAtPlace(placeType: SPTPlaceCallbackConfig.PlaceType): Boolean = started()?.hasPlaceType(placeType) ?: false

    /** Whether that place is known; the places are looked for again first. */
    @JvmStatic
    fun isPlaceAvailable(context: Context, placeType: SPTPlaceCallbackConfig.PlaceType): Boolean {
        val manager = ProximityManager.getInstance(context)
        manager.refreshPlaces(context)
        return manager.hasPlace(context, placeType)
    }

    private fun setPlaceCallback(context: Context, config: SPTPlaceCallbackConfig, type: SPTPlaceCallbackConfig.PlaceType,
                                 transition: SPTPlaceCallbackConfig.PlaceTransition?) {
        config.type = type
        transition?.let { config.transition = it }
        ProximityManager.getInstance(context).requestPlaces(context, config)
    }

    @JvmStatic
    fun setEnterHomeCallback(context: Context, config: SPTPlaceCallbackConfig) =
        setPlaceCallback(context, config, SPTPlaceCallbackConfig.PlaceType.HOME, SPTPlaceCallbackConfig.PlaceTransition.ENTER)

    @JvmStatic
    fun setExitHomeCallback(context: Context, config: SPTPlaceCallbackConfig) =
        setPlaceCallback(context, config, SPTPlaceCallbackConfig.PlaceType.HOME, SPTPlaceCallbackConfig.PlaceTransition.EXIT)

    @JvmStatic
    fun setEnterWorkCallback(context: Context, config: SPTPlaceCallbackConfig) =
        setPlaceCallback(context, config, SPTPlaceCallbackConfig.PlaceType.WORK, SPTPlaceCallbackConfig.PlaceTransition.ENTER)

    @JvmStatic
    fun setExitWorkCallback(context: Context, config: SPTPlaceCallbackConfig) =
        setPlaceCallback(context, config, SPTPlaceCallbackConfig.PlaceType.WORK, SPTPlaceCallbackConfig.PlaceTransition.EXIT)

    /** A custom place keeps the transition its config was built with. */
    @JvmStatic
    fun setCustomPlaceCallback(context: Context, config: SPTPlaceCallbackConfig) =
        setPlaceCallback(context, config, SPTPlaceCallbackConfig.PlaceType.CUSTOM, null)

    @JvmStatic
    fun disableAllPlaceCallbacks(context: Context) {
        PlaceCallbackManager().setShouldStart(context, false)
    }

    @JvmStatic
    fun registerPlaceBroadcastReceiver(context: Context, receiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter(PLACE_BROADCAST_ACTION))
    }

    @JvmStatic
    fun registerDepartmentBroadcastReceiver(context: Context, receiver: BroadcastReceiver) {
        GeoDataManager.setDepartmentListenerSet(context)
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter(GeoDataManager.DEPARTMENT_BROADCAST_ACTION))
    }

    @JvmStatic
    fun setDepartmentChangeCallback(context: Context, departmentId: Int) {
        ProximityManager.getInstance(context).setDepartmentChangeCallback(context, departmentId)
    }

    @JvmStatic
    fun getDepartment(context: Context, callback: LorveRia.Departments.DepartmentCallback) {
        ProximityManager.getInstance(context).requestDepartment(context, callback)
    }

    // endregion

    // region local channels

    @JvmStatic
    fun getLocalChannels(context: Context, callback: SPTLocalChannels.Callback) {
        ProximityManager.getInstance(context).getLocalChannels(context, callback)
    }

    @JvmStatic
    fun registerBroadcastReceiver(context: Context, receiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter(SPTLocalChannels.BROADCAST_ACTION_KEY))
        ProximityManager.getInstance(context).startLocalChannel(context)
    }

    // endregion

    // region permissions and CMP

    @JvmStatic
    fun requestBackgroundLocPermission(activity: Activity): Boolean = ProximityManager.getInstance(activity).requestBackgroundLocPermission(activity)

    @JvmStatic
    fun requestLocationPermissions(activity: Activity): Boolean = ProximityManager.getInstance(activity).requestOnDemandServerBasedLoc(activity)

    @JvmStatic
    fun requestBackgroundLocPermissionNoDialog(activity: Activity): Boolean = ProximityManager.getInstance(activity).requestBackgroundLocPermissionNoDialog(activity)

    @JvmStatic
    fun requestForegroundLocPermission(activity: Activity): Boolean = ProximityManager.getInstance(activity).requestForegroundLocPermission(activity)

    @JvmStatic
    fun updatePermission(activity: Activity, permissions: Array<String>): Boolean {
        ProximityManager.getInstance(activity).onPermissionsUpdated(activity, permissions)
        return true
    }

    @JvmStatic
    fun openCMPSettings(activity: Activity): Boolean = ProximityManager.getInstance(activity).openCmpSettings(activity)

    @JvmStatic
    fun startCmp(activity: Activity): Boolean = ProximityManager.getInstance(activity).startCmp(activity)

    /** The location dialog of the started SDK, null before. */
    @JvmStatic
    internal val locDialogFacade: LocDialogFacade?
        get() = started()?.locDialog

    // endregion
}
