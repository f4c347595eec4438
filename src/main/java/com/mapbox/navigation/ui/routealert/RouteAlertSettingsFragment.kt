/*
 * Shows the route alert settings screen as a vertical list with one row for each entry in
 * ROUTE_ALERT_LIST, checked against the view model's whiteListedRouteAlertList map. The fragment
 * is the adapter's click listener, so each toggle comes back through selectedListItem, which
 * updates that map and posts it. The view model is fetched in onCreate, before onViewCreated
 * builds the list that reads from it.
 */
package com.mapbox.navigation.ui.routealert

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mapbox.navigation.ui.BaseSettingFragment
import com.mapbox.navigation.ui.NavigationViewModel
import com.mapbox.navigation.ui.R
import com.mapbox.navigation.ui.alert.ROUTE_ALERT_LIST
import com.mapbox.navigation.ui.alert.RouteAlertType

class RouteAlertSettingsFragment : BaseSettingFragment(),
    RouteAlertListAdapter.OnItemClickListener {

    private lateinit var routeAlertListAdapter: RouteAlertListAdapter

    lateinit var navigationViewModel: NavigationViewModel

    lateinit var rvRouteAlertList: RecyclerView

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_route_alert_settings, container, false)

    /**
     * Pops only the top back stack entry, returning to whatever screen was below this one.
     */
    override fun handleBackButtonEvent() {
        requireActivity().supportFragmentManager.popBackStack()
    }

    /**
     * A null name with POP_BACK_STACK_INCLUSIVE pops every entry, clearing the activity's whole
     * back stack rather than one level.
     */
    override fun handleCloseEvent() {
        requireActivity().supportFragmentManager.popBackStack(
            null,
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
    }

    override fun initViews(view: View) {
        tvToolbarTitle = view.findViewById(R.id.tvToolbarTitle)
        rvRouteAlertList = view.findViewById(R.id.rvRouteAlertList)
    }

    override fun getScreenTitle(): String = getString(R.string.alert)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so the instance and its alert map are shared with other users in
        // that activity; the cast requires the host to be a FragmentActivity.
        navigationViewModel =
            ViewModelProvider(activity as FragmentActivity).get(NavigationViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initList()
    }

    private fun initList() {
        rvRouteAlertList.setHasFixedSize(true)
        rvRouteAlertList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        routeAlertListAdapter = RouteAlertListAdapter(
            ROUTE_ALERT_LIST,
            navigationViewModel.whiteListedRouteAlertList,
            this
        )
        rvRouteAlertList.adapter = routeAlertListAdapter
    }

    override fun selectedListItem(routeAlertType: RouteAlertType, value: Boolean) {
        navigationViewModel.apply {
            // The key is overwritten, so repeated taps on one type keep a single entry; the whole
            // map is posted, not just the change.
            whiteListedRouteAlertList[routeAlertType] = value
            postDataToRouteAlertEnabledList(whiteListedRouteAlertList)
        }
    }
}
