/*
 * A settings screen where the user turns the speed-limit alert and its audio beep on or off and
 * picks an extra speed-limit factor with a seek bar. Every value is read from and written to a
 * NavigationViewModel taken from the host activity. onViewCreated expects initViews to have bound
 * the views already; it seeds the checkboxes from the view model and then wires the listeners.
 * Turning the alert off also clears the beep and hides the beep and factor rows. Two LiveData
 * observers redraw the value label above the seek bar thumb when the unit or the factor changes.
 */
package com.mapbox.navigation.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.mapbox.navigation.base.speed.model.SpeedLimitUnit

class SpeedAlertFragment : BaseSettingFragment() {
    private lateinit var rlActivateSpeedAlert: RelativeLayout
    private lateinit var rlActivateAudioBeep: RelativeLayout
    private lateinit var rlSpeedLimitFactor: RelativeLayout
    private lateinit var cbSpeedAlert: CheckBox
    private lateinit var cbAudioBeep: CheckBox
    private lateinit var tvSeekbarValue: TextView

    /**
     * Suffix used in the seek bar label. It starts as km/h and is replaced only when a vehicle
     * speed update reports a different unit.
     */
    private var unitOfDelimiter: SpeedLimitUnit = SpeedLimitUnit.KILOMETRES_PER_HOUR

    private lateinit var navigationViewModel: NavigationViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to the activity gives the instance the activity holds, rather than a new one for
        // each fragment.
        navigationViewModel = ViewModelProvider(activity as FragmentActivity)[NavigationViewModel::class.java]
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_speed_alert, container, false)
    }

    override fun handleBackButtonEvent() {
        // Pops only the top entry, going back one screen.
        requireActivity().supportFragmentManager.popBackStack()
    }

    override fun handleCloseEvent() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack, closing
        // all stacked screens at once.
        requireActivity().supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun initViews(view: View) {
        cbSpeedAlert = view.findViewById(R.id.cbSpeedAlert)
        cbAudioBeep = view.findViewById(R.id.cbAudioBeep)
        rlActivateSpeedAlert = view.findViewById(R.id.rlActivateSpeedAlert)
        rlActivateAudioBeep = view.findViewById(R.id.rlActivateAudioBeep)
        rlSpeedLimitFactor = view.findViewById(R.id.rlSpeedLimitFactor)
        tvSeekbarValue = view.findViewById(R.id.tvSeekbarValue)
    }

    override fun getScreenTitle(): String {
        return getString(R.string.speed_alert)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val speedLimitSeekBar = setSeekbar(view)

        // Set initial checkbox states based on user preferences
        cbSpeedAlert.isChecked = navigationViewModel.isSpeedLimitAlertEnabled()
        cbAudioBeep.isChecked = navigationViewModel.isSpeedLimitAlertAudioBeepEnabled()
        val checkboxParent = cbSpeedAlert.parent as ViewGroup
        changeBackground(checkboxParent, cbSpeedAlert.isChecked)
        val checkboxAudioBeepParent = cbAudioBeep.parent as ViewGroup
        changeBackground(checkboxAudioBeepParent, cbAudioBeep.isChecked)

        // This runs before the listeners are attached, so it writes the current alert state and
        // seek bar progress to the view model when the screen opens.
        setUiEnableDisable(cbSpeedAlert.isChecked, speedLimitSeekBar)

        // Handle speed alert toggle
        cbSpeedAlert.setOnCheckedChangeListener { buttonView, isChecked ->
            setUiEnableDisable(isChecked, speedLimitSeekBar)
            val parent = buttonView.parent as ViewGroup
            changeBackground(parent, isChecked)
        }

        // Handle audio beep toggle
        cbAudioBeep.setOnCheckedChangeListener { buttonView, isChecked ->
            navigationViewModel.enableDisableSpeedLimitAlertAudioBeep(isChecked)
            val parent = buttonView.parent as ViewGroup
            changeBackground(parent, isChecked)
        }

        rlActivateSpeedAlert.setOnClickListener {
            // Flipping the checkbox fires its checked-change listener, so a tap on the row and a
            // tap on the box take the same path.
            cbSpeedAlert.isChecked = !cbSpeedAlert.isChecked
        }

        rlActivateAudioBeep.setOnClickListener {
            cbAudioBeep.isChecked = !cbAudioBeep.isChecked
        }

        navigationViewModel.retrieveVehicleSpeed().observe(viewLifecycleOwner) {
            // Relabels only when the unit actually changes, not on every speed update.
            if (unitOfDelimiter != it.speedLimitUnit) {
                unitOfDelimiter = it.speedLimitUnit
                setSeekBarValue(navigationViewModel.speedLimitExtraFactor, speedLimitSeekBar, tvSeekbarValue)
            }
        }

        navigationViewModel.retrieveSpeedLimitExtraFactor().observe(
            viewLifecycleOwner
        ) {
            setSeekBarValue(navigationViewModel.speedLimitExtraFactor, speedLimitSeekBar, tvSeekbarValue)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        navigationViewModel.retrieveVehicleSpeed().removeObservers(viewLifecycleOwner)
        navigationViewModel.retrieveSpeedLimitExtraFactor().removeObservers(viewLifecycleOwner)
    }

    // Update the parent row background for the checked state
    private fun changeBackground(viewGroup: ViewGroup, state: Boolean) {
        if (state) {
            viewGroup.background = AppCompatResources.getDrawable(
                requireContext(),
                R.drawable.item_selected_bg
            )
        } else {
            viewGroup.background = AppCompatResources.getDrawable(
                requireContext(),
                R.drawable.item_unselected_bg
            )
        }
    }

    private fun setUiEnableDisable(cbSpeedAlertValue: Boolean, speedLimitSeekBar: SeekBar) {
        if (!cbSpeedAlertValue) {
            // Setting isChecked to false also fires the beep listener once it is attached. The
            // explicit call below covers the first run from onViewCreated, before that listener
            // exists.
            cbAudioBeep.isChecked = cbSpeedAlertValue
            navigationViewModel.enableDisableSpeedLimitAlertAudioBeep(cbSpeedAlertValue)
        }

        // Persist alert state and extra speed limit factor
        navigationViewModel.enableDisableSpeedAlert(cbSpeedAlertValue)
        // Stores the current seek bar progress again on every toggle, including the first run.
        navigationViewModel.setSpeedLimitExtraFactor(speedLimitSeekBar.progress)

        if (!cbSpeedAlertValue) {
            rlActivateAudioBeep.visibility = View.GONE
            rlSpeedLimitFactor.visibility = View.GONE
        } else {
            rlActivateAudioBeep.visibility = View.VISIBLE
            rlSpeedLimitFactor.visibility = View.VISIBLE
        }
    }

    private fun setSeekbar(view: View): SeekBar {
        val seekbar = view.findViewById<View>(R.id.speedLimitSeekBar) as SeekBar
        seekbar.progress = navigationViewModel.speedLimitExtraFactor
        // The label position depends on seekBar.width, which is still 0 before layout. Posting
        // defers the calculation until the view has been measured.
        seekbar.post {
            setSeekBarValue(seekbar.progress, seekbar, tvSeekbarValue)
        }
        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Saves every change, whether it comes from the user or from code.
                navigationViewModel.setSpeedLimitExtraFactor(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        return seekbar
    }

    private fun setSeekBarValue(progress: Int, seekBar: SeekBar, tvValue: TextView) {
        // Usable track length: the width minus a thumb offset on each side.
        val offset = seekBar.width - 2 * seekBar.thumbOffset
        // Integer math truncates the result. With width 600, thumbOffset 20, progress 25 and max
        // 100, offset is 560 and textValue is 560 * 25 / 100 = 140.
        val textValue = offset * progress / seekBar.max

        // The when covers both SpeedLimitUnit values with no else branch.
        val unit = when (unitOfDelimiter) {
            SpeedLimitUnit.KILOMETRES_PER_HOUR -> {
                getString(R.string.kilometer_per_hour)
            }
            SpeedLimitUnit.MILES_PER_HOUR -> {
                getString(R.string.miles_per_hour)
            }
        }

        tvValue.text = progress.toString() + " " + unit
        // Place the label above the seekbar thumb
        tvValue.x = seekBar.x + textValue - seekBar.thumbOffset / 2
    }
}
