/*
 * Action carrying a fetched list of PartnerItiSummaryConfig; data class equality compares that
 * list.
 */
package com.telsavel.android.viamichelinmobile.action

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.model.PartnerItiSummaryConfig

data class PartnerItiSummaryFetched(val partners: List<PartnerItiSummaryConfig>) : Action
