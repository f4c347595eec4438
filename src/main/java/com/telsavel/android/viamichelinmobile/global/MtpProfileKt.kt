/*
 * Copies endpoint settings into the shared PoiUrlProfile from MtpProfile.profile as it stands at
 * call time. A later profile change is therefore not applied until this runs again. The POI and
 * traffic settings take the same key.
 */
package com.telsavel.android.viamichelinmobile.global

import android.content.Context
import com.telsavel.android.poi.PoiUrlProfile
import com.telsavel.android.viamichelinmobile.R

fun configurePoiUrlProfile(ctx: Context) {
    PoiUrlProfile.apply {
        // The POI auth key and the traffic auth key both come from the same string resource.
        poiAuthKey = ctx.getString(R.string.authKey)

        when (MtpProfile.profile) {
            // This branch covers all three profiles, so the POI base address is the same for each
            // one; only the partner address depends on the profile.
            MtpProfile.Profile.DEV, MtpProfile.Profile.STAGING, MtpProfile.Profile.PRODUCTION -> {
                poiBaseUrl = "https://affrest.example"
                partnerBaseUrl =
                    when (MtpProfile.profile) {
                        MtpProfile.Profile.DEV -> "http://localhost:5000"
                        MtpProfile.Profile.STAGING -> "https://rc.mstatic.example"
                        MtpProfile.Profile.PRODUCTION -> "https://mstatic.example"
                    }
            }
        }

        trafficAuthKey = ctx.getString(R.string.authKey)

        // The when statement covers each enum value, so exactly one traffic address is assigned.
        when (MtpProfile.profile) {
            MtpProfile.Profile.DEV -> trafficBaseUrl = "http://mota.example:8084"
            MtpProfile.Profile.STAGING -> trafficBaseUrl = "https://labs.example"
            MtpProfile.Profile.PRODUCTION -> trafficBaseUrl = "https://mrest.example"
        }
    }
}
