package com.telsavel.android.viamichelinmobile.common

import android.app.Activity
import android.view.View

import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetView
import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.global.AppStore

/**
 * Each handled exit (cancel, outer circle tap or target tap) dispatches actionToDispatch to the
 * store.
 */
fun createTutorialFor(targetedView: View?, title: String, desc: String, actionToDispatch: Action, activity: Activity, appStore: AppStore) : TapTargetView {
    return TapTargetView.showFor(activity,
            TapTarget.forView(
                    targetedView,
                    title,
                    desc)
                    .outerCircleColor(R.color.blue_michelin_dark)      // Specify a color for the outer circle
                    .outerCircleAlpha(0.7f)            // Specify the alpha amount for the outer circle
                    .titleTextSize(18)                  // Specify the size (in sp) of the title text
                    .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                    .cancelable(true)                  // Whether tapping outside the outer circle dismisses the view
                    .targetCircleColor(R.color.blue_michelin)   // Specify a color for the target circle
                    .titleTextColor(R.color.white_color)              // Specify the color of the title text
                    .transparentTarget(true)// Whether the target circle is transparent
                    .descriptionTextColor(R.color.white_color),  // Specify the color of the description text
            object : TapTargetView.Listener() {
        override fun onTargetCancel(view: TapTargetView?) {
            super.onTargetCancel(view)
            appStore.dispatch(actionToDispatch)
        }

        override fun onOuterCircleClick(view: TapTargetView?) {
            super.onOuterCircleClick(view)
            // Dismisses without counting as a target tap, unlike onTargetClick.
            view?.dismiss(false)
            appStore.dispatch(actionToDispatch)
        }

        override fun onTargetClick(view: TapTargetView) {
            view.dismiss(true) // Ends the tutorial if you click on the target
            appStore.dispatch(actionToDispatch)
            // Passes the tap on to the real view, so its own click still runs after the tutorial.
            // Nothing happens when the view is null.
            targetedView?.callOnClick()
        }
    })
}
