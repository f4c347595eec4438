/*
 * Enum of three GPS setting outcomes, the type of the status field in GpsSettingsChanged.
 */
package com.telsavel.android.viamichelinmobile.action.location.settings

enum class GpsSettingStatus {
    GPSSettingSatisfied, GPSSettingNotSatisfied, GPSDialogResolutionDisplayed
}
