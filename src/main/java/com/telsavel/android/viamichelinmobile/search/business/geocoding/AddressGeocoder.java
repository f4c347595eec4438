/*
 * Resolves a free-text address into geocoded locations by running one geocoding request and
 * reporting the outcome to an OnGeocodingListener. Builder collects the listener and address and
 * supplies a fresh request builder; disambiguateAddress sends the request, and the reply arrives
 * in onSuccess or onError. An empty result becomes a 404 error with a localized message, a single
 * location goes to onSingleGeocodeFound, and any other count goes to onMultipleGeocodesFound. stop
 * swaps in a do-nothing listener and cancels the pending request, so callbacks that still arrive
 * reach no caller.
 */
package com.telsavel.android.viamichelinmobile.search.business.geocoding;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.garvetor.nf.MTPBodyError;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.search.business.GeocodedLocation;
import com.garvetor.search.business.GeocodingContent;
import com.garvetor.search.business.GeocodingResponse;
import com.garvetor.search.listener.GeocodingResponseListener;
import com.garvetor.search.request.MTPGeocodingRequestBuilder;
import com.telsavel.android.viamichelinmobile.R;

import java.util.List;

public class AddressGeocoder extends GeocodingResponseListener {

    /**
     * Set as the tag on each request this class builds.
     */
    public static final String TAG = "AddressGeocoder";

    private Context context;
    private OnGeocodingListener listener;
    private String addressToDisambiguate;
    private MTPGeocodingRequestBuilder mtpGeocodingRequestBuilder;
    /**
     * Last request started, kept so stop can cancel it; null before the first request and after
     * stop.
     */
    private MTPJsonRequest geoLocationForAddressRequest;

    /**
     * Do-nothing listener that stop installs, so a reply arriving after cancellation is dropped
     * instead of reaching the caller.
     */
    private OnGeocodingListener nullListener = new OnGeocodingListener() {
        @Override public void onSingleGeocodeFound(GeocodedLocation geocodedLocation) {}
        @Override public void onMultipleGeocodesFound(List<GeocodedLocation> geocodedLocations) {}
        @Override public void onGeocodingError(MTPBodyError bodyError) {}
    };

    /**
     * build hands over whatever listener and address were set, together with a new
     * MTPGeocodingRequestBuilder, so each geocoder gets its own request builder.
     */
    public static class Builder {
        private OnGeocodingListener listener;
        private String addressToDisambiguate;

        public Builder setListener(@NonNull OnGeocodingListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setAddress(@NonNull String addressToDisambiguate) {
            this.addressToDisambiguate = addressToDisambiguate;
            return this;
        }

        public AddressGeocoder build(@NonNull Context context) {
            return new AddressGeocoder(context, addressToDisambiguate, listener, new MTPGeocodingRequestBuilder());
        }
    }

    /**
     * Package-private and takes the request builder as a parameter instead of creating it;
     * Builder.build is the caller shown here.
     */
    AddressGeocoder(@NonNull Context context, @NonNull String addressToDisambiguate, @NonNull OnGeocodingListener listener, @NonNull MTPGeocodingRequestBuilder mtpGeocodingRequestBuilder) {
        this.context = context;
        this.listener = listener;
        this.addressToDisambiguate = addressToDisambiguate;
        this.mtpGeocodingRequestBuilder = mtpGeocodingRequestBuilder;
    }

    @Override
    public void onSuccess(GeocodingResponse geocodingResponse) {
        GeocodingContent content = geocodingResponse.getGeocodingContent();
        // Missing content, a result count of zero or a null list are all treated as not found and
        // sent through onError, so the listener sees the same error callback as for a failed
        // request.
        if (content == null || content.getNbResult() == 0 || content.getGeocodedLocations() == null) {
            onError(new MTPBodyError(404, getErrorMessage()));
            return;
        }
        handleLocationsFromRequestResponse(content.getGeocodedLocations());
    }

    @NonNull
    private String getErrorMessage() {
        // Fills the localized not-found string resource's placeholder with the address that was
        // searched.
        return String.format(context.getString(R.string.error_location_not_found_message), addressToDisambiguate);
    }

    @Override
    public void onError(MTPBodyError error) {
        // Goes to whichever listener is current, which after stop is the do-nothing one.
        listener.onGeocodingError(error);
    }

    // region public methods
    public void disambiguateAddress() {
        // Nothing is sent when the address is null or empty, and then no callback fires at all.
        requestGeoLocationForAddress(addressToDisambiguate);
    }

    public void stop() {
        // The listener is replaced before cancelling, so a reply delivered during or after cancel
        // lands in the do-nothing listener.
        listener = nullListener;
        if (this.geoLocationForAddressRequest != null) {
            geoLocationForAddressRequest.cancel();
            this.geoLocationForAddressRequest = null;
        }
    }
    // endregion

    // region private methods
    private void requestGeoLocationForAddress(String address) {
        // TextUtils.isEmpty rejects null and the empty string; whitespace-only text still passes.
        if (!TextUtils.isEmpty(address)) {
            // Each call overwrites the stored request, so after calling disambiguateAddress twice
            // only the second request can be cancelled by stop.
            geoLocationForAddressRequest = mtpGeocodingRequestBuilder
                    .setAddress(address)
                    .setListener(this)
                    .setTag(TAG)
                    .buildRequest();
            geoLocationForAddressRequest.execute(context);
        }
    }

    private void handleLocationsFromRequestResponse(List<GeocodedLocation> geocodeLocations) {
        // Exactly one location counts as an unambiguous match; two or more are handed over whole
        // for disambiguation, and a list of size zero also takes the else branch.
        if (geocodeLocations.size() == 1) {
            listener.onSingleGeocodeFound(geocodeLocations.get(0));
        } else {
            listener.onMultipleGeocodesFound(geocodeLocations);
        }
    }
    // endregion
}
