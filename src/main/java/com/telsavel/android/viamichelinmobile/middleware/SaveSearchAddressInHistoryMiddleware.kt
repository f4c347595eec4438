/*
 * Redux middleware that stores each fetched address detail in History, then forwards every action
 * unchanged to the next middleware.
 */
package com.telsavel.android.viamichelinmobile.middleware

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.action.address.AddressDetailFetched
import com.telsavel.android.viamichelinmobile.common.database.models.History
import me.tatarka.redux.middleware.Middleware

class SaveSearchAddressInHistoryMiddleware: Middleware<Action, Action> {

    override fun dispatch(next: Middleware.Next<Action, Action>, action: Action): Action {
        if (action is AddressDetailFetched) {
            // The action carries its own context, so this middleware needs no Application
            // reference.
            History.save(action.ctx, History(action.detailedAddress))
        }
        return next.next(action)
    }
}
