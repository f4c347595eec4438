/*
 * Controls the home screen's floating action button. A click switches the button into its progress
 * state and dispatches a route change to the itinerary search screen through the shared store. The
 * button holds an image, a title and a progress view. showFab toggles between showing the image
 * and title and showing only the progress view, while hideFab hides the whole button.
 */
package com.telsavel.android.viamichelinmobile.ui.home

import android.view.View

import androidx.lifecycle.LifecycleObserver

import com.garvetor.android.reduxrouter.Route
import com.garvetor.android.reduxrouter.SetRouteAction
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.route.RouteComponent

import rx.subscriptions.CompositeSubscription

class ItineraryLauncherPresenter(fragView: View, val appViewModel: AppViewModel) : LifecycleObserver {

    private val subscriptions = CompositeSubscription()
    private val fab = fragView.findViewById<View>(R.id.fab)
    private val fabImg = fab.findViewById<View>(R.id.fab_img)
    private val fabTitle = fab.findViewById<View>(R.id.fab_title)
    private val fabProgress = fab.findViewById<View>(R.id.fab_progress)


    /**
     * A button that starts visible is reset to its idle look, while a hidden one stays hidden
     * until showFab is called.
     */
    init {
        configureFabClickListener()
        if (fab.visibility == View.VISIBLE) {
            showFab(false)
        }
    }

    private fun configureFabClickListener() {
        fab.setOnClickListener {
            // Shown before the dispatch, so the button is already in its progress state when the
            // route change is handled.
            showFab(true)
            appViewModel.store.dispatch(SetRouteAction(Route(
                RouteComponent.ItinerarySearch),
                true
            ))
        }
    }

    /**
     * Always makes the whole button visible, even if hideFab hid it earlier.
     */
    fun showFab(inProgress : Boolean){
        fab.visibility = View.VISIBLE

        if(inProgress){
            fabImg.visibility = View.GONE
            fabTitle.visibility = View.GONE
            fabProgress.visibility = View.VISIBLE
        } else {
            fabImg.visibility = View.VISIBLE
            fabTitle.visibility = View.VISIBLE
            fabProgress.visibility = View.GONE
        }
    }

    fun hideFab(){
        fab.visibility = View.GONE
    }

    fun clear() {
        subscriptions.clear()
    }

}
