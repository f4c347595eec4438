/*
 * Plain holder for a list of itineraries, the travel request options and which itinerary is
 * focused. It keeps the list reference it is given and returns it as is.
 */
package com.telsavel.android.viamichelinmobile.summary.models;

import com.garvetor.android.navigation.core.domain.graph.Itinerary;
import com.garvetor.android.navigation.core.domain.option.TravelRequestOption;

import java.util.List;

public class ItinerariesInfos {
    private List<Itinerary> itineraries;
    private TravelRequestOption requestOption;
    /**
     * Starts at 0 with the no-argument constructor. The three-argument constructor and the setter
     * can set it to null, and nothing here checks it against the list size.
     */
    private Integer focusedItineraryIdx = 0;

    public ItinerariesInfos() {
    }

    public ItinerariesInfos(List<Itinerary> itineraries, TravelRequestOption requestOption, Integer focusedItineraryIdx) {
        this.itineraries = itineraries;
        this.requestOption = requestOption;
        this.focusedItineraryIdx = focusedItineraryIdx;
    }

    public void setItineraries(List<Itinerary> itineraries) {
        this.itineraries = itineraries;
    }

    public void setRequestOption(TravelRequestOption requestOption) {
        this.requestOption = requestOption;
    }

    public void setFocusedItineraryIdx(Integer focusedItineraryIdx) {
        this.focusedItineraryIdx = focusedItineraryIdx;
    }

    public List<Itinerary> getItineraries() {
        return itineraries;
    }

    public TravelRequestOption getRequestOption() {
        return requestOption;
    }


    public Integer getFocusedItineraryIdx() {
        return focusedItineraryIdx;
    }
}
