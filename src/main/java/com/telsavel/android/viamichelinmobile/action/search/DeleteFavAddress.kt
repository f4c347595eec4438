/*
 * An action carrying one Address; as a plain class, it compares by identity.
 */
package com.telsavel.android.viamichelinmobile.action.search

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.search.business.address.model.Address

class DeleteFavAddress(val address: Address) : Action
