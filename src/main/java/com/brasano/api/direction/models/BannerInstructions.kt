package com.brasano.api.direction.models

/**
 * [BannerInstructions] are objects that appear within the [LegStep] object and
 * are contained within the `bannerInstructions` array.
 *
 *
 * Each object represents a maneuver and specifies the distance along the current
 * step to display a banner. You can display a banner from multiple maneuvers at
 * once, the positive distance indicates that this banner came from a previous
 * maneuver.
 */
data class BannerInstructions(
    /**
     * Specifies the distance along the current step geometry to display the
     * banner.
     *
     * @return the Specifies the distance along the current step geometry to display
     * the banner.
     */
    val distanceAlongGeometry: Double,
    /**
     * Return an object of type [BannerText] that specifies the primary
     * banner information, which will be a maneuver identifier.
     *
     * @return primary banner information, which will be a maneuver identifier
     */
    val primary: BannerText,
    /**
     * Return an object of type [BannerText] that specifies the properties
     * if another banner is available for this state. Typically this will come
     * into play only when you need to display a lane guidance banner.
     *
     * @return secondary banner information, if needed
     */
    val secondary: BannerText? = null,
    /**
     * Return an object of type [BannerText] that specifies the properties
     * if another banner is available for this state. Typically this will come
     * into play only when you need to display a lane guidance banner.
     *
     * @return sub secondary banner information, if needed
     */
    val sub: BannerText? = null,
    /**
     * Return an object of type [BannerView] that specifies the properties if
     * another type of banner should be displayed (a junction view, for example).
     *
     * @return banner view object
     */
    val view: BannerView? = null
) : DirectionsJsonObject()
