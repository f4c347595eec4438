/*
 * Fragment that, when created, builds an ItiPoiDialogPresenter from its activity, the
 * activity-scoped AppViewModel and a view built from its context and the model's store. It
 * forwards each resume to a listener set through setOnResumeListener.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi_to_itisearch

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.ui.OnResumeListener
import com.telsavel.android.viamichelinmobile.ui.RoutingFragment

class ItiPoiDialogFragment : androidx.fragment.app.Fragment(), RoutingFragment {
    override fun onRemove() {

    }

    override  fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.also { activity ->
            val viewModelOfT = ViewModelProviders.of(activity).get(AppViewModel::class.java)
            context?.let {
                // The presenter is not kept in a field here.
                ItiPoiDialogPresenter(activity, viewModelOfT, this, ItiPoiDialogViewImpl(it, viewModelOfT.store))
            }
        }
    }
    private var onResumeListener: OnResumeListener? = null

    override fun setOnResumeListener(onResumeListener: OnResumeListener?) {
        this.onResumeListener = onResumeListener
    }

    override fun onResume() {
        super.onResume()
        // Called after super.onResume(), so the listener runs once the fragment is resumed.
        onResumeListener?.onResume()
    }
}
