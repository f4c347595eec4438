package com.garvetor.android.navigation.core.service.downloader;

/**
 * Interface des téléchargeurs.
 *
 * @param <T>   Sous classe de {@link RequestOptions}
 */
public interface IDownloader<T extends RequestOptions> {

    /**
     * Effectue une requête avec les {@link RequestOptions} donnés.
     *
     * @param options {@link RequestOptions}
     */
    void doRequest(T options);

    /**
     * Détruit les différentes instances du téléchargeur.
     */
    void destroy();

    /**
     * Annule la requête en cours.
     */
    void cancelRequest();

    /**
     * Détermine si un téléchargeur effectue actuellement une requête.
     *
     * @return True s'il effectue actuellement une requête
     */
    boolean isRequesting();
}
