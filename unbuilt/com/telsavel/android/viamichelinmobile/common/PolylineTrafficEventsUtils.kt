package com.telsavel.android.viamichelinmobile.common

import com.garvetor.android.navigation.core.domain.graph.PolylineTrafficEvent
import com.telsavel.android.viamichelinmobile.model.TrafficEvents

/**
 * The polyline's color value becomes the event type, and start and end are read as metres.
 */
fun PolylineTrafficEvent.toTrafficEvents(): TrafficEvents = TrafficEvents(startMeters = start, endMeters = end, type = color)
