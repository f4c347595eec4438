/*
 * Action carrying a target route and whether to animate moving there.
 */
package com.garvetor.android.reduxrouter

open class SetRouteAction(val route : Route, val animated : Boolean) : Action
