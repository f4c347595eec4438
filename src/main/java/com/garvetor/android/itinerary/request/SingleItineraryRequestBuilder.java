package com.garvetor.android.itinerary.request;

import com.garvetor.nf.MTPUrlBuilder;

/**
* Classe pour le builder de requête pour un seul itinéraire
*/
public class SingleItineraryRequestBuilder<T extends ItineraryAbstractRequestBuilder> extends ItineraryAbstractRequestBuilder<T> {

    protected static final String ItiRequestItiIndexKey = "itiIdx";

    public SingleItineraryRequestBuilder() {
        super();
    }

    /**
     * Methode qui vérifie que l'index du résultat d'itinéraire à traiter a été défini
     */
    protected void checkIfItiIndexIsRequired() {
        // -1 is the unset marker. Any other value, including other negative numbers, passes this
        // check.
        if (itineraryIndex == -1) {
            throw new RuntimeException("You must set itineraryIndex for this type of request ");
        }
    }

    // Getters and setters

    /**
     * Pour préciser l'index d'itinéraire à traiter
     * @param itineraryIndex l'index
     * @return l'objet en lui même
     */
    public T setItineraryIndex(int itineraryIndex) {
        this.itineraryIndex = itineraryIndex;
        return (T) this;
    }

    // Attributs

    protected int itineraryIndex = -1;



    // Request building

    @Override
    MTPUrlBuilder buildItiRequestBuilder() {
        // The check runs before super, so a missing index throws before anything is appended to
        // the URL builder.
        checkIfItiIndexIsRequired();
        MTPUrlBuilder itiRequestBuilder = super.buildItiRequestBuilder();
        // itiIdx is appended after all vehicle-specific parameters.
        itiRequestBuilder.addQueryParams(ItiRequestItiIndexKey, "" + itineraryIndex);
        return itiRequestBuilder;
    }
}
