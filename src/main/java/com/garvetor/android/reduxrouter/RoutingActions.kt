package com.garvetor.android.reduxrouter

/**
 * Each step carries the index in Router.routables of the routable that performs it.
 */
internal sealed class RoutingActions {

    class Push(val responsibleRoutableIndex: Int, val segmentToBePushed: String) : RoutingActions() {
    }

    class Pop(val responsibleRoutableIndex: Int, val segmentToBePopped: String) : RoutingActions() {
    }

    class Change(val responsibleRoutableIndex: Int, val segmentToBeReplaced: String, val newSegment: String) : RoutingActions() {
    }
}

/**
 * The steps that lead from oldRoute to newRoute: pop what lies below the part they share (deepest
 * first), change the first segment where they differ, then push the rest of newRoute. The
 * routable at index k handles the segment at position k.
 */
internal fun routingActionsForTransitionFrom(oldRoute: Route, newRoute: Route): List<RoutingActions> {
    val old = oldRoute.components
    val new = newRoute.components
    var common = 0
    while (common < old.size && common < new.size && old[common] == new[common]) {
        common++
    }
    val actions = ArrayList<RoutingActions>()
    var depth = old.size
    while (depth > common + 1 || (depth == common + 1 && new.size == common)) {
        depth--
        actions.add(RoutingActions.Pop(depth, old[depth]))
    }
    if (depth == common + 1) {
        actions.add(RoutingActions.Change(common, old[common], new[common]))
    }
    while (depth < new.size) {
        actions.add(RoutingActions.Push(depth, new[depth]))
        depth++
    }
    return actions
}
