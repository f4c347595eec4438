/*
 * Action carrying fetched PoiTypeNG.Partner entries; as a data class, equality compares the list.
 */
package com.telsavel.android.viamichelinmobile.action

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG

data class PartnerPoiBarFetched(val partners: List<PoiTypeNG.Partner>) : Action
