/*
 * SetRouteAction subtype that passes the route and animated flag through unchanged; only its type
 * differs.
 */
package com.telsavel.android.viamichelinmobile.action.common

import com.garvetor.android.reduxrouter.Route
import com.garvetor.android.reduxrouter.SetRouteAction

class SetRouteActionModal(route: Route, animated: Boolean): SetRouteAction(route, animated)
