/*
 * Holds plain value strings, two dotted event names and three vm_ parameter keys. vm_objectID
 * keeps capital letters, so it must be matched case for case.
 */
package com.telsavel.android.viamichelinmobile.global.stat.constants

object AnalyticsSearchConst {

    const val valueHistory = "history"
    const val valueFavorite = "favorite"
    const val valueWork = "work"
    const val valueContact = "contact"
    const val valueCurrentLocation = "current_location"
    const val valueCompletion = "completion"
    const val valueAlgolia = "algolia"

    const val hiddenSearchMicClic = "mic.speech.recognition.clic"

    const val hiddenCompletionResultClicked = "completion.result.clic"
    const val paramPosition = "vm_position"
    const val paramObjectId = "vm_objectID"
    const val paramType = "vm_type"
}
