/*
 * Redux middleware that writes an itinerary into the History store whenever a
 * SaveItineraryInHistory action passes through. It then forwards every action unchanged down the
 * chain, so persistence is a side effect and reducers still see the original action.
 */
package com.telsavel.android.viamichelinmobile.middleware

import android.app.Application
import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.action.itinerary.SaveItineraryInHistory
import com.telsavel.android.viamichelinmobile.common.database.models.History
import me.tatarka.redux.middleware.Middleware
import rx.Observable
import rx.schedulers.Schedulers

class SaveItineraryInHistoryMiddleware(val application: Application): Middleware<Action, Action> {

    private val TAG = SaveItineraryInHistoryMiddleware::class.java.simpleName

    override fun dispatch(next: Middleware.Next<Action, Action>, action: Action): Action {
        if (action is SaveItineraryInHistory) {
            action.itineraryOptionsWithSteps.apply{
                // The apply block reads steps and itineraryOptions from the action's
                // itineraryOptionsWithSteps, and the save runs on the dispatching thread before
                // the action is forwarded.
                History.save(application, History(steps, itineraryOptions))
            }

            Observable.just(Unit)
                    .observeOn(Schedulers.io())
                    .subscribe({

                    }, { e -> logErrorAndReportToCrashlytics(TAG, "Error when save itinerary in DB: $e", e) })
        }
        // The action is forwarded whether or not it matched.
        return next.next(action)
    }
}
