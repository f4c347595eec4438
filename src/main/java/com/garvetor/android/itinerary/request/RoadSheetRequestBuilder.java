package com.garvetor.android.itinerary.request;

import com.garvetor.android.itinerary.domain.parameter.MITRequestType;
import com.garvetor.android.itinerary.listener.ItiResponseListener;
import com.garvetor.android.itinerary.listener.RoadSheetListener;
import com.garvetor.android.itinerary.parser.RoadSheetParser;

/**
* Classe pour le builder de requête pour la feuille de route
*/
public class RoadSheetRequestBuilder extends ItineraryAbstractRequestBuilder<RoadSheetRequestBuilder> {

    /**
     * Constructeur
     * @param listener le listener de la réponse
     */
    public RoadSheetRequestBuilder(RoadSheetListener listener) {
        super();
        // addCommonParameters calls toString() on the request type, so it must be set here, before
        // any build. Responses go through RoadSheetParser.
        setRequestType(MITRequestType.ROADSHEET);
        setListener(new ItiResponseListener<>(listener, new RoadSheetParser()));
        setClazz(Object.class);
    }
}
