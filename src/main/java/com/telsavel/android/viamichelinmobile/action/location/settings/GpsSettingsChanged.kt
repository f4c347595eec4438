/*
 * LocationAction pairing a ComponentActivity with one of the three GpsSettingStatus values.
 */
package com.telsavel.android.viamichelinmobile.action.location.settings

import androidx.activity.ComponentActivity

class GpsSettingsChanged(val activity: ComponentActivity, val gpsSettingStatus: GpsSettingStatus) : LocationAction()
