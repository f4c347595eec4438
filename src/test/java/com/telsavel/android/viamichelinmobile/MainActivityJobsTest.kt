package com.telsavel.android.viamichelinmobile

import android.Manifest
import android.location.Location
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioGroup
import com.google.android.material.navigation.NavigationView
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.location.modes.CameraMode
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.style.layers.Property
import com.telsavel.android.viamichelinmobile.action.location.settings.GpsSettingStatus
import com.telsavel.android.viamichelinmobile.action.location.settings.GpsSettingsChanged
import com.telsavel.android.viamichelinmobile.activities.MapStyleChooserActivity
import com.telsavel.android.viamichelinmobile.state.CheckLocationContext
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.PoiListFragment
import com.telsavel.android.viamichelinmobile.ui.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The jobs of the app's start and home map, through the started app.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w411dp-h891dp-xxhdpi")
class MainActivityJobsTest {

    private fun MainActivity.route() = appStore.state.navigationState.route.components

    private fun MainActivity.map(): MapboxMap {
        var map: MapboxMap? = null
        findViewById<MapView>(R.id.mapview).getMapAsync { map = it }
        return map!!
    }

    @Test
    fun firstStartGoesThroughOnboardingAndPermissionToTheHomeMap() {
        val activity = AppTestHost.launch().get()

        val onboarding = activity.supportFragmentManager.findFragmentByTag("ONBOARDING_FRAG")
        assertNotNull("the onboarding shows first", onboarding)
        assertNull("no permission asked before the onboarding is passed", shadowOf(activity).lastRequestedPermission)

        onboarding!!.requireView().findViewById<View>(R.id.cancel_btn).performClick()
        AppTestHost.idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("ONBOARDING_FRAG"))
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))

        AppTestHost.answerPermissionRequest(activity, grant = true)
        assertEquals(listOf("Home"), activity.route())
        assertTrue(activity.homeFragmentDisplayer.find(activity)!!.isResumed)
    }

    @Test
    fun laterStartGoesStraightToTheHomeMap() {
        AppTestHost.prepareLaterStart()
        val activity = AppTestHost.launch().get()

        assertNull(activity.supportFragmentManager.findFragmentByTag("ONBOARDING_FRAG"))
        assertNull(shadowOf(activity).lastRequestedPermission)
        assertEquals(listOf("Home"), activity.route())
        assertTrue(activity.supportFragmentManager.findFragmentByTag(HomeFragment::class.java.name)!!.isResumed)
    }

    @Test
    fun zoomButtonsAndTrackingButtonMoveTheCamera() {
        AppTestHost.prepareLaterStart()
        val activity = AppTestHost.launch().get()
        val map = activity.map()
        val home = activity.homeFragmentDisplayer.find(activity)!!.requireView()

        val zoom = map.cameraPosition.zoom
        home.findViewById<View>(R.id.rl_zoom_in).performClick()
        AppTestHost.idle()
        assertTrue("zoom in: ${map.cameraPosition.zoom} > $zoom", map.cameraPosition.zoom > zoom)
        val zoomedIn = map.cameraPosition.zoom
        home.findViewById<View>(R.id.rl_zoom_out).performClick()
        AppTestHost.idle()
        assertTrue("zoom out: ${map.cameraPosition.zoom} < $zoomedIn", map.cameraPosition.zoom < zoomedIn)

        // the user's position, as the location controller would push it, then tracking on
        val position = Location("test").apply { latitude = 45.76; longitude = 4.83 }
        activity.mapViewInt.injectLocation(position)
        AppTestHost.idle()
        home.findViewById<View>(R.id.my_location).performClick()
        AppTestHost.idle()
        // the button asks Play services whether the location settings suit tracking; this host has
        // no Play services, so the test gives its answer as GpsSettingChecker's listener passes it on
        assertEquals(CheckLocationContext.Tracking, activity.appStore.state.locationAuthorizationState.checkContext)
        activity.appStore.dispatch(GpsSettingsChanged(activity, GpsSettingStatus.GPSSettingSatisfied))
        AppTestHost.idle()
        assertNotEquals(CameraMode.NONE, map.locationComponent.cameraMode)
        assertEquals(45.76, map.cameraPosition.target.latitude, 1e-6)
        assertEquals(4.83, map.cameraPosition.target.longitude, 1e-6)
    }

    @Test
    fun aMapMovedAfterTheAppCameBackGivesTheStoreTheNewCenter() {
        AppTestHost.prepareLaterStart()
        val controller = AppTestHost.launch()
        val activity = controller.get()
        controller.pause().stop().start().resume()
        AppTestHost.idle()

        activity.map().moveCamera(CameraUpdateFactory.newLatLng(LatLng(48.85, 2.35)))
        // region updates are debounced by 50 ms
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        AppTestHost.idle()
        val center = activity.appStore.state.homeState.mapState.center
        assertEquals(48.85, center.latitude, 1e-6)
        assertEquals(2.35, center.longitude, 1e-6)
    }

    @Test
    fun anotherMapStyleFromTheDrawerChangesTheMapStyle() {
        AppTestHost.prepareLaterStart()
        val activity = AppTestHost.launch().get()
        val map = activity.map()
        val styleBefore = map.style!!.uri

        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.item_type_map, 0)
        val chooserIntent = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MapStyleChooserActivity::class.java.name, chooserIntent.intent.component!!.className)

        val chooser = Robolectric.buildActivity(MapStyleChooserActivity::class.java, chooserIntent.intent).setup().get()
        val newStyle = if (styleBefore.contains("modern")) R.id.map_style_satellite else R.id.map_style_modern
        chooser.findViewById<RadioGroup>(R.id.map_style_radio_group).check(newStyle)
        assertTrue(chooser.isFinishing)
        shadowOf(activity).receiveResult(chooserIntent.intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        AppTestHost.idle()

        assertNotEquals(styleBefore, map.style!!.uri)
        assertTrue(map.style!!.isFullyLoaded)
    }

    @Test
    fun poiBarCategoryOpensThePoiList() {
        AppTestHost.prepareLaterStart()
        val activity = AppTestHost.launch().get()
        val poiBar = activity.homeFragmentDisplayer.find(activity)!!.requireView().findViewById<ViewGroup>(R.id.poibar)
        assertTrue("the POI bar has its categories", poiBar.childCount > 0)

        poiBar.getChildAt(0).performClick()
        AppTestHost.idle()
        assertEquals(listOf("Home", "PoiList"), activity.route())
        assertNotNull(activity.supportFragmentManager.findFragmentByTag(PoiListFragment::class.java.name))

        // back returns to the home map; there, back leaves the app
        activity.onBackPressed()
        AppTestHost.idle()
        assertEquals(listOf("Home"), activity.route())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun meButtonAfterTheLocationWasRefusedAsksForItAgain() {
        val activity = AppTestHost.launch().get()
        activity.supportFragmentManager.findFragmentByTag("ONBOARDING_FRAG")!!.requireView().findViewById<View>(R.id.cancel_btn).performClick()
        AppTestHost.idle()
        val firstRequest = shadowOf(activity).lastRequestedPermission
        AppTestHost.answerPermissionRequest(activity, grant = false)
        // refused for good: the dialog that leads to the app's settings
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
        ShadowDialog.getLatestDialog().dismiss()

        activity.homeFragmentDisplayer.find(activity)!!.requireView().findViewById<View>(R.id.my_location).performClick()
        AppTestHost.idle()
        val request = shadowOf(activity).lastRequestedPermission
        assertNotSame(firstRequest, request)
        assertTrue(request.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        // the request waits for the user's answer: no refusal is read from it yet
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)
    }

    @Test
    fun trafficButtonShowsAndHidesTheTrafficFlow() {
        AppTestHost.prepareLaterStart()
        val activity = AppTestHost.launch().get()
        val traffic = activity.homeFragmentDisplayer.find(activity)!!.requireView().findViewById<CheckBox>(R.id.traffic)
        fun trafficLayers() = activity.map().style!!.layers.filter { it.id.startsWith("Traffic_") }
        assertTrue("the style's traffic layers", trafficLayers().isNotEmpty())

        traffic.performClick()
        AppTestHost.idle()
        val shown = traffic.isChecked
        assertTrue(trafficLayers().all { (it.visibility.value == Property.VISIBLE) == shown })
        traffic.performClick()
        AppTestHost.idle()
        assertTrue(trafficLayers().all { (it.visibility.value == Property.VISIBLE) == !shown })
    }
}
