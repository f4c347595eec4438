/*
 * Handles one route level: push and change hand back the next level's routable with an Rx
 * transformer, while pop returns only a transformer.
 */
package com.garvetor.android.reduxrouter

import rx.Observable

interface Routable {
    fun pushRouteSegment(routeElementToPush: String, animated: Boolean): RoutableResult
    fun changeRouteSegment(from : String, to : String, animated : Boolean): RoutableResult
    fun popRouteSegment(routeElementToPop: String, animated : Boolean): Observable.Transformer<Any, Any>
}
