package com.brasano.api.direction.utils

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import org.maplibre.geojson.Point

/**
 * Formats request values of the directions service.
 */
object FormatUtils {

  /**
   * Joins the items' texts with the separator; null for no items. With removeTrailingNulls, nulls at
   * the end are dropped first; the other nulls become empty texts.
   */
  @JvmStatic
  fun join(delimiter: CharSequence, tokens: List<*>?, removeTrailingNulls: Boolean = false): String? {
    if (tokens == null || tokens.isEmpty()) {
      return null
    }
    var items: List<*> = tokens
    if (removeTrailingNulls) {
      items = items.dropLastWhile { it == null }
      if (items.isEmpty()) {
        return null
      }
    }
    return items.joinToString(delimiter) { it?.toString() ?: "" }
  }

  /**
   * "lng,lat;lng,lat" with at most six decimals; null for no points.
   */
  @JvmStatic
  fun formatCoordinates(coordinates: List<Point>?): String? {
    if (coordinates.isNullOrEmpty()) {
      return null
    }
    val format = DecimalFormat("0.######", DecimalFormatSymbols(Locale.US))
    return coordinates.joinToString(";") {
      format.format(it.longitude()) + "," + format.format(it.latitude())
    }
  }
}
