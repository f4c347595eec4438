package com.garvetor.android.navigation.core.service.downloader;

import android.location.Location;

import com.garvetor.android.navigation.core.domain.option.TravelRequestOption;

/**
 * Classe contenant les informations nécéssaires à la configuration des demandes
 * d'information de guidage.
 */
public class GuidanceRequestOptions extends ItineraryRequestOptions {

    /**
     * This field lets one options object be routed by GuidanceDownloader. It extends
     * ItineraryRequestOptions, so it can be passed unchanged to each sub-downloader.
     */
    private final GuidanceRequestType requestType;

    /**
     * Constructeur des {@link GuidanceRequestOptions}.
     *
     * @param currentLocation       Position courante
     * @param travelRequestOption   Données sur l'itinéraire courant
     * @param requestType           Type de la demande de guidage
     * @param shouldRetry           Retenter si la requête échoue
     */
    public GuidanceRequestOptions(Location currentLocation, TravelRequestOption travelRequestOption,
                                  GuidanceRequestType requestType, boolean shouldRetry) {
        super(currentLocation, travelRequestOption, shouldRetry);
        this.requestType = requestType;
    }

    /**
     * Obtient le type de la demande de guidage.
     *
     * @return Le type de la demande de guidage
     */
    public GuidanceRequestType getRequestType() {
        return requestType;
    }
}
