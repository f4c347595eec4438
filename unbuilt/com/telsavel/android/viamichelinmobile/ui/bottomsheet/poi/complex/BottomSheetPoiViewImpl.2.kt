package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.complex

/**
 * Standard empty-page URL, which loads without any network request.
 */
private const val BLANK_URL = "about:blank"
