/*
 * Hosts the POI category picker: on creation it builds a view and presenter bound to the
 * activity's AppViewModel store, and each resume notifies an optional listener.
 */
package com.telsavel.android.viamichelinmobile.ui.morepoicategories

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.ui.OnResumeListener
import com.telsavel.android.viamichelinmobile.ui.RoutingFragment

class MorePoiCategoriesFragment  : Fragment(), RoutingFragment {
    private var onResumeListener: OnResumeListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = this.activity
        // Without an attached activity or context, no view or presenter is created.
        if (activity != null) {
            // Scoped to the activity, so it shares one view model and store with that activity's
            // other fragments.
            val appViewModel = ViewModelProviders.of(activity).get(AppViewModel::class.java)
            val context = this.context
            if (context != null) {
                val morePoiCategoriesViewInt = MorePoiCategoriesViewImpl(
                        context,
                        appViewModel.store
                )

                // Not stored here; the presenter registers itself on this fragment's lifecycle,
                // which keeps it reachable and drives it.
                MorePoiCategoriesPresenter(
                        activity,
                        appViewModel,
                        this,
                        morePoiCategoriesViewInt
                )
            }
        }
    }

    override fun onRemove() {
    }

    override fun setOnResumeListener(onResumeListener: OnResumeListener?) {
        this.onResumeListener = onResumeListener
    }

    override fun onResume() {
        super.onResume()
        onResumeListener?.onResume()
    }
}
