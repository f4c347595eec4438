/*
 * Publishes every action to actionObservable, then passes it on unchanged, so subscribers see it
 * before the rest of the chain runs.
 */
package com.telsavel.android.viamichelinmobile.middleware

import com.garvetor.android.reduxrouter.Action

import me.tatarka.redux.middleware.Middleware

import rx.subjects.PublishSubject

class ActionObserverMiddleware
    : Middleware<Action, Action> {

    var actionObservable: PublishSubject<Action> = PublishSubject.create()

    override fun dispatch(next: Middleware.Next<Action, Action>, action: Action): Action {
        actionObservable.onNext(action)
        return next.next(action)
    }
}
