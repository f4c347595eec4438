package com.garvetor.android.itinerary.request;

import com.garvetor.android.itinerary.domain.parameter.MITRequestType;
import com.garvetor.android.itinerary.listener.ItiResponseListener;
import com.garvetor.android.itinerary.listener.TrafficEventListener;
import com.garvetor.android.itinerary.parser.GuidanceParser;
import com.garvetor.nf.MTPUrlBuilder;

/**
* Classe pour le builder de requête pour le traffic
*/
@Deprecated
public class TrafficEventRequestBuilder extends SingleItineraryRequestBuilder<TrafficEventRequestBuilder> {

    public static final String ItiRequestSartAbscissaQueryParam = "startAbscissa";

    /**
     * Constructeur
     * @param listener le listener de la réponse
     */
    public TrafficEventRequestBuilder(TrafficEventListener listener) {
        super();
        // Fixed request type. Responses are parsed with GuidanceParser.
        setRequestType(MITRequestType.TRAFFICEVENT);

        setListener(new ItiResponseListener<>(listener, new GuidanceParser()));
        setClazz(Object.class);
    }

    @Override
    MTPUrlBuilder buildItiRequestBuilder() {
        // super runs the itinerary index check first, so setItineraryIndex is required.
        // startAbscissa comes after itiIdx.
        MTPUrlBuilder itiRequestBuilder = super.buildItiRequestBuilder();
        // Always sent, as 0 when setDistanceTravelled was never called.
        itiRequestBuilder.addQueryParams(ItiRequestSartAbscissaQueryParam, "" + distanceTravelled);
        return itiRequestBuilder;
    }

    // Getters and Setters

    /**
     * Pour préciser la distance déjà parcourue par un véhicule
     * @param distanceTravelled
     * @return l'objet en lui-même
     */
    public TrafficEventRequestBuilder setDistanceTravelled(int distanceTravelled) {
        this.distanceTravelled = distanceTravelled;
        return this;
    }

    // Attributs privés

    private int distanceTravelled = 0;

}
