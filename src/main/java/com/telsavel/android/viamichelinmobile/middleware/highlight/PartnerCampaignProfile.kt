/*
 * Holds the partner base URL as shared, mutable static state that starts as production.
 * configureProfile sends RELEASE and PRODUCTION to the production URL, and DEV and STAGING to the
 * staging URL.
 */
package com.telsavel.android.viamichelinmobile.middleware.highlight

import com.garvetor.nf.MTPProfile
import com.telsavel.android.viamichelinmobile.global.exhaustive

class PartnerCampaignProfile {

    companion object {

        var partnerBaseUrl = PARTNER_PROD_BASE_URL


        @JvmStatic
        fun configureProfile(profile: MTPProfile.Profile) {
            val url = when (profile) {
                MTPProfile.Profile.RELEASE,
                MTPProfile.Profile.PRODUCTION -> PARTNER_PROD_BASE_URL
                MTPProfile.Profile.DEV,
                MTPProfile.Profile.STAGING -> PARTNER_STAGING_BASE_URL
            }.exhaustive

            partnerBaseUrl = url
        }
    }

}
