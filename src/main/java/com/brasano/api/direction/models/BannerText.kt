package com.brasano.api.direction.models

/**
 * text and components have no default and must always be supplied. type, modifier, degrees and
 * drivingSide default to null and may be omitted. Nothing here checks that components is
 * non-empty.
 */
data class BannerText(
   /**
    * The banner text as a string, ready for display.
    * For instance, exit 1 freeway ahead.
    *
    * @return the banner text as a string, ready for display.
    */
   val text: String,
   /**
    * Represents a banner component list
    *
    * @return [List] of `BannerComponents`
    */
   val components: List<BannerComponents>,
   /**
    * The type of the maneuver.
    *
    * @return the type.
    */
   val type: String ? = null,
   /**
    * A modifier to indicate the direction of the maneuver. Possible values are:
    *
    *  * `uturn`
    *  * `sharp right`
    *  * `right`
    *  * `slight right`
    *  * `straight`
    *  * `slight left`
    *  * `left`
    *  * `sharp left`
    *
    *
    * @return the modifier to indicate the direction of the maneuver.
    */
   val modifier: String? = null,
   /**
    * The degrees that a maneuver would be considered reverse.
    *
    * @return the degrees that a maneuver would be considered reverse.
    */
   val degrees: Double? = null,
   /**
    * Will be either `left` if the maneuver is on the left side of the road or
    * `right` if the maneuver is on the right side of the road.
    *
    * @return Will be either `left` if the maneuver is on the left side of the
    * road or `right` if the maneuver is on the right side of the road.
    */
   val drivingSide: String? = null
) : DirectionsJsonObject()
