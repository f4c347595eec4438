/*
 * Overlay with a switch that turns speed reduction on or off, keeping the view model, the status
 * label and the background in step. Every constructor inflates the layout, fetches the
 * activity-scoped NavigationViewModel and then seeds the switch, in that order, since later steps
 * use the views and the model. A toggle, from the switch or a tap on its container, updates the
 * view model, refreshes the label, logs an analytics event and schedules a one-second dismiss.
 * Showing the view resyncs the switch from the view model and schedules a three-second dismiss,
 * with one main-thread Handler holding at most one pending dismiss.
 */
package com.mapbox.navigation.ui.speedreduction

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders

import com.mapbox.navigation.ui.NavigationViewModel
import com.mapbox.navigation.ui.R
import com.mapbox.navigation.ui.SettingsManager
import com.brasano.analytics.Analytics

import java.util.concurrent.TimeUnit

class SpeedReductionActivationView : FrameLayout {

    companion object {
        private const val ANALYTICS_SCREEN_NAME = "navigation"
    }

    // Time before dismiss the overlay if no action is performed (3 seconds)
    private val OVERLAY_DISMISS_TIME_WITHOUT_ACTION = TimeUnit.SECONDS.toMillis(3)

    // Time before dismiss the overlay after user action (using the switch). (1 second)
    private val OVERLAY_DISMISS_TIME_AFTER_ACTION = TimeUnit.SECONDS.toMillis(1)

    lateinit var swSpeedReduction: SwitchCompat
    lateinit var rlSpeedReduction: ConstraintLayout
    lateinit var tvSwStatus: TextView

    private var speedReductionHandler: Handler? = null

    lateinit var navigationViewModel: NavigationViewModel
    /**
     * Handles toggles from the switch itself; it is detached whenever code sets isChecked, so
     * those changes neither write to the view model nor log an event.
     */
    private var onCheckListener: CompoundButton.OnCheckedChangeListener? =
        CompoundButton.OnCheckedChangeListener { _, isChecked ->
            navigationViewModel.setSpeedReductionEnabled(isChecked)
            notifyUserOnSwitchAction(isChecked)
            dismissOnAction()
            logSpeedReductionSwitchEvent(isChecked)
        }

    constructor(context: Context) : super(context) {
        init()
        initializeNavigationViewModel()
        initViewData()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
        initializeNavigationViewModel()
        initViewData()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init()
        initializeNavigationViewModel()
        initViewData()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.speed_reduction_switch_layout, this, true)
        swSpeedReduction = findViewById(R.id.swSpeedReduction)
        rlSpeedReduction = findViewById(R.id.clSpeedReduction)
        tvSwStatus = findViewById(R.id.tvSwStatus)
        // Bound to the main looper so the delayed dismiss runs on the UI thread, where views may
        // be changed.
        speedReductionHandler = Handler(Looper.getMainLooper())
    }

    private fun initializeNavigationViewModel() {
        // The cast throws unless the view's context is a FragmentActivity.
        navigationViewModel =
            ViewModelProviders.of(context as FragmentActivity)[NavigationViewModel::class.java]
    }

    private fun initViewData() {
        // The initial state comes from persisted settings, not the view model, and is set before
        // the listener is attached, so it fires no event.
        swSpeedReduction.isChecked =
            SettingsManager.getSpeedReductionActivated(context.applicationContext)
        notifyUserOnSwitchAction(swSpeedReduction.isChecked)
        // The container toggles the switch with the listener removed, then runs the listener's
        // four steps itself, so each tap runs them once rather than twice.
        rlSpeedReduction.setOnClickListener {
            swSpeedReduction.setOnCheckedChangeListener(null)
            swSpeedReduction.isChecked = !swSpeedReduction.isChecked
            swSpeedReduction.setOnCheckedChangeListener(onCheckListener)
            navigationViewModel.setSpeedReductionEnabled(swSpeedReduction.isChecked)
            notifyUserOnSwitchAction(swSpeedReduction.isChecked)
            dismissOnAction()
            logSpeedReductionSwitchEvent(swSpeedReduction.isChecked)
        }
        swSpeedReduction.setOnCheckedChangeListener(onCheckListener)
    }

    private fun notifyUserOnSwitchAction(isChecked: Boolean) {
        if (isChecked) {
            tvSwStatus.text = context.getString(R.string.switch_on)
            // The color resource is read as a string and parsed by Color.parseColor, so it must
            // resolve to a plain hex color value.
            tvSwStatus.setTextColor(Color.parseColor(context.getString(R.color.switch_status_checked_color)))
        } else {
            tvSwStatus.text = context.getString(R.string.switch_off)
            tvSwStatus.setTextColor(Color.parseColor(context.getString(R.color.switch_status_unchecked_color)))
        }
        changeBackground(rlSpeedReduction, isChecked)
    }

    /**
     * Logs a toggle event with the current speed reduction state.
     *
     * @param isSpeedReductionEnabled true if speed reduction is enabled, false if disabled
     */
    private fun logSpeedReductionSwitchEvent(isSpeedReductionEnabled: Boolean) {
        val eventMap = HashMap<String, Any?>()
        val eventArguments = HashMap<String, Any?>()
        eventArguments["screen_name"] = SpeedReductionActivationView.ANALYTICS_SCREEN_NAME
        eventArguments["is_enabled"] = isSpeedReductionEnabled
        val mapboxNavigation = navigationViewModel.retrieveNavigation()
        // journey_id is stored as null when the view model holds no navigation instance; the
        // arguments map is nested under event_arguments in the logged event.
        eventArguments["journey_id"] = mapboxNavigation?.getUniqueJourneyIdForAnalytics()
        eventMap["event_arguments"] = eventArguments
        Analytics.logEvents("speed_reduction", "Navigation_SDK", eventMap)
    }

    private fun changeBackground(viewGroup: ViewGroup, state: Boolean) {
        if (state) {
            viewGroup.background = AppCompatResources.getDrawable(
                context, R.drawable.navigation_view_speed_reduction_selected_bg
            )
        } else {
            viewGroup.background = AppCompatResources.getDrawable(
                context, R.drawable.navigation_view_speed_reduction_unselected_bg
            )
        }
    }

    fun enableDisableSwitch(isToBeEnabled: Boolean) {
        // Both are switched, since either the switch or a tap on the container can change the
        // state.
        swSpeedReduction.isEnabled = isToBeEnabled
        rlSpeedReduction.isEnabled = isToBeEnabled
    }

    /**
     * After changing visibility, update switch state and status when visible, and also refresh
     * the handler that executes the dismiss action.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            // Only a change to VISIBLE with a non-null speedReductionStatus resyncs; hiding, or a
            // status never posted, leaves the switch and timer as they are.
            navigationViewModel.speedReductionStatus.value?.let { state ->
                swSpeedReduction.setOnCheckedChangeListener(null)
                swSpeedReduction.isChecked = state
                swSpeedReduction.setOnCheckedChangeListener(onCheckListener)
                notifyUserOnSwitchAction(state)
                // Restarts the three-second timer on every show.
                dismissIfNoAction()
            }
        }
    }

    /**
     * Dismiss the overlay after a period of time taking into account no performed action.
     */
    private fun dismissIfNoAction() {
        speedReductionHandler?.let { handler ->
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed({
                // super.setVisibility skips this class's override, so hiding neither resyncs the
                // switch nor schedules another dismiss.
                super.setVisibility(View.INVISIBLE)
                navigationViewModel.setSpeedReductionOverlayVisibilityStatus(false)
            }, OVERLAY_DISMISS_TIME_WITHOUT_ACTION)
        }
    }

    /**
     * Dismiss the overlay after a period of time taking into account an performed user action.
     */
    private fun dismissOnAction() {
        speedReductionHandler?.let { handler ->
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed({
                super.setVisibility(View.INVISIBLE)
                navigationViewModel.setSpeedReductionOverlayVisibilityStatus(false)
            }, OVERLAY_DISMISS_TIME_AFTER_ACTION)
        }
    }

    /**
     * When the view is detached, we remove any pending callback from the handler.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        speedReductionHandler?.removeCallbacksAndMessages(null)
    }
}
