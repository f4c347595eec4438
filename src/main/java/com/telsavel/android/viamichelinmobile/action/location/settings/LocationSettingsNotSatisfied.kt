/*
 * Payload-free LocationAction; unlike LocationSettingsSatisfied, it holds no activity.
 */
package com.telsavel.android.viamichelinmobile.action.location.settings

class LocationSettingsNotSatisfied : LocationAction()
