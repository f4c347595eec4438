/*
 * Removes just PoiDetail and leaves PoiList in place, whereas PoiListUnSelected removes both.
 */
package com.telsavel.android.viamichelinmobile.action.poi

import com.telsavel.android.viamichelinmobile.action.router.RemoveRouteComponentAction
import com.telsavel.android.viamichelinmobile.route.RouteComponent

class PoiUnSelected() : RemoveRouteComponentAction(componentToRemove = arrayOf(RouteComponent.PoiDetail))
