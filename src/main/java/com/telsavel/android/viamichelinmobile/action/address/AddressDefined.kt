package com.telsavel.android.viamichelinmobile.action.address

import android.content.Context
import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.model.LatLngMtp

/**
 * Metadata for an address root component
 * @property latLng: location of the address
 */
class AddressDefined(val ctx: Context, val latLng: LatLngMtp) : Action {
}
