/*
 * Ties the FuelDataReferential service to MainActivity's lifecycle. On create it fetches the
 * service and asks it to update its fuel data config with the app context and the activity's
 * appStore. It keeps the reference so that destroy can clear it.
 */
package com.telsavel.android.viamichelinmobile.lifecycle

import android.os.Bundle

import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.common.fueldata.FuelDataReferential
import com.telsavel.android.viamichelinmobile.ui.common.lifecycle.LifeCycle

class FuelDataLifeCycle : LifeCycle<MainActivity>() {

    private var fuelDataReferential: FuelDataReferential? = null

    override fun onCreate(activity: MainActivity?, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)
        // super.onCreate runs before applicationContext is read here, and nothing is fetched when
        // the activity is null.
        activity?.let {
            val fuelDataReferential = applicationContext?.getSystemService(FuelDataReferential.TAG) as FuelDataReferential
            this.fuelDataReferential = fuelDataReferential
            fuelDataReferential.updateFuelDataConfig(
                activity.applicationContext,
                activity.appStore
            )
        }
    }

    override fun onDestroy(activity: MainActivity?) {
        super.onDestroy(activity)
        // Clears only a referential that onCreate obtained; if onCreate had no activity, the
        // reference is null and nothing happens.
        fuelDataReferential?.clear()
    }
}
