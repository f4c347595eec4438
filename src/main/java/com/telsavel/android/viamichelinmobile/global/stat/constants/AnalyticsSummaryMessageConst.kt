/*
 * Three dotted names under route.: zcr display and click, and carbon click.
 */
package com.telsavel.android.viamichelinmobile.global.stat.constants

object AnalyticsSummaryMessageConst {

    const val viewRouteZcrDisplay = "route.zcr.display"
    const val viewRouteZcrClic = "route.zcr.clic"

    const val viewRouteCarbonClic = "route.carbon.clic"

}
