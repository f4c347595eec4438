/*
 * Thin wrapper over a single A4S instance. Device info, event tracking and geolocation updates are
 * passed as lambdas to getAccengageConsent, which decides whether and when they reach A4S. Every
 * other method forwards its arguments straight to A4S. No state is kept beyond the A4S reference
 * given at construction.
 */
package com.telsavel.android.viamichelinmobile.common.stats

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.ad4screen.sdk.A4S
import com.ad4screen.sdk.InApp
import com.ad4screen.sdk.OptinType
import com.telsavel.android.viamichelinmobile.common.getAccengageConsent

class AccengageWrapper(
    val a4s: A4S
) {

    fun updateDeviceInfo(bundle : Bundle) {

        getAccengageConsent{
            a4s.updateDeviceInfo(bundle)
        }
    }

    /**
     * Unlike the tracking calls, view names, intents, opt-in settings and in-app or push locks
     * skip the consent check and go to A4S at once.
     */
    fun setView(name : String) {
        a4s.setView(name)
    }

    fun trackEvent(type : Long, argument : String) {
        getAccengageConsent{
            a4s.trackEvent(type, argument)
        }
    }

    fun setIntent(intent : Intent) {
        a4s.setIntent(intent)
    }

    fun setInAppDisplayLocked(locked : Boolean) {
        a4s.setInAppDisplayLocked(locked)
    }

    fun setInAppReadyCallback(enabled : Boolean, callback: A4S.Callback<InApp>) {
        a4s.setInAppReadyCallback(enabled, callback)
    }

    fun setOverlayPosition(layoutParams : FrameLayout.LayoutParams) {
        a4s.setOverlayPosition(layoutParams)
    }

    // Intentionally does nothing
    fun startActivity(activity : FragmentActivity) {
    }

    // Intentionally does nothing
    fun stopActivity(activity : Activity) {
    }

    fun setOptinData(ctx : Context, type : OptinType) {
        a4s.setOptinData(ctx, type)
    }

    fun setOptinGeoloc(ctx : Context, type : OptinType) {
        a4s.setOptinGeoloc(ctx, type)
    }

    fun updateGeolocation(lastKnowGeocodedLocation : Location) {
        getAccengageConsent{
            a4s.updateGeolocation(lastKnowGeocodedLocation)
        }
    }

    fun getA4SId(a4SCallback : A4S.Callback<String>) {
        a4s.getA4SId(a4SCallback)
    }

    fun setPushNotificationLocked(locked : Boolean) {
        a4s.setPushNotificationLocked(locked)
    }
}
