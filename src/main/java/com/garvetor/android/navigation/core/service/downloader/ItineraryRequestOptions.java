package com.garvetor.android.navigation.core.service.downloader;

import android.location.Location;

import com.garvetor.android.navigation.core.domain.option.TravelRequestOption;

/**
 * Classe contenant les informations nécéssaires à la configuration des demandes
 * d'information d'itinéraire.
 * S'additionne à cette classe les informations nécéssaires au {@link Downloader}
 * utilisé.
 */
public class ItineraryRequestOptions implements RequestOptions {
    /**
     * These fields are protected so that subclasses can reuse them. TrafficEventRequestOptions,
     * for example, passes a null location and never retries.
     */
    protected Location currentLocation;
    protected TravelRequestOption travelRequestOption;
    protected boolean shouldRetry;

    /**
     * Constructeur des {@link ItineraryRequestOptions}.
     *
     * @param currentLocation       Position courante
     * @param travelRequestOption   Données sur l'itinéraire courant
     * @param shouldRetry           Retenter si la requête échoue
     */
    public ItineraryRequestOptions(Location currentLocation, TravelRequestOption travelRequestOption,
                                   boolean shouldRetry) {
        this.currentLocation = currentLocation;
        this.travelRequestOption = travelRequestOption;
        this.shouldRetry = shouldRetry;
    }

    @Override
    public Location getCurrentLocation() {
        return currentLocation;
    }

    @Override
    public boolean shouldRetry() {
        return shouldRetry;
    }

    /**
     * Obtient le {@link TravelRequestOption} contenant les données nécéssaires
     * à la demande.
     *
     * @return Le {@link TravelRequestOption} contenant les données nécéssaires
     */
    public TravelRequestOption getTravelRequestOption() {
        return travelRequestOption;
    }

    @Override
    public String toString() {
        // shouldRetry is not included in this text.
        return "ItineraryRequestOptions{" +
                "currentLocation=" + currentLocation +
                ", travelRequestOption=" + travelRequestOption +
                '}';
    }
}
