package com.telsavel.android.viamichelinmobile.common

import com.garvetor.android.navigation.core.domain.graph.PolylineTrafficEvent
import com.telsavel.android.viamichelinmobile.model.TrafficEvents

/**
 * Start, end and colour of the polyline event are copied over.
 */
fun PolylineTrafficEvent.toTrafficEvents(): TrafficEvents = TrafficEvents(start = start, end = end, color = color)
