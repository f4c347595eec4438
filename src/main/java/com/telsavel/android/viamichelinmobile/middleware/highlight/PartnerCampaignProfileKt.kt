/*
 * Base URL constants for the partner campaign API, one per environment.
 */
@file:JvmName("PartnerCampaignProfileKt")

package com.telsavel.android.viamichelinmobile.middleware.highlight

const val PARTNER_STAGING_BASE_URL: String = "https://rc1.partner.routeplanner.example"

const val PARTNER_PROD_BASE_URL: String = "https://partner.routeplanner.example"
