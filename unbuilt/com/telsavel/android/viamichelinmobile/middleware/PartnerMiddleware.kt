package com.telsavel.android.viamichelinmobile.middleware

/**
 * Log tag for this file; private keeps it to the file.
 */
private const val TAG = "PartnerMiddleware"
