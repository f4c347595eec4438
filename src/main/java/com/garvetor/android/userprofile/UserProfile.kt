package com.garvetor.android.userprofile

import java.util.Date

/**
 * Represents a SM User Profile
 */
data class UserProfile(
        val customerId: String,
        val pseudo: String,
        val firstName: String,
        val email: String,
        var signature: String,
        var hasOptinNewsletterMobility: Boolean,
        var creationDate: Date,
        var lastUpdateDate: Date
)
