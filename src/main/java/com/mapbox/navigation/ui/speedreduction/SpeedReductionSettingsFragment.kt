package com.mapbox.navigation.ui.speedreduction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.mapbox.navigation.ui.BaseSettingFragment
import com.mapbox.navigation.ui.NavigationViewModel
import com.mapbox.navigation.ui.R

/**
 * Settings screen with the speed reduction's switch, kept in the activity-scoped NavigationViewModel.
 */
class SpeedReductionSettingsFragment : BaseSettingFragment() {
    private lateinit var navigationViewModel: NavigationViewModel
    private lateinit var swSpeedReduction: SwitchCompat

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        navigationViewModel = ViewModelProvider(activity as FragmentActivity)[NavigationViewModel::class.java]
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_speed_reduction_settings, container, false)

    override fun handleBackButtonEvent() {
        requireActivity().supportFragmentManager.popBackStack()
    }

    override fun handleCloseEvent() {
        requireActivity().supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun initViews(view: View) {
        swSpeedReduction = view.findViewById(R.id.swSpeedReductionSetting)
        swSpeedReduction.isChecked = navigationViewModel.speedReductionStatus.value ?: false
        swSpeedReduction.setOnCheckedChangeListener { _, isChecked ->
            navigationViewModel.setSpeedReductionEnabled(isChecked)
        }
    }

    override fun getScreenTitle(): String = getString(R.string.speed_reduction_option)
}
