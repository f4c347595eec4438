/*
 * Action that removes both the PoiList and PoiDetail route components at once by handing them to
 * RemoveRouteComponentAction.
 */
package com.telsavel.android.viamichelinmobile.action.poi

import com.telsavel.android.viamichelinmobile.action.router.RemoveRouteComponentAction
import com.telsavel.android.viamichelinmobile.route.RouteComponent

class PoiListUnSelected() : RemoveRouteComponentAction(componentToRemove = arrayOf(
    RouteComponent.PoiList,
    RouteComponent.PoiDetail))
