/*
 * Turns vehicle retrieve and delete request actions into asynchronous calls to UserInfosHelperNG,
 * and dispatches a success or failure action back to the store when each call ends. Every
 * subscription goes into one CompositeDisposable, which is cleared when MainActivity reports
 * ON_DESTROY, so calls still in flight are disposed. Every action, handled or not, is then passed
 * on unchanged to the next middleware.
 */
package com.telsavel.android.viamichelinmobile.middleware

import android.app.Application
import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.action.common.LifeCycleAction
import com.telsavel.android.viamichelinmobile.action.common.LifeCycleEvent
import com.telsavel.android.viamichelinmobile.action.itinerary.search.uservehicle.DeleteUserVehicle
import com.telsavel.android.viamichelinmobile.action.itinerary.search.uservehicle.RetrieveUserVehicle
import com.telsavel.android.viamichelinmobile.action.itinerary.search.uservehicle.UserVehicleDeleted
import com.telsavel.android.viamichelinmobile.action.itinerary.search.uservehicle.UserVehicleDeletedFailed
import com.telsavel.android.viamichelinmobile.action.itinerary.search.uservehicle.UserVehicleRetrieveFailed
import com.telsavel.android.viamichelinmobile.action.itinerary.search.uservehicle.UserVehicleRetrieved
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.ui.addvehicle.UserInfosHelperNG
import io.reactivex.rxjava3.disposables.CompositeDisposable
import me.tatarka.redux.middleware.Middleware

class UserVehicleMiddleware(val store: AppStore, val application: Application) : Middleware<Action, Action> {

    private var subscriptions = CompositeDisposable()

    override fun dispatch(next: Middleware.Next<Action, Action>, action: Action): Action {
        when (action) {
            is RetrieveUserVehicle -> retrieveUserVehicle()
            is DeleteUserVehicle -> deleteVehicle()
            is LifeCycleAction -> {
                // clear() disposes the current subscriptions but, unlike dispose(), keeps the
                // container usable, so requests made after MainActivity is recreated can still be
                // added.
                if (action.activityOrFragment is MainActivity && action.event == LifeCycleEvent.ON_DESTROY) subscriptions.clear()
            }
        }
        // Result actions reach the store through their own store.dispatch calls, never through
        // this return value.
        return next.next(action)
    }

    private fun retrieveUserVehicle() {
        // Repeated RetrieveUserVehicle actions each start a separate subscription; none is merged
        // or cancelled by a later one.
        val subscription = UserInfosHelperNG().getUserVehicleObs(application).subscribe(
            { store.dispatch(UserVehicleRetrieved(it)) },
            { throwable -> store.dispatch(UserVehicleRetrieveFailed(throwable)) })
        subscriptions.add(subscription)
    }

    private fun deleteVehicle() {
        val subscription = UserInfosHelperNG().deleteUserVehicle(application).subscribe(
            { store.dispatch(UserVehicleDeleted()) },
            { store.dispatch(UserVehicleDeletedFailed(it)) }
        )
        subscriptions.add(subscription)
    }
}
