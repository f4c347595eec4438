/*
 * Three vm_ keys for location, contact and notification authorization status, each followed by the
 * status texts defined for it.
 */
package com.telsavel.android.viamichelinmobile.global.stat.constants

object AnalyticsAuthConst {

    const val paramLocationAuthStatus = "vm_location_authorization_status"
    /**
     * All three denied constants hold the same text, so the value alone cannot show which
     * permission it came from.
     */
    const val authLocationDeniedValue = "denied"
    const val authLocationAcceptedAlwaysValue = "accepted_always"

    const val paramContactAuthStatus = "vm_contact_authorization_status"
    const val authContactDeniedValue = "denied"
    const val authContactAuthorizedValue = "authorized"

    const val paramNotificationAuthStatus = "vm_notification_authorization_status"
    const val authNotifDeniedValue = "denied"
    const val authNotifAuthorizedValue = "authorized"
}
