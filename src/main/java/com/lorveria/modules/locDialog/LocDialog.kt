/*
 * Holds the texts and style fields for a location-permission prepopup, with default texts in
 * French or English chosen from the device's default locale. The secondary constructor copies the
 * four texts from an SPTLocDialog and marks the config as non-default. It falls back to each
 * default when a text is empty and leaves the style fields at their empty defaults.
 */
package com.lorveria.modules.locDialog

import com.lorveria.toolbox.SPTLocDialog
import java.util.Locale

/**
 * Only the title, message and two button texts are public, and the no-argument form gives a
 * default config built entirely from the locale texts.
 */
data class LocDialog(
    private val isDefaultConfig: Boolean = true,
    private val iconImage: String = "",
    private val iconTintColor: String = "",
    private val backgroundImage: String = "",
    private val titleFont: String = "",
    private val messageFont: String = "",
    private val messageColor: String = "",
    private val titleColor: String = "",
    private val okButtonBackgroundColor: String = "",
    private val okButtonTextColor: String = "",
    private val okButtonFont: String = "",
    private val cancelButtonFont: String = "",
    private val cancelButtonBackgroundColor: String = "",
    private val cancelButtonTextColor: String = "",
    val title: String = defaultTitle,
    val message: String = defaultMessage,
    val okButText: String = defaultOkText,
    val nokButText: String = defaultNokText
) {

    /**
     * Only an exact empty string falls back: a title of "" becomes defaultTitle, while " " or "Hi"
     * is kept as given.
     */
    constructor(config: SPTLocDialog) : this(
        isDefaultConfig = false,
        title =
            if ("" == config.title) defaultTitle else config.title,
        message =
            if ("" == config.message) defaultMessage else config.message,
        okButText =
            if ("" == config.okButText) defaultOkText else config.okButText,
        nokButText =
            if ("" == config.nokButText) defaultNokText else config.nokButText
    )

    companion object {
        // The companion values are computed once, when the companion is first initialized, so a
        // later change of the default locale does not change these texts.
        private val defaultTitle =
            if (Locale.getDefault().language == Locale.FRENCH.language) {
                "Permission Nécessaire"
            } else {
                "Permission Necessary"
            }

        private val defaultMessage =
            if (Locale.getDefault().language == Locale.FRENCH.language) {
                "L'application a besoin d'accéder à la localisation en arrière plan pour utiliser cette fonctionnalité"
            } else {
                "The app needs the permission to the background location to use this feature"
            }

        private val defaultOkText =
            if (Locale.getDefault().language == Locale.FRENCH.language) {
                "Accepter"
            } else {
                "Accept"
            }

        private val defaultNokText =
            if (Locale.getDefault().language == Locale.FRENCH.language) {
                "Refuser"
            } else {
                "Refuse"
            }
    }
}
