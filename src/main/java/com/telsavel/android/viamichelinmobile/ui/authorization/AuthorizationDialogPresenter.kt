/*
 * Reacts to the shared app state by turning two location-authorization flags into UI actions: one
 * launches the system request for fine and coarse location, the other shows a dialog pointing the
 * user to the app's settings page. The presenter adds itself to the owner's lifecycle when built,
 * wires both observers on ON_CREATE and removes itself on ON_DESTROY. Each way of closing the
 * dialog dispatches ShowRationaleTrackingDialog(false) back to the store.
 */
package com.telsavel.android.viamichelinmobile.ui.authorization

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.location.settings.ShowRationaleTrackingDialog
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.addObserverSafely
import com.telsavel.android.viamichelinmobile.global.filter

class AuthorizationDialogPresenter(
    val appViewModel: AppViewModel,
    private val lifecycleOwner: LifecycleOwner,
    val activity: Activity
) : LifecycleObserver {

    init {
        lifecycleOwner.lifecycle.addObserverSafely(this)
    }

    /**
     * Observe l'état pour demander les permissions de localisation ou afficher la popup d'information.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun observeState() {
        // distinctUntilChanged passes only changes and the filter keeps true, so the launch runs
        // when the flag turns true, not on every state emission while it stays true.
        val locationAuthorizationShown =
            appViewModel.state.map { it.locationAuthorizationState.locationAuthorizationShown }
                .distinctUntilChanged()
                .filter { shouldShown -> shouldShown == true }

        val rationalTrackingDialogShown =
            appViewModel.state.map { it.locationAuthorizationState.rationalTrackingShown }
                .distinctUntilChanged()
                .filter { shouldShown -> shouldShown == true }

        // The cast requires the host to be a MainActivity, and if its locationPermissionRequest is
        // null the safe call skips the request.
        locationAuthorizationShown.observe(lifecycleOwner, Observer {
            (activity as MainActivity).locationPermissionRequest?.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
        })

        // The request code 15 is handed to startActivityForResult and comes back in the activity's
        // result callback.
        rationalTrackingDialogShown.observe(lifecycleOwner, Observer { showRational ->
            showPositionPermissionInfoDialog(activity, 15)
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun removeLifeCycleObserver() {
        lifecycleOwner.lifecycle.removeObserver(this)
    }

    /**
     * Affiche une popup pour informer l'utilisateur qu'il doit accorder les droit obligatoires dans les paramètres du téléphone.
     */
    private fun showPositionPermissionInfoDialog(activity: Activity, requestCode: Int) {
        val alertDialogBuilder = AlertDialog.Builder(activity, R.style.MichelinAlertDialogStyle)
        alertDialogBuilder.setCancelable(true)
        // Back press or a touch outside cancels the dialog; the buttons below dispatch the same
        // action themselves, because closing through a button does not trigger this cancel
        // listener.
        alertDialogBuilder.setOnCancelListener {
            appViewModel.store.dispatch(ShowRationaleTrackingDialog(false))
        }
        alertDialogBuilder.setMessage(R.string.ask_position_refuse_confirmation)
        alertDialogBuilder.setPositiveButton(android.R.string.ok) { _, _ ->
            // Affiche les paramètres de l'application sur le téléphone pour pouvoir changer les droits
            appViewModel.store.dispatch(ShowRationaleTrackingDialog(false))
            // Opens this app's details page in system settings, identified by a package URI built
            // from the activity's package name.
            val intent = Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.fromParts("package", activity.packageName, null)
            }
            activity.startActivityForResult(intent, requestCode)
        }
        alertDialogBuilder.setNegativeButton(R.string.cancel) { dialog, _ ->
            dialog.dismiss()
            appViewModel.store.dispatch(ShowRationaleTrackingDialog(false))
        }
        alertDialogBuilder.create().show()
    }


}
