package com.telsavel.android.viamichelinmobile.global

import android.content.Context
import com.telsavel.android.poi.PoiUrlProfile
import com.telsavel.android.viamichelinmobile.R

/**
 * The profile is read at call time, so a later profile change needs another call.
 */
fun configurePoiUrlProfile(ctx: Context) {
    PoiUrlProfile.apply {
        setPoiAuthKey(ctx.getString(R.string.authKey))

        when (MtpProfile.profile) {
            // Every profile shares one POI base URL; only the partner URL differs.
            MtpProfile.Profile.DEV, MtpProfile.Profile.STAGING, MtpProfile.Profile.PRODUCTION -> {
                setPoiBaseUrl("https://affrest.example")
                setPartnerBaseUrl(
                    when (MtpProfile.profile) {
                        MtpProfile.Profile.DEV -> "http://localhost:5000"
                        MtpProfile.Profile.STAGING -> "https://rc.mstatic.example"
                        MtpProfile.Profile.PRODUCTION -> "https://mstatic.example"
                    }
                )
            }
        }

        setTrafficAuthKey(ctx.getString(R.string.authKey))

        when (MtpProfile.profile) {
            MtpProfile.Profile.DEV -> setTrafficBaseUrl("http://mota.example:8084")
            MtpProfile.Profile.STAGING -> setTrafficBaseUrl("https://labs.example")
            MtpProfile.Profile.PRODUCTION -> setTrafficBaseUrl("https://mrest.example")
        }
    }
}
