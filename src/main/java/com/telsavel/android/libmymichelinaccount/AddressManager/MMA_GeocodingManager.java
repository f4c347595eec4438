package com.telsavel.android.libmymichelinaccount.AddressManager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.garvetor.nf.MTPBodyError;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.search.business.GeocodingResponse;
import com.garvetor.search.business.GeocodedLocation;
import com.garvetor.search.business.MTPLocation;
import com.garvetor.search.enums.MTPLocationType;
import com.garvetor.search.listener.GeocodingResponseListener;
import com.garvetor.search.request.MTPGeocodingRequestBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Geocodes a search string and routes the outcome to a GeocodingResponseCallback by result count
 * (none, one, several) while a cancellable progress dialog is shown.
 */
public class MMA_GeocodingManager extends GeocodingResponseListener {

    private final static String LOG_TAG = "LocationRepository";

    private GeocodingResponseCallback delegate;
    private MTPJsonRequest request;
    private ProgressDialog webServiceProgressDialog;

    /**
     * Async method to launch geocoding request
     *
     * @param context                Context
     * @param geocodingResponseListener     Callback used to get result
     * @param addressSearchText                Address to geocode with
     * @param requestIdentifier              String to identify request to automatically cancel or analyse response
     */
    private void getLocationsForSearchString(Context context, final GeocodingResponseCallback geocodingResponseListener, final String addressSearchText, final String requestIdentifier) {
        // One manager tracks one request at a time: delegate and request are replaced on each
        // call.
        this.delegate = geocodingResponseListener;

        MTPGeocodingRequestBuilder mtpGeocodingRequestBuilder = new MTPGeocodingRequestBuilder();
        mtpGeocodingRequestBuilder.setAddress(addressSearchText);
        mtpGeocodingRequestBuilder.setTag(requestIdentifier);
        mtpGeocodingRequestBuilder.setListener(this);
        // The request is built before the dialog is shown, so a missing auth key or empty address
        // throws without leaving a dialog open.
        request = mtpGeocodingRequestBuilder.buildRequest();
        showProgressDialog(context);
        request.execute(context);
    }

    /**
     * Callback implemented from GeocodingResponseListener to get search updates when user
     * launches a search
     *
     * @param geocodingResponse Response containing all search result
     */
    @Override
    public void onSuccess(GeocodingResponse geocodingResponse) {
        // Dismissed first so the dialog closes whatever the response holds.
        dismissDialog();
        if (geocodingResponse != null) {
            List<MTPLocation> locations = toMTPLocations(geocodingResponse.getGeocodingContent().getLocations());
            // The count logged is the raw location count; no country filtering happens in this
            // method.
            Log.v(LOG_TAG, "location response " + locations.size() + " before countries filter");

            //check number of locations found and notify accordingly
            if (locations.size() == 0) {
                Log.v(LOG_TAG, "location response 0 item after filter -> error");
                if (delegate != null) {
                    delegate.noLocationFound();
                }

            } else if (locations.size() > 1) {
                // Several matches are passed whole to the delegate so the user can pick one.
                Log.v(LOG_TAG, "location response " + locations.size() + " items -> desambiguation");
                if (delegate != null) {
                    delegate.moreThanOneLocationFound(locations);
                }

            } else if (locations.size() == 1) {
                //valid address - one result
                Log.v(LOG_TAG, "location response 1 item -> restaurant List ");
                MTPLocation location = locations.get(0);
                Log.v(LOG_TAG, "location |" + location + "|");

                if (delegate != null) {
                    // The single location is passed with its ambiguity description.
                    delegate.oneLocationFound(location, locations.get(0).getAmbiguityDescription());
                }
            }
        } else {
            Log.v(LOG_TAG, "location response null object");
            Log.v(LOG_TAG, request.getUrl());
            //error
            if (delegate != null) {
                // A null response is reported with an empty message, whereas onError reports only
                // when a message exists.
                delegate.onLocationRequestError("");
            }

        }

    }

    /**
     * The search library gives its geocoded locations; this manager and its delegate work with
     * MTPLocations, which hold the same fields.
     */
    public static List<MTPLocation> toMTPLocations(List<GeocodedLocation> geocodedLocations) {
        List<MTPLocation> locations = new ArrayList<MTPLocation>();
        for (GeocodedLocation geocoded : geocodedLocations) {
            MTPLocation location = new MTPLocation();
            location.set(geocoded);
            location.setLocationId(geocoded.getLocationId());
            location.setLocationType(MTPLocationType.fromId(geocoded.getLocationType().getType()));
            location.setZoomLevel(geocoded.getZoomLevel());
            location.setFormattedAddress(geocoded.getFormattedAddress());
            location.setFormattedCity(geocoded.getFormattedCity());
            location.setCountryLabel(geocoded.getCountryLabel());
            location.setAmbiguityDescription(geocoded.getAmbiguityDescription());
            location.setZipcode(geocoded.getZipcode());
            locations.add(location);
        }
        return locations;
    }

    /**
     * Callback implemented from GeocodingResponseListener to get errors
     *
     * @param mtpBodyError Errors contain in a MTPBodyError object
     */
    @Override
    public void onError(MTPBodyError mtpBodyError) {
        dismissDialog();
        Log.v(LOG_TAG, "Location request error " + (mtpBodyError.getError() != null ? mtpBodyError.getError().getErrorMsg() : null));
        Log.v(LOG_TAG, request.getUrl());

        // Without an error message the error is only logged and the delegate is not called.
        if (delegate != null && mtpBodyError.getError() != null && mtpBodyError.getError().getErrorMsg() != null) {
            delegate.onLocationRequestError(mtpBodyError.getError().getErrorMsg());
        }

    }

    /**
     * Cancel current geocoding request
     */
    public void cancelRequest() {
        // The delegate is notified of cancellation only if a request has been built at least once.
        if (request != null) {
            request.cancel();
            if (delegate != null) {
                delegate.onLocationRequestCancel();
            }

        }
    }

    /**
     * Async method to launch geocoding request from a string
     *
     * @param context                Context
     * @param addressSearchText      Address to geocode with
     * @param geocodingResponseListener     Callback used to get result
     * @param requestIdentifier      String to identify request to automatically cancel or analyse response
     */
    public void getLocationsWithString(Context context, String addressSearchText, GeocodingResponseCallback geocodingResponseListener, String requestIdentifier) {
        // Null or empty text is ignored: no request, no dialog and no callback.
        if (addressSearchText != null && addressSearchText.length() > 0) {
            getLocationsForSearchString(context, geocodingResponseListener, addressSearchText, requestIdentifier);
        }

    }

    /**
     * Shows a progress dialog while the geocoding request runs; cancelling it cancels the request
     */
    private void showProgressDialog(Context context) {
        // A null context skips the dialog, but the request still runs.
        if (context != null) {
            // One dialog is created per manager and reused; the cancel listener is reset on every
            // show.
            if (webServiceProgressDialog == null) {
                webServiceProgressDialog = new ProgressDialog(context);
                webServiceProgressDialog.setTitle("Loading...");
            }
            webServiceProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // When the user cancels the dialog, the request is cancelled too and the
                    // delegate gets onLocationRequestCancel through cancelRequest.
                    dialog.dismiss();
                    MMA_GeocodingManager.this.cancelRequest();
                }
            });
            webServiceProgressDialog.show();
        }

    }

    /**
     * Dismiss geocoding progress dialog
     */
    public void dismissDialog() {
        if (webServiceProgressDialog != null) {
            webServiceProgressDialog.dismiss();
        }
    }


    public interface GeocodingResponseCallback {


        void onLocationRequestError(String errorMessage);

        void onLocationRequestCancel();

        void noLocationFound();

        void oneLocationFound(MTPLocation location, String locationDescription);

        void moreThanOneLocationFound(List<MTPLocation> locations);

    }
}
