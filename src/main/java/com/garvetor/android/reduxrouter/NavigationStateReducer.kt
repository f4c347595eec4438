/*
 * Redux reducer fixed to a NavigationState subtype, returning that same state type.
 */
package com.garvetor.android.reduxrouter

import me.tatarka.redux.Reducer

interface NavigationStateReducer<T> : Reducer<Action,T> where T : NavigationState {
    override fun reduce(action: Action, state: T): T
}
