/*
 * Binds one route alert type to a row with a title, an icon and a checkbox. bindData reads the
 * checked state from PrefHelper and colours the row to match. It then wires the checkbox so every
 * change writes the shared enabled map, notifies the listener and recolours the row. A click
 * anywhere on the row just toggles the checkbox and so goes through the same path.
 */
package com.mapbox.navigation.ui.routealert

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mapbox.navigation.ui.PrefHelper
import com.mapbox.navigation.ui.R
import com.mapbox.navigation.ui.alert.RouteAlertType

class RouteAlertListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val context: Context = itemView.context
    private val txtRouteAlertTitle: TextView = itemView.findViewById(R.id.txtRouteAlertTitle)
    private val imgRouteAlert: ImageView = itemView.findViewById(R.id.imgRouteAlert)
    private val cbRouteAlert: CheckBox = itemView.findViewById(R.id.cbRouteAlert)
    fun bindData(
        routeAlertType: RouteAlertType,
        whitelistedRouteAlerts: HashMap<RouteAlertType, Boolean>,
        listener: RouteAlertListAdapter.OnItemClickListener
    ) {
        txtRouteAlertTitle.text = getTitles(routeAlertType)
        imgRouteAlert.setImageResource(getDrawables(routeAlertType))

        // Rows are recycled, so the previous listener, bound to another type, is removed first.
        // Otherwise setting isChecked below would write that old type's map entry and fire the
        // listener.
        cbRouteAlert.setOnCheckedChangeListener(null)
        // The initial state comes from stored preferences, not from the map passed in, so the map
        // changes only when the user toggles.
        cbRouteAlert.isChecked = PrefHelper.getRouteAlertPref(routeAlertType, context)

        // Recolours the checkbox's parent, the row layout holding it, to match the loaded state.
        changeBackground(cbRouteAlert.parent as ViewGroup, cbRouteAlert.isChecked)

        cbRouteAlert.setOnCheckedChangeListener { buttonView, isChecked ->
            whitelistedRouteAlerts[routeAlertType] = isChecked
            listener.selectedListItem(routeAlertType, isChecked)
            changeBackground(buttonView.parent as ViewGroup, isChecked)
        }


        // Toggling isChecked fires the checkbox listener above, so row clicks and direct checkbox
        // taps behave the same.
        itemView.setOnClickListener {
            cbRouteAlert.isChecked = !cbRouteAlert.isChecked
        }
    }

    /**
     * Selected rows get item_selected_bg and unselected ones item_unselected_bg. The drawable is
     * reloaded on every call.
     */
    private fun changeBackground(viewGroup: ViewGroup, state: Boolean) {
        if (state) {
            viewGroup.background =
                itemView.context.getDrawable(R.drawable.item_selected_bg)
        } else {
            viewGroup.background =
                itemView.context.getDrawable(R.drawable.item_unselected_bg)
        }
    }

    /**
     * This when is exhaustive over RouteAlertType, so a new enum value will not compile until it
     * gets an icon here and a title in getTitles. Incidents and DangerousArea share one icon.
     */
    private fun getDrawables(routeAlertType: RouteAlertType): Int {
        return when (routeAlertType) {
            RouteAlertType.TrafficJam -> R.drawable.ic_mapiconpoi114
            RouteAlertType.Accidents -> R.drawable.ic_mapiconpoi102
            RouteAlertType.BrokenVehicle -> R.drawable.ic_mapiconpoi115
            RouteAlertType.Incidents -> R.drawable.ic_mapiconpoi113
            RouteAlertType.DangerousArea -> R.drawable.ic_mapiconpoi113
            RouteAlertType.Turn -> R.drawable.ic_mapiconpoi203
            RouteAlertType.Roadworks -> R.drawable.ic_mapiconpoi107
            RouteAlertType.RoadClosure -> R.drawable.ic_mapiconpoi104
            RouteAlertType.NarrowLanes -> R.drawable.ic_mapiconpoi105
            RouteAlertType.RoadConditions -> R.drawable.ic_mapiconpoi118
            RouteAlertType.WeatherInfo -> R.drawable.ic_mapiconpoi121
            RouteAlertType.Events -> R.drawable.ic_mapiconpoi122
            RouteAlertType.FaultyLights -> R.drawable.ic_mapiconpoi123
        }
    }

    private fun getTitles(routeAlertType: RouteAlertType): String {
        return when (routeAlertType) {
            RouteAlertType.TrafficJam -> context.getString(R.string.traffice_jams)
            RouteAlertType.Accidents -> context.getString(R.string.accidents)
            RouteAlertType.BrokenVehicle -> context.getString(R.string.broken_down_vehicles)
            RouteAlertType.Incidents -> context.getString(R.string.incidents_dangers)
            RouteAlertType.DangerousArea -> context.getString(R.string.danger_zones)
            RouteAlertType.Turn -> context.getString(R.string.dangerous_turn)
            RouteAlertType.Roadworks -> context.getString(R.string.roadworks)
            RouteAlertType.RoadClosure -> context.getString(R.string.closures)
            RouteAlertType.NarrowLanes -> context.getString(R.string.narrow_lanes)
            RouteAlertType.RoadConditions -> context.getString(R.string.road_conditions)
            RouteAlertType.WeatherInfo -> context.getString(R.string.weather_info)
            RouteAlertType.Events -> context.getString(R.string.events)
            RouteAlertType.FaultyLights -> context.getString(R.string.faulty_lights)
        }
    }
}
