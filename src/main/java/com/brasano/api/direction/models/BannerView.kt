package com.brasano.api.direction.models

/**
 * An object of type [BannerView] specifies the properties if another type
 * of banner should be displayed (a junction view, for example).
 */
data class BannerView(
   /**
    * The banner full text as a string, ready for display. For instance, exit 1 freeway ahead.
    *
    * @return the banner text as a string, ready for display.
    */
   val text: String? = null,
   /**
    * Represents a banner component list
    *
    * @return [List] of `BannerComponents`
    */
   val components: List<BannerComponents>,
   /**
    * A type that represents the banner view, examples include `merge` and
    * `continue`.
    *
    * @return A type that represents the banner view, examples include `merge`
    * and `continue`.
    */
   val type: String? = null,
   /**
    * The modifier to indicate the direction of the maneuver, similar to the modifier in the
    * banner instructions.
    *
    * @return the modifier to indicate the direction of the maneuver, similar to the modifier in
    * the banner instructions.
    */
   val modifier: String? = null
) : DirectionsJsonObject()
