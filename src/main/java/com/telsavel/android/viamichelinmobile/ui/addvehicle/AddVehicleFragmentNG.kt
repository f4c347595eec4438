/*
 * Sets up the add-vehicle screen: it inflates the layout, expands the app bar, switches the drawer
 * menu to its back icon, and builds an AddVehicleControllerNG around the inflated view. onResume
 * forwards to whichever OnResumeListener was last set. Teardown runs through deinit from both
 * onRemove and onDestroy.
 */
package com.telsavel.android.viamichelinmobile.ui.addvehicle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.ui.OnResumeListener
import com.telsavel.android.viamichelinmobile.ui.RoutingFragment
import de.greenrobot.event.EventBus

class AddVehicleFragmentNG : Fragment(), RoutingFragment {

    internal var addVehicleController: AddVehicleControllerNG? = null
    private var fragView: View? = null
    private var onResumeListener: OnResumeListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragView = inflater.inflate(R.layout.frag_add_vehicle_ng, container, false)

        requireActivity().findViewById<AppBarLayout>(R.id.app_bar).setExpanded(true)

        (activity as MainActivity).drawerMenuPresenter.showBackIcon()

        // The controller receives the freshly inflated root view, so it exists only after
        // onCreateView has run.
        addVehicleController = AddVehicleControllerNG(fragView!!)

        return fragView
    }

    override fun onResume() {
        super.onResume()
        onResumeListener?.onResume()
    }

    override fun setOnResumeListener(onResumeListener: OnResumeListener?) {
        this.onResumeListener = onResumeListener
    }

    override fun onRemove() {
        deinit()
    }

    override fun onDestroy() {
        super.onDestroy()
        deinit()
    }

    /**
     * Relies on onCreateView having created the controller, because the !! throws otherwise.
     */
    private fun deinit() {
        EventBus.getDefault().unregister(this)
        addVehicleController!!.unSubscribe()
    }
}
