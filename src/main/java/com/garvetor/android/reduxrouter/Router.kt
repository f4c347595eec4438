/*
 * Keeps a list of routables in step with the route in a redux store's LiveData. Each emitted state
 * is mapped to a NavigationState and diffed against the last route. The resulting pops, changes
 * and pushes are called on the routables in order, and their transformers are composed into one Rx
 * chain observed on the main thread.
 */
package com.garvetor.android.reduxrouter

import android.util.Log

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import me.tatarka.redux.SimpleStore
import me.tatarka.redux.android.lifecycle.StoreAndroidViewModel

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class Router<State>(storeViewModel: StoreAndroidViewModel<State, SimpleStore<State>>, lifecycleOwner: LifecycleOwner, rootRoutable: Routable, private val stateTransform: (State) -> NavigationState) {

    private var lastNavigationState: NavigationState = NavigationState.initial()

    /**
     * Index k holds the routable for segment k, with the root at 0, so the list stays one longer
     * than the current route.
     */
    private val routables = ArrayList<Routable>()

    init {
        routables.add(rootRoutable)
        val liveDataObserver = onNewState()
        storeViewModel.getState().observe(lifecycleOwner, liveDataObserver)
    }

    private fun onNewState(): Observer<State> {
        return object : Observer<State> {
            override fun onChanged(state: State?) {
                // Null states are skipped and leave lastNavigationState unchanged.
                if (state == null) {
                    return
                }
                val navigationState = stateTransform(state)
                Log.i("Router", "onNewState $navigationState")
                // Chain the transitions needed to go from the last route to the new one
                val routingActions = routingActionsForTransitionFrom(lastNavigationState.route, navigationState.route)
                // Seed item that the composed transformers act on.
                var result: Observable<Any> = Observable.just("BEGIN")
                for (action in routingActions) {
                    if (action is RoutingActions.Pop) {
                        result = result.compose(routables.get(action.responsibleRoutableIndex).popRouteSegment(action.segmentToBePopped, navigationState.changeRouteAnimated))
                        // Pops run deepest first, so the routable that served the popped segment
                        // is last, at index+1. For example, going from a/b/c to a/d pops c at 2,
                        // which removes index 3, then changes b to d at 1, which replaces index 2.
                        routables.removeAt(action.responsibleRoutableIndex + 1)
                    } else if (action is RoutingActions.Change) {
                        val res = routables.get(action.responsibleRoutableIndex).changeRouteSegment(action.segmentToBeReplaced, action.newSegment, navigationState.changeRouteAnimated)
                        val routable = res.routable
                        result = result.compose(res.transformer)
                        routables.set(action.responsibleRoutableIndex + 1, routable)
                    } else if (action is RoutingActions.Push) {
                        val res = routables.get(action.responsibleRoutableIndex).pushRouteSegment(action.segmentToBePushed, navigationState.changeRouteAnimated)
                        val routable = res.routable
                        result = result.compose(res.transformer)
                        routables.add(routable)
                    }
                }
                result.observeOn(AndroidSchedulers.mainThread()).subscribe { any ->
                    System.out.print("result of all" + any)
                }
                lastNavigationState = navigationState
            }
        }
    }
}
