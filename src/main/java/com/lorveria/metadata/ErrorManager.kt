/*
 * Queues error reports in SharedPreferences and posts them in batches. storeError appends to the
 * queue, drops the oldest entry once the remote buffer size is reached, and writes the whole list
 * back. sendErrors posts only when the queue is non-empty and the remote interval check passes.
 * Success clears the queue and records the send time, while failure records an attempt time that
 * later checks use. A remote deactivation flag blocks storing and empties the queue.
 */
package com.lorveria.metadata

import android.content.Context
import com.lorveria.device.SystemState
import com.lorveria.helper.DateFormatHelper
import com.lorveria.helper.LogManager
import com.lorveria.helper.SharedPrefHelper
import com.lorveria.helper.StringHelper
import com.lorveria.helper.time.TimeMaster
import com.lorveria.metadata.remoteParams.RemoteParams
import com.lorveria.network.ApiManager
import com.lorveria.network.interfaces.ResponseCallback
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date
import java.util.concurrent.TimeUnit

class ErrorManager(context: Context) {
    // In order to use SharedPreferences, we need the context
    private val appContext = context.applicationContext
    /**
     * Loaded once at construction, so entries another instance persists afterwards are not seen by
     * this one.
     */
    private val errorQueue: ArrayList<ErrorReport> =
        SharedPrefHelper.getList(context, KEY_ERROR_SHARED_PREF, Array<ErrorReport>::class.java)

    private fun getLastSentTime(): Long {
        return SharedPrefHelper.getLong2(appContext, KEY_ERROR_LAST_SENT)
    }

    private fun getLastAttemptTime(): Long {
        return SharedPrefHelper.getLong2(appContext, KEY_ERROR_LAST_ATTEMPT)
    }

    private fun persistErrors() {
        SharedPrefHelper.putList(appContext, KEY_ERROR_SHARED_PREF, errorQueue)
    }

    /**
     * The remote intervals are treated as hours and converted to milliseconds. They are passed
     * with both stored timestamps to DateFormatHelper.isIntervalElapsed, whose result alone
     * decides.
     */
    private fun shouldPostErrors(): Boolean {
        val lastAttemptTime = getLastAttemptTime()
        val lastSentTime = getLastSentTime()
        val errorsParams = RemoteParams.getInstance(appContext).errorsParams
        val millisBetweenPosts: Long = errorsParams.postTimeInterval.toLong()
        val millisBetweenAttempts: Long = errorsParams.attemptPostTimeInterval.toLong()
        LogManager.logInternal(
            "ErrorManager",
            "******** Should Post Errors *********",
            LogManager.Level.DEBUG
        )
        val shouldPost = DateFormatHelper.isIntervalElapsed(
            appContext,
            lastSentTime,
            TimeUnit.HOURS.toMillis(millisBetweenPosts),
            lastAttemptTime,
            TimeUnit.HOURS.toMillis(millisBetweenAttempts)
        )
        LogManager.logInternal("ErrorManager", "-> $shouldPost", LogManager.Level.DEBUG)
        return shouldPost
    }

    /**
     * Reading this has a side effect: when reporting is blocked, it clears the queue and persists
     * it empty before returning false.
     */
    private val canStoreError: Boolean
        get() {
            if (isErrorReportingBlocked) {
                clearErrors()
                return false
            }
            return true
        }
    private val maxErrorCount: Int
        get() {
            val errorsParams = RemoteParams.getInstance(appContext).errorsParams
            // Uses the active buffer size while collection is activated and the latent size
            // otherwise.
            return if (errorsParams.isCollectActivated()) errorsParams.activeArrayBufferSize else errorsParams.latentArrayBufferSize
        }

    private fun recordAttempt() {
        SharedPrefHelper.putLong2(
            appContext,
            KEY_ERROR_LAST_ATTEMPT,
            TimeMaster.getCurrentTime(appContext)
        )
    }

    private fun recordSent() {
        SharedPrefHelper.putLong2(
            appContext,
            KEY_ERROR_LAST_SENT,
            TimeMaster.getCurrentTime(appContext)
        )
        // Resetting the attempt time to 0 means a stored attempt time only reflects failures since
        // the last successful send.
        SharedPrefHelper.putLong2(appContext, KEY_ERROR_LAST_ATTEMPT, 0L)
    }

    private val isErrorReportingBlocked: Boolean
        private get() = RemoteParams.getInstance(appContext).errorsParams.isDeactivationMaster

    /**
     * @param error the error to report.
     */
    fun storeError(error: ErrorReport) {
        if (!canStoreError) return
        LogManager.logInternal(
            "ErrorManager",
            "********** Store error **********",
            LogManager.Level.DEBUG
        )
        val errorCount = errorQueue.size
        // Example: with a limit of 3 and three queued errors, the first is removed and the new one
        // added, keeping 3. With a limit of 0, the errorCount > 0 guard lets the first error in,
        // and each later one replaces it.
        if (errorCount > 0 && errorCount >= maxErrorCount) {
            errorQueue.removeAt(0)
        }
        errorQueue.add(error)
        persistErrors()
    }

    private fun clearErrors() {
        errorQueue.clear()
        persistErrors()
    }

    fun sendErrors(gaid: String?, sptId: String?, apiManager: ApiManager?) {
        if (errorQueue.size <= 0) {
            LogManager.logInternal(
                "ErrorManager",
                "There are no ERRORS to send right now",
                LogManager.Level.DEBUG
            )
            return
        }
        if (appContext == null || apiManager == null || !shouldPostErrors()) {
            LogManager.logInternal(
                "ErrorManager",
                "Shouldn't post error ERRORS right now",
                LogManager.Level.DEBUG
            )
            return
        }
        // The batch holds every error queued at call time.
        val payload = buildPayload(sptId, gaid)
        val batch = JSONArray()
        for (error in errorQueue) {
            batch.put(error.toJson())
        }
        payload.put("batch", batch)
        apiManager.postErrors(appContext, payload, object : ResponseCallback {
            override fun onSuccess(response: Any) {
                recordSent()
                errorQueue.clear()
                persistErrors()
            }

            // A failed post keeps the queue and records only the attempt time; a cancel changes
            // nothing.
            override fun onError(error: ErrorReport) {
                recordAttempt()
            }

            override fun onCancel() {}
        })
    }

    /**
     * Builds the metadata sent with the batch. Missing identifiers and app version become empty
     * strings, and postDate is the current time in DateFormatHelper's zoned format.
     */
    private fun buildPayload(sptId: String?, gaid: String?): JSONObject {
        val payload = JSONObject()
        payload.put("bundleId", StringHelper.getBundleId(appContext))
        payload.put("os", OS_ANDROID)
        payload.put("uuid", gaid ?: "")
        payload.put("sptId", sptId ?: "")
        payload.put("sdkVersion", "2.5.36")
        val systemState = SystemState.getInstance(appContext)
        payload.put("appVersion", systemState?.getAppVersion(appContext) ?: "")
        payload.put("postDate", DateFormatHelper.dateTimeWithZoneFormat.format(Date()))
        return payload
    }

    companion object ErrorManagerCompanion {
        private const val OS_ANDROID = "and"
        private const val KEY_ERROR_SHARED_PREF = "spt_error_array"
        private const val KEY_ERROR_LAST_SENT = "spt_error_last_sent_date"
        private const val KEY_ERROR_LAST_ATTEMPT = "spt_error_last_attempt_date"
    }
}
