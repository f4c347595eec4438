/*
 * Logs every action passing through at the configured priority and tag, then forwards it
 * unchanged.
 */
package com.telsavel.android.viamichelinmobile.middleware

import android.util.Log

import com.garvetor.android.reduxrouter.SetRouteAction

import me.tatarka.redux.middleware.Middleware

class MtpLogMiddleware<A, R>(
    private val tag: String,
    private val priority: Int = Log.DEBUG
) : Middleware<A, R> {
    override fun dispatch(next: Middleware.Next<A, R>, action: A): R {
        // Route changes are logged as their route only, instead of the action's own toString.
        if (action is SetRouteAction) {
            Log.println(priority, tag, "SetRouteAction(${action.route})")
        } else {
            Log.println(priority, tag, action.toString())
        }

        return next.next(action)
    }
}
