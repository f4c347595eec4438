package com.garvetor.poi.vm.listener;

import com.garvetor.nf.MTPBodyError;

import java.util.List;

/**
 * Receives the PODs that VMAPIRestRequestBuilder's request found, or its error.
 */
public interface FindAPIRestPodListener<T> {

    void onSuccess(List<T> pods);

    void onError(MTPBodyError error);
}
