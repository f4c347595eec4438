/*
 * Sealed action hierarchy with one subtype, SelectAddressDefined, which is open and carries no
 * data.
 */
package com.telsavel.android.viamichelinmobile.action.map

import com.garvetor.android.reduxrouter.Action

sealed class AddressOnMap : Action {
    open class SelectAddressDefined : AddressOnMap()
}
