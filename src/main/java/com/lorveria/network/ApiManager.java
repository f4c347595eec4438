package com.lorveria.network;

import android.content.Context;

import com.lorveria.metadata.ErrorManager;
import com.lorveria.metadata.ErrorReport;
import com.lorveria.network.interfaces.ContextCallback;
import com.lorveria.network.interfaces.ResponseCallback;

import org.json.JSONObject;

/**
 * The SDK's calls to its server, over one NetworkManager. Calls that answer a ContextCallback get
 * the answer as a JSONObject (an empty one when the body is not an object), onStarted when nothing
 * could be sent, and the error report otherwise.
 */
public class ApiManager {

    private final NetworkManager networkManager;

    public ApiManager(Context context, String installationId) {
        networkManager = new NetworkManager(context, installationId, new ErrorManager(context));
    }

    public void postDeviceData(Context context, JSONObject params, ContextCallback callback) {
        networkManager.sendRequest(context, NetworkManagerHelper.HTTPRequestType.postDevice, params, null, toResponseCallback(context, callback));
    }

    /**
     * Asks for the consent configuration (page, rules and the consents the server holds).
     */
    public void postConsent(Context context, JSONObject cmpParams, ContextCallback callback) {
        networkManager.sendRequest(context, NetworkManagerHelper.HTTPRequestType.getCmp, cmpParams, null, toResponseCallback(context, callback));
    }

    /**
     * Posts the consents chosen; the page id goes into the path only when useConsentPageId is set.
     */
    public void postConsents(Context context, JSONObject values, String[] consentPageIds, boolean useConsentPageId, ContextCallback callback) {
        networkManager.sendRequest(context, NetworkManagerHelper.HTTPRequestType.postConsents, values, useConsentPageId ? consentPageIds : null, toResponseCallback(context, callback));
    }

    public void postErrors(Context context, JSONObject payload, ResponseCallback callback) {
        networkManager.sendData(context, payload, NetworkManagerHelper.DataIngestType.errors, callback);
    }

    public void sendData(Context context, JSONObject payload, NetworkManagerHelper.DataIngestType type, ResponseCallback callback) {
        networkManager.sendData(context, payload, type, callback);
    }

    public void sendBeacons(Context context, JSONObject payload, ResponseCallback callback) {
        networkManager.sendBeacons(context, payload, callback);
    }

    public void findAreas(Context context, double latitude, double longitude, ResponseCallback callback) {
        networkManager.findAreas(context, latitude, longitude, callback);
    }

    public void getChannelList(Context context, ContextCallback callback) {
        networkManager.getLocalChannel(context, toResponseCallback(context, callback));
    }

    /**
     * The area (country, department) of the position, which the local channels are looked up by.
     */
    public void getChannelsForLocation(Context context, double latitude, double longitude, ContextCallback callback) {
        networkManager.findAreas(context, latitude, longitude, toResponseCallback(context, callback));
    }

    /**
     * Posts a location request report.
     */
    public void post(Context context, JSONObject report, ResponseCallback callback) {
        networkManager.sendLocationRequests(context, report, callback);
    }

    /**
     * Posts more of the location request report with that id.
     */
    public void postWithId(Context context, JSONObject report, String id, ResponseCallback callback) {
        networkManager.updateLocationRequest(context, report, id, callback);
    }

    private static ResponseCallback toResponseCallback(Context context, ContextCallback callback) {
        return new ResponseCallback() {
            @Override
            public void onSuccess(Object value) {
                callback.onData(context, value instanceof JSONObject ? (JSONObject) value : new JSONObject());
            }

            @Override
            public void onError(ErrorReport report) {
                callback.onErrorReport(context, report);
            }

            @Override
            public void onCancel() {
                callback.onStarted(context);
            }
        };
    }
}
