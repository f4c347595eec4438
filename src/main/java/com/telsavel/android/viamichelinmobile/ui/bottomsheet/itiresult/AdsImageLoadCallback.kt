/*
 * Picasso callback for a partner image. A successful load needs no action, while a failed load is
 * logged and reported with the partner name and image URL from the config.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.itiresult

import com.squareup.picasso.Callback
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.model.PartnerItiSummaryConfig

/**
 * Callback to be called on partner image load
 */
class AdsImageLoadCallback(private val config: PartnerItiSummaryConfig) : Callback {
    override fun onSuccess() {
        // nothing
    }

    /**
     * The config name and imagesUrl go into the message so a failing partner image can be found
     * from the report alone.
     */
    override fun onError(exception: Exception) {
        logErrorAndReportToCrashlytics("partner", "Picasso error on load partner image for ${config.name}, URL:'${config.imagesUrl}'", exception)
    }
}
