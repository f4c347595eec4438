/*
 * Runs at most one remote API request at a time and shows a shared progress dialog while it runs.
 * Each request method first calls stop() to abort the current request, then stores the new one in
 * _request and starts it asynchronously; its callbacks act only if that request is still current,
 * pass the result to the caller's listener, and post a message to QueueRequestHandler. The handler
 * dismisses the dialog and, on failure, aborts and clears _request. Cancelling the dialog also
 * calls stop(), so a user cancel drops the request and any late callbacks for it.
 */
package com.telsavel.android.viamichelinmobile.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.business.APIItineraryOptions;
import com.telsavel.android.libvmapiclient.business.APIItineraryPoint;
import com.telsavel.android.libvmapiclient.business.APILocation;
import com.telsavel.android.libvmapiclient.front.request.APIFrontItineraryPointsRequest;
import com.telsavel.android.libvmapiclient.front.request.APIFrontItineraryRoadSheetRequest;
import com.telsavel.android.libvmapiclient.front.request.APIFrontRequest;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.TelsaVelMobileApplication;
import com.telsavel.android.viamichelinmobile.business.Itinerary;
import com.telsavel.android.viamichelinmobile.business.ItineraryOptions;
import com.telsavel.android.viamichelinmobile.business.ItineraryWithAlternatives;
import com.telsavel.android.viamichelinmobile.network.request.VMAPIFrontItineraryListRequest;
import com.telsavel.android.viamichelinmobile.util.ItineraryUtils;
import com.telsavel.android.viamichelinmobile.widget.VMMProgressDialog;

import java.util.List;

public class RequestManager {

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates this RequestManager; that thread must have a Looper.
     */
    private Handler _queueRequestHandler = new QueueRequestHandler();

    private VMMProgressDialog _progressDialog;

    /**
     * Used as Message.what codes; only REQUEST_FAILED makes QueueRequestHandler abort and reset
     * the request.
     */
    public static final int REQUEST_FAILED = 0;
    public static final int REQUEST_SUCCESSED = 1;

    /**
     * The single current request; callbacks and queued messages compare against it by reference to
     * tell a live request from a stale one, and it is null when nothing is running or after
     * stop().
     */
    private APIFrontRequest _request;
    private Context _context;

    public RequestManager(final Context context) {
        _context = context;
        initProgressDialog(_context);
    }

    private void initProgressDialog(final Context context) {
        _progressDialog = new VMMProgressDialog(context);
        _progressDialog.setTitle("");
        _progressDialog.setMessage(_context.getString(R.string.loading_in_progress));
        _progressDialog.setIndeterminate(true);
        // Cancelable, so the back key cancels the dialog, and the listener below turns that cancel
        // into stop().
        _progressDialog.setCancelable(true);
        _progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                RequestManager.this.stop();
            }
        });
    }

    /**
     * Does nothing to the request when none is current; nulling _request makes callbacks arriving
     * after this point and messages still queued for the aborted request fail their identity
     * check.
     */
    public void stop() {
        if (_request != null) {
            _request.abort();
            _request = null;
        }

        dismissProgressDialog();
    }

    private void dismissProgressDialog() {
        if (_progressDialog != null && _progressDialog.isShowing()) {
            _progressDialog.dismiss();
        }
    }

    /**
     * Invoke the server to calculate an itinerary
     * 
     * @param theItineraryPoints
     *            The locations of the steps.
     * @param theItineraryOptions
     *            The encapsulation of options linked to the itinerary calculation.
     */
    @SuppressWarnings("unchecked")
    public void requestItineraryList(final List<APILocation> theItineraryPoints,
            final APIItineraryOptions theItineraryOptions, final ResponseItineraryListListener listener) {
        // Ends any previous request and its dialog before the new one replaces _request, so only
        // one request is ever current.
        stop();

        _request = new VMAPIFrontItineraryListRequest<Itinerary>(theItineraryPoints, theItineraryOptions,
                Itinerary.class);
        _progressDialog.setTitle("");
        _progressDialog.setMessage(_context.getString(R.string.route_calculation_in_progress));
        _progressDialog.show();
        _request.executeAsynchronously(new APIRequest.APIRequestHandler<List<Itinerary>>() {
            @Override
            public void onFinish(final APIRequest<List<Itinerary>> request, final List<Itinerary> responseObject) {
                // Comparing with the current request drops results of a request that stop() or a
                // newer call has already replaced.
                if (RequestManager.this._request == request) {
                    listener.onResponse(responseObject);
                    // Success only dismisses the dialog in the handler; _request keeps pointing at
                    // the finished request until the next stop().
                    _queueRequestHandler.obtainMessage(REQUEST_SUCCESSED, request).sendToTarget();
                }
            }

            @Override
            public void onCancel(final APIRequest<List<Itinerary>> request) {
                if (RequestManager.this._request == request) {
                    // Sends the literal 0, which equals REQUEST_FAILED, so a cancel aborts and
                    // clears the request like an error; the listener gets no call.
                    _queueRequestHandler.obtainMessage(0, request).sendToTarget();
                }
            }

            @Override
            public void onError(final APIRequest<List<Itinerary>> request, final Exception exception) {
                if (RequestManager.this._request == request) {
                    listener.onError(exception);
                    _queueRequestHandler.obtainMessage(REQUEST_FAILED, request).sendToTarget();
                }
            }
        });
    }

    /**
     * Request the coordinate points forming the itinerary line drawing
     * 
     * @param index
     *            The index of itinerary.
     */
    public void requestItineraryPoints(final int index,
            final ItineraryWithAlternatives theItineraryWithAlternatives,
            final ResponseItineraryPointsListener listener, final boolean hasToDisplayProgressDialog) {
        stop();

        // Locations and options come from the itinerary object, while index is passed to the
        // points request unchanged.
        final List<APILocation> locations = ItineraryUtils
                .convertListLocationToListAPILocation(theItineraryWithAlternatives.getLocations());
        final ItineraryOptions itineraryOptions = theItineraryWithAlternatives.getOptions();
        _request = new APIFrontItineraryPointsRequest(index, locations, itineraryOptions);

        // When false the request runs with no dialog shown.
        if (hasToDisplayProgressDialog) {
            _progressDialog.setTitle("");
            _progressDialog.setMessage(_context.getString(R.string.loading_in_progress));
            _progressDialog.show();
        }
        _request.executeAsynchronously(new APIRequest.APIRequestHandler<List<APIItineraryPoint>>() {
            @Override
            public void onFinish(final APIRequest<List<APIItineraryPoint>> request,
                    final List<APIItineraryPoint> responseObject) {
                if (RequestManager.this._request == request) {
                    listener.onResponse(responseObject);
                    // The listener gets the list even when it is null or empty, but the handler is
                    // told the request failed; e.g. an empty list leads to abort and clearing of
                    // _request.
                    if (responseObject != null && responseObject.size() > 0) {
                        _queueRequestHandler.obtainMessage(REQUEST_SUCCESSED, request).sendToTarget();
                    } else {
                        _queueRequestHandler.obtainMessage(REQUEST_FAILED, request).sendToTarget();
                    }
                }
            }

            @Override
            public void onCancel(final APIRequest<List<APIItineraryPoint>> request) {
                if (RequestManager.this._request == request) {
                    _queueRequestHandler.obtainMessage(REQUEST_FAILED, request).sendToTarget();
                }
            }

            @Override
            public void onError(final APIRequest<List<APIItineraryPoint>> request, final Exception exception) {
                if (RequestManager.this._request == request) {
                    _queueRequestHandler.obtainMessage(REQUEST_FAILED, request).sendToTarget();
                    // Here the failure message is queued before the listener is told; the handler
                    // processes it from its queue, not inline.
                    listener.onError(exception);
                }
            }
        });
    }

    public void requestRoadSheet(final int position,
            final List<APILocation> theItineraryPoints,
            final APIItineraryOptions theItineraryOptions,
            final ResponseRoadSheetListener listener) {
        stop();

        _request = new APIFrontItineraryRoadSheetRequest(position, theItineraryPoints,
                theItineraryOptions);
        _progressDialog.setTitle("");
        _progressDialog.setMessage(_context.getString(R.string.loading_in_progress));
        _progressDialog.show();

        _request.executeAsynchronously(new APIRequest.APIRequestHandler<String>() {
            @Override
            public void onFinish(final APIRequest<String> request, final String responseObject) {
                if (RequestManager.this._request == request) {
                    listener.onResponse(responseObject);
                    // A null road sheet counts as a failure for the handler, though the listener
                    // has already received it.
                    if (responseObject != null) {
                        _queueRequestHandler.obtainMessage(REQUEST_SUCCESSED, request).sendToTarget();
                    } else {
                        _queueRequestHandler.obtainMessage(REQUEST_FAILED, request).sendToTarget();
                    }
                }
            }

            @Override
            public void onCancel(final APIRequest<String> request) {
                if (RequestManager.this._request == request) {
                    _queueRequestHandler.obtainMessage(REQUEST_FAILED, request).sendToTarget();
                }
            }

            @Override
            public void onError(final APIRequest<String> request, final Exception exception) {
                if (RequestManager.this._request == request) {
                    _queueRequestHandler.obtainMessage(REQUEST_FAILED, request).sendToTarget();
                    // Errors go to the application's network error display rather than the
                    // listener, since ResponseRoadSheetListener has no onError.
                    TelsaVelMobileApplication.displayNetworkError(_context, exception);
                }
            }
        });
    }

    /**
     * ************************************************* Queue Request Handler *********************************************************
     */

    @SuppressLint("HandlerLeak")
    private class QueueRequestHandler extends Handler {

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // Messages of a request that was replaced or stopped are ignored.
            if (msg.obj != _request) {
                return;
            }
            // Any message for the current request dismisses the dialog, whether success or
            // failure.
            if (_progressDialog != null) {
                _progressDialog.dismiss();
            }
            switch (msg.what) {
                case REQUEST_FAILED:
                    // On failure the request is aborted and forgotten, so later callbacks and
                    // messages for it fail the identity check.
                    if (_request != null) {
                        _request.abort();
                    }
                    _request = null;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Empty marker type shared by the three listener interfaces; it declares no methods.
     */
    public interface ResponseListener {

    }

    /**
     * Receives the road sheet string, possibly null; it has no error callback.
     */
    public interface ResponseRoadSheetListener extends ResponseListener {
        void onResponse(String response);
    }

    public interface ResponseItineraryListListener extends ResponseListener {

        void onResponse(List<Itinerary> response);

        void onError(Exception exception);
    }

    public interface ResponseItineraryPointsListener extends ResponseListener {

        void onResponse(List<APIItineraryPoint> response);

        void onError(Exception exception);
    }
}
