package com.telsavel.android.viamichelinmobile.action.address

import android.content.Context
import com.telsavel.android.viamichelinmobile.action.common.MultiAction
import com.telsavel.android.viamichelinmobile.action.map.AddressOnMap
import com.telsavel.android.viamichelinmobile.model.LatLngMtp

/**
 * Action to execute when the user long clicks on map on home screen:
 * 1. we remove POI annotation if any
 * 2. we define the address detail (for preview panel) from location
 * 3. we select the defined address on map
 */
class SearchAddressByLongClick(val ctx: Context, val location: LatLngMtp) : MultiAction(listOf(
        RemoveAdressAnnotation(),
        AddressDefined(ctx, location),
        AddressOnMap.SelectAddressDefined()
)) {
}
