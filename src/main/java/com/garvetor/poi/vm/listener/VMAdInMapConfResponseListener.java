package com.garvetor.poi.vm.listener;

import com.garvetor.nf.MTPResponseListener;
import com.garvetor.poi.vm.business.AdInMap.VMAdInMapConfRequestResponse;

/**
 * Receives the answer of VMAdInMapConfRequestBuilder's request.
 */
public abstract class VMAdInMapConfResponseListener extends MTPResponseListener<VMAdInMapConfRequestResponse> {
}
