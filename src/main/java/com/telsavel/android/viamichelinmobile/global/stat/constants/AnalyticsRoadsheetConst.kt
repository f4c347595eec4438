/*
 * Two dotted route names, one for a screen and one for a partner click, plus the vm_ parameter
 * keys for partners.
 */
package com.telsavel.android.viamichelinmobile.global.stat.constants

object AnalyticsRoadsheetConst {

    const val viewRoadsheet = "route.fdr.partners"

    const val eventRoadsheet = "route.fdr.partner.clic"

    const val paramPartners = "vm_partners"
    const val paramPartnerClic = "vm_partner"
}
