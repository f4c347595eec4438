/*
 * A fragment that drives the POI list bottom sheet. onCreate gets the AppViewModel scoped to the
 * host MainActivity and registers a LifeCycleActionProducer, built on the view model's store, on
 * this fragment's lifecycle; onDestroy unregisters it. Each onResume builds a new
 * BottomSheetPoiListViewImpl over the activity's bottom_frame and a BottomSheetPoiListPresenter,
 * then calls the resume listener. onPause and onRemove clear the presenter once one exists.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.addObserverSafely
import com.telsavel.android.viamichelinmobile.ui.LifeCycleActionProducer
import com.telsavel.android.viamichelinmobile.ui.OnResumeListener
import com.telsavel.android.viamichelinmobile.ui.RoutingFragment
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list.BottomSheetPoiListPresenter
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list.BottomSheetPoiListViewImpl
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list.BottomSheetPoiListViewInt

class PoiListFragment : Fragment(), RoutingFragment {
    lateinit var bottomSheetPoiListPresenter: BottomSheetPoiListPresenter
    private lateinit var appViewModel: AppViewModel
    private lateinit var lifeCycleActionProducer: LifeCycleActionProducer<PoiListFragment>

    private var onResumeListener: OnResumeListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so every fragment of that activity gets this same AppViewModel
        // instance.
        appViewModel = ViewModelProvider(activity as MainActivity).get(AppViewModel::class.java)
        lifeCycleActionProducer = LifeCycleActionProducer(appViewModel.store, this)
        lifecycle.addObserverSafely(lifeCycleActionProducer)
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycle.removeObserver(lifeCycleActionProducer)
    }

    override fun onResume() {
        super.onResume()

        activity?.let {
            // A new view and presenter are built on each resume; the ones from the previous resume
            // were cleared in onPause.
            val bottomSheetPoiListView: BottomSheetPoiListViewInt = BottomSheetPoiListViewImpl(requireActivity().applicationContext, appViewModel.store, requireActivity().findViewById(R.id.bottom_frame), lifecycle, requireActivity())
            bottomSheetPoiListPresenter = BottomSheetPoiListPresenter(this, appViewModel, bottomSheetPoiListView)
        }

        onResumeListener?.let {
            it.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        deinit()
    }

    /**
     * The lateinit check skips clearing when onPause or onRemove runs before any resume has built
     * a presenter.
     */
    private fun deinit() {
        if (isPresenterInitialized())
            bottomSheetPoiListPresenter.clear()
    }

    override fun setOnResumeListener(onResumeListener: OnResumeListener?) {
        this.onResumeListener = onResumeListener
    }

    override fun onRemove() {
        deinit()
    }

    fun isPresenterInitialized() = ::bottomSheetPoiListPresenter.isInitialized
}
