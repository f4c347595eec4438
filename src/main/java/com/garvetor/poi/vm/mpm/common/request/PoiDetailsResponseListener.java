/*
 * Adapts a details reply into one parsed POI of type T for an MPMPoiDetailsListener. The parser is
 * fixed at construction, usually through create, which builds it from the POI class. Parse
 * failures become a fixed 400 error, and network errors pass through unchanged.
 */
package com.garvetor.poi.vm.mpm.common.request;

import com.garvetor.nf.MTPBodyError;
import com.garvetor.nf.MTPResponseListener;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetails;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetailsListener;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetailsResponse;
import com.garvetor.poi.vm.mpm.common.parser.MPMPoiDetailsRequestParser;

public class PoiDetailsResponseListener<T extends MPMPoiDetails> extends MTPResponseListener<MPMPoiDetailsResponse> {
    /**
     * Sent in place of any exception thrown during parsing, which is discarded.
     */
    MTPBodyError mtpBodyError = new MTPBodyError(400, "Error during the reception of the poi");

    private MPMPoiDetailsListener podListener;
    private MPMPoiDetailsRequestParser<T> mpmPoiDetailsRequestParser;

    /**
     * Package-private, so code outside this package must go through create.
     */
    PoiDetailsResponseListener(MPMPoiDetailsListener podListener, MPMPoiDetailsRequestParser<T> mpmPoiDetailsRequestParser) {
        this.podListener = podListener;
        this.mpmPoiDetailsRequestParser = mpmPoiDetailsRequestParser;
    }

    /**
     * Returns a raw type, so callers lose the T of the parser built for poiClass.
     */
    static public <T extends MPMPoiDetails> PoiDetailsResponseListener create(MPMPoiDetailsListener podListener, Class<T> poiClass) {
        return new PoiDetailsResponseListener<>(podListener, MPMPoiDetailsRequestParser.create(poiClass));
    }

    @Override
    public void onSuccess(MPMPoiDetailsResponse detailsResponse) {
        if (podListener != null) {
            try {
                // T is erased, so a mismatched type surfaces later at the caller, not here.
                T poi = mpmPoiDetailsRequestParser.handleResponse(detailsResponse);

                podListener.onSuccess(poi);
            } catch (Exception e) {
                // A listener that fails inside onSuccess also lands here and then receives this
                // error.
                podListener.onError(mtpBodyError);
            }
        }
    }

    @Override
    public void onError(MTPBodyError mtpBodyError) {
        // Errors are forwarded unchanged; nothing happens when the listener is null.
        if (podListener != null) {
            podListener.onError(mtpBodyError);
        }
    }


}
