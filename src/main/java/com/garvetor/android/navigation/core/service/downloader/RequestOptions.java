package com.garvetor.android.navigation.core.service.downloader;

import android.location.Location;

/**
 * Interface des options d'une requête.
 */
public interface RequestOptions {

    /**
     * Obtient la position courante de l'utilisateur.
     *
     * @return La position courante de l'utilisateur
     */
    Location getCurrentLocation();

    /**
     * Obtient un booléen déterminant si la requête doit être retentée
     * en cas d'échec.
     *
     * @return True si la requête doit être retentée
     */
    boolean shouldRetry();
}
