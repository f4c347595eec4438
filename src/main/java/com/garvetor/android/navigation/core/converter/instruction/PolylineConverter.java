/*
 * Converts itinerary polylines, singly or as a list, into navigation Polyline objects holding the
 * encoded polyline and its importance.
 */
package com.garvetor.android.navigation.core.converter.instruction;

import com.garvetor.android.itinerary.domain.instruction.MITPolyline;
import com.garvetor.android.navigation.core.domain.instruction.Polyline;

import java.util.ArrayList;
import java.util.List;

public class PolylineConverter {

    /**
     * Keeps the input order and size; an empty list gives an empty list, and a null list throws
     * NullPointerException in the loop.
     */
    public List<Polyline> convert(List<MITPolyline> itemList) {
        List<Polyline> polylineList = new ArrayList<Polyline>();
        for (MITPolyline item: itemList) {
            // Each element goes through the single-item overload below.
            polylineList.add(convert(item));
        }
        return polylineList;
    }

    public Polyline convert(MITPolyline item) {
        return new Polyline(
                item.getEncodedPolyline(),
                item.getImportance());
    }
}
