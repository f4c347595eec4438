/*
 * Supplies one checkbox row per entry in whiteListedRouteAlertKeys, inflated from route_alert_row,
 * and uses only the RouteAlertType half of each pair. whitelistedRouteAlerts and the listener are
 * handed to every holder, so a toggle updates that shared map and notifies the caller.
 */
package com.mapbox.navigation.ui.routealert

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mapbox.navigation.ui.R
import com.mapbox.navigation.ui.alert.RouteAlertType
import kotlin.Pair

class RouteAlertListAdapter(
    private val whiteListedRouteAlertKeys: List<Pair<RouteAlertType, Int?>>,
    private val whitelistedRouteAlerts: HashMap<RouteAlertType, Boolean>,
    val listener: OnItemClickListener
) :
    RecyclerView.Adapter<RouteAlertListHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RouteAlertListHolder {
        val inflatedView = LayoutInflater.from(parent.context).inflate(
            R.layout.route_alert_row, parent, false
        )
        return RouteAlertListHolder(inflatedView!!)
    }

    override fun getItemCount(): Int {
        return whiteListedRouteAlertKeys.size
    }

    override fun onBindViewHolder(holder: RouteAlertListHolder, position: Int) {
        holder.bindData(
            whiteListedRouteAlertKeys[holder.adapterPosition].first,
            whitelistedRouteAlerts,
            listener
        )
    }

    interface OnItemClickListener {
        /**
         * Called with the row's type and its new checked state, after the shared map has already
         * been updated.
         */
        fun selectedListItem(routeAlertType: RouteAlertType, value: Boolean)
    }
}
