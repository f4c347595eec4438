package com.garvetor.android.itinerary.request;

import com.garvetor.android.itinerary.domain.parameter.MITRequestType;
import com.garvetor.android.itinerary.listener.ItiResponseListener;
import com.garvetor.android.itinerary.listener.MultipleItineraryListener;
import com.garvetor.android.itinerary.parser.MultipleItineraryParser;

/**
* Classe pour le builder de requête de plusieurs itinéraires
*/
public class MultipleItineraryRequestBuilder extends ItineraryAbstractRequestBuilder {

    /**
     * Constructeur
     * @param listener le listener de la réponse
     */
    public MultipleItineraryRequestBuilder(MultipleItineraryListener listener) {
        super();
        // This class extends the raw builder type, so chained setters return
        // ItineraryAbstractRequestBuilder rather than this class. The request type is fixed here.
        setRequestType(MITRequestType.HEADER_AND_GEOMETRIE);
        setListener(new ItiResponseListener<>(listener, new MultipleItineraryParser()));
        setClazz(Object.class);
    }
}
