/*
 * LocationAction carrying only a ComponentActivity; it is the counterpart of the payload-free
 * LocationSettingsNotSatisfied.
 */
package com.telsavel.android.viamichelinmobile.action.location.settings

import androidx.activity.ComponentActivity

class LocationSettingsSatisfied(val activity: ComponentActivity) : LocationAction()
