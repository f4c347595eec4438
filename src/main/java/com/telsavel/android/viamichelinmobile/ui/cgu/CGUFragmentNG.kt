/*
 * Hosts the terms-of-use screen. It inflates the layout, and on each resume builds a fresh
 * CGUViewImpl and CGUPresenter tied to the activity-scoped AppViewModel. The presenter's
 * subscription is cleared on pause, or when the router removes the fragment through onRemove.
 */
package com.telsavel.android.viamichelinmobile.ui.cgu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.ui.OnResumeListener
import com.telsavel.android.viamichelinmobile.ui.RoutingFragment

class CGUFragmentNG : Fragment(), RoutingFragment {
    /**
     * Kept after inflation so onResume can hand the same view to both the view wrapper and the
     * presenter.
     */
    private var fragView: View? = null
    private lateinit var cguPresenter: CGUPresenter
    private var onResumeListener: OnResumeListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        fragView = inflater.inflate(R.layout.frag_cgu, container, false)
        return fragView
    }

    /**
     * The presenter is built only when both context and fragView are non-null, so a resume without
     * them leaves the previous presenter in place.
     */
    override fun onResume() {
        super.onResume()

        // the presenter is only built when both the context and the inflated view are available
        context?.let { ctx ->
            fragView?.let { fragV ->
                val vi = CGUViewImpl(ctx, fragV)
                // Scoped to the activity rather than the fragment, so the presenter dispatches to
                // the store shared with the rest of the activity.
                val appviewmodel =
                    ViewModelProvider(requireActivity()).get(AppViewModel::class.java)

                cguPresenter = CGUPresenter(fragV, appviewmodel, vi)
            }
        }

        // Runs after the presenter is wired, so the listener sees a screen that already reacts to
        // clicks.
        onResumeListener?.onResume()
    }

    override fun onPause() {
        super.onPause()
        deinit()
    }

    private fun deinit() {
        cguPresenter.clear()
    }

    override fun setOnResumeListener(onResumeListener: OnResumeListener?) {
        this.onResumeListener = onResumeListener
    }

    override fun onRemove() {
        deinit()
    }
}
