package com.telsavel.android.viamichelinmobile.action.address

import com.telsavel.android.viamichelinmobile.action.router.RemoveRouteComponentAction
import com.telsavel.android.viamichelinmobile.route.RouteComponent

/**
 * Action to send to clear Address detail on stack
 */
class AddressUnselected : RemoveRouteComponentAction(arrayOf(RouteComponent.Address))
