/*
 * Shows one route alert in a card, with an icon, a message prefix and a formatted distance
 * inflated into itself from route_alert_view. Construction inflates the layout and binds the three
 * child views. setRouteAlertDistanceFormatter must be called before either distance display
 * method, because distanceFormatter is lateinit and reading it earlier throws
 * UninitializedPropertyAccessException. The picto methods set only the icon and the distance
 * methods set only the two texts, so a full alert needs one of each, plus showRouteAlertView.
 */
package com.mapbox.navigation.ui.alert

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.mapbox.navigation.base.formatter.DistanceFormatter
import com.mapbox.navigation.ui.R
import com.brasano.api.direction.models.TurnMention

import kotlin.math.abs

/** A view that provides feedback about the route alerts. */
class RouteAlertView : CardView, IRouteAlertView {

  /**
   * These three views are bound in init from the inflated layout, so they are set once
   * construction ends.
   */
  lateinit var ivRouteAlert: ImageView
  lateinit var tvRouteAlertMsg: TextView
  lateinit var tvRouteAlertDistance: TextView
  /**
   * Set only through setRouteAlertDistanceFormatter and has no default value.
   */
  lateinit var distanceFormatter: DistanceFormatter

  /**
   * This is the only constructor, so the view can be built from XML with attributes but not in
   * code from a Context alone.
   */
  constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
    init()
  }

  /**
   * Makes the card background transparent once inflation finishes, so only the inflated content is
   * drawn.
   */
  override fun onFinishInflate() {
    super.onFinishInflate()
    setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
  }

  /**
   * Because inflate is given this view as root, it attaches the layout as children and returns
   * this view, so each findViewById searches the card's own subtree.
   */
  private fun init() {
    val view = inflate(context, R.layout.route_alert_view, this)
    ivRouteAlert = view.findViewById(R.id.ivRouteAlert)
    tvRouteAlertMsg = view.findViewById(R.id.tvRouteAlertMsg)
    tvRouteAlertDistance = view.findViewById(R.id.tvRouteAlertDistance)
  }

  /**
   * Group 103 reuses the 113 drawable. Any other string, including ROUTE_ALERT_TURNS, keeps the
   * previous image.
   */
  override fun displayIncidentAlertPicto(group: String) {
    when (group) {
      ROUTE_ALERT_GROUP_102 ->
        ivRouteAlert.setImageResource(R.drawable.ic_mapiconpoi102)
      ROUTE_ALERT_GROUP_103 ->
        ivRouteAlert.setImageResource(R.drawable.ic_mapiconpoi113)
      ROUTE_ALERT_GROUP_104 ->
        ivRouteAlert.setImageResource(R.drawable.ic_mapiconpoi104)
      ROUTE_ALERT_GROUP_105 ->
        ivRouteAlert.setImageResource(R.drawable.ic_mapiconpoi105)
      ROUTE_ALERT_GROUP_106 ->
        ivRouteAlert.setImageResource(R.drawable.ic_mapiconpoi106)
      ROUTE_ALERT_GROUP_107 ->
        ivRouteAlert.setImageResource(R.drawable.ic_mapiconpoi107)
      ROUTE_ALERT_GROUP_108 ->
        ivRouteAlert.setImageResource(R.drawable.ic_mapiconpoi108)
      ROUTE_ALERT_GROUP_109 ->
        ivRouteAlert.setImageResource(R.drawable.ic_mapiconpoi109)
      ROUTE_ALERT_GROUP_110 ->
        ivRouteAlert.setImageResource(R.drawable.ic_mapiconpoi110)
      ROUTE_ALERT_GROUP_113 ->
        ivRouteAlert.setImageResource(R.drawable.ic_mapiconpoi113)
      ROUTE_ALERT_GROUP_114 ->
        ivRouteAlert.setImageResource(R.drawable.ic_mapiconpoi114)
      ROUTE_ALERT_GROUP_115 ->
        ivRouteAlert.setImageResource(R.drawable.ic_mapiconpoi115)
      ROUTE_ALERT_GROUP_116 ->
        ivRouteAlert.setImageResource(R.drawable.ic_mapiconpoi116)
      ROUTE_ALERT_GROUP_117 ->
        ivRouteAlert.setImageResource(R.drawable.ic_mapiconpoi117)
      ROUTE_ALERT_GROUP_118 ->
        ivRouteAlert.setImageResource(R.drawable.ic_mapiconpoi118)
      ROUTE_ALERT_GROUP_119 ->
        ivRouteAlert.setImageResource(R.drawable.ic_mapiconpoi119)
      ROUTE_ALERT_GROUP_120 ->
        ivRouteAlert.setImageResource(R.drawable.ic_mapiconpoi120)
      ROUTE_ALERT_GROUP_121 ->
        ivRouteAlert.setImageResource(R.drawable.ic_mapiconpoi121)
      ROUTE_ALERT_GROUP_122 ->
        ivRouteAlert.setImageResource(R.drawable.ic_mapiconpoi122)
      ROUTE_ALERT_GROUP_123 ->
        ivRouteAlert.setImageResource(R.drawable.ic_mapiconpoi123)
      ROUTE_ALERT_GROUP_124 ->
        ivRouteAlert.setImageResource(R.drawable.ic_mapiconpoi124)
      ROUTE_ALERT_GROUP_127 ->
        ivRouteAlert.setImageResource(R.drawable.ic_mapiconpoi127)
      ROUTE_ALERT_GROUP_200 ->
        ivRouteAlert.setImageResource(R.drawable.ic_mapiconpoi200)
      ROUTE_ALERT_GROUP_204 ->
        ivRouteAlert.setImageResource(R.drawable.ic_mapiconpoi204)
      ROUTE_ALERT_GROUP_205 ->
        ivRouteAlert.setImageResource(R.drawable.ic_mapiconpoi205)
    }
  }

  /**
   * Formats the absolute distance, so -250.0 and 250.0 display the same; displayAsPresentAlert
   * passes its distance through unchanged.
   */
  override fun displayAsUpcomingAlert(distance: Double) {
    tvRouteAlertMsg.text = resources.getString(R.string.route_alert_in)
    tvRouteAlertDistance.text = "${distanceFormatter.formatDistance(abs(distance))}"
  }

  override fun displayAsPresentAlert(distance: Double) {
    tvRouteAlertMsg.text = resources.getString(R.string.route_alert_for)
    tvRouteAlertDistance.text = "${distanceFormatter.formatDistance(distance)}"
  }

  /**
   * isShown also checks ancestors, so when a parent is hidden this does nothing and the view's own
   * visibility stays as it was.
   */
  override fun hideRouteAlertView() {
    if (this.isShown) {
      visibility = View.GONE
    }
  }

  /**
   * When an ancestor is hidden, isShown is false, so this still sets VISIBLE and the view appears
   * once the ancestor does.
   */
  override fun showRouteAlertView() {
    if (!this.isShown) {
      visibility = View.VISIBLE
    }
  }

  /**
   * Compares against the raw strings of the TurnMention directions; any other value keeps the
   * previous icon.
   */
  override fun displayTurnAlertPicto(direction: String) {
    if (direction == TurnMention.Direction.LEFT.raw) { // Turn left
      ivRouteAlert.setImageResource(R.drawable.ic_mapiconpoi202)
    } else if (direction == TurnMention.Direction.RIGHT.raw) { // Turn right
      ivRouteAlert.setImageResource(R.drawable.ic_mapiconpoi203)
    }
  }

  override fun setRouteAlertDistanceFormatter(distanceFormatter: DistanceFormatter) {
    this.distanceFormatter = distanceFormatter
  }

  /**
   * Uses the same string resource as displayAsUpcomingAlert, so the spoken prefix matches the
   * shown message.
   */
  override fun getUpcomingRouteAlertAnnouncementPrefixMsg(): String =
      resources.getString(R.string.route_alert_in)

  /**
   * Pairs with displayAsPresentAlert through the shared route_alert_for string.
   */
  override fun getCurrentRouteAlertAnnouncementPrefixMsg(): String =
      resources.getString(R.string.route_alert_for)
}
