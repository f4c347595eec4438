/*
 * Rebuilds the traffic bottom sheet view and its presenter each time the fragment resumes, and
 * clears the presenter when the fragment pauses or is removed. The view is placed in the
 * activity's bottom_frame container and uses the store of the activity-scoped AppViewModel. The
 * optional resume listener is notified only after that setup.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.traffic

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.ui.OnResumeListener
import com.telsavel.android.viamichelinmobile.ui.RoutingFragment

/**
 * Traffic fragment that sets up the traffic bottom sheet presenter while resumed
 */
class TrafficFragment : Fragment(), RoutingFragment {

    private var onResumeListener: OnResumeListener? = null
    private lateinit var bottomSheetTrafficPresenter: BottomSheetTrafficPresenter

    override fun onResume() {
        super.onResume()
        // Setup is skipped when the fragment has no activity, which leaves the presenter
        // uninitialized.
        activity?.run {
            val container = requireActivity().findViewById<ViewGroup>(R.id.bottom_frame)
            // Inside run, this is the activity, so the view model is scoped to the activity and
            // shared with its other fragments.
            val appViewModel = ViewModelProvider(this).get(AppViewModel::class.java)
            val view = BottomSheetTrafficViewImpl(
                requireActivity(),
                appViewModel.store,
                container
            )
            bottomSheetTrafficPresenter =
                BottomSheetTrafficPresenter(
                    appViewModel,
                    this@TrafficFragment,
                    view
                )
        }

        onResumeListener?.onResume()
    }

    override fun onPause() {
        super.onPause()
        deinit()
    }

    private fun deinit() {
        // Requires an earlier onResume to have built the presenter; otherwise the lateinit field
        // is unset and this throws.
        bottomSheetTrafficPresenter.clear()
    }

    override fun setOnResumeListener(onResumeListener: OnResumeListener?) {
        this.onResumeListener = onResumeListener
    }

    override fun onRemove() {
        // Clearing here as well as in onPause means removal and pausing can both call clear() on
        // the same presenter.
        deinit()
    }
}
