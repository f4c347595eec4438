/*
 * Shows a HelpDialog when a ShowFilterHelp action is dispatched. The dialog gets its type as an
 * int bundle argument and is attached to the activity carried by the action. Every action,
 * including this one, then continues to the next middleware.
 */
package com.telsavel.android.viamichelinmobile.middleware.poi

import android.os.Bundle
import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.action.poi.filter.ShowFilterHelp
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.itinerary.form.HelpDialog
import me.tatarka.redux.middleware.Middleware

class SortAndFilterMiddleware(
    private val appStore: AppStore,
) : Middleware<Action, Action> {
    override fun dispatch(next: Middleware.Next<Action, Action>, action: Action): Action {
        when (action) {
            is ShowFilterHelp -> {
                val bundle = Bundle()
                bundle.putInt("type", 4)
                val helpDialog = HelpDialog()
                helpDialog.arguments = bundle
                // Needs the action's activity to still have a usable supportFragmentManager when
                // this runs.
                helpDialog.show(action.activity.supportFragmentManager, HelpDialog.TAG)
            }
        }
        return next.next(action)
    }
}
