/*
 * Hosts the address bottom sheet. Each resume builds a fresh view and presenter around the
 * activity's bottom frame and the AppViewModel, then notifies an optional resume listener.
 * Pausing, or removal through the routing contract, calls deinit on the current presenter, so a
 * presenter lives from one resume to the next pause.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.address

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.ui.OnResumeListener
import com.telsavel.android.viamichelinmobile.ui.RoutingFragment

class AddressFragment : Fragment(), RoutingFragment {

    private var bottomSheetAddressPresenter: BottomSheetAddressPresenter? = null
    private var onResumeListener: OnResumeListener? = null

    override fun onResume() {
        super.onResume()
        if (context != null) {
            // The cast assumes the host is a MainActivity; any other host throws
            // ClassCastException here.
            val container = (context as MainActivity).findViewById<ViewGroup>(R.id.bottom_frame)
            val model = ViewModelProvider(requireActivity()).get(AppViewModel::class.java)
            val bottomSheetAddressView = BottomSheetAddressViewImpl(requireContext(), container, model)
            // Replaces the presenter from the previous resume, which onPause has already
            // deinitialised.
            bottomSheetAddressPresenter = BottomSheetAddressPresenter(model, bottomSheetAddressView, this, this)
        }

        // Runs on every resume, even when no presenter was built because context was null.
        onResumeListener?.onResume()
    }

    override fun onPause() {
        super.onPause()
        bottomSheetAddressPresenter?.deinit()
    }

    override fun onRemove() {
        bottomSheetAddressPresenter?.deinit()
    }

    override fun setOnResumeListener(onResumeListener: OnResumeListener?) {
        this.onResumeListener = onResumeListener
    }

}
