package com.telsavel.android.viamichelinmobile.middleware.traffic

/**
 * Poi traffic alert category (for display)
 */
class AlertCategory(val id: String, val idPicto: Int, val idWording: Int, val isActiveByDefault: Boolean)
