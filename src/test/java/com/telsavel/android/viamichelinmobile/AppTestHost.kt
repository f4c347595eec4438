package com.telsavel.android.viamichelinmobile

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.garvetor.android.itinerary.url.MITProfile
import com.garvetor.android.navigation.core.service.GuidanceService
import com.garvetor.android.userinfos.vehicle.data.request.UserInfoUrlProfile
import com.garvetor.android.userprofile.UserProfileUrlProfile
import com.garvetor.nf.MTPProfile
import com.garvetor.poi.MTPUrlConf as PoiUrlConf
import com.garvetor.search.MTPSearchManager
import com.garvetor.search.MTPUrlConf
import com.mapbox.mapboxsdk.maps.Style
import com.telsavel.android.poi.PoiUrlProfile
import com.telsavel.android.viamichelinmobile.common.fueldata.FuelDataUrlProfile
import com.telsavel.android.viamichelinmobile.common.preferences.StaticPreferencesManager
import com.telsavel.android.viamichelinmobile.middleware.highlight.PartnerCampaignProfile
import com.telsavel.android.viamichelinmobile.middleware.roadsheet.RoadsheetMiddleware
import com.telsavel.android.viamichelinmobile.reducer.BottomSheetItiResultReducer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServers
import java.io.File
import java.io.FileOutputStream
import java.net.ContentHandler
import java.net.URLConnection

/**
 * Starts the app as the host does: the replacement servers, the app's own URL settings pointed at
 * them, then MainActivity through the manifest and the Application that Robolectric created.
 */
object AppTestHost {

    val servers: StubServers by lazy { StubServers.start() }

    /** The app's settings for its services, pointed at the replacement servers on localhost. */
    fun pointSettingsAtServers(servers: StubServers = this.servers) {
        PoiUrlProfile.poiBaseUrl = servers.poi.baseUrl()
        PoiUrlProfile.trafficBaseUrl = servers.traffic.baseUrl()
        PoiUrlProfile.partnerBaseUrl = servers.partner.baseUrl()
        PartnerCampaignProfile.partnerBaseUrl = servers.partner.baseUrl()
        FuelDataUrlProfile.setFuelBaseUrl(servers.fuelData.baseUrl())
        FuelDataUrlProfile.setApirBaseUrl(servers.fuelData.baseUrl())
        MITProfile.APIM_INTEG_BASE_URL = servers.itinerary.baseUrl()
        MITProfile.APIR_INTEG_BASE_URL = servers.itinerary.baseUrl()
        MITProfile.setProfile(MTPProfile.Profile.STAGING)
        UserProfileUrlProfile.config(servers.account.baseUrl(), servers.account.baseUrl(), "test")
        UserInfoUrlProfile.setBaseUrl(servers.account.baseUrl())
        MTPUrlConf.DEV_BASE_URL = servers.search.baseUrl()
        MTPSearchManager.getInstance().setProfile(MTPProfile.Profile.DEV)
        PoiUrlConf.getBaseUrlsByProfile(MTPProfile.Profile.DEV).apply {
            poiCritURL = servers.poi.baseUrl() + "/apir"
            apirBaseURL = servers.poi.baseUrl() + "/apir"
            mrPoiBaseUrl = servers.poi.baseUrl() + "/apir"
            staticBaseURL = servers.partner.baseUrl()
        }
        RoadsheetMiddleware.DEFAULT_BASE_URL = servers.partner.baseUrl()
        BottomSheetItiResultReducer.costBaseUrl = servers.itinerary.baseUrl() + "/cost?"
        Style.apiBaseUrl = servers.mapStyle.baseUrl()
    }

    /** As after an earlier start: onboarding seen, permissions asked and the location granted. */
    fun prepareLaterStart() {
        val application = RuntimeEnvironment.getApplication()
        StaticPreferencesManager(application).apply {
            setHasOnBoardingBeenShown(true)
            setInitialGeolocAsked(true)
            setInitialNotifAsked(true)
        }
        shadowOf(application).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.POST_NOTIFICATIONS
        )
    }

    /**
     * What a new process of the app has, as on a device: the manifest's content providers created
     * (Robolectric creates them only when a resolver first asks; Picasso's hands it the context), the
     * guidance service created when the store binds it (Robolectric answers a bind with no service),
     * and no view-model factory kept from an earlier test (lifecycle 2.3's AndroidViewModelFactory
     * keeps the first Application in a static, which on a device lives as long as that Application).
     */
    fun startProcess() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
        val application = RuntimeEnvironment.getApplication()
        val providers = application.packageManager.getPackageInfo(application.packageName, PackageManager.GET_PROVIDERS).providers
        providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
        val guidance = Robolectric.buildService(GuidanceService::class.java).create().get()
        shadowOf(application).setComponentNameAndServiceForBindService(
            ComponentName(application, GuidanceService::class.java),
            guidance.onBind(Intent(application, GuidanceService::class.java))
        )
    }

    /**
     * URL.getContent() of an image as Android's default content handling gives it: the connection's stream (the JVM
     * gives an image producer). URLConnection takes its factory once a process: set at the first call, kept after.
     */
    fun androidContentHandling() {
        try {
            URLConnection.setContentHandlerFactory { type ->
                if (type.startsWith("image/")) object : ContentHandler() {
                    override fun getContent(connection: URLConnection): Any = connection.getInputStream()
                } else null
            }
        } catch (alreadySet: Error) {
            // "factory already defined": set by an earlier test of this process (each Robolectric sandbox loads this object anew)
            if (alreadySet.javaClass != Error::class.java) throw alreadySet
        }
    }

    fun launch(): ActivityController<MainActivity> {
        pointSettingsAtServers()
        startProcess()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        return controller
    }

    fun idle() {
        repeat(5) { ShadowLooper.idleMainLooper() }
    }

    /**
     * Answers the last permission request of the activity, granting or refusing all it asked, as the
     * system does: through the activity's dispatchRequestPermissionsResult (hidden), which also ends
     * the pending request, so that the activity may ask again.
     */
    fun answerPermissionRequest(activity: Activity, grant: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission
        if (grant) {
            shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        }
        val results = IntArray(request.requestedPermissions.size) {
            if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        }
        val answer = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results)
        Activity::class.java.getDeclaredMethod("dispatchRequestPermissionsResult", Int::class.javaPrimitiveType, Intent::class.java)
            .apply { isAccessible = true }.invoke(activity, request.requestCode, answer)
        idle()
    }

    /** The visible views that have an id or a text, one a line, indented by depth. */
    fun describeScreen(activity: Activity): String {
        val lines = mutableListOf<String>()
        fun walk(view: View, depth: Int) {
            if (view.visibility != View.VISIBLE) return
            val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
            val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
            if (id != null || text != null) {
                lines += "  ".repeat(depth) + listOfNotNull(view.javaClass.simpleName, id?.let { "#$it" }, text?.let { "\"$it\"" }).joinToString(" ")
            }
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) walk(view.getChildAt(i), depth + 1)
            }
        }
        walk(activity.window.decorView, 0)
        return lines.joinToString("\n")
    }

    /** The texts that a view and the views in it show, in order. */
    fun shownTexts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        val texts = listOfNotNull((view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.toString()).toMutableList()
        if (view is ViewGroup) for (i in 0 until view.childCount) texts += shownTexts(view.getChildAt(i))
        return texts
    }

    /** Draws the window (graphics mode NATIVE) into a PNG. */
    fun savePng(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
