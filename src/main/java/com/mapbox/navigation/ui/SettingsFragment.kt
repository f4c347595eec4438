/*
 * Shows the settings menu as a list and opens a settings sub-screen for the tapped row.
 * SettingsListAdapter renders the rows and calls onItemClick with the row position. This fragment
 * maps that position to a fragment transaction that replaces itself in its own container and adds
 * a back-stack entry, so Back returns to this list. The NavigationViewModel comes from the host
 * activity's ViewModel store in onCreate, so it is shared with other fragments of that activity.
 * Close pops the whole back stack, while Back defers to the activity.
 */
package com.mapbox.navigation.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mapbox.navigation.ui.routealert.RouteAlertSettingsFragment
import com.mapbox.navigation.ui.speedreduction.SpeedReductionSettingsFragment
import unnamed.shareSavedFile
import unnamed.writeToJsonFile

class SettingsFragment : BaseSettingFragment(), SettingsListAdapter.OnItemClickListener {
    /**
     * Obtained from the activity's ViewModelProvider, so any fragment of the same activity that
     * asks for NavigationViewModel gets this same instance.
     */
    lateinit var navigationViewModel: NavigationViewModel
    lateinit var recyclerViewSettings: RecyclerView
    lateinit var rlRecordRouteResponse: RelativeLayout

    override fun getScreenTitle() = getString(R.string.settings)

    override fun handleBackButtonEvent() {
        requireActivity().onBackPressed()
    }

    override fun handleCloseEvent() {
        val fragmentManager = requireActivity().supportFragmentManager
        // Passing null with POP_BACK_STACK_INCLUSIVE pops every back-stack entry, so all settings
        // screens opened through onItemClick close in one step.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_settings, container, false)

    override fun initViews(view: View) {
        // onViewCreated reads recyclerViewSettings, so this assignment has to happen first,
        // because reading an unassigned lateinit property throws.
        recyclerViewSettings = view.findViewById(R.id.recyclerViewSettings)
        rlRecordRouteResponse = view.findViewById(R.id.rlRecordRouteResponse)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        navigationViewModel =
            ViewModelProvider(activity as FragmentActivity).get(NavigationViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Adapter
        val settingsListAdapter = SettingsListAdapter(requireContext())
        recyclerViewSettings.layoutManager = LinearLayoutManager(requireContext())
        recyclerViewSettings.adapter = settingsListAdapter
        // The adapter keeps this fragment as its single listener, and each row calls back with its
        // position.
        settingsListAdapter.setOnItemClickListener(this)
    }

    // Export route to json file
    private fun exportRouteResponse(textView: TextView) {
        // When the view model holds no route, an empty string is passed instead of skipping the
        // write.
        textView.context.writeToJsonFile(
            navigationViewModel.retrieveRoute().value?.toJson() ?: "", "response.json"
        )
        textView.context.shareSavedFile("response.json", "/")
    }

    override fun onItemClick(position: Int) {
        // These positions must stay in step with SettingsListAdapter.onBindViewHolder: 0 is route
        // alerts, 1 is speed alert and 2 is speed reduction, and any other position does nothing.
        when (position) {
            0 -> {
                val transaction = requireActivity().supportFragmentManager.beginTransaction()
                // id is the container this fragment sits in, so the sub-screen replaces the list
                // in place. The class name serves as the fragment tag, and the back-stack entry
                // lets Back restore the list.
                transaction
                    .replace(
                        id, RouteAlertSettingsFragment(),
                        RouteAlertSettingsFragment::class.java.name
                    )
                    .addToBackStack(RouteAlertSettingsFragment::class.simpleName)
                transaction.commit()
            }
            1 -> {
                val transaction = requireActivity().supportFragmentManager.beginTransaction()
                transaction
                    .replace(id, SpeedAlertFragment(), SpeedAlertFragment::class.java.name)
                    .addToBackStack(SpeedAlertFragment::class.simpleName)
                transaction.commit()
            }
            2 -> {
                val transaction = requireActivity().supportFragmentManager.beginTransaction()
                transaction
                    .replace(
                        id, SpeedReductionSettingsFragment(),
                        SpeedReductionSettingsFragment::class.java.name
                    )
                    .addToBackStack(SpeedReductionSettingsFragment::class.simpleName)
                transaction.commit()
            }
        }
    }
}
