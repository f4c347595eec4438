/*
 * Contract through which the presenter shows or hides the cost page.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.itiresult.costview

interface CostViewViewInt {
    fun showCostView(show: Boolean, url: String?)
}
