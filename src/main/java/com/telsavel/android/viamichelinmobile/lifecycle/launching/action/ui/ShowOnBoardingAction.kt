/*
 * A launching action that puts the onboarding fragment over the fullscreen container of the main
 * activity. It casts the activity to MainActivity to reach its fragment manager, so it throws for
 * any other activity. The tag lookup keeps a second run from stacking another copy.
 */
package com.telsavel.android.viamichelinmobile.lifecycle.launching.action.ui

import android.app.Activity
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.lifecycle.launching.action.LaunchingActionImpl
import com.telsavel.android.viamichelinmobile.ui.common.fragment.OnBoardingFragment

class ShowOnBoardingAction : LaunchingActionImpl() {
    override fun doAction(activity: Activity, completionListener: LaunchingActionImpl.CompletionListener) {
        val fragmentManager = (activity as MainActivity).supportFragmentManager

        // let's not add the fragment twice
        if (fragmentManager.findFragmentByTag("ONBOARDING_FRAG") == null) {

            //if fragment manager is already destroyed or activity is already destroyed, don't do any transaction.
            if (!fragmentManager.isDestroyed && !activity.isDestroyed) {
                val fragment = OnBoardingFragment()
                // Uses the same tag checked above; if the two strings differ, the duplicate guard
                // stops working. commit() schedules the transaction rather than running it at
                // once.
                fragmentManager.beginTransaction()
                        .add(R.id.fullscreen_content, fragment, "ONBOARDING_FRAG")
                        .commit()
            }
        }
    }
}
