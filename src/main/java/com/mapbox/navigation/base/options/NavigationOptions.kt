package com.mapbox.navigation.base.options

import android.content.Context
import com.mapbox.navigation.base.formatter.DistanceFormatter

/**
 * How a [com.mapbox.navigation.core.MapboxNavigation] runs: whether it refreshes the route from the
 * directions service while guiding, and how it writes distances.
 */
class NavigationOptions private constructor(
    val applicationContext: Context,
    val isRouteRefreshEnabled: Boolean,
    val distanceFormatter: DistanceFormatter?,
) {

    class Builder(context: Context) {
        private val applicationContext = context.applicationContext
        private var isRouteRefreshEnabled = false
        private var distanceFormatter: DistanceFormatter? = null

        fun isRouteRefreshEnabled(enabled: Boolean): Builder = apply { isRouteRefreshEnabled = enabled }

        fun distanceFormatter(formatter: DistanceFormatter): Builder = apply { distanceFormatter = formatter }

        fun build(): NavigationOptions =
            NavigationOptions(applicationContext, isRouteRefreshEnabled, distanceFormatter)
    }
}
