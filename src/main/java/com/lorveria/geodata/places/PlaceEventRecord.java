/*
 * Stores a place's last event time, starting at epoch zero, and its event count.
 */
package com.lorveria.geodata.places;

import java.util.Date;

public class PlaceEventRecord {

    public PlaceEventRecord() {
        super();
        lastEventTime = new Date(0);
    }

    Date lastEventTime;

    int eventCount = 0;
}
