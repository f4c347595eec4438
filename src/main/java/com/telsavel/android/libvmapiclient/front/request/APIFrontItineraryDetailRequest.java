/*
 * Adds an itinerary index to the itinerary request built by APIFrontItineraryAbstractRequest, so
 * that subclasses ask about one itinerary. The index is kept in a mutable field that
 * getItineraryIndex returns and getURLArguments sends as "itiIdx". Both read the field when
 * called, so a setItineraryIndex call made before the arguments are built changes the request that
 * is sent.
 */
package com.telsavel.android.libvmapiclient.front.request;

import com.telsavel.android.libvmapiclient.business.APIItineraryOptions;
import com.telsavel.android.libvmapiclient.business.APILocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request to get detailed informations about a specific itinerary
 */
public abstract class APIFrontItineraryDetailRequest<T> extends APIFrontItineraryAbstractRequest<T> {
    
    /**
     * Set by the constructor and by the setter, with no range check.
     */
    protected int mItineraryIndex;
    
    /**
     * @param itineraryIndex
     */
    public APIFrontItineraryDetailRequest(int itineraryIndex, int polylineLevelCount, List<APILocation> locationSteps, APIItineraryOptions itineraryOptions) {
        super(polylineLevelCount, locationSteps, itineraryOptions);
        mItineraryIndex = itineraryIndex;
    }
    
    @Override
    protected int getItineraryIndex() {
        return mItineraryIndex;
    }
    
    /**
     * @param itineraryIndex the mItineraryIndex to set
     */
    public void setItineraryIndex(int itineraryIndex) {
        mItineraryIndex = itineraryIndex;
    }
    
    /**
     * {@inheritDoc}
     * @see com.telsavel.android.libvmapiclient.front.request.APIFrontItineraryAbstractRequest#getURLArguments()
     */
    @Override
    public Map<String, List<String>> getURLArguments() {
        Map<String, List<String>> lcParentArguments = super.getURLArguments();
        // Puts the new key into a fresh copy, so the map returned by the parent is never modified.
        HashMap<String, List<String>> lcFinalArguments = new HashMap<String, List<String>>(lcParentArguments);
        List<String> lcIndexes = new ArrayList<String>();
        // Sent as a one-element list; for example, index 2 gives itiIdx = ["2"].
        lcIndexes.add(String.valueOf(mItineraryIndex));
        lcFinalArguments.put("itiIdx", lcIndexes);
        return lcFinalArguments;
    } 

}
