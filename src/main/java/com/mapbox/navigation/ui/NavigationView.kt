package com.mapbox.navigation.ui

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.brasano.api.direction.models.DirectionsRoute
import com.brasano.api.direction.models.DirectionsWaypoint
import com.brasano.api.direction.models.VoiceInstructions
import com.mapbox.navigation.base.formatter.DistanceFormatter
import com.mapbox.navigation.base.trip.model.RouteLegProgress
import com.mapbox.navigation.base.trip.model.RouteProgress
import com.mapbox.navigation.base.trip.model.alert.MFRouteAlertInfo
import com.mapbox.navigation.core.MapboxNavigation
import com.mapbox.navigation.core.arrival.ArrivalObserver
import com.mapbox.navigation.core.internal.formatter.NavigationDistanceFormatter
import com.mapbox.navigation.core.trip.session.RouteProgressObserver
import com.mapbox.navigation.ui.alert.RouteAlertView
import com.mapbox.navigation.ui.map.NavigationMapboxMap
import com.mapbox.navigation.ui.routealert.RouteAlertDelegate
import com.mapbox.navigation.ui.voice.SpeechPlayer
import org.maplibre.android.camera.CameraPosition

/**
 * The guidance screen: the map (its content kept by [NavigationMapboxMap]; no renderer draws it
 * here), the current instruction, what is left of the route, a button to stop and, at the end,
 * the arrival, and the card of the route alert ahead that the user keeps (route-alert settings).
 * It runs a [MapboxNavigation] along the route that [startNavigation] gives, speaks
 * its voice instructions, and tells the [NavigationViewOptions]' listener and arrival observer.
 * The host forwards its lifecycle to it.
 */
class NavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), RouteProgressObserver, ArrivalObserver {

    private val instructionView = TextView(context).apply {
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.rgb(0x1B, 0x5E, 0x20))
        textSize = 20f
        setPadding(24, 24, 24, 24)
    }
    private val summaryView = TextView(context).apply {
        setTextColor(Color.BLACK)
        setBackgroundColor(Color.WHITE)
        textSize = 16f
        setPadding(24, 16, 24, 16)
    }
    private val arrivalView = TextView(context).apply {
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.rgb(0x0D, 0x47, 0xA1))
        textSize = 20f
        setPadding(24, 24, 24, 24)
        visibility = View.GONE
    }
    private val cancelButton = Button(context).apply {
        text = "Stop"
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.rgb(0xB7, 0x1C, 0x1C))
        setOnClickListener { options?.navigationListener?.onCancelNavigation() }
    }

    private val routeAlertView =
        LayoutInflater.from(context).inflate(R.layout.navigation_route_alert, this, false) as RouteAlertView
    private val routeAlertDelegate = RouteAlertDelegate(routeAlertView)
    private val announcedRouteAlerts = mutableListOf<MFRouteAlertInfo>()

    private var options: NavigationViewOptions? = null
    private var navigationMapboxMap: NavigationMapboxMap? = null
    private var mapboxNavigation: MapboxNavigation? = null
    private var speechPlayer: SpeechPlayer? = null
    private var distanceFormatter: DistanceFormatter? = null
    private var destination: DirectionsWaypoint? = null
    private var isRunning = false

    init {
        // the map's plain background
        setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8))
        val top = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(instructionView)
            addView(arrivalView)
            addView(routeAlertView)
        }
        addView(top, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))
        val bottom = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(summaryView, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(cancelButton)
        }
        addView(bottom, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    fun onCreate(savedInstanceState: Bundle?) {
        isRunning = savedInstanceState?.getBoolean(KEY_RUNNING) ?: false
    }

    fun onStart() {}

    fun onResume() {}

    fun onPause() {}

    fun onStop() {}

    fun onLowMemory() {}

    fun onDestroy() {
        mapboxNavigation?.onDestroy()
        mapboxNavigation = null
        speechPlayer?.shutdown()
        speechPlayer = null
    }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(KEY_RUNNING, isRunning)
    }

    fun onRestoreInstanceState(savedInstanceState: Bundle) {
        isRunning = savedInstanceState.getBoolean(KEY_RUNNING)
    }

    /**
     * Sets up the map at the camera given and the navigation with the options; the callback hears
     * when the view is ready (there is no map style to load, so on the next turn of the main loop).
     */
    fun initialize(
        onNavigationReadyCallback: OnNavigationReadyCallback,
        initialMapCameraPosition: CameraPosition,
        navigationViewOptions: NavigationViewOptions,
    ) {
        options = navigationViewOptions
        navigationMapboxMap = NavigationMapboxMap(initialMapCameraPosition, navigationViewOptions.camera)
        distanceFormatter = navigationViewOptions.navigationOptions.distanceFormatter
            ?: NavigationDistanceFormatter.Builder(context).build()
        routeAlertView.setRouteAlertDistanceFormatter(distanceFormatter!!)
        speechPlayer = SpeechPlayer(context, null)
        mapboxNavigation = MapboxNavigation(navigationViewOptions.navigationOptions).also {
            it.registerRouteProgressObserver(this)
            it.registerArrivalObserver(this)
            navigationViewOptions.arrivalObserver?.let { observer -> it.registerArrivalObserver(observer) }
        }
        post { onNavigationReadyCallback.onNavigationReady(isRunning) }
    }

    fun retrieveNavigationMapboxMap(): NavigationMapboxMap? = navigationMapboxMap

    fun retrieveMapboxNavigation(): MapboxNavigation? = mapboxNavigation

    /**
     * Guides along the route to the destination, from the device's positions.
     */
    fun startNavigation(directionsRoute: DirectionsRoute, destination: DirectionsWaypoint) {
        // the route may come from a background thread: the views change on the main one
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post { startNavigation(directionsRoute, destination) }
            return
        }
        val navigation = mapboxNavigation ?: return
        this.destination = destination
        arrivalView.visibility = View.GONE
        navigationMapboxMap?.drawRoute(directionsRoute)
        navigation.setRoute(directionsRoute)
        instructionView.text = directionsRoute.legs.firstOrNull()?.steps?.firstOrNull()?.maneuver?.instruction ?: ""
        summaryView.text = summary(directionsRoute.distance, directionsRoute.duration)
        navigation.startTripSession()
        isRunning = true
        options?.navigationListener?.onNavigationRunning()
    }

    fun stopNavigation() {
        mapboxNavigation?.stopTripSession()
        navigationMapboxMap?.removeRoute()
        isRunning = false
    }

    fun isRunning(): Boolean = isRunning

    override fun onRouteProgressChanged(routeProgress: RouteProgress) {
        navigationMapboxMap?.updateLocation(
            routeProgress.location,
            routeProgress.currentLegProgress?.currentStepProgress?.step?.maneuver?.bearingAfter ?: 0.0
        )
        routeProgress.bannerInstruction?.let { instructionView.text = it.primary.text }
        summaryView.text = summary(routeProgress.distanceRemaining, routeProgress.durationRemaining)
        routeProgress.voiceInstruction?.let {
            speechPlayer?.play(VoiceInstructions(it.remainingStepDistance.toDouble(), it.announcement, it.ssmlAnnouncement))
        }
        val player = speechPlayer ?: return
        routeAlertDelegate.updateRouteAlertView(
            routeProgress.upcomingRouteAlerts, SettingsManager.getRouteAlertSettingsArray(context), announcedRouteAlerts,
            distanceFormatter ?: return, player, routeProgress.currentLegProgress?.currentStepProgress
        )
    }

    override fun onNextRouteLegStart(routeLegProgress: RouteLegProgress) {}

    /**
     * At the destination guidance stops, the arrival shows if the options ask it, and the listener
     * hears that navigation finished.
     */
    override fun onFinalDestinationArrival(routeProgress: RouteProgress) {
        stopNavigation()
        if (options?.showArrivalView == true) {
            arrivalView.text = destination?.name ?: ""
            arrivalView.visibility = View.VISIBLE
        }
        options?.navigationListener?.onNavigationFinished()
    }

    private fun summary(distance: Double, durationSeconds: Double): String {
        val minutes = Math.round(durationSeconds / 60)
        return "${distanceFormatter?.formatDistance(distance) ?: ""} · ${minutes / 60}:${String.format("%02d", minutes % 60)}"
    }

    companion object {
        private const val KEY_RUNNING = "navigation_view_running"
    }
}
