package com.garvetor.poi.vm.mpm.common.business;

import com.garvetor.nf.MTPBodyError;

import java.util.List;

/**
 * Receives the POIs of MPMPoiConcentricRequestBuilder's request, or its error.
 */
public interface MPMPoiConcentricListener {

    void onSuccess(List<MPMPoiDetails> pois);

    void onError(MTPBodyError error);
}
