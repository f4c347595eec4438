/*
 * Orders location samples by their accuracy value, smallest first, using compareValues.
 */
package com.lorveria.geodata.visits

import com.lorveria.geodata.model.LocationSample

class DistanceComparator: Comparator<LocationSample> {
    override fun compare(o: LocationSample, o1: LocationSample): Int {
        return compareValues(o.accuracy, o1.accuracy)
    }
}
