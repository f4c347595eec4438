/*
 * Inflates the onboarding layout and connects it to a presenter that shares the activity-scoped
 * AppViewModel. onCreateView hands the new root view to init, which wraps it in an OnBoardingImpl
 * and swaps in a fresh presenter. onDestroy clears whichever presenter is current.
 */
package com.telsavel.android.viamichelinmobile.ui.common.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.ui.home.OnBoardingImpl
import com.telsavel.android.viamichelinmobile.ui.home.OnBoardingInt
import com.telsavel.android.viamichelinmobile.ui.home.OnBoardingPresenter

class OnBoardingFragment : LifeCycleFragment() {

    private var onBoardingPresenter: OnBoardingPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.onboarding_frag, container, false)
        init(rootView)
        return rootView
    }

    private fun init(view: View) {
        // Scoping the provider to the activity returns the same AppViewModel instance to every
        // fragment of that activity, so they share one store.
        val appViewModel = ViewModelProvider(requireActivity()).get(
            AppViewModel::class.java)

        val onBoardingInt : OnBoardingInt = OnBoardingImpl(requireActivity(), view)

        // onCreateView can run again on the same fragment instance, so the presenter bound to the
        // discarded view is cleared before it is replaced.
        onBoardingPresenter?.clear()
        onBoardingPresenter = OnBoardingPresenter(requireActivity(), onBoardingInt, appViewModel)
    }

    override fun onDestroy() {
        super.onDestroy()
        onBoardingPresenter?.clear()
    }


    companion object {
        const val TAG = "ONBOARDING_FRAG"
    }
}
