/*
 * Keeps an in-memory list of traffic event codes and turns one reference number into an alert with
 * an image resource and a wording. It returns null whenever a piece is missing.
 */
package com.telsavel.android.viamichelinmobile.ui.common.alert.facade

import android.content.Context
import com.telsavel.android.viamichelinmobile.ui.common.alert.domain.AlertTrafficEvent
import com.telsavel.android.viamichelinmobile.ui.common.alert.domain.TrafficEventCode
import com.telsavel.android.viamichelinmobile.ui.common.alert.util.TrafficAlertUtils

object TrafficEventRepository {

    /**
     * Shared by every caller of this object; each save appends, so entries from repeated saves
     * pile up until clearTrafficEvents is called.
     */
    private val trafficEvents = ArrayList<TrafficEventCode>()

    fun saveTrafficEvents(events: List<TrafficEventCode>) {
        trafficEvents.addAll(events)
    }

    fun clearTrafficEvents() {
        trafficEvents.clear()
    }

    fun isInitialized(): Boolean {
        return trafficEvents.isNotEmpty()
    }

    fun getTrafficEvent(ctx: Context, refEvent: Int): AlertTrafficEvent? {
        // If several codes share the reference, only the first one is used.
        val currentEvents = trafficEvents.filter { it.getRefEvent() == refEvent }
        if (currentEvents.isEmpty()) {
            return null
        }
        val pictoIdentifier = TrafficAlertUtils.getImageIdentifier(ctx, "${currentEvents[0].getRefPicto()}")
        // A zero identifier is treated as no matching image, so no alert is built.
        if (pictoIdentifier == 0) {
            return null
        }
        val alertTrafficEvent = AlertTrafficEvent()
        alertTrafficEvent.setPictoIdentifier(pictoIdentifier)
        val wording = TrafficAlertUtils.getAlertWording(ctx, currentEvents[0].getRefWording())
        // A null or empty wording also gives null, so a returned alert always has both its image
        // and its wording set.
        if (wording.isNullOrEmpty()) {
            return null
        }
        alertTrafficEvent.setWording(wording)
        return alertTrafficEvent
    }
}
