package com.lorveria.geodata.model

/**
 * Something that takes location samples and keeps those it hasn't dealt with yet.
 */
open class LocationReceiver {

    protected var locations = ArrayList<LocationSample>()
}
