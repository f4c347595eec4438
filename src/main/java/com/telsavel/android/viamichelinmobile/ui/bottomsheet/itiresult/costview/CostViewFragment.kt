/*
 * Sets up the activity's shared layout around a full-height cost web page and wires a presenter to
 * the inflated view. onCreateView pins the app bar expanded and gives the activity's web-view
 * frame fresh coordinator params, topped by one action-bar height. It also hides the itinerary
 * result header inside the app bar. onResume then attaches the presenter to that view, and
 * onRemove brings the header back.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.itiresult.costview

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.appbar.AppBarLayout
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.DragCallbackDisable
import com.telsavel.android.viamichelinmobile.ui.OnResumeListener
import com.telsavel.android.viamichelinmobile.ui.RoutingFragment

class CostViewFragment : Fragment(), RoutingFragment {

    var fragView: View? = null

    private var onResumeListener: OnResumeListener? = null

    private var resultLayout: ConstraintLayout? = null

    private var presenterView: View? = null

    override fun setOnResumeListener(onResumeListener: OnResumeListener?) {
        this.onResumeListener = onResumeListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragView = inflater.inflate(R.layout.frag_cost_view, container, false)

        val appBar: AppBarLayout? =
            activity?.findViewById(R.id.app_bar)
        val appBarLayoutParams = appBar?.layoutParams
        // Behavior may be null, and then the drag callback step is skipped and only the expansion
        // below applies.
        val behavior =
            (appBarLayoutParams as CoordinatorLayout.LayoutParams).behavior as AppBarLayout.Behavior?
        behavior?.setDragCallback(DragCallbackDisable())
        appBar!!.setExpanded(true)

        val frameWebview: FrameLayout = requireActivity().findViewById(R.id.frame_webview)
        // These fresh params replace whatever the frame had, discarding earlier margins and
        // behavior. With no behavior, the frame's vertical position comes from the top margin
        // alone.
        val frameWebviewLayoutParams = CoordinatorLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        frameWebviewLayoutParams.behavior = null

        val typedValue = TypedValue()
        // The new params are applied only when the theme resolves actionBarSize; otherwise the
        // frame keeps its previous layout params.
        if (requireActivity().theme.resolveAttribute(R.attr.actionBarSize, typedValue, true)) {
            // Converts the theme dimension to pixels for this screen, e.g. a 56dp value at density
            // 3.0 gives 168 px.
            val actionBarSize = TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
            frameWebviewLayoutParams.topMargin = actionBarSize
            frameWebview.layoutParams = frameWebviewLayoutParams
        }

        //hide the result on top
        resultLayout = appBar.findViewById(R.id.iti_result_layout)
        resultLayout.let {
            resultLayout?.visibility = View.GONE
        }

        return fragView
    }

    override fun onResume() {
        super.onResume()
        onResumeListener?.onResume()
        activity?.let {
            val appViewModel = ViewModelProvider(it).get(AppViewModel::class.java)
            // A presenter is built once per view and registers on this fragment's lifecycle.
            // It needs fragView from onCreateView.
            fragView?.let { fragView ->
                if (fragView !== presenterView) {
                    presenterView = fragView
                    CostViewPresenter(
                        appViewModel,
                        this,
                        CostViewViewImpl(
                            fragView, appViewModel.store.state
                        )
                    )
                }
            }
        }
    }

    override fun onRemove() {
        // Only undoes the header hiding; the app bar expansion and the frame params set in
        // onCreateView stay as they are.
        resultLayout?.visibility = View.VISIBLE
    }
}
