package com.mapbox.navigation.ui.alert

import com.mapbox.navigation.base.formatter.DistanceFormatter

/**
 * In RouteAlertView, the two display methods read the formatter, so setRouteAlertDistanceFormatter
 * must be called first.
 */
interface IRouteAlertView {
    /**
     * Set route alert distance formatter.
     */
    fun setRouteAlertDistanceFormatter(distanceFormatter: DistanceFormatter)

    /**
     * @return the sound announcement prefix message of the upcoming route alert.
     */
    fun getUpcomingRouteAlertAnnouncementPrefixMsg(): String

    /**
     * @return the sound announcement prefix message of the current route alert.
     */
    fun getCurrentRouteAlertAnnouncementPrefixMsg(): String

    /**
     * Displays the route alert view.
     */
    fun showRouteAlertView()

    /**
     * Hides the route alert view.
     */
    fun hideRouteAlertView()

    /**
     * Display upcoming route alert.
     */
    fun displayAsUpcomingAlert(distance: Double)

    /**
     * Display present route alert.
     */
    fun displayAsPresentAlert(distance: Double)

    /**
     * Displays incident alert picto.
     */
    fun displayIncidentAlertPicto(group: String)

    /**
     * Displays turn alert picto.
     */
    fun displayTurnAlertPicto(direction: String)

}
