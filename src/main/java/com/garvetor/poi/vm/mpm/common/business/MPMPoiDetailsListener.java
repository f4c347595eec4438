package com.garvetor.poi.vm.mpm.common.business;

import com.garvetor.nf.MTPBodyError;

/**
 * Receives the POI of MPMPoiDetailsRequestBuilder's request, or its error.
 */
public interface MPMPoiDetailsListener {

    void onSuccess(MPMPoiDetails poiDetails);

    void onError(MTPBodyError error);
}
