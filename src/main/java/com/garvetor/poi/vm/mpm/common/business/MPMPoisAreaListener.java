package com.garvetor.poi.vm.mpm.common.business;

import com.garvetor.nf.MTPBodyError;

import java.util.List;

/**
 * Receives the POIs of MPMPoisAreaRequestBuilder's request, or its error.
 */
public interface MPMPoisAreaListener {

    void onSuccess(List<MPMPoiArea> pods);

    void onError(MTPBodyError error);
}
