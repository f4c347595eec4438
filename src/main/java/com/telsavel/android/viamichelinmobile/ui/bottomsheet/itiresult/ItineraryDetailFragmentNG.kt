/*
 * Fragment that hosts the itinerary result bottom sheet. On every resume it builds a new
 * presenter, wired to a new view bound to the activity's bottom frame, and on pause or removal it
 * tears that presenter down. An observer built from the app view model's store and this fragment
 * is added in onCreate and removed in onDestroy. The presenter is lateinit, so deinit requires at
 * least one prior resume; isPresenterInitialized lets outside code check this before touching the
 * presenter.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.itiresult

import android.os.Bundle
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.addObserverSafely
import com.telsavel.android.viamichelinmobile.ui.LifeCycleActionProducer
import com.telsavel.android.viamichelinmobile.ui.OnResumeListener
import com.telsavel.android.viamichelinmobile.ui.RoutingFragment

/**
 * This class is in charge of the bottom sheet of itinerary result.
 * It creates a BottomSheetItiResultPresenter with a BottomSheetItiResultViewImpl as its view.
 */
class ItineraryDetailFragmentNG : Fragment(), RoutingFragment {
    private lateinit var lifeCycleActionProducer: LifeCycleActionProducer<ItineraryDetailFragmentNG>
    private lateinit var appViewModel: AppViewModel
    lateinit var bottomSheetItiResultPresenter: BottomSheetItiResultPresenter
    private var hasBeenRestored = false
    private var onResumeListener: OnResumeListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hasBeenRestored = savedInstanceState != null
        // ViewModelProvider is given the activity, so this fragment shares the activity-scoped
        // AppViewModel instance and its store.
        appViewModel = requireActivity().let { ViewModelProvider(it).get(AppViewModel::class.java) }
        lifeCycleActionProducer = LifeCycleActionProducer(
                appViewModel.store,
                this
        )
        lifecycle.addObserverSafely(lifeCycleActionProducer)
    }

    override fun onResume() {
        super.onResume()
        // Builds the presenter first, so the listener runs only once the new presenter exists.
        init()
        onResumeListener?.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Tears down the presenter created by the latest onResume; the next resume builds a
        // replacement.
        deinit()
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycle.removeObserver(lifeCycleActionProducer)

    }

    override fun setOnResumeListener(onResumeListener: OnResumeListener?) {
        this.onResumeListener = onResumeListener
    }

    /**
     * Removal uses the same teardown as pause and, like it, needs init to have run at least once.
     */
    override fun onRemove() {
        deinit()
    }

    /**
     * init data & states on resume
     */
    private fun init() {
        // Each call replaces the previous presenter and view. The context is cast to MainActivity,
        // so the fragment must be attached to that activity for this to succeed.
        bottomSheetItiResultPresenter = BottomSheetItiResultPresenter(
            appViewModel,
            BottomSheetItiResultViewImpl(
                context = requireActivity(),
                viewGroup = (context as MainActivity).findViewById<ViewGroup>(R.id.bottom_frame),
                store = appViewModel.store
            ),
            requireActivity(),
            this
        )
    }

    /**
     * Deinit data & states on pause or removal
     */
    private fun deinit() {
        bottomSheetItiResultPresenter.deinit()
    }

    /**
     * Lets callers avoid the access failure of an uninitialised lateinit presenter before the
     * first resume.
     */
    fun isPresenterInitialized(): Boolean = this::bottomSheetItiResultPresenter.isInitialized
}
