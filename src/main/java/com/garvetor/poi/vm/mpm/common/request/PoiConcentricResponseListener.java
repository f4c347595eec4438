/*
 * Turns a successful details reply into a list of POI objects of the configured class and passes
 * it to the concentric listener. Parse failures and network errors both go to the listener's
 * onError, and nothing is delivered when the listener is null.
 */
package com.garvetor.poi.vm.mpm.common.request;

import com.garvetor.nf.MTPBodyError;
import com.garvetor.nf.MTPResponseListener;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiConcentricListener;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetails;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetailsResponse;
import com.garvetor.poi.vm.mpm.common.parser.MPMPoiConcentricRequestParser;

import java.util.List;

public class PoiConcentricResponseListener extends MTPResponseListener<MPMPoiDetailsResponse> {
    /**
     * Sent in place of any parse exception, which is discarded.
     */
    MTPBodyError mtpBodyError = new MTPBodyError(400, "Error during the reception of the poi");
    private MPMPoiConcentricListener podListener;
    private Class<? extends MPMPoiDetails> poiClass;

    public PoiConcentricResponseListener(MPMPoiConcentricListener podListener, Class<? extends MPMPoiDetails> poiClass) {
        this.podListener = podListener;
        this.poiClass = poiClass;
    }

    @Override
    public void onSuccess(MPMPoiDetailsResponse detailsResponse) {
        if (podListener != null) {
            try {
                // A new parser is made for poiClass on every reply; the raw cast passes its list
                // on unchecked.
                List<MPMPoiDetails> pois = (List) MPMPoiConcentricRequestParser.create(poiClass).handleResponse(detailsResponse);

                podListener.onSuccess(pois);
            } catch (Exception e) {
                podListener.onError(mtpBodyError);
            }
        }
    }

    @Override
    public void onError(MTPBodyError mtpBodyError) {
        if (podListener != null) {
            podListener.onError(mtpBodyError);
        }
    }
}
