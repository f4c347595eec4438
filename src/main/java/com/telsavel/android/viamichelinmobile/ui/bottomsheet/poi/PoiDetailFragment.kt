/*
 * A fragment that drives the POI detail bottom sheet. Each onResume builds a new
 * BottomSheetPoiViewImpl over the activity's bottom_frame and a BottomSheetPoiPresenter tied to
 * the shared AppViewModel, then calls the resume listener. onPause and onRemove clear the
 * presenter. The lateinit check means a clear before the first resume is skipped.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.ui.OnResumeListener
import com.telsavel.android.viamichelinmobile.ui.RoutingFragment
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.complex.BottomSheetPoiPresenter
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.complex.BottomSheetPoiViewImpl
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.complex.BottomSheetPoiViewInt

class PoiDetailFragment : Fragment(), RoutingFragment {

    lateinit var bottomSheetPoiPresenter: BottomSheetPoiPresenter
    private var onResumeListener: OnResumeListener? = null

    override fun onResume() {
        super.onResume()

        // Skipped when detached; the presenter then keeps its earlier instance or stays
        // uninitialised.
        activity?.let {
            val bottomSheetPoiView: BottomSheetPoiViewInt = BottomSheetPoiViewImpl(requireActivity(), ViewModelProvider(requireActivity()).get(AppViewModel::class.java).store, requireActivity().findViewById(R.id.bottom_frame))
            // The cast requires the host activity to be MainActivity.
            bottomSheetPoiPresenter = BottomSheetPoiPresenter(activity as MainActivity, ViewModelProvider(requireActivity()).get(AppViewModel::class.java), this, bottomSheetPoiView)
        }

        onResumeListener?.let {
            it.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        deinit()
    }

    private fun deinit() {
        if (isPresenterInitialized())
            bottomSheetPoiPresenter.clear()
    }

    override fun setOnResumeListener(onResumeListener: OnResumeListener?) {
        this.onResumeListener = onResumeListener
    }

    override fun onRemove() {
        deinit()
    }

    fun isPresenterInitialized() = ::bottomSheetPoiPresenter.isInitialized
}
