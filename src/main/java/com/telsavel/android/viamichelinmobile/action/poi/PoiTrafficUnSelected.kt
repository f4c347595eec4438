/*
 * Action that removes only the Traffic route component by passing a one-element array to
 * RemoveRouteComponentAction.
 */
package com.telsavel.android.viamichelinmobile.action.poi

import com.telsavel.android.viamichelinmobile.action.router.RemoveRouteComponentAction
import com.telsavel.android.viamichelinmobile.route.RouteComponent

class PoiTrafficUnSelected() : RemoveRouteComponentAction(componentToRemove = arrayOf(RouteComponent.Traffic))
