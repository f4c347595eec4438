/*
 * Keeps a locale only when its exact toString form is web-supported, otherwise English.
 */
package com.telsavel.android.viamichelinmobile.global

import java.util.Locale

fun Locale.checkIfLocaleIsSupportedOtherwiseReturnEnglish(): Locale =
    if (LocalUtilsNG.WEB_SUPPORTED_LOCALES.contains(this.toString())) {
        this
    } else Locale.ENGLISH
