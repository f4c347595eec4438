/*
 * Turns guidance trees into itineraries by copying each tree's summary, points, encoded polyline
 * and traffic events. The list overload numbers the itineraries by their position.
 */
package com.garvetor.android.navigation.core.business;

import com.garvetor.android.navigation.core.domain.graph.GuidanceTree;
import com.garvetor.android.navigation.core.domain.graph.Itinerary;

import java.util.ArrayList;
import java.util.List;

public class ItineraryBusiness {

    public List<Itinerary> create(List<GuidanceTree> guidanceTrees) {
        List<Itinerary> itineraries = new ArrayList<>();
        // The index counts from 0 in list order, so the third tree gets index 2.
        int index = 0;
        for (GuidanceTree tree : guidanceTrees) {
            itineraries.add(create(tree, index));
            index++;
        }
        return itineraries;
    }

    public Itinerary create(GuidanceTree guidanceTree, int index) {
        return new Itinerary(guidanceTree.getSummary(), index, guidanceTree.getPoints(), guidanceTree.getEncodedPolyline(), guidanceTree.getTrafficEvents());
    }
}
