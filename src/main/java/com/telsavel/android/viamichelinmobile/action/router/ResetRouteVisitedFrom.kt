/*
 * A data-class action holding one root RouteComponent; its equality follows that component's
 * equals.
 */
package com.telsavel.android.viamichelinmobile.action.router

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.route.RouteComponent

data class ResetRouteVisitedFrom(val rootComponent: RouteComponent) : Action
