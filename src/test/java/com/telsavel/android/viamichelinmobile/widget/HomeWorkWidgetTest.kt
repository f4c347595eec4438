package com.telsavel.android.viamichelinmobile.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.garvetor.android.itinerary.domain.MITItinerary
import com.garvetor.android.itinerary.domain.MITSummary
import com.garvetor.android.navigation.core.converter.SummaryConverter
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.common.preferences.PreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The home/work app widget placed on the home screen: without a saved home or work address it
 * waits for a refresh with the time's placeholder, and its tabs carry the times they were drawn
 * with, so that a tab click selects that tab. (The way home itself comes back through EventBus to
 * an anonymous listener, whose method the JVM, unlike Android, refuses to call from outside.)
 */
@RunWith(RobolectricTestRunner::class)
class HomeWorkWidgetTest {

    @Test
    fun placedWithoutAddressesShowsThePlaceholderAndATabClickSelectsTheTab() {
        val context = RuntimeEnvironment.getApplication()
        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        val id = widgets.createWidget(HomeWorkWidget::class.java, R.layout.widget_home_work)
        val view = widgets.getViewFor(id)

        val placeholder = "-" + context.getString(R.string.symbol_hour) + "--" + context.getString(R.string.symbol_minute)
        assertEquals(placeholder, view.findViewById<TextView>(R.id.widget_traffic_text).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.update).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.navigate_to).visibility)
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
