/*
 * An action carrying one Address, unlike FavAddressDeleteFail, which has no payload.
 */
package com.telsavel.android.viamichelinmobile.action.search

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.search.business.address.model.Address

class FavAddressDeleted(val address: Address) : Action
