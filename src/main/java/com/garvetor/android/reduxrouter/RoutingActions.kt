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
