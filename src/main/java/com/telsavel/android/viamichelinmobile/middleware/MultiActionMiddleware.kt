/*
 * Expands a MultiAction into its child actions. The MultiAction is passed down the chain first,
 * and the children are dispatched afterwards.
 */
package com.telsavel.android.viamichelinmobile.middleware

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.action.common.MultiAction
import com.telsavel.android.viamichelinmobile.global.AppStore

import me.tatarka.redux.middleware.Middleware

class MultiActionMiddleware(val appStore: AppStore) : Middleware<Action, Action> {
    override fun dispatch(next: Middleware.Next<Action, Action>, action: Action): Action {
        // Forwarding happens before the children are dispatched, so reducers see the MultiAction
        // first.
        val actionReturned = next.next(action)
        when (action) {
            is MultiAction -> {
                for (a in action.actions) {
                    // Each child is dispatched on the store in list order and goes through the
                    // whole middleware chain, including this one. Nested MultiActions are
                    // therefore expanded too.
                    appStore.dispatch(a)
                }
            }
        }
        // The caller gets the result of the original action, not of any child.
        return actionReturned
    }
}
