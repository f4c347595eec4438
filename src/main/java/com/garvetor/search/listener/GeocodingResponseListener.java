package com.garvetor.search.listener;

import com.garvetor.nf.MTPResponseListener;
import com.garvetor.search.business.GeocodingResponse;

/**
 * Receives the response of a geocoding or reverse geocoding request.
 */
public abstract class GeocodingResponseListener extends MTPResponseListener<GeocodingResponse> {
}
