/*
 * Holds a process-wide, mutable build profile that defaults to production until reassigned.
 */
package com.telsavel.android.viamichelinmobile.global

class MtpProfile {
    enum class Profile {
        DEV,
        STAGING,
        PRODUCTION
    }

    companion object {
        @JvmStatic
        var profile = Profile.PRODUCTION
    }
}
