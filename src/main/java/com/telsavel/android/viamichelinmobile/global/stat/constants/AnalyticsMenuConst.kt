/*
 * Menu sound and vocal settings, menu screen names, menu click names, and account login and logout
 * names.
 */
package com.telsavel.android.viamichelinmobile.global.stat.constants

object AnalyticsMenuConst {

    const val soundOnSpeakerOff = "sound.on.speaker.off"
    const val soundOnSpeakerOn = "sound.on.speaker.on"
    const val paramVmAudio = "vm_audio"

    /**
     * vocalOn and vocalOff are plain on and off texts.
     */
    const val vocalOn = "on"
    const val vocalOff = "off"

    /**
     * Despite its name, this key holds the text vm_vocal.
     */
    const val paramVmStatus = "vm_vocal"

    // Vues
    const val viewMenuDisplay = "menu.display"
    const val viewMenuVocalChange = "menu.vocaloptions.change"
    const val viewMenuAudioOptionChange = "menu.audio.options.change"
    const val viewAccountShow = "account.show"
    const val viewMenuAlertOptionsForm = "menu.alertsoptions.form"

    // Event Custom
    const val hiddenMenuParametersClic = "menu.parameters.clic"
    const val hiddenMenuItiClic = "menu.itinerary.clic"
    const val hiddenMenuHomeworkClic = "menu.homework.clic"
    const val hiddenMenuAboutClic = "menu.about.clic"
    const val hiddenMenuContactClic = "menu.contact.clic"
    const val hiddenMenuMaptypeClic = "menu.maptype.clic"
    /**
     * Deleting history has two names: the menu click and the yes answer.
     */
    const val hiddenMenuDeleteHistoryClic = "menu.deletehistory.clic"
    const val hiddenMenuDeleteHistoryYesClic = "menu.deletehistory.yes"
    const val hiddenMenuPrivacysettingsClic = "menu.privacysettings.clic"

    // Event Identifiers
    const val hiddenAccountLogin = "account.logged.in"
    const val hiddenAccountLogout = "account.logged.out"
}
