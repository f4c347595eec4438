/*
 * Callback that GuidanceServiceConnectorAdvanced fires once per registration after binding.
 */
package com.telsavel.android.viamichelinmobile.guidance.fragments

interface GuidanceServiceBindObserver {
    fun onBinded()
}
