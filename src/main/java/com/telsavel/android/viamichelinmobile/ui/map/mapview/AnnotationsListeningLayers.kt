package com.telsavel.android.viamichelinmobile.ui.map.mapview

import androidx.annotation.StringDef

/**
 * The layers whose annotations can be read back from the map (getAnnotations).
 */
@StringDef(POI_LAYER, TRAFFIC_POI_LAYER, SEARCH_LAYER, STEP_LAYER, DEPARTURE_AND_ARRIVAL_LAYER)
@Retention(AnnotationRetention.SOURCE)
annotation class AnnotationsListeningLayers
