/*
 * Turns the user's one accept-or-refuse answer into store actions. At construction it subscribes
 * to the view's Single and holds the subscription until clear() is called. Both branches dispatch
 * HistoricAction.Undo before their follow-up action. Accepting also saves the acceptance in
 * preferences and starts a location-settings check, while refusing dispatches CGUDenied. Errors
 * from the Single are logged and reported rather than thrown.
 */
package com.telsavel.android.viamichelinmobile.ui.cgu

import android.view.View
import androidx.activity.ComponentActivity
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.action.location.settings.CheckLocationSettings
import com.telsavel.android.viamichelinmobile.action.navigation.CGUDenied
import com.telsavel.android.viamichelinmobile.action.router.HistoricAction
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.sharedpref.PreferencesManagerNG
import com.telsavel.android.viamichelinmobile.state.CheckLocationContext
import io.reactivex.rxjava3.disposables.CompositeDisposable

class CGUPresenter(fragView: View, val appViewModel: AppViewModel, cguViewInt: CGUViewInt) {
    /**
     * Holds the one click subscription so clear() can drop it on pause or removal and stop further
     * dispatches.
     */
    private val subscription: CompositeDisposable = CompositeDisposable()
    private val TAG = "CGUPresenter"

    init {
        subscription.add(
            cguViewInt.onCGUClicked().subscribe({
                when (it) {
                    CGUViewInt.CGUClick.ACCEPTED -> {
                        // Requires the view's context to be a ComponentActivity; any other context
                        // makes this cast throw.
                        val activity = fragView.context as ComponentActivity
                        // The acceptance is persisted before any dispatch, so it is already stored
                        // when the follow-up actions are handled.
                        PreferencesManagerNG(activity.applicationContext).setCguAccepted()
                        appViewModel.store.dispatch(HistoricAction.Undo())
                        // Passes the activity and the StartButton context so the location check
                        // knows where it was triggered from.
                        appViewModel.store.dispatch(
                            CheckLocationSettings(
                                activity,
                                CheckLocationContext.StartButton
                            )
                        )
                    }
                    CGUViewInt.CGUClick.DENIED -> {
                        appViewModel.store.dispatch(HistoricAction.Undo())
                        appViewModel.store.dispatch(CGUDenied())
                    }
                    else -> {
                    }
                }
            }, { e ->
                logErrorAndReportToCrashlytics(TAG, "failed to get clicked CGU", e)
            })
        )
    }

    fun clear() {
        subscription.clear()
    }
}
