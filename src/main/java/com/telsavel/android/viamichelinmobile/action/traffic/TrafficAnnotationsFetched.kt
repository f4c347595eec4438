package com.telsavel.android.viamichelinmobile.action.traffic

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.model.TrafficPoiNG

/**
 * Alert to indicate we fetched a list of TrafficAnnotation
 */
data class TrafficAnnotationsFetched(val annotations: List<TrafficPoiNG>): Action
