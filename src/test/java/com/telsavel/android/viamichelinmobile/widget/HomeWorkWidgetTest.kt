package com.telsavel.android.viamichelinmobile.widget

import android.Manifest
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import com.garvetor.android.itinerary.domain.MITItinerary
import com.garvetor.android.itinerary.domain.MITSummary
import com.garvetor.android.navigation.core.converter.SummaryConverter
import com.garvetor.android.navigation.core.service.downloader.Downloader
import com.garvetor.android.navigation.ui.common.utils.BusUiProvider
import com.garvetor.android.userinfos.favourite.api.FavouriteStorage
import com.telsavel.android.viamichelinmobile.AppTestHost
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.activities.MapActivity
import com.telsavel.android.viamichelinmobile.common.lifecycle.ShouldLaunchAddWorkFlowEvent
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.common.preferences.PreferencesManager
import com.telsavel.android.viamichelinmobile.home.views.VmToolBar
import com.telsavel.android.viamichelinmobile.menu.ui.HomeWorkFragment
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.search.ui.fragments.AddAddressListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The home/work app widget placed on the home screen: without a saved home or work address it
 * shows the time's placeholder and the button that opens the app, not a refresh, and its tabs carry the times they were drawn
 * with, so that a tab click selects that tab; with home and work set and a position it shows the
 * time of the way there, asked of the replacement route server.
 */
@RunWith(RobolectricTestRunner::class)
class HomeWorkWidgetTest {

    @Test
    fun placedWithoutAddressesShowsThePlaceholderAndATabClickSelectsTheTab() {
        val context = RuntimeEnvironment.getApplication()
        // the addresses' database is kept open in a static across tests
        FavouriteStorage(context).deleteHomeAddress(null).blockingSubscribe()
        FavouriteStorage(context).deleteWorkAddress(null).blockingSubscribe()
        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        val id = widgets.createWidget(HomeWorkWidget::class.java, R.layout.widget_home_work)
        val view = widgets.getViewFor(id)

        val placeholder = "-" + context.getString(R.string.symbol_hour) + "--" + context.getString(R.string.symbol_minute)
        assertEquals(placeholder, view.findViewById<TextView>(R.id.widget_traffic_text).text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.update).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.navigate_to).visibility)
        assertEquals(context.getColor(R.color.white_white), view.findViewById<TextView>(R.id.widget_txt_home).currentTextColor)
        assertEquals(context.getColor(R.color.white_medium), view.findViewById<TextView>(R.id.widget_txt_work).currentTextColor)
        assertEquals("HOME", PreferencesManager.getWidgetSelectedTab(context))

        // the work tab's click, as the widget registered it
        val workClick = clickOf(context, "WORK")
        assertEquals(id, workClick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        HomeWorkWidget().onReceive(context, workClick)
        assertEquals("WORK", PreferencesManager.getWidgetSelectedTab(context))
    }

    @Test
    fun withHomeWorkAndAPositionTheWidgetShowsTheTravelTime() {
        val context = RuntimeEnvironment.getApplication()
        AppTestHost.pointSettingsAtServers()
        Downloader.defaultAuthKey = "KEY"
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        FavouriteStorage(context).setHomeAddress(null, "h", "37000", "1 rue Nationale", "37000 Tours", "FR", 47.395, 0.686).blockingSubscribe()
        FavouriteStorage(context).setWorkAddress(null, "w", "72000", "2 place des Jacobins", "72000 Le Mans", "FR", 48.007, 0.198).blockingSubscribe()
        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        // two widgets on the home screen: each gets the time, not only the last one drawn
        val (id, other) = widgets.createWidgets(HomeWorkWidget::class.java, R.layout.widget_home_work, 2)

        // the device is at Chartres
        shadowOf(context.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 48.4439
            longitude = 1.4890
            time = System.currentTimeMillis()
        })
        val text = { widgets.getViewFor(id).findViewById<TextView>(R.id.widget_traffic_text).text.toString() }
        for (i in 0 until 200) {
            if (text().first().isDigit()) break
            Thread.sleep(25)
            ShadowLooper.idleMainLooper()
        }
        // the time to home, such as "1h50", in place of the placeholder "-h--min"
        assertTrue(text(), text().matches(Regex("\\d+" + context.getString(R.string.symbol_hour) + "\\d+")))
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById<View>(R.id.navigate_to).visibility)
        assertEquals(text(), widgets.getViewFor(other).findViewById<TextView>(R.id.widget_traffic_text).text.toString())
    }

    @Test
    fun theNavigateButtonAddsTheTabsMissingAddressOrShowsTheRouteToIt() {
        val context = RuntimeEnvironment.getApplication()
        AppTestHost.prepareLaterStart()
        AppTestHost.pointSettingsAtServers()
        AppTestHost.startProcess()
        PreferencesManager.setWidgetSelectedTab(context, HomeWorkWidget.Tabs.WORK.name)
        val go = { Intent(context, MapActivity::class.java).putExtra(HomeWorkWidget.ACTION_KEY, HomeWorkWidget.GO_ACTION) }

        // no work address: the search screen's add flow for it
        FavouriteStorage(context).deleteWorkAddress(null).blockingSubscribe()
        val adding = Robolectric.buildActivity(MapActivity::class.java, go()).setup()
        ShadowLooper.idleMainLooper()
        assertTrue(adding.get().supportFragmentManager.findFragmentById(R.id.fragment_placeholder) is AddAddressListFragment)
        // handled: the request for the add flow is not left on the bus for a later start
        assertNull(BusUiProvider.getInstance().getStickyEvent(ShouldLaunchAddWorkFlowEvent::class.java))
        // back from it: the host's home/work screen, with its toolbar
        adding.get().onBackPressed()
        ShadowLooper.idleMainLooper()
        assertFalse(adding.get().isFinishing)
        assertTrue(adding.get().supportFragmentManager.findFragmentById(R.id.fragment_placeholder) is HomeWorkFragment)
        assertEquals(context.getString(R.string.menu_home_work), adding.get().findViewById<VmToolBar>(R.id.vmToolbar).title)
        adding.pause().stop().destroy()

        // with one, from here (Chartres) to it, on the main version's itinerary result
        FavouriteStorage(context).setWorkAddress(null, "w", "72000", "2 place des Jacobins", "72000 Le Mans", "FR", 48.007, 0.198).blockingSubscribe()
        shadowOf(context.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
                Location(LocationManager.GPS_PROVIDER).apply { latitude = 48.4439; longitude = 1.4890 })
        val host = Robolectric.buildActivity(MapActivity::class.java, go()).setup()
        for (i in 0 until 200) {
            if (host.get().isFinishing) break
            Thread.sleep(25)
            ShadowLooper.idleMainLooper()
        }
        val link = shadowOf(host.get()).nextStartedActivity
        host.pause().stop().destroy()
        val main = Robolectric.buildActivity(MainActivity::class.java, link).setup().get()
        for (i in 0 until 200) {
            if (main.appStore.state.itineraryResultState?.bottomSheetItineraryState?.itinerariesDetail?.isNotEmpty() == true) break
            Thread.sleep(25)
            AppTestHost.idle()
        }
        assertEquals(RouteComponent.ItineraryDetail.name, main.appStore.state.navigationState.route.components.last())
        val result = main.appStore.state.itineraryResultState!!
        assertTrue(result.bottomSheetItineraryState.itinerariesDetail.isNotEmpty())
        val steps = result.steps
        assertEquals(48.4439, steps.first().latitude, 0.01)
        assertEquals(48.007, steps.last().latitude, 0.01)
    }

    @Test
    fun thePositionAskedForTheTimesIsNoLongerFollowedOnceItsSubscriberLeavesBeforeAFix() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = shadowOf(context.getSystemService(LocationManager::class.java))
        val subscription = MichelinLocationObservable.currentLocationObs(context).subscribe()
        assertFalse(locations.locationUpdateListeners.isEmpty())
        // left before the first fix, as when the times are no longer wanted
        subscription.unsubscribe()
        assertTrue(locations.locationUpdateListeners.isEmpty())
    }

    @Test
    fun theWayShownIsTheOneWithTheLeastTimeInTrafficAndItsColourTellsTheDelay() {
        val noSummary = MITItinerary(null, null)
        val slow = MITItinerary(null, summary(1000, 900))
        val fast = MITItinerary(null, summary(1000, 600))
        val asFast = MITItinerary(null, summary(1000, 600))
        // ways without a summary are passed over, and of two as fast the first is kept
        assertSame(fast, HomeWorkWidget.getFastestItinerary(listOf(noSummary, slow, fast, asFast)))
        assertSame(noSummary, HomeWorkWidget.getFastestItinerary(listOf(noSummary, MITItinerary(null, null))))

        val converter = SummaryConverter()
        // the time in traffic against the time without: up to 20 % more green, up to 45 % yellow, beyond red
        assertEquals(R.drawable.widget_trafic_green, HomeWorkTimeObservable.getTrafficDrawable(converter.convert(summary(1000, 1200))))
        assertEquals(R.drawable.widget_trafic_yellow, HomeWorkTimeObservable.getTrafficDrawable(converter.convert(summary(1000, 1300))))
        assertEquals(R.drawable.widget_trafic_yellow, HomeWorkTimeObservable.getTrafficDrawable(converter.convert(summary(1000, 1450))))
        assertEquals(R.drawable.widget_trafic_red, HomeWorkTimeObservable.getTrafficDrawable(converter.convert(summary(1000, 1500))))
    }

    private fun summary(totalTime: Long, trafficTime: Long) = MITSummary(0, listOf("A6"), 130000.0, 120000.0, 0.0, 130000.0,
            12.0, 0.0, 8.0, totalTime, 0, totalTime, 0, trafficTime, 0.0, "", emptyList())

    /** What a click on the widget's button sends: the intent of the pending intent that it registered. */
    private fun clickOf(context: Context, action: String): Intent {
        val click = PendingIntent.getBroadcast(context, 0, Intent(context, HomeWorkWidget::class.java).setAction(action),
                PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)
        assertNotNull(action, click)
        return shadowOf(click).savedIntent
    }
}
