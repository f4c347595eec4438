/*
 * Carries two optional country code strings, each null unless the JSON supplies it.
 */
package com.brasano.api.direction.models

data class Admin(
        val countryCode: String? = null,
        val countryCodeAlpha3: String? = null
) : DirectionsJsonObject()
