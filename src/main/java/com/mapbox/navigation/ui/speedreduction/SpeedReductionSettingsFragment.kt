package com.mapbox.navigation.ui.speedreduction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.mapbox.navigation.ui.BaseSettingFragment
import com.mapbox.navigation.ui.NavigationViewModel
import com.mapbox.navigation.ui.R

/**
 * Settings screen with the speed reduction switch, the one that SpeedReductionActivationView shows
 * over the guidance; its state lives in the activity-scoped NavigationViewModel.
 */
class SpeedReductionSettingsFragment : BaseSettingFragment() {

    private lateinit var navigationViewModel: NavigationViewModel
    private lateinit var cbSpeedReduction: CheckBox

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        navigationViewModel =
            ViewModelProvider(activity as FragmentActivity).get(NavigationViewModel::class.java)
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_speed_reduction_settings, container, false)

    override fun handleBackButtonEvent() {
        requireActivity().supportFragmentManager.popBackStack()
    }

    override fun handleCloseEvent() {
        requireActivity().supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun initViews(view: View) {
        cbSpeedReduction = view.findViewById(R.id.cbSpeedReduction)
    }

    override fun getScreenTitle(): String = getString(R.string.speed_reduction_option)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cbSpeedReduction.isChecked = navigationViewModel.speedReductionStatus.value ?: false
        cbSpeedReduction.setOnCheckedChangeListener { _, isChecked ->
            navigationViewModel.setSpeedReductionEnabled(isChecked)
        }
        (cbSpeedReduction.parent as View).setOnClickListener {
            cbSpeedReduction.isChecked = !cbSpeedReduction.isChecked
        }
    }
}
