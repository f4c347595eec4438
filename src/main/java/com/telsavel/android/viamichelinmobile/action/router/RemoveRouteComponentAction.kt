/*
 * An open action carrying an array of RouteComponent values; subclasses may extend it.
 */
package com.telsavel.android.viamichelinmobile.action.router

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.route.RouteComponent

open class RemoveRouteComponentAction(val componentToRemove: Array<RouteComponent>) : Action
