package com.telsavel.android.viamichelinmobile.action.address

import com.telsavel.android.viamichelinmobile.action.router.RemoveRouteComponentAction
import com.telsavel.android.viamichelinmobile.route.RouteComponent

/**
 * Action to send when an error occured when fetching the detail of an address.
 */
data class AddressDetailFetchError(val errorCode : Int, val errorMsg: String) : RemoveRouteComponentAction(arrayOf(RouteComponent.Address))
