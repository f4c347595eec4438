package com.garvetor.android.navigation.core.service.downloader;

/**
 * Type des demandes guidage existantes.
 */
public enum GuidanceRequestType {
    /**
     * GuidanceDownloader maps each constant to one sub-downloader: Itinerary, Navigation or
     * RoadSheet.
     */
    Itinerary,
    Navigation,
    RoadSheet
}
