package com.lorveria.modules.locDialog

import android.content.Context
import com.lorveria.ProximityManager
import com.lorveria.device.DeviceDataUtils
import com.lorveria.helper.DateFormatHelper
import com.lorveria.helper.LogManager
import com.lorveria.metadata.ErrorReport
import com.lorveria.network.interfaces.ResponseCallback
import com.lorveria.permissions.LocationPermissionUtils
import org.json.JSONObject
import java.text.Format

/**
 * Reports in two steps. The prepopup report is posted first, and if the response carries an "id",
 * the location status is posted against that id.
 */
class LocDialogApi {
    /**
     * Report a prepopup show or dismiss
     *
     * @param context Any Context to get sptId
     * @param positiveButton Whether the positive button has been pressed
     */
    fun reportPrepopup(context: Context, positiveButton: Boolean) {
        val jsonObject = JSONObject()

        val dateFormat: Format = DateFormatHelper.dateTimeFormat

        val store = DefaultLocDialogStore
        // Both dates use the shared DateFormatHelper.dateTimeFormat. The prepopup type is always
        // "Background".
        jsonObject.put("lastSystemLocationRequestDate", dateFormat.format(store.getLastRequestTime(context)))
        jsonObject.put("lastPrepopupType", "Background")
        jsonObject.put("lastPrepopupDisplayDate", dateFormat.format(store.getLastPrepopupDisplayDate(context)))
        jsonObject.put("nbTimesPrepopupDisplayed", store.getNbTimesDisplayed(context))
        jsonObject.put("acceptedPrepopup", positiveButton)
        jsonObject.put("nbLaunchesSinceLastLocationRequest", store.getLaunchesSinceLastRequest(context))

        val sptId: String? = DeviceDataUtils.getSptId(context)
        // A null sptId becomes an empty string, so the callback always receives a non-null String.
        val sptIdValue = sptId ?: ""
        sendReport(context, sptIdValue, jsonObject)
    }

    /**
     * Sends a report to the api.
     * The response goes to handleResponse.
     */
    private fun sendReport(context: Context, sptId: String, `object`: JSONObject) {
        // The prepopup report uses a callback from createCallback, so a success response carrying
        // "id" triggers a location-status post.
        val callback = createCallback(context, sptId)
        ProximityManager.getInstance(context).mApiManager.post(context, `object`, callback)
    }

    /**
     * Manage a response from the api.
     * Sends the location status linked to the returned report id.
     */
    private fun handleResponse(context: Context, `object`: JSONObject, sptId: String) {
        if (`object`.equals("")) return

        // A response without "id" ends the exchange.
        if (`object`.has("id")) {
            val reportId = `object`.getString("id")
            sendLocationStatus(context, sptId, reportId)
        }
    }

    /**
     * Sends the location status.
     * `reportId` is an id returned by the first API call, to link the 2 reports.
     */
    private fun sendLocationStatus(context: Context, sptId: String, reportId: String) {
        val jsonObject = JSONObject()
        jsonObject.put("locationStatus", LocationPermissionUtils().getLocationStatus(context))

        postWithId(context, sptId, jsonObject, reportId)
    }

    /**
     * Sends the report with the given id to the api.
     * The response is only logged.
     */
    private fun postWithId(context: Context, sptId: String, `object`: JSONObject, id: String) {
        val callback: ResponseCallback = object : ResponseCallback {
            override fun onCancel() {
                LogManager.verbose("LocDialogApi", "onNoInternet")
            }

            override fun onSuccess(response: Any?) {
                LogManager.verbose("LocDialogApi", "onSuccess")
            }

            override fun onError(sptError: ErrorReport) {
                LogManager.verbose("LocDialogApi", "onFailure")
            }
        }
        ProximityManager.getInstance(context).mApiManager
            .postWithId(context, `object`, id, callback)
    }

    private fun createCallback(
        context: Context,
        sptId: String
    ): ResponseCallback {
        return object : ResponseCallback {
            override fun onCancel() {
                // Cancellation and errors are only logged, with no retry.
                LogManager.verbose("LocDialogApi", "onNoInternet")
            }

            override fun onSuccess(response: Any?) {
                LogManager.verbose("LocDialogApi", "onSuccess")
                // A non-JSONObject response, including null, is ignored.
                if (response is JSONObject) {
                    handleResponse(
                        context,
                        response,
                        sptId
                    )
                }
            }

            override fun onError(sptError: ErrorReport) {
                LogManager.verbose("LocDialogApi", "onFailure")
            }
        }
    }
}
