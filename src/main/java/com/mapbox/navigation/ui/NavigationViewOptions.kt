package com.mapbox.navigation.ui

import android.content.Context
import com.mapbox.navigation.base.options.NavigationOptions
import com.mapbox.navigation.core.arrival.ArrivalObserver
import com.mapbox.navigation.ui.camera.NavigationCameraViewport
import com.mapbox.navigation.ui.listeners.NavigationListener

/**
 * How a [NavigationView] guides: who hears of its events, whether it shows the arrival, the
 * camera, and the options of its [com.mapbox.navigation.core.MapboxNavigation].
 */
class NavigationViewOptions private constructor(
    val navigationListener: NavigationListener?,
    val arrivalObserver: ArrivalObserver?,
    val showArrivalView: Boolean,
    val showReportProblemAlerts: Boolean,
    val camera: NavigationCameraViewport,
    val navigationOptions: NavigationOptions,
) {

    class Builder internal constructor(private val context: Context) {
        private var navigationListener: NavigationListener? = null
        private var arrivalObserver: ArrivalObserver? = null
        private var showArrivalView = true
        private var showReportProblemAlerts = true
        private var camera = NavigationCameraViewport()
        private var navigationOptions: NavigationOptions? = null

        fun navigationListener(listener: NavigationListener): Builder = apply { navigationListener = listener }

        fun arrivalObserver(observer: ArrivalObserver): Builder = apply { arrivalObserver = observer }

        fun showArrivalView(show: Boolean): Builder = apply { showArrivalView = show }

        fun showReportProblemAlerts(show: Boolean): Builder = apply { showReportProblemAlerts = show }

        fun camera(camera: NavigationCameraViewport): Builder = apply { this.camera = camera }

        fun navigationOptions(options: NavigationOptions): Builder = apply { navigationOptions = options }

        fun build(): NavigationViewOptions = NavigationViewOptions(
            navigationListener, arrivalObserver, showArrivalView, showReportProblemAlerts, camera,
            navigationOptions ?: NavigationOptions.Builder(context).build()
        )
    }

    companion object {
        @JvmStatic
        fun builder(context: Context): Builder = Builder(context)
    }
}
