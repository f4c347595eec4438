/*
 * Records a user's consent choice as Accengage device info. Each public function maps its boolean
 * to ACCENGAGE_YES or ACCENGAGE_NO and sends it as a text entry under its own key, through the A4S
 * instance returned by A4SInitializer.get. Geolocation consent uses ACCENGAGE_GEOLOC_TAG and ad
 * location tracking uses ACCENGAGE_PARTNER_TAG.
 */
package com.telsavel.android.viamichelinmobile.global

import android.content.Context
import com.telsavel.android.viamichelinmobile.ui.stat.accengage.A4SInitializer
import com.telsavel.android.viamichelinmobile.ui.stat.accengage.deviceInfo.AccengageDeviceInfoMethodFactory

const val ACCENGAGE_GEOLOC_TAG = "geoloc_service"

const val ACCENGAGE_PARTNER_TAG = "geoloc_partenaires"

const val ACCENGAGE_YES = "Y"

const val ACCENGAGE_NO = "N"

private fun accengageUpdate(context: Context, key_info: String, accepted: Boolean) {
    AccengageDeviceInfoMethodFactory.textDeviceInfo(key_info, if (accepted) ACCENGAGE_YES else ACCENGAGE_NO)
        .update(A4SInitializer.get(context))
}

fun accengageAcceptedGeoloc(context: Context, accepted: Boolean) =
    accengageUpdate(context, ACCENGAGE_GEOLOC_TAG, accepted)

fun accengageAcceptedAdsLocationTracking(context: Context, accepted: Boolean) =
    accengageUpdate(context, ACCENGAGE_PARTNER_TAG, accepted)
