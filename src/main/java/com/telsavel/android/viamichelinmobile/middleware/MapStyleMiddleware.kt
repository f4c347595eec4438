/*
 * Saves the chosen map style to preferences whenever the map type changes. The action is then
 * forwarded unchanged.
 */
package com.telsavel.android.viamichelinmobile.middleware

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.action.map.ChangeMapType
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.global.sharedpref.PreferencesManagerNG

import me.tatarka.redux.middleware.Middleware

class MapStyleMiddleware(
    val appStore: AppStore,
    private val preferencesManager: PreferencesManagerNG
) : Middleware<Action, Action> {

    override fun dispatch(next: Middleware.Next<Action, Action>, action: Action): Action {
        when (action) {
            is ChangeMapType -> {
                // The type's value is stored, not the enum itself. Storing happens before reducers
                // see the change.
                preferencesManager.setMapStyle(action.mapType.value)
            }
        }
        return next.next(action)
    }
}
